/*
 * Jackson target for the geometry part of a geocoding response, keeping only its location and
 * skipping bounds, location_type and viewport.
 */
package com.selvevio.artfund.db;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonIgnoreProperties({ "bounds", "location_type", "viewport" })
public class Geometry
{
	@JsonProperty("location")
	private Location location;

	public Location getLocation()
	{
		return this.location;
	}
}
