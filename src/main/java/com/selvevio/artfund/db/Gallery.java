package com.selvevio.artfund.db;

import com.selvevio.android.db.ActiveRecord;
import com.selvevio.android.db.DbColumn;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * An element of a feed's "gallery" array, stored with a reference to its museum, exhibition, event
 * or news item.
 */
public class Gallery extends ActiveRecord
{
	@JsonProperty("image")
	@DbColumn
	private String image;

	@JsonProperty("caption")
	@DbColumn
	private String caption;

	@JsonProperty("copyright")
	@DbColumn
	private String copyright;

	/**
	 * The parent fields have no JsonProperty, so Jackson leaves them null and only the setters
	 * below fill them.
	 */
	@DbColumn
	private Museum museum;

	@DbColumn
	private Exhibition exhibition;

	@DbColumn
	private Event event;

	@DbColumn
	private News news;

	public String getImage()
	{
		return this.image;
	}

	public String getCaption()
	{
		return this.caption;
	}

	public String getCopyright()
	{
		return this.copyright;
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

	public void setNews(News news)
	{
		this.news = news;
	}
}
