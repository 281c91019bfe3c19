/*
 * Jackson target for an entry's nested images object, holding the square and landscape URL
 * strings.
 */
package com.selvevio.artfund.db;

import org.codehaus.jackson.annotate.JsonProperty;

public class Images
{
	@JsonProperty
	private String square;

	@JsonProperty
	private String landscape;

	public String getLandscape()
	{
		return this.landscape;
	}

	public String getSquare()
	{
		return this.square;
	}
}
