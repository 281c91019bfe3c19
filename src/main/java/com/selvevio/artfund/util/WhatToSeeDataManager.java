/*
 * Builds the data for a "what to see" screen from the app's SQLite database, reached through the
 * ArtFund singleton: recommended, last-chance and opening-soon carousels, popular groupings,
 * sorted exhibition and museum lists, promotions and favourite checks. Most query methods call
 * selectAll on a new entity that has a few fields set, and they log a DatabaseException rather
 * than throw it. Fields carry state between calls. getLastChanceData fills the exhibition list
 * that getTopThreeRecommendedData uses to drop duplicates, so it must run first for that filter to
 * do anything. getTopThreeRecommendedData stores the full recommended list, which
 * getRecommendedLocationData and getNearestMuseum then read.
 */
package com.selvevio.artfund.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.text.format.DateUtils;
import android.util.Log;

import com.selvevio.android.db.DatabaseException;
import com.selvevio.artfund.ArtFund;
import com.selvevio.artfund.db.ArtFundEntity;
import com.selvevio.artfund.db.Carousel;
import com.selvevio.artfund.db.Event;
import com.selvevio.artfund.db.Exhibition;
import com.selvevio.artfund.db.Museum;
import com.selvevio.artfund.db.Popular;
import com.selvevio.artfund.db.Promos;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

public class WhatToSeeDataManager{

	public static final String TAG="WhatToSeeDataManager";
	/**
	 * Holds the result of getRecommendedData as filtered by getTopThreeRecommendedData; it stays
	 * empty until that method runs, so getRecommendedLocationData finds nothing before then.
	 */
	private List<Carousel> allRecommendDataList = new ArrayList<Carousel>();
	/**
	 * Often a subList view of allRecommendDataList, or the same list object, so removing or adding
	 * through it also changes that list.
	 */
	private List<Carousel> topThreeRecommendDataList = new ArrayList<Carousel>();
	/**
	 * Filled by getLastChanceData and read by getTopThreeRecommendedData to leave out exhibitions
	 * already shown as last chance.
	 */
	private List<Exhibition> lastChanceDataList = new ArrayList<Exhibition>();
	private List<Carousel> lastChanceDataListCarousel = new ArrayList<Carousel>();


	//get carousels ending within a week, topped up from the last chance carousel
	public List<Carousel> getLastChanceDataCarousel() {
		SQLiteDatabase db = ArtFund.getInstance().getReadableDatabase();
		Carousel instance = new Carousel();
		Long weekLater = System.currentTimeMillis() + DateUtils.WEEK_IN_MILLIS;

		try {
			// The field is replaced before filtering. If selectAll throws, the field keeps
			// whatever an earlier call left in it, and that is what gets returned.
			lastChanceDataListCarousel = instance.selectAll(db);
			Iterator<Carousel> iter = lastChanceDataListCarousel.iterator();

			while (iter.hasNext()) {
				Carousel carousel = iter.next();

				// Keeps only carousels ending between now and one week from now, inclusive at both
				// ends; all others are removed in place through the iterator.
				if (carousel.getEndDate().getTime() >= (System.currentTimeMillis()) && carousel.getEndDate().getTime() <= weekLater) {
				} else {
					iter.remove();
				}
			}

			// When fewer than three remain, the list is topped up from the "Last Chance" carousel.
			// Each entry is fetched again by its art fund id and added only if contains() does not
			// already find it.
			if (lastChanceDataListCarousel.size() < 3) {
				Carousel carousel = new Carousel();
				carousel.setCarouselTitle("Last Chance");
				List<Carousel> lastChanceList = carousel.selectAll(db);
				for (Carousel car : lastChanceList) {
					Carousel selectedCarousel = new Carousel();
					selectedCarousel.setArtFundId(car.getArtFundId());
					List<Carousel> temp = selectedCarousel.selectAll(db);
					if (temp != null && temp.size() > 0 && !lastChanceDataListCarousel.contains(temp.get(0))) {
						lastChanceDataListCarousel.add(temp.get(0));
					}
				}
			}

			// Sorts by end date, earliest first. The comparator returns just the sign of the long
			// difference, so a gap too large for an int still orders correctly.
			Collections.sort(lastChanceDataListCarousel, new Comparator<Carousel>() {
				public int compare(Carousel carousel, Carousel carousel1) {
					long diff = carousel.getEndDate().getTime() - carousel1.getEndDate().getTime();
					return diff < 0 ? -1 : (diff > 0 ? 1 : 0);
				}
			});

			// Caps the result at the three soonest endings, stored as a subList view.
			if (lastChanceDataListCarousel.size() > 3) {
				lastChanceDataListCarousel = lastChanceDataListCarousel.subList(0, 3);
			}
		} catch (DatabaseException e) {
			Log.e(TAG, "getLastChanceData " + e);
		}

		return lastChanceDataListCarousel;
	}

