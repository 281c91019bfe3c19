package com.selvevio.artfund.db;

import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * The answer of the geocoding service: a status ("OK" on success) and its results. Other keys,
 * such as error_message, are skipped.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Geocode
{
	@JsonProperty("status")
	private String status;

	@JsonProperty("results")
	private List<GeocodeResult> results;

	public String getStatus()
	{
		return this.status;
	}

	public List<GeocodeResult> getResults()
	{
		return this.results;
	}
}
