package com.selvevio.artfund.db;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * A latitude and longitude, kept as text: a museum's "loc" and a geocode result's location (whose
 * numbers Jackson reads as text).
 */
public class Location
{
	@JsonProperty("lat")
	private String lat;

	@JsonProperty("lng")
	private String lng;

	public String getLat()
	{
		return this.lat;
	}

	public String getLng()
	{
		return this.lng;
	}
}
