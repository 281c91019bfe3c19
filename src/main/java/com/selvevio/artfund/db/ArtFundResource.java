/*
 * Extends the resource record with a parsed column, read back as a plain boolean.
 */
package com.selvevio.artfund.db;

import com.selvevio.android.db.DbColumn;
import com.selvevio.android.http.db.ResourceRecord;

public class ArtFundResource extends ResourceRecord
{
	@DbColumn
	public Boolean parsed;

	/**
	 * A null column, as on a row never flagged, reads as false.
	 */
	public boolean isParsed()
	{
		return (this.parsed == null) ? false : this.parsed;
	}

	public void setParsed(boolean parsed)
	{
		this.parsed = parsed;
	}
}