	//get specific museum title by museum id
	public String getMuseumTitle(String id){
		SQLiteDatabase db = ArtFund.getInstance().getReadableDatabase();
		Museum museum = new Museum();
		museum.setMuseumId(id);
		try {
			List<Museum> list = museum.selectAll(db);
			if(list!=null && list.size()>0){
				Museum result = list.get(0);
				// The first match is refreshed with refreshIfLazy before its title is read.
				result.refreshIfLazy(db);
				return result.getTitle();
			}
			
		} catch (DatabaseException e) {
			Log.e(TAG, "getMuseumTitle " + e);
		}
		// Returns null when no museum matches or the query fails.
		return null;
	}

	//get specific museum address by museum id
	public String getMuseumAddress(String id){
		SQLiteDatabase db = ArtFund.getInstance().getReadableDatabase();
		Museum museum = new Museum();
		museum.setMuseumId(id);
		try {
			List<Museum> list = museum.selectAll(db);
			if(list!=null && list.size()>0){
				Museum result = list.get(0);
				result.refreshIfLazy(db);
				// Prefers address4 and falls back to address3 only when address4 is null; an empty
				// address4 is returned as it is.
				String address = result.getAddress4();
				if (address==null){
					address = result.getAddress3();
				}
				return address;
			}
			
		} catch (DatabaseException e) {
			Log.e(TAG, "getMuseumAddress " + e);
		}
		return null;
	}

	//get top three recommend datas
	public List<Carousel> getTopThreeRecommendedData(){
		// Stores the list in the field, because getThirdRecommendedData reads it later through
		// getNearestMuseum and getRecommendedLocationData.
		allRecommendDataList = getRecommendedData();

		//remove exhibitions which are already in last chance section
		for (Iterator<Carousel> iterator = allRecommendDataList.iterator(); iterator.hasNext();) {
			Carousel carousel = iterator.next();
			// Only exhibition entries are checked against lastChanceDataList. If getLastChanceData
			// has not run, that list is empty and nothing is removed here.
			if ("exhibition".equals(carousel.getType())) {
				String artFundId = carousel.getArtFundId();
				for (Exhibition exhibition : lastChanceDataList) {
					if (artFundId.equals(exhibition.getExhibitionId())) {
						iterator.remove();
					}
				}
			}
		}

		if (allRecommendDataList.size() >= 3) {
			topThreeRecommendDataList = allRecommendDataList.subList(0, 3);
		}else if(allRecommendDataList.size() < 3){
			topThreeRecommendDataList = allRecommendDataList;
		}

		// The carousel for the nearest museum replaces the last of the chosen entries. For
		// example, with [A, B, C] and nearest N the result is [A, B, N]; with a single entry [A]
		// it becomes [N].
		Carousel thirdCarousel = getThirdRecommendedData();
		if(thirdCarousel != null && topThreeRecommendDataList.size() > 0){
			topThreeRecommendDataList.remove(topThreeRecommendDataList.size() - 1);
			topThreeRecommendDataList.add(thirdCarousel);
		}

		//put one of popular_stack carousel to the second position
		if(topThreeRecommendDataList.size() > 1 &&
		   topThreeRecommendDataList.get(0).getType().equals("popular_stack")) {
			Carousel tmpCarousel = topThreeRecommendDataList.get(0);
			if(!topThreeRecommendDataList.get(1).getType().equals("popular_stack")) {
				//change the first and second if the second is not popular_stack
				topThreeRecommendDataList.set(0, topThreeRecommendDataList.get(1));
				topThreeRecommendDataList.set(1, tmpCarousel);
			} else {
				//delete first two if both the first and second are popular_stack
				topThreeRecommendDataList.remove(1);
				topThreeRecommendDataList.remove(0);
			}
		}

		return topThreeRecommendDataList;
	}

