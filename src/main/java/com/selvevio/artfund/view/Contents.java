/*
 * Plain holder for a private key string and an ETag string.
 */
package com.selvevio.artfund.view;

public class Contents {

	private String key;

	private String ETag;

}
