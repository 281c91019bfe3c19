package com.selvevio.artfund.db;

import com.selvevio.android.db.ActiveRecord;
import com.selvevio.android.db.DbColumn;
import com.selvevio.artfund.ArtFund;

import java.util.Date;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * One item of a carousel section ("Recommended", "Last Chance", "Opening Soon"). Like Popular, a
 * feed entry holds a block of items and CarouselParser stores one row per item.
 */
public class Carousel extends ActiveRecord
{
	@JsonProperty("block")
	public Block block;

	@JsonProperty("title")
	@DbColumn
	public String carouselTitle;

	@JsonProperty("id")
	@DbColumn
	public String carouselId;

	@DbColumn
	public String type;

	@DbColumn
	public String artFundId;

	@DbColumn
	public String artFundTitle;

	@DbColumn
	public String venue;

	@DbColumn
	public String summary;

	@DbColumn
	public String nap;

	@DbColumn
	public Date startDate;

	@DbColumn
	public Date endDate;

	@DbColumn
	public String image;

	public void setCarouselTitle(String carouselTitle)
	{
		this.carouselTitle = carouselTitle;
	}

	public String getType()
	{
		return this.type;
	}

	public String getArtFundId()
	{
		return this.artFundId;
	}

	public void setArtFundId(String artFundId)
	{
		this.artFundId = artFundId;
	}

	public String getArtFundTitle()
	{
		return this.artFundTitle;
	}

	public String getVenue()
	{
		return this.venue;
	}

	public void setVenue(String venue)
	{
		this.venue = venue;
	}

	public String getSummary()
	{
		return this.summary;
	}

	public String getNap()
	{
		return this.nap;
	}

	public Date getStartDate()
	{
		return this.startDate;
	}

	public Date getEndDate()
	{
		return this.endDate;
	}

	public String getImage()
	{
		return this.image;
	}

	/**
	 * Copies one feed item into the item columns, as Popular.setupItem does.
	 */
	public void setupItem(PopularCarouselItems item)
	{
		this.type = item.getType();
		this.artFundId = item.getArtFundId();
		this.artFundTitle = item.getTitle();
		this.venue = item.getVenue();
		this.summary = item.getSummary();
		this.nap = item.getNap();
		this.startDate = ArtFund.getInstance().parseFeedDate(item.getStartDate());
		this.endDate = ArtFund.getInstance().parseFeedDate(item.getEndDate());
		this.image = item.getImage();
	}

	/**
	 * Two carousels are equal when they are the same stored row.
	 */
	@Override
	public boolean equals(Object o)
	{
		return (o == this) || ((o instanceof Carousel) && (getId() != null) && getId().equals(((Carousel) o).getId()));
	}

	@Override
	public int hashCode()
	{
		return (getId() == null) ? 0 : getId().hashCode();
	}
}
