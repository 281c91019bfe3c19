/*
 * News record stored as its own table, not built on the shared entity base, so it repeats the
 * title, URL, image and video columns. Jackson fills the id and video_thumb keys plus the images,
 * gallery and start_date fields, which are not columns. setupImages copies the nested image URLs
 * into columns, while no method here converts start_date into the startDate column.
 */
package com.selvevio.artfund.db;

import com.selvevio.android.db.ActiveRecord;
import com.selvevio.android.db.DbColumn;
import com.selvevio.android.db.OneToManyCursor;

import java.util.Date;
import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

public class News extends ActiveRecord
{
	@JsonProperty("id")
	@DbColumn
	public String newsId;

	@DbColumn
	public String title;

	@DbColumn
	public String afurl;

	@DbColumn
	public Date startDate;

	@DbColumn
	public String imageSquareUrl;
	@DbColumn
	public String imageLandscapeUrl;

	@DbColumn
	public String overview;

	@DbColumn
	public String video;

	@DbColumn
	@JsonProperty("video_thumb")
	public String videoThumb;

	@JsonProperty
	private Images images;

	@JsonProperty
	private List<Gallery> gallery;

	/**
	 * Raw feed date text, not a column; startDate must be set from it separately.
	 */
	@JsonProperty
	private String start_date;
	
	/**
	 * Not a column; the gallery list above comes from JSON only.
	 */
	public OneToManyCursor<Gallery> galleries;

	public String getNewsId()
	{
		return this.newsId;
	}

	public void setNewsId(String newsId)
	{
		this.newsId = newsId;
	}

	public String getTitle()
	{
		return this.title;
	}

	public void setTitle(String title)
	{
		this.title = title;
	}

	public String getAfurl()
	{
		return this.afurl;
	}

	public void setAfurl(String afurl)
	{
		this.afurl = afurl;
	}

	public Date getStartDate()
	{
		return this.startDate;
	}

	public void setStartDate(Date startDate)
	{
		this.startDate = startDate;
	}

	public String getImageSquareUrl()
	{
		return this.imageSquareUrl;
	}

	public void setImageSquareUrl(String imageUrl)
	{
		this.imageSquareUrl = imageUrl;
	}

	public String getImageLandscapeUrl()
	{
		return this.imageLandscapeUrl;
	}

	public void setImageLandscapeUrl(String imageUrl)
	{
		this.imageLandscapeUrl = imageUrl;
	}

	public String getOverview()
	{
		return this.overview;
	}

	public void setOverview(String overview)
	{
		this.overview = overview;
	}

	public String getVideo()
	{
		return this.video;
	}

	public void setVideo(String video)
	{
		this.video = video;
	}

	public String getVideoThumb()
	{
		return this.videoThumb;
	}

	public void setVideoThumb(String videoThumb)
	{
		this.videoThumb = videoThumb;
	}

	public Images getImages()
	{
		return this.images;
	}

	public List<Gallery> getGallery()
	{
		return this.gallery;
	}

	public String getStart_date()
	{
		return start_date;
	}

	/**
	 * Takes the images object directly rather than another record; it must be non-null.
	 */
	public void setupImages(Images images)
	{
		// Set image urls
		setImageSquareUrl(images.getSquare());
		setImageLandscapeUrl(images.getLandscape());
	}
}
