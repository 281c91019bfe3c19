/*
 * Runs search queries over the local database: it matches a text key against titles of
 * exhibitions, events and museums, filters museums by distance from a location, and builds
 * trip-planner lists of exhibitions whose date ranges overlap a requested time window. All queries
 * share one readable database handle taken from the application instance at construction. The trip
 * planner with a location first calls the distance filter, then appends each museum's overlapping
 * current exhibitions after it.
 */
package com.selvevio.artfund.util;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.selvevio.android.db.DatabaseException;
import com.selvevio.artfund.ArtFund;
import com.selvevio.artfund.db.ArtFundEntity;
import com.selvevio.artfund.db.Event;
import com.selvevio.artfund.db.Exhibition;
import com.selvevio.artfund.db.Location;
import com.selvevio.artfund.db.Museum;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SearchResultManager {

	public final static String TAG = "SearchResultManager";
	
	private SQLiteDatabase db;
	
	public SearchResultManager(){
		this.db = ArtFund.getInstance().getReadableDatabase();
	}
	
	/**
	 * Results are concatenated as exhibitions, then events, then museums; a DatabaseException at
	 * any stage discards partial results and returns null.
	 */
	public List<ArtFundEntity> getResultByExhibitionOrMuseum(String key) {
		List<ArtFundEntity> exhis = null;
		Exhibition exhibition = new Exhibition();
		// double quotes are doubled so the term stays inside the quoted SQL literal
		String safeKey = key == null ? null : key.replace("\"", "\"\"");
		// The key is wrapped in % wildcards, so a title containing the key anywhere matches.
		String where = " title like \"%" + safeKey + "%\" or  title like \""+safeKey+"%\"";
		try {
			exhis = exhibition.selectWhere(db, where);
			Event event = new Event();
			List<ArtFundEntity> ers = event.selectWhere(db, where);
			exhis.addAll(ers);
			Museum museum = new Museum();
			List<ArtFundEntity> ms = museum.selectWhere(db, where);
			exhis.addAll(ms);
		} catch (DatabaseException e) {
			Log.e(TAG, "getResultByExhibitionOrMuseum" + e);
			exhis = null;
		}
		return exhis;
	}
	
	/**
	 * Returns an empty list when location is null; museums without stored coordinates are skipped,
	 * and each kept museum records its distance in miles.
	 */
	public List<ArtFundEntity> getResultByLocation(Location location, int limitedMiles) {
		List<ArtFundEntity> resultLocations = new ArrayList<ArtFundEntity>();
		if (location!=null) {
			double ratio = 0.621; // km to miles
			DistanceCalculator dc = new DistanceCalculator();
			Museum museum = new Museum();	
			double lat1 = Double.parseDouble(location.getLat());
			double lon1 = Double.parseDouble(location.getLng());
			double lat2, lon2;
			try {
				List<ArtFundEntity> museums = museum.selectAll(db);
				for (ArtFundEntity artFundEntity : museums) {
					museum = (Museum) artFundEntity;
					if (museum.getLocationLat()!=null && museum.getLocationLng()!=null) {
						lat2 = Double.parseDouble(museum.getLocationLat());
						lon2 = Double.parseDouble(museum.getLocationLng());
						double distance = dc.calculationByDistance(lat1, lon1, lat2, lon2);
						museum.setDistanceTo((float) (distance*ratio));
						// For example, a computed distance of 10 becomes 6.21 miles after the
						// ratio and passes a limit of 10.
						if(distance*ratio <= limitedMiles)
							resultLocations.add(museum);		
					}
				}
				// If a DatabaseException occurs, the sort is skipped and the list built so far is
				// returned.
				Collections.sort(resultLocations);
			} catch (DatabaseException e) {
				Log.e(TAG, "getResultByLocation" + e);
			}
		}
		return resultLocations;
	}

	/**
	 * Each museum is followed directly by its qualifying exhibitions, which copy the museum's
	 * distance so both show the same value.
	 */
	public List<ArtFundEntity> getTripPlannerResult(Location location, long startTime, long endTime, int limitedMiles) {
		List<ArtFundEntity> museums= this.getResultByLocation(location, limitedMiles);
		List<ArtFundEntity> resultList = new ArrayList<ArtFundEntity>();
		Museum museum;
		ArtFundEntityDataManager artFundEntityDataManager = ArtFund.getInstance().getArtFundEntityDataManager(); 
		for (ArtFundEntity artFundEntity : museums) {
			museum = (Museum) artFundEntity;
			resultList.add(museum);
			List<Exhibition> mes = artFundEntityDataManager.getMuseumCurrentExhibitions(museum.getMuseumId());
			for (Exhibition me : mes) {
				long st = me.getStartDate().getTime();
				long et = me.getEndDate().getTime();
				// Two ranges overlap when each starts no later than the other ends: a window 10–20
				// and an exhibition 15–30 give 10<=30 and 20>=15, so it is included.
				if (startTime <= et && endTime >= st) {
					me.setDistanceTo(museum.getDistanceTo());
					resultList.add(me);
				}
			}
 		}
		return resultList;
	}

	/**
	 * With no location, distances are set to 0 and matches are ordered by end date, earliest
	 * first.
	 */
	public List<ArtFundEntity> getTripPlannerResultWithoutLocation(long startTime, long endTime) {
		List<ArtFundEntity> resultList = new ArrayList<ArtFundEntity>();
		Exhibition exhibition = new Exhibition();
		try {
			List<Exhibition> exhis = exhibition.selectAll(db);
			for (Exhibition exhi : exhis) {
				long st = exhi.getStartDate().getTime();
				long et = exhi.getEndDate().getTime();
				if (startTime <= et && endTime >= st) {
					exhi.setDistanceTo(0);
					resultList.add(exhi);
				}
	 		}
			Collections.sort(resultList, new Comparator<ArtFundEntity>() {
				@Override
				public int compare(ArtFundEntity entity1, ArtFundEntity entity2) {
					Exhibition ex1 = (Exhibition) entity1;
					Exhibition ex2 = (Exhibition) entity2;
					return ex1.getEndDate().compareTo(ex2.getEndDate());
				}
			});
		}catch(DatabaseException e){
			Log.e(TAG, "getTripPlannerResultWithoutLocation" + e);
		}
		return resultList;
	}
}
