/*
 * Jackson target for one titled block of feed entries, reading lists under both the items and item
 * keys into separate fields; a feed supplying only one key leaves the other null.
 */
package com.selvevio.artfund.db;

import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

public class Block
{
	@JsonProperty("items")
	private List<PopularCarouselItems> items;

	@JsonProperty("item")
	private List<PopularCarouselItems> item;

	@JsonProperty("title")
	private String title;

	public List<PopularCarouselItems> getItems()
	{
		return items;
	}

	public List<PopularCarouselItems> getItem()
	{
		return item;
	}

	public String getTitle()
	{
		return title;
	}
}
