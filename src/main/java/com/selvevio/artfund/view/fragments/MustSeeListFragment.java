/*
 * Builds the must-see screen as one list stitched together from section headers and data adapters,
 * and opens a detail screen when a row is tapped. onCreate starts LoadMustSeeData: its
 * doInBackground creates the section adapters and appends them to a single AggregateListAdapter,
 * and its onPostExecute attaches that adapter to the list on the UI thread. The list's scroll
 * position is saved in onPause and restored in onResume. Taps are routed by the item's class and,
 * for carousel items, by their type string. The last chance section swaps in a placeholder row
 * that does not respond to taps when it has no data.
 */
package com.selvevio.artfund.view.fragments;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Adapter;
import android.widget.ListView;

import com.selvevio.android.db.DatabaseException;
import com.selvevio.artfund.ArtFund;
import com.selvevio.artfund.R;
import com.selvevio.artfund.adapters.AggregateListAdapter;
import com.selvevio.artfund.adapters.LastChanceArrayAdapter;
import com.selvevio.artfund.adapters.MustSeeArrayAdapter;
import com.selvevio.artfund.adapters.PromoBannerAdapter;
import com.selvevio.artfund.adapters.RecommendedArrayAdapter;
import com.selvevio.artfund.adapters.SectionHeaderAdapter;
import com.selvevio.artfund.db.Carousel;
import com.selvevio.artfund.db.Exhibition;
import com.selvevio.artfund.db.Promos;
import com.selvevio.artfund.util.FeedManager;
import com.selvevio.artfund.view.activities.EventActivity;
import com.selvevio.artfund.view.activities.ExhibitionActivity;
import com.selvevio.artfund.view.activities.MuseumActivity;
import com.selvevio.artfund.view.activities.NewsActivity;
import com.selvevio.artfund.view.activities.PopularStackActivity;

import java.util.ArrayList;
import java.util.List;

public class MustSeeListFragment extends ArtFundListFragment {

	/**
	 * First visible row saved on pause. It starts at 0, so the first resume shows the top of the
	 * list.
	 */
	private int position = 0;
	/**
	 * Filled by the background task and attached only in onPostExecute. The order of the
	 * addAdapter calls is the order of the sections on screen.
	 */
	private AggregateListAdapter mustSeeListAdapter = new AggregateListAdapter();

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		LoadMustSeeData loadMustSeeData = new LoadMustSeeData();

