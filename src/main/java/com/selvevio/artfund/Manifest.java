package com.selvevio.artfund;

/**
 * Wrapper class for constants found in the auto generated manifest one.
 */
public final class Manifest {

	/**
	 * Holds the app's map permission name as a constant for code that refers to it.
	 */
	public static final class permission {

		public static final String MAPS_RECEIVE = "com.selvevio.artfund.permission.MAPS_RECEIVE";
	}
}
