/*
 * Event record built from feed JSON: Jackson fills the id, nap, museum_id and raw date strings,
 * ignoring the museum and loc keys, and setupEvent then turns the raw start and end strings into
 * the startDate and endDate columns. The raw strings and the reviews list are not columns, so only
 * the parsed dates are stored on save.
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
public class Event extends ArtFundEntity
{
	@JsonProperty("id")
	@DbColumn
	public String eventId;

	@JsonProperty("nap")
	@DbColumn
	public String nap;

	// Raw feed text read by setupEvent; not a column.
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

	public String getEventId()
	{
		return this.eventId;
	}

	public void setEventId(String eventId)
	{
		this.eventId = eventId;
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

	public String getNap()
	{
		return this.nap;
	}

	public void setNap(String nap)
	{
		this.nap = nap;
	}

	public String getStart_date()
	{
		return start_date;
	}

	public String getEnd_date()
	{
		return end_date;
	}

	public List<Review> getReviews()
	{
		return reviews;
	}

	// Reads the raw dates from the given event, which may be this object itself, and writes the
	// parsed results here; unlike the exhibition setup it leaves the image URLs untouched.
	public void setupEvent(Event event)
	{
		// Set start date & end date
		this.setStartDate(ArtFund.getInstance().parseFeedDate(event.getStart_date()));
		this.setEndDate(ArtFund.getInstance().parseFeedDate(event.getEnd_date()));
	}
}
