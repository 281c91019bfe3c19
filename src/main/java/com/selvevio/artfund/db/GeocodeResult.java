package com.selvevio.artfund.db;

import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * One geocoding result. Only the address components, formatted address and geometry are kept;
 * types and any other keys are skipped.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class GeocodeResult
{
	@JsonProperty("address_components")
	private List<GeocodeAddress> addressComponents;

	@JsonProperty("formatted_address")
	private String formattedAddress;

	@JsonProperty("geometry")
	private Geometry geometry;

	public List<GeocodeAddress> getAddressComponents()
	{
		return this.addressComponents;
	}

	public String getFormattedAddress()
	{
		return this.formattedAddress;
	}

	public Geometry getGeometry()
	{
		return this.geometry;
	}
}