	//get recommended carousel data
	public List<Carousel> getRecommendedData(){
		List<Carousel> carouselList = new ArrayList<Carousel>();
		SQLiteDatabase db = ArtFund.getInstance().getReadableDatabase();
		Carousel carousel = new Carousel();
		carousel.setCarouselTitle("Recommended");
		try {
			// On a DatabaseException the empty list created above is returned.
			carouselList = carousel.selectAll(db);
		} catch (DatabaseException e) {
			Log.e(TAG, "getRecommendedData " + e);
		}
		return carouselList;
	}

	//get museum data for the recommended locations
	public List<Museum> getRecommendedLocationData(){
		List<Carousel> carouselList = new ArrayList<Carousel>();
		// Skips the first two recommended entries, so the museums come only from position two
		// onward; with two or fewer entries the result is empty.
		if(allRecommendDataList.size() > 2){
			carouselList = allRecommendDataList.subList(2, allRecommendDataList.size());
		}
		SQLiteDatabase db = ArtFund.getInstance().getReadableDatabase();
		List<Museum> museumList = new ArrayList<Museum>();
		for(Carousel carousel:carouselList){
			Museum museum = new Museum();
			// Exhibitions and events point to a museum through their venue, and museum entries
			// through their own art fund id. Any other type adds nothing, and a failed lookup is
			// logged while the loop goes on.
			if("exhibition".equalsIgnoreCase(carousel.getType()) || "event".equalsIgnoreCase(carousel.getType())){
				museum.setMuseumId(carousel.getVenue());
					try {
						List<Museum> tempList = museum.selectAll(db);
						if(tempList.size() > 0){
							museumList.add(tempList.get(0));
						}							
					} catch (DatabaseException e) {
						Log.e(TAG, "getRecommendedLocationData " + e);
					}
			}else if("museum".equalsIgnoreCase(carousel.getType())){
				museum.setMuseumId(carousel.getArtFundId());
					try {
						List<Museum> tempList = museum.selectAll(db);
						if(tempList.size() > 0){
							museumList.add(tempList.get(0));
						}							
					} catch (DatabaseException e) {
						Log.e(TAG, "getRecommendedLocationData " + e);
					}
			}
		}
		return museumList;
	}

	//get the recommended carousel for the nearest museum
	public Carousel getThirdRecommendedData(){
		SQLiteDatabase db = ArtFund.getInstance().getReadableDatabase();
		Carousel carousel = new Carousel();
		Museum nearestMuseum = getNearestMuseum();
		if(nearestMuseum != null){
			carousel.setArtFundId(nearestMuseum.getMuseumId());
			carousel.setCarouselTitle("Recommended");
			try {
				// First looks for a recommended carousel whose art fund id is the nearest museum's
				// id. If there is none, it falls back to one whose venue is that museum. It
				// returns null when neither exists or no nearest museum is known.
				List<Carousel> resultList = carousel.selectAll(db);
				if(resultList != null && resultList.size() > 0){
					return resultList.get(0);
				}else{
					Carousel carousel1 = new Carousel();
					carousel1.setVenue(nearestMuseum.getMuseumId());
					carousel1.setCarouselTitle("Recommended");
					resultList = carousel1.selectAll(db);
					if(resultList != null && resultList.size() > 0){
						return resultList.get(0);
					}					
				}
			} catch (DatabaseException e) {
				Log.e(TAG, "getMuseumAddress " + e);
			}
		}
		return null;
	}

