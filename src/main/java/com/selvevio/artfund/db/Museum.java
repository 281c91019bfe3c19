/*
 * Museum record built from feed JSON: Jackson fills the annotated fields, including nested
 * address, loc, nap and funded objects that are not columns, and setupMuseum then copies those
 * nested values into flat columns and derives integer micro-degree coordinates. The static count
 * runs a row count on the museum table, and updateOrSaveOnMuseumId only saves.
 */
package com.selvevio.artfund.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.selvevio.android.db.DatabaseException;
import com.selvevio.android.db.DbColumn;
import com.selvevio.android.db.OneToManyCursor;

import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

public class Museum extends ArtFundEntity
{
	@JsonProperty("id")
	@DbColumn
	public String museumId;

	@JsonProperty
	@DbColumn
	public String phone;

	@JsonProperty
	@DbColumn
	public String url;

	@JsonProperty
	@DbColumn
	public String email;

	/**
	 * napStatement, napPermanent and napSpecial have no JSON key; setupMuseum fills them from the
	 * nested nap object.
	 */
	@DbColumn
	public String napStatement;

	@DbColumn
	public String napPermanent;

	@DbColumn
	public String napSpecial;

	@JsonProperty
	@DbColumn
	public String dontmiss;

	@JsonProperty("art_funded_works")
	@DbColumn
	public String artFundedWorks;

	@JsonProperty
	@DbColumn
	public String visitorinfo;

	/**
	 * Address, loc, nap and funded come only from JSON and are not stored; setupMuseum copies the
	 * first three into columns.
	 */
	@JsonProperty
	private Address address;

	@DbColumn
	public String address1;

	@DbColumn
	public String address2;

	@DbColumn
	public String address3;

	@DbColumn
	public String address4;

	@DbColumn
	public String postcode;

	/**
	 * Coordinates kept as the raw strings from loc; the integer forms below are derived from them.
	 */
	@DbColumn
	public String locationLat;

	@DbColumn
	public String locationLng;

	/**
	 * Latitude and longitude in millionths of a degree, filled by setupMuseum only when both
	 * string coordinates are present.
	 */
	@DbColumn
	public Integer locationLatMicro;

	@DbColumn
	public Integer locationLngMicro;

	@JsonProperty
	private Location loc;

	@JsonProperty
	private MuseumNap nap;

	@JsonProperty
	private List<Funded> funded;

	public OneToManyCursor<Funded> fundeds;

	public Address getAddress()
	{
		return this.address;
	}

	public Location getLoc()
	{
		return this.loc;
	}
	
	public MuseumNap getNap()
	{
		return this.nap;
	}

	public List<Funded> getFunded()
	{
		return this.funded;
	}
	
	public String getVisitorinfo()
	{
		return this.visitorinfo;
	}

	public String getMuseumId()
	{
		return this.museumId;
	}

	public void setMuseumId(String museumId)
	{
		this.museumId = museumId;
	}

	public String getPhone()
	{
		return this.phone;
	}

	public void setPhone(String phone)
	{
		this.phone = phone;
	}

	public String getUrl()
	{
		return this.url;
	}

	public void setUrl(String url)
	{
		this.url = url;
	}

	public String getEmail()
	{
		return this.email;
	}

	public void setEmail(String email)
	{
		this.email = email;
	}

	public String getNapStatement()
	{
		return this.napStatement;
	}

	public void setNapStatement(String napStatement)
	{
		this.napStatement = napStatement;
	}

	public String getNapPermanent()
	{
		return this.napPermanent;
	}

	public void setNapPermanent(String napPermanent)
	{
		this.napPermanent = napPermanent;
	}

	public String getNapSpecial()
	{
		return this.napSpecial;
	}

	public void setNapSpecial(String napSpecial)
	{
		this.napSpecial = napSpecial;
	}

	public String getDontmiss()
	{
		return this.dontmiss;
	}

