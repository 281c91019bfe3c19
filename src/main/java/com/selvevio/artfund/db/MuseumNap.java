/*
 * Jackson target for a museum's nested nap object; setupMuseum copies its statement, permanent and
 * special strings into flat columns on Museum.
 */
package com.selvevio.artfund.db;

import org.codehaus.jackson.annotate.JsonProperty;

public class MuseumNap
{
	@JsonProperty("statement")
	private String statement;

	@JsonProperty("permanent")
	private String permanent;

	@JsonProperty("special")
	private String special;

	public String getStatement()
	{
		return this.statement;
	}

	public String getPermanent()
	{
		return this.permanent;
	}

	public String getSpecial()
	{
		return this.special;
	}
}