	//get the nearest museum based on the user's stored location
	public Museum getNearestMuseum(){
		Museum museum = null;
		Context context = ArtFund.getAppContext();
		SharedPreferences sharedPreferences = context.getSharedPreferences("userLocation", Context.MODE_PRIVATE);
		Location userLocation = new Location("userLocation");

		// With no stored latitude, no distances are worked out and null is returned. The stored
		// latitude and longitude strings are parsed as doubles.
		if(sharedPreferences.getString("locLat", null) != null){
			userLocation.setLatitude(Double.parseDouble(sharedPreferences.getString("locLat", null)));
			userLocation.setLongitude(Double.parseDouble(sharedPreferences.getString("locLng", null)));
		
			List<Museum> museumList = getRecommendedLocationData();
			for(Museum museum1:museumList){
				Location museumLocation = new Location("museumLocation");
				museumLocation.setLatitude(Double.parseDouble(museum1.getLocationLat()));
				museumLocation.setLongitude(Double.parseDouble(museum1.getLocationLng()));

				// distanceTo gives metres between the two points, and the value is stored on each
				// museum before sorting.
				float distance = userLocation.distanceTo(museumLocation);
				museum1.setDistanceTo(distance);
			}
			// Uses Museum's own natural ordering; the first element after sorting is returned.
			Collections.sort(museumList);
			if(museumList.size() != 0){
				museum = museumList.get(0);
			}		
		}
		return museum;
	}

	//get last chance section data
	public List<Exhibition> getLastChanceData(){
		
		SQLiteDatabase db = ArtFund.getInstance().getReadableDatabase();
		Exhibition exhibition = new Exhibition();
		// The query is made with favourite set to true, and the results are then narrowed to those
		// ending within the coming week.
		exhibition.setFavourite(true);
		Long weekLater = System.currentTimeMillis() + DateUtils.WEEK_IN_MILLIS;
		try{
			lastChanceDataList = exhibition.selectAll(db);
			Iterator<Exhibition> iter = lastChanceDataList.iterator();
		
			while (iter.hasNext()) {
				Exhibition ex = iter.next();

				if(ex.getEndDate().getTime() >= (System.currentTimeMillis()) && ex.getEndDate().getTime() <= weekLater){
				}else{
			    iter.remove();
				}
			}

			// Below three, the list is topped up from the "Last Chance" carousel by looking up
			// each carousel's art fund id as an exhibition id, skipping any that contains()
			// already finds.
			if(lastChanceDataList.size() < 3){
				Carousel carousel = new Carousel();
				carousel.setCarouselTitle("Last Chance");
				List<Carousel> lastChanceList = carousel.selectAll(db);
				for(Carousel car:lastChanceList){
					Exhibition selectedExhibition = new Exhibition();
					selectedExhibition.setExhibitionId(car.getArtFundId());
					List<Exhibition> temp = selectedExhibition.selectAll(db);
					if(temp != null && temp.size() > 0 && !lastChanceDataList.contains(temp.get(0))){
						lastChanceDataList.add(temp.get(0));
					}
				}
			}
			
			Collections.sort(lastChanceDataList, new Comparator<Exhibition>() {
			    public int compare(Exhibition exhibition, Exhibition exhibition1) {
			    	long diff = exhibition.getEndDate().getTime() - exhibition1.getEndDate().getTime();
			    	return diff < 0 ? -1 : (diff > 0 ? 1 : 0);
			    }
			});

			// Keeps the three earliest end dates after the ascending sort. The field then holds a
			// subList view that getTopThreeRecommendedData reads.
			if(lastChanceDataList.size() > 3){
				lastChanceDataList = lastChanceDataList.subList(0, 3);
			}
		} catch (DatabaseException e) {
			Log.e(TAG, "getLastChanceData " + e);
		}
		
		return lastChanceDataList;
	}

	//get opening soon section data
	public List<Carousel> getOpeningSoonData(){
		List<Carousel> openingSoonList = new ArrayList<Carousel>();
		SQLiteDatabase db = ArtFund.getInstance().getReadableDatabase();
		Carousel carousel = new Carousel();
		carousel.setCarouselTitle("Opening Soon");
		try {
			openingSoonList = carousel.selectAll(db);
		} catch (DatabaseException e) {
			Log.e(TAG, "getOpeningSoonData " + e);
		}
		return openingSoonList;
	}