	public void setDontmiss(String dontmiss)
	{
		this.dontmiss = dontmiss;
	}

	public String getArtFundedWorks()
	{
		return this.artFundedWorks;
	}

	public void setArtFundedWorks(String artFundedWorks)
	{
		this.artFundedWorks = artFundedWorks;
	}

	public String getLocationLat()
	{
		return locationLat;
	}

	public void setLocationLat(String locationLat)
	{
		this.locationLat = locationLat;
	}

	public String getLocationLng()
	{
		return locationLng;
	}

	public void setLocationLng(String locationLng)
	{
		this.locationLng = locationLng;
	}

	public Integer getLocationLatMicro()
	{
		return locationLatMicro;
	}

	public void setLocationLatMicro(Integer locationLatMicro)
	{
		this.locationLatMicro = locationLatMicro;
	}

	public Integer getLocationLngMicro()
	{
		return locationLngMicro;
	}

	public void setLocationLngMicro(Integer locationLngMicro)
	{
		this.locationLngMicro = locationLngMicro;
	}

	public String getAddress1()
	{
		return address1;
	}

	public void setAddress1(String address1)
	{
		this.address1 = address1;
	}

	public String getAddress2()
	{
		return address2;
	}

	public void setAddress2(String address2)
	{
		this.address2 = address2;
	}

	public String getAddress3()
	{
		return address3;
	}

	public void setAddress3(String address3)
	{
		this.address3 = address3;
	}

	public String getAddress4()
	{
		return address4;
	}

	public void setAddress4(String address4)
	{
		this.address4 = address4;
	}

	public String getPostcode()
	{
		return postcode;
	}

	public void setPostcode(String postcode)
	{
		this.postcode = postcode;
	}

	/**
	 * Reads address, loc, images and nap from the given museum and writes them into this one's
	 * columns; all four nested objects must be non-null or a NullPointerException follows.
	 */
	public void setupMuseum(Museum museum)
	{
		Address address = museum.getAddress();
		setAddress1(address.getAddress1());
		setAddress2(address.getAddress2());
		setAddress3(address.getAddress3());
		setAddress4(address.getAddress4());
		setPostcode(address.getPostcode());

		// Set location
		Location loc = museum.getLoc();
		this.setLocationLat(loc.getLat());
		this.setLocationLng(loc.getLng());

		// Set image urls
		Images images = museum.getImages();
		this.setImageSquareUrl(images.getSquare());
		this.setImageLandscapeUrl(images.getLandscape());

		// Set nap properties
		MuseumNap nap = museum.getNap();
		this.setNapStatement(nap.getStatement());
		this.setNapPermanent(nap.getPermanent());
		this.setNapSpecial(nap.getSpecial());

		// Micro values need both strings; each is parsed as a double, scaled by a million and
		// truncated, so "51.5" becomes 51500000 and "-0.25" becomes -250000. A string that isn't a
		// number throws NumberFormatException.
		if ((this.locationLat != null) && (this.locationLng != null))
		{
			this.locationLatMicro = (int) (Double.parseDouble(this.locationLat) * 1E6);
			this.locationLngMicro = (int) (Double.parseDouble(this.locationLng) * 1E6);
		}
	}

	/**
	 * Calls the inherited save and nothing else; no lookup by museumId is done here.
	 */
	public void updateOrSaveOnMuseumId(SQLiteDatabase db) throws DatabaseException
	{
		// Save museum
		this.save(db);
	}

	/**
	 * Creates a throwaway Museum only to get the table name. COUNT(*) returns exactly one row even
	 * for an empty table, so moveToFirst succeeds and an empty table gives 0.
	 */
	public static int count(SQLiteDatabase db)
	{
		Museum museum = new Museum();
		String sql = "SELECT COUNT(*) FROM " + museum.getTableName();
		Cursor cursor = db.rawQuery(sql, null);
		cursor.moveToFirst();
		int res = cursor.getInt(0);
		cursor.close();
		return res;
	}
}
