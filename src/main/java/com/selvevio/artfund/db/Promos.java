package com.selvevio.artfund.db;

import com.selvevio.android.db.ActiveRecord;
import com.selvevio.android.db.DbColumn;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * The promo banner of the promos feed: the link it opens and its image.
 */
public class Promos extends ActiveRecord
{
	@JsonProperty("url")
	@DbColumn
	private String url;

	@JsonProperty("image")
	@DbColumn
	private String image;

	public String getUrl()
	{
		return this.url;
	}

	public void setUrl(String url)
	{
		this.url = url;
	}

	public String getImage()
	{
		return this.image;
	}
}