	//get popular tab data grouped by popular title
	public LinkedHashMap<String,List<Popular>> getPopularTab(){
		// LinkedHashMap keeps the groups in the order their popular titles are first seen in the
		// query result.
		LinkedHashMap<String,List<Popular>> hmList = new LinkedHashMap<String,List<Popular>>();
		List<Popular> topTenList = new ArrayList<Popular>();
		SQLiteDatabase db = ArtFund.getInstance().getReadableDatabase();
		Popular popular = new Popular();
		try {
			topTenList = popular.selectAll(db);
			for(int i = 0;i<topTenList.size();i++){
				// An exhibition entry is grouped only if a matching exhibition row exists, and
				// that row's nap is copied onto it first. Museum entries are grouped as they are,
				// and entries of any other type are dropped.
				if(topTenList.get(i).getType().toLowerCase().equalsIgnoreCase("exhibition")){
					Exhibition exhibition = new Exhibition();
					exhibition.setExhibitionId(topTenList.get(i).getArtFundId());
					List<Exhibition> tmpList = exhibition.selectAll(db);
					if(tmpList.size() > 0){
						topTenList.get(i).setNap(tmpList.get(0).getNap());
						if (!hmList.containsKey(topTenList.get(i).getPopularTitle())) {
							List<Popular> list = new ArrayList<Popular>();
							list.add(topTenList.get(i));
							hmList.put(topTenList.get(i).getPopularTitle(), list);
						} else {
							hmList.get(topTenList.get(i).getPopularTitle()).add(
									topTenList.get(i));
						}
					}
				}else if(topTenList.get(i).getType().toLowerCase().equalsIgnoreCase("museum")){
						if (!hmList.containsKey(topTenList.get(i).getPopularTitle())) {
							List<Popular> list = new ArrayList<Popular>();
							list.add(topTenList.get(i));
							hmList.put(topTenList.get(i).getPopularTitle(), list);
						} else {
							hmList.get(topTenList.get(i).getPopularTitle()).add(
									topTenList.get(i));
						}
				}
			}
		} catch (DatabaseException e) {
			Log.e(TAG, "getTopTenCurrentExhibition " + e);
		}
		return hmList;		
	}

	//get top ten current exhibitions from popular section
 	public List<Popular> getTopTenCurrentExhibition(){
		List<Popular> topTenFinalList = new ArrayList<Popular>();
		List<Popular> topTenList = new ArrayList<Popular>();
		SQLiteDatabase db = ArtFund.getInstance().getReadableDatabase();
		Popular popular = new Popular();
		popular.setPopularTitle("Top 10 Current Exhibitions");
		try {
			topTenList = popular.selectAll(db);
			for(int i = 0;i<topTenList.size();i++){
				Exhibition exhibition = new Exhibition();
				exhibition.setExhibitionId(topTenList.get(i).getArtFundId());
				// Entries with no matching exhibition row are left out, so the result can hold
				// fewer items than the query returned.
				List<Exhibition> tmpList = exhibition.selectAll(db);
				if(tmpList.size() > 0){
					topTenList.get(i).setNap(tmpList.get(0).getNap());
					topTenFinalList.add(topTenList.get(i));
				}
			}
		} catch (DatabaseException e) {
			Log.e(TAG, "getTopTenCurrentExhibition " + e);
		}
		return topTenFinalList;
	}

	//get six artists' homes from popular section
	public List<Popular> getFiveRoyalPalaces(){
		List<Popular> topTenList = new ArrayList<Popular>();
		SQLiteDatabase db = ArtFund.getInstance().getReadableDatabase();
		Popular popular = new Popular();
		// Queries popular entries titled "Six artists' homes"; on failure an empty list is
		// returned.
		popular.setPopularTitle("Six artists' homes");
		try {
			topTenList = popular.selectAll(db);
		} catch (DatabaseException e) {
			Log.e(TAG, "getFiveRoyalPalaces " + e);
		}
		return topTenList;
	}

