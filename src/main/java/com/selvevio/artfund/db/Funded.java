package com.selvevio.artfund.db;

import com.selvevio.android.db.ActiveRecord;
import com.selvevio.android.db.DbColumn;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * A work the museum acquired with the charity's help: an element of the museum's "funded" array.
 */
public class Funded extends ActiveRecord
{
	@JsonProperty("title")
	@DbColumn
	private String title;

	@JsonProperty("artist")
	@DbColumn
	private String artist;

	@JsonProperty("circa")
	@DbColumn
	private String circa;

	@JsonProperty("image")
	@DbColumn
	private String image;

	@DbColumn
	private Museum museum;

	public String getTitle()
	{
		return this.title;
	}

	public String getArtist()
	{
		return this.artist;
	}

	public String getCirca()
	{
		return this.circa;
	}

	public String getImage()
	{
		return this.image;
	}

	public void setMuseum(Museum museum)
	{
		this.museum = museum;
	}
}
