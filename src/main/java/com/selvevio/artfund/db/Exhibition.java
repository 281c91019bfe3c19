/*
 * Exhibition record built from feed JSON in two steps: Jackson fills the annotated fields, then
 * setupExhibition flattens the nested images into URL columns and parses the raw date strings into
 * Date columns. Identity rests on exhibitionId, which equals also matches against a Carousel's id,
 * and hashCode uses the same value. Two extra comparators order by closing and opening date, and
 * both need the dates already set by setup.
 */
package com.selvevio.artfund.db;

import com.selvevio.android.db.DbColumn;
import com.selvevio.android.db.OneToManyCursor;
import com.selvevio.artfund.ArtFund;

import java.util.Date;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonIgnoreProperties({ "museum", "loc" })
public class Exhibition extends ArtFundEntity
{
	@JsonProperty("id")
	@DbColumn
	public String exhibitionId;

	@JsonProperty("nap")
	@DbColumn
	public String nap;

	@JsonProperty("dontmiss")
	@DbColumn
	public String dontmiss;

	@JsonProperty("start_date")
	private String start_date;

	@JsonProperty("end_date")
	private String end_date;

	@JsonProperty("reviews")
	private List<Review> reviews;

	@JsonProperty("museum_id")
	@DbColumn
	public String museumId;

	@DbColumn
	public Date startDate;

	@DbColumn
	public Date endDate;

	public OneToManyCursor<Review> allReviews;

	public String getExhibitionId()
	{
		return this.exhibitionId;
	}

	public void setExhibitionId(String exhibitionId)
	{
		this.exhibitionId = exhibitionId;
	}

	public String getMuseumId()
	{
		return this.museumId;
	}

	public void setMuseumId(String museumId)
	{
		this.museumId = museumId;
	}

	public Date getStartDate()
	{
		return startDate;
	}

	public void setStartDate(Date startDate)
	{
		this.startDate = startDate;
	}

	public Date getEndDate()
	{
		return endDate;
	}

	public void setEndDate(Date endDate)
	{
		this.endDate = endDate;
	}

	public String getStart_date()
	{
		return start_date;
	}

	public String getEnd_date()
	{
		return end_date;
	}

	public String getNap()
	{
		return this.nap;
	}

	public void setNap(String nap)
	{
		this.nap = nap;
	}

	public String getDontmiss()
	{
		return this.dontmiss;
	}

	public void setDontmiss(String dontmiss)
	{
		this.dontmiss = dontmiss;
	}

	public List<Review> getReviews()
	{
		return reviews;
	}

	// Needs a non-null images object in the given exhibition, since its getters are called
	// directly; the dates are parsed by the shared ArtFund instance.
	public void setupExhibition(Exhibition exhibition)
	{
		// Set image urls
		Images images = exhibition.getImages();
		this.setImageSquareUrl(images.getSquare());
		this.setImageLandscapeUrl(images.getLandscape());

		// Set start date & end date
		this.setStartDate(ArtFund.getInstance().parseFeedDate(exhibition.getStart_date()));
		this.setEndDate(ArtFund.getInstance().parseFeedDate(exhibition.getEnd_date()));
	}

	// A Carousel with the same id counts as equal; any argument that is neither a Carousel nor an
	// Exhibition is cast to ArtFundEntity and compared with its getId result. exhibitionId must be
	// set before calling.
	@Override
	public boolean equals(Object o)
	{
		boolean res = false;

		if (o instanceof Carousel)
		{
			Carousel car = (Carousel) o;

			res = exhibitionId.equals(car.getId());
		}
		else if (o instanceof Exhibition)
		{
			Exhibition exhibition = (Exhibition) o;

			res = exhibitionId.equals(exhibition.getExhibitionId());
		}
		else
		{
			res = exhibitionId.equals(((ArtFundEntity) o).getId());
		}

		return res;
	}

	// Built from exhibitionId alone, so it too needs that field set.
	@Override
	public int hashCode()
	{
		return exhibitionId.hashCode();
	}

	/**
	 * Compare by end date (closing soon)
	 */
	public int compareClosingDate(Exhibition another)
	{
		if (this.endDate.getTime() > another.endDate.getTime())
		{
			return 1;
		}
		else if (this.endDate.getTime() < another.endDate.getTime())
		{
			return -1;
		}

		return 0;
	}

	/**
	 * Compare by start date (opening soon)
	 */
	public int compareOpeningSoonDate(Exhibition another)
	{
		if (this.startDate.getTime() > another.startDate.getTime())
		{
			return 1;
		}
		else if (this.startDate.getTime() < another.startDate.getTime())
		{
			return -1;
		}

		return 0;
	}
}