	//get all exhibitions
	public List<ArtFundEntity> getAllExhibitions(){
		List<ArtFundEntity> exhibitionList = new ArrayList<ArtFundEntity>();
		SQLiteDatabase db = ArtFund.getInstance().getReadableDatabase();
		Exhibition exhibition = new Exhibition();
		try {
			exhibitionList = exhibition.selectAll(db);
			Collections.sort(exhibitionList, new Comparator<ArtFundEntity>() {
				public int compare(ArtFundEntity artFundEntity1, ArtFundEntity artFundEntity2) {
					String exTitle1 = artFundEntity1.getTitle();
					String exTitle2 = artFundEntity2.getTitle();
					// SECONDARY strength ignores case but not accents under the default locale, so
					// "monet" equals "Monet" while "é" and "e" still differ.
					Collator coll = Collator.getInstance(Locale.getDefault());
					coll.setStrength(Collator.SECONDARY);
					return coll.compare(exTitle1, exTitle2);
				}
			});
		} catch (DatabaseException e) {
			Log.e(TAG, "getAllExhibitions " + e);
		}
		
		return exhibitionList;
	}

	//get all museums
	public List<ArtFundEntity> getAllMuseums(){
		List<ArtFundEntity> museumList = new ArrayList<ArtFundEntity>();
		SQLiteDatabase db = ArtFund.getInstance().getReadableDatabase();
		Museum museum = new Museum();
		try {
			museumList = museum.selectAll(db);
			Collections.sort(museumList, new Comparator<ArtFundEntity>() {
			    public int compare(ArtFundEntity artFundEntity1, ArtFundEntity artFundEntity2) {
			    	String muTitle1 = artFundEntity1.getTitle();
			    	String muTitle2 = artFundEntity2.getTitle();
					// Titles must be non-empty, since charAt(0) on an empty title throws. When
					// either title starts with a digit the order is reversed: "Abbey" sorts before
					// "1st Gallery", and "2 Willow" before "10 Road".
					if(!Character.isDigit(muTitle1.charAt(0)) && !Character.isDigit(muTitle2.charAt(0))) {
						return muTitle1.compareToIgnoreCase(muTitle2);
					}else{
						return -muTitle1.compareToIgnoreCase(muTitle2);
					}
			    }
			});
		} catch (DatabaseException e) {
			Log.e(TAG, "getAllMuseums " + e);
		}
		
		return museumList;
	}

	//get the stack from the popular section
	public List<Popular> getPopularStack(String identifier){
		List<Popular> topTenList = new ArrayList<Popular>();
		SQLiteDatabase db = ArtFund.getInstance().getReadableDatabase();
		Popular popular = new Popular();
		// Fetches the popular entries that share this popular id, which form one stack.
		popular.setPopularId(identifier);
		try {
			topTenList = popular.selectAll(db);
		} catch (DatabaseException e) {
			Log.e(TAG, "getPopularStack " + e);
		}
		return topTenList;
	}

	//Return true if the exhibition is added to the favourite, otherwise return false
	public boolean isTheExhibitionFavourite(String identifier){
		// Each favourite check looks the item up through ArtFundEntityDataManager and treats an
		// unknown identifier as not a favourite.
		ArtFundEntityDataManager aDM = ArtFund.getInstance().getArtFundEntityDataManager();
		Exhibition exhibition = aDM.getExhibitionByIdentifier(identifier);
		if(exhibition != null){
			return exhibition.isFavourite();
		}else{
			return false;
		}
	}

	//Return true if the museum is added to the favourite, otherwise return false
	public boolean isTheMuseumFavourite(String identifier){
		ArtFundEntityDataManager aDM = ArtFund.getInstance().getArtFundEntityDataManager();
		Museum museum = aDM.getMuseumByIdentifier(identifier);
		if(museum != null){
			return museum.isFavourite();
		}else{
			return false;
		}
	}

	//Return true if the event is added to the favourite, otherwise return false
	public boolean isTheEventFavourite(String identifier){
		ArtFundEntityDataManager aDM = ArtFund.getInstance().getArtFundEntityDataManager();
		Event event = aDM.getEventByIdentifier(identifier);
		if(event != null){
			return event.isFavourite();
		}else{
			return false;
		}
	}

	//get all promotion messages
		public List<Promos> getPromos(){
			// Unlike the other queries, this one starts from null, so a DatabaseException makes it
			// return null rather than an empty list.
			List<Promos> promotionsList = null;
			SQLiteDatabase db = ArtFund.getInstance().getReadableDatabase();
			Promos promos = new Promos();
			try {
				promotionsList = promos.selectAll(db);
			} catch (DatabaseException e) {
				Log.e(TAG, "getPopularStack " + e);
			}
			return promotionsList;
		}
}
