package com.selvevio.artfund.db;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * The promos feed: one object holding a single promo under "promo".
 */
public class Promoss
{
	@JsonProperty("promo")
	private Promos promo;

	public Promos getPromo()
	{
		return this.promo;
	}
}
