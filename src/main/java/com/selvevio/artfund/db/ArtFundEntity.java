/*
 * Base record for feed items that are both parsed from JSON by Jackson and stored as table rows:
 * fields with @JsonProperty take feed keys, fields with @DbColumn become columns, and some carry
 * both. The nested images, discounts and gallery values arrive from JSON only, so subclasses copy
 * what they need into flat columns. Two orderings are offered: compareTo sorts by distanceTo,
 * which the caller must set first, and compareRecommendations sorts by the recommendations count.
 */
package com.selvevio.artfund.db;

import com.selvevio.android.db.ActiveRecord;
import com.selvevio.android.db.DbColumn;
import com.selvevio.android.db.OneToManyCursor;

import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;
import org.json.JSONObject;

public class ArtFundEntity extends ActiveRecord implements Comparable<ArtFundEntity>
{
	@JsonProperty("title")
	@DbColumn
	public String title;

	@JsonProperty("afurl")
	@DbColumn
	public String afurl;

	/**
	 * Square and landscape URLs have no JSON key; subclass setup methods such as the exhibition
	 * and museum ones fill them from the nested images object.
	 */
	@DbColumn
	public String imageSquareUrl;
	@DbColumn
	public String imageLandscapeUrl;

	@JsonProperty("video")
	@DbColumn
	public String video;

	@JsonProperty("video_thumb")
	@DbColumn
	public String videoThumb;

	@JsonProperty("overview")
	@DbColumn
	public String overview;

	@JsonProperty("recommendations")
	@DbColumn
	public String recommendations;

	@JsonProperty("opening")
	@DbColumn
	public String opening;

	@JsonProperty("pricing")
	@DbColumn
	public String pricing;

	@DbColumn
	public Boolean isFavourite;

	// Hash of the source JSON data
	@DbColumn
	public Integer dataHash;

	@JsonProperty("images")
	protected Images images;

	@JsonProperty("discounts")
	protected List<Discount> discounts;

	@JsonProperty("gallery")
	protected List<Gallery> gallery;

	public OneToManyCursor<Gallery> allGalleries;

	public OneToManyCursor<Discount> allDiscounts;

	/**
	 * Not marked as a column; starts as false on every new object.
	 */
	public Boolean isPlaceHolder = false;

	// Distance to the user, used when sorting
	public float distanceTo;

	public Boolean getIsPlaceHolder()
	{
		return this.isPlaceHolder;
	}

	public void setIsPlaceHolder(Boolean isPlaceHolder)
	{
		this.isPlaceHolder = isPlaceHolder;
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

	public void setAfurl(String url)
	{
		this.afurl = url;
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

	public String getOpening()
	{
		return this.opening;
	}

	public void setOpening(String opening)
	{
		this.opening = opening;
	}

	public String getPricing()
	{
		return this.pricing;
	}

	public void setPricing(String pricing)
	{
		this.pricing = pricing;
	}

	/**
	 * A null column value, as on a record never marked, reads as false.
	 */
	public Boolean isFavourite()
	{
		return (this.isFavourite == null) ? false : this.isFavourite;
	}

	public void setFavourite(Boolean isFavourite)
	{
		this.isFavourite = isFavourite;
	}

	public Integer getDataHash()
	{
		return this.dataHash;
	}

	/**
	 * Stores the same value the static getDataHash returns, so a stored record and freshly parsed
	 * JSON can be compared by calling that method on the new object.
	 */
	public void setDataHash(JSONObject jsonObject)
	{
		this.dataHash = ArtFundEntity.getDataHash(jsonObject);
	}

	public Images getImages()
	{
		return this.images;
	}

	public static Integer getDataHash(JSONObject jsonObject)
	{
		return jsonObject.toString().hashCode();
	}

	public List<Gallery> getGallery()
	{
		return this.gallery;
	}

	public List<Discount> getDiscounts()
	{
		return this.discounts;
	}

	public float getDistanceTo()
	{
		return distanceTo;
	}

	public void setDistanceTo(float distanceToUser)
	{
		this.distanceTo = distanceToUser;
	}

	/**
	 * Compare objects by distance from user
	 */
	@Override
	public int compareTo(ArtFundEntity another)
	{
		if (this.getDistanceTo() > another.getDistanceTo())
		{
			return 1;
		}
		else if (this.getDistanceTo() < another.getDistanceTo())
		{
			return -1;
		}

		return 0;
	}

	/**
	 * Compare by Recommendations number
	 */
	public int compareRecommendations(ArtFundEntity another)
	{
		if (Integer.parseInt(this.recommendations) < Integer.parseInt(another.recommendations))
		{
			return 1;
		}
		else if (Integer.parseInt(this.recommendations) > Integer.parseInt(another.recommendations))
		{
			return -1;
		}

		return 0;
	}
}
