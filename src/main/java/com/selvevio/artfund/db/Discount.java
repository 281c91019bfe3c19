package com.selvevio.artfund.db;

import com.selvevio.android.db.ActiveRecord;
import com.selvevio.android.db.DbColumn;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * An element of a feed's "discounts" array, stored with a reference to its museum, exhibition or
 * event.
 */
public class Discount extends ActiveRecord
{
	@JsonProperty("title")
	@DbColumn
	private String title;

	@JsonProperty("text")
	@DbColumn
	private String text;

	@DbColumn
	private Museum museum;

	@DbColumn
	private Exhibition exhibition;

	@DbColumn
	private Event event;

	public String getTitle()
	{
		return this.title;
	}

	public String getText()
	{
		return this.text;
	}

	public void setMuseum(Museum museum)
	{
		this.museum = museum;
	}

	public void setExhibition(Exhibition exhibition)
	{
		this.exhibition = exhibition;
	}

	public void setEvent(Event event)
	{
		this.event = event;
	}
}
