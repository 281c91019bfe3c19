/*
 * Registers the app's record classes with the shared base database helper, handing it a fixed
 * schema version and the twelve ActiveRecord subclasses listed below.
 */
package com.selvevio.artfund.db;

import android.content.Context;

import com.selvevio.android.db.ActiveRecord;
import com.selvevio.android.db.SelveVioDatabaseHelper;

public class ArtFundDatabaseHelper extends SelveVioDatabaseHelper
{
	private static final String TAG = "ArtFundDatabaseHelper";

	public final static int DATABASE_VERSION = 5;

	/**
	 * The raw Class array needs the unchecked cast because Java cannot create a generic array
	 * directly.
	 */
	@SuppressWarnings("unchecked")
	private final static Class<? extends ActiveRecord>[] dbClasses = new Class[] { 
		Exhibition.class, 
		Museum.class, 
		Event.class, 
		News.class, 
		Discount.class,
		Review.class, 
		Funded.class, 
		Gallery.class,
		Carousel.class, 
		Popular.class, 
		Promos.class, 
		ArtFundResource.class };

	public ArtFundDatabaseHelper(Context context, String dbName)
	{
		super(context, dbName, DATABASE_VERSION, dbClasses);
	}
}
