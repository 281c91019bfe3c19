/*
 * Holds the five address keys Jackson reads from a museum entry. There are no setters, so Jackson
 * fills the private fields through their JsonProperty annotations.
 */
package com.selvevio.artfund.db;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * The nested address object of a museum entry; setupMuseum flattens it into Museum columns.
 */
public class Address
{
	@JsonProperty("address1")
	private String address1;

	@JsonProperty("address2")
	private String address2;

	@JsonProperty("address3")
	private String address3;

	@JsonProperty("address4")
	private String address4;

	@JsonProperty("postcode")
	private String postcode;

	public String getAddress1()
	{
		return this.address1;
	}

	public String getAddress2()
	{
		return this.address2;
	}

	public String getAddress3()
	{
		return this.address3;
	}

	public String getAddress4()
	{
		return this.address4;
	}

	public String getPostcode()
	{
		return this.postcode;
	}
}
