/*
 * A plain Jackson target for one block item, never stored itself. Carousel.setupItem copies these
 * values into its columns and turns start_date and end_date into Dates through parseFeedDate.
 */
package com.selvevio.artfund.db;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * One item of a popular or carousel block. The dates are Unix seconds as text.
 */
public class PopularCarouselItems
{
	@JsonProperty("type")
	private String type;

	/**
	 * The feed key "id" is read into artFundId. Carousel keeps it in its own artFundId column,
	 * apart from the row id _id.
	 */
	@JsonProperty("id")
	private String artFundId;

	@JsonProperty("title")
	private String title;

	@JsonProperty("venue")
	private String venue;

	@JsonProperty("summary")
	private String summary;

	@JsonProperty("nap")
	private String nap;

	@JsonProperty("start_date")
	private String startDate;

	@JsonProperty("end_date")
	private String endDate;

	@JsonProperty("image")
	private String image;

	public String getType()
	{
		return this.type;
	}

	public String getArtFundId()
	{
		return this.artFundId;
	}

	public String getTitle()
	{
		return this.title;
	}

	public String getVenue()
	{
		return this.venue;
	}

	public String getSummary()
	{
		return this.summary;
	}

	public String getNap()
	{
		return this.nap;
	}

	public String getStartDate()
	{
		return this.startDate;
	}

	public String getEndDate()
	{
		return this.endDate;
	}

	public String getImage()
	{
		return this.image;
	}
}
