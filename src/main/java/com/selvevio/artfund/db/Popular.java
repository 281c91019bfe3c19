/*
 * Popular record flattened from one feed block item: Jackson fills the block, title and id, then
 * setupItem copies one PopularCarouselItems entry's type, id, title, venue, summary, nap, dates
 * and image into columns. popularTitle and popularId hold this record's own JSON title and id,
 * while artFundTitle and artFundId hold the item's. Dates go through the shared ArtFund instance's
 * parseFeedDate, as in the other feed records.
 */
package com.selvevio.artfund.db;

import com.selvevio.android.db.ActiveRecord;
import com.selvevio.android.db.DbColumn;
import com.selvevio.artfund.ArtFund;

import java.util.Date;

import org.codehaus.jackson.annotate.JsonProperty;

public class Popular extends ActiveRecord
{
	/**
	 * The nested block is not a column; its items reach the table only through setupItem.
	 */
	@JsonProperty("block")
	public Block block;

	@JsonProperty("title")
	@DbColumn
	public String popularTitle;

	@JsonProperty("id")
	@DbColumn
	public String popularId;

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

	public String getType()
	{
		return this.type;
	}

	public void setType(String type)
	{
		this.type = type;
	}

	public String getArtFundId()
	{
		return this.artFundId;
	}

	public void setArtFundId(String artfundId)
	{
		this.artFundId = artfundId;
	}

	public String getArtFundTitle()
	{
		return this.artFundTitle;
	}

	public void setArtFundTitle(String artfundTitle)
	{
		this.artFundTitle = artfundTitle;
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

	public void setSummary(String summary)
	{
		this.summary = summary;
	}

	public String getNap()
	{
		return this.nap;
	}

	public void setNap(String nap)
	{
		this.nap = nap;
	}

	public Date getStartDate()
	{
		return this.startDate;
	}

	public void setStartDate(Date startDate)
	{
		this.startDate = startDate;
	}

	public Date getEndDate()
	{
		return this.endDate;
	}

	public void setEndDate(Date endDate)
	{
		this.endDate = endDate;
	}

	public String getImage()
	{
		return this.image;
	}

	public void setImage(String imageUrl)
	{
		this.image = imageUrl;
	}

	public String getPopularId()
	{
		return popularId;
	}

	public void setPopularId(String popularId)
	{
		this.popularId = popularId;
	}

	public String getPopularTitle()
	{
		return popularTitle;
	}

	public void setPopularTitle(String popularTitle)
	{
		this.popularTitle = popularTitle;
	}

	/**
	 * Sets every item-derived column in one pass, overwriting earlier values; the item must be
	 * non-null, and each date string goes through parseFeedDate, whose result is stored unchanged.
	 */
	public void setupItem(PopularCarouselItems item)
	{
		setType(item.getType());
		setArtFundId(item.getArtFundId());
		setArtFundTitle(item.getTitle());
		setVenue(item.getVenue());
		setSummary(item.getSummary());
		setNap(item.getNap());
		setStartDate(ArtFund.getInstance().parseFeedDate(item.getStartDate()));
		setEndDate(ArtFund.getInstance().parseFeedDate(item.getEndDate()));
		setImage(item.getImage());
	}
}
