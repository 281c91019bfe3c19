/*
 * Review rows hold four text fields plus references to an exhibition and an event, each stored as
 * that record's row id. setExhibition or setEvent must be called before save for the review to be
 * found from its owner.
 */
package com.selvevio.artfund.db;

import com.selvevio.android.db.ActiveRecord;
import com.selvevio.android.db.DbColumn;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * An element of the "reviews" array of an exhibition or event.
 */
public class Review extends ActiveRecord
{
	@JsonProperty("text")
	@DbColumn
	private String text;

	@JsonProperty("name")
	@DbColumn
	private String name;

	@JsonProperty("publication")
	@DbColumn
	private String publication;

	@JsonProperty("url")
	@DbColumn
	private String url;

	@DbColumn
	private Exhibition exhibition;

	@DbColumn
	private Event event;

	public String getText()
	{
		return this.text;
	}

	public String getName()
	{
		return this.name;
	}

	public String getPublication()
	{
		return this.publication;
	}

	public String getUrl()
	{
		return this.url;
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