		loadMustSeeData.execute();
	}

	@Override
	public void onResume() { 
		super.onResume();
		// Forces the rows to be rebuilt, so adapters that read their data through overridden
		// getters pick up changes made while paused.
		getListView().invalidateViews();
		getListView().setSelection(position);
	}
	
	@Override
	public void onPause() { 
		super.onPause();
		position = getListView().getFirstVisiblePosition();
	}
	
	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {

		super.onListItemClick(l, v, position, id);
		Adapter adapter = this.getListAdapter();
		// The position indexes the aggregate adapter, so the object can be a carousel item, an
		// exhibition, or whatever a header or banner section returns. Objects of other classes
		// start nothing.
		Object object = adapter.getItem(position);

		if (object instanceof Carousel) {

			Carousel carousel = (Carousel) object;
			// Types are matched ignoring case, so "Museum" and "MUSEUM" both open MuseumActivity.
			// Only popular_stack passes the title as well as the id.
			String type = carousel.getType();
			Intent intent = null;

			if ("popular_stack".equalsIgnoreCase(type)) {				
				intent = new Intent(getActivity(), PopularStackActivity.class);
				intent.putExtra("com.selvevio.artfund.popular.identifier", carousel.getArtFundId());
				intent.putExtra("com.selvevio.artfund.popular.title", carousel.getArtFundTitle());
			} else if ("exhibition".equalsIgnoreCase(type)) {
				intent = new Intent(getActivity(), ExhibitionActivity.class);
				intent.putExtra("com.selvevio.artfund.exhibition.identifier", carousel.getArtFundId());
			} else if ("museum".equalsIgnoreCase(type)) {
				intent = new Intent(getActivity(), MuseumActivity.class);
				intent.putExtra("com.selvevio.artfund.museum.identifier", carousel.getArtFundId());
			} else if ("news".equalsIgnoreCase(type)) {
				intent = new Intent(getActivity(), NewsActivity.class);
				intent.putExtra("com.selvevio.artfund.news.identifier", carousel.getArtFundId());
			} else if ("event".equalsIgnoreCase(type)) {
				intent = new Intent(getActivity(), EventActivity.class);
				intent.putExtra("com.selvevio.artfund.event.identifier", carousel.getArtFundId());
			} 

			// Unknown carousel types have no target screen
			if (intent != null) {
				startActivity(intent);
			}
		}

		// An exhibition row opens its detail screen only when it is not a placeholder, so the
		// "Failed loading Last Chance" row does not navigate.
		if (object instanceof Exhibition) {

			Boolean placeholder = (((Exhibition) object).getIsPlaceHolder());

			if (!(placeholder)) {

				Intent intent = new Intent(getActivity(), ExhibitionActivity.class);
				intent.putExtra("com.selvevio.artfund.exhibition.identifier", ((Exhibition) object).getExhibitionId());
				startActivity(intent);
			}
		}
	}

	/**
	 * Builds every adapter off the UI thread. Only onPostExecute touches the list view.
	 */
	public class LoadMustSeeData extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... params) {
			SectionHeaderAdapter recommendedHeader = new SectionHeaderAdapter(getString(R.string.recommended_title));
			mustSeeListAdapter.addAdapter(recommendedHeader);

			// Created here but appended later, after the recommended rows and the last chance
			// header.
			LastChanceArrayAdapter lastChanceAdapter = new LastChanceArrayAdapter(getActivity(), R.layout.what_to_see_row) {

				@Override
				public List<Exhibition> getExhibitionData() {
					List<Exhibition> lastChanceExhibitions;

					// No last chance data: drop the cached carousel feed so it is fetched again, and show a placeholder
					if (dataManager.getLastChanceData().size() <= 0) {
						SQLiteDatabase db = ArtFund.getInstance().getWritableDatabase();
						FeedManager manager = ArtFund.getInstance().getFeedManager();
						ArtFund.getInstance().notifyFeedChanged("http://feeds.example/feed_carousel.js");

						try {
							manager.getResourceRecord("http://feeds.example/feed_carousel.js").delete(db);
						} catch (DatabaseException e) {
							e.printStackTrace();
							Log.e("KFF", e.getStackTrace().toString());
						}

						getActivity().runOnUiThread(new Runnable() {
							public void run() {
							}
						});

						Exhibition lc = new Exhibition();
						lc.setTitle("Failed loading Last Chance");
						// The flag makes onListItemClick ignore taps on this row.
						lc.setIsPlaceHolder(true);

						lastChanceExhibitions = new ArrayList<Exhibition>();
						lastChanceExhibitions.add(lc);
					} else {
						// When there is data, the manager's list is returned as is.
						lastChanceExhibitions = dataManager.getLastChanceData();
					}

					return lastChanceExhibitions;
				}
			};

			// Recommended rows are carousel items, so taps on them go through the type switch in
			// onListItemClick.
			RecommendedArrayAdapter recommendedAdapter = new RecommendedArrayAdapter(getActivity(), R.layout.what_to_see_row) {
				@Override
				public List<Carousel> getCarouselData() {
					return dataManager.getTopThreeRecommendedData();
				}
			};
			mustSeeListAdapter.addAdapter(recommendedAdapter);

			SectionHeaderAdapter lastChanceHeader = new SectionHeaderAdapter(getString(R.string.last_chance_title));
			mustSeeListAdapter.addAdapter(lastChanceHeader);

			mustSeeListAdapter.addAdapter(lastChanceAdapter);

			SectionHeaderAdapter openingSoonHeader = new SectionHeaderAdapter(getString(R.string.opening_soon_title));
			mustSeeListAdapter.addAdapter(openingSoonHeader);

			MustSeeArrayAdapter openingSoonAdapter = new MustSeeArrayAdapter(getActivity(), R.layout.what_to_see_row) {
				@Override
				public List<Carousel> getCarouselData() {
					return dataManager.getOpeningSoonData();
				}

			};

			mustSeeListAdapter.addAdapter(openingSoonAdapter);

			PromoBannerAdapter promoBannerAdapter = new PromoBannerAdapter(getActivity(), R.layout.promo_banner) {
				@Override
				public List<Promos> getPromoData() {
					return dataManager.getPromos();
				}
			};

			mustSeeListAdapter.addAdapter(promoBannerAdapter);

			return null;
		}

		@Override
		protected void onPostExecute(Void aVoid) {
			super.onPostExecute(aVoid);
			// Runs on the UI thread after doInBackground, so the list gets its adapter only once
			// every section has been added.
			setListAdapter(mustSeeListAdapter);
		}

	}

}
