/*
 * Jackson target for one address component of a geocoding response, keeping only short_name and
 * skipping long_name and types.
 */
package com.selvevio.artfund.db;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonIgnoreProperties({ "long_name", "types" })
public class GeocodeAddress
{
	@JsonProperty("short_name")
	private String shortName;

	public String getShortName()
	{
		return this.shortName;
	}
}
