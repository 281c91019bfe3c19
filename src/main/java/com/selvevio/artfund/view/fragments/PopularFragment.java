/*
 * Lists popular items grouped by tab, each group under an upper-cased header, ends with a promo
 * banner, and opens the exhibition or museum screen for a tapped row. onCreate starts
 * LoadPopularData. It reads the tab map from the data manager, builds one header and one
 * PopularArrayAdapter per entry in the background, and sets the aggregate adapter in
 * onPostExecute. The first visible row is saved in onPause and restored in onResume.
 */
package com.selvevio.artfund.view.fragments;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Adapter;
import android.widget.ListView;

import com.selvevio.artfund.R;
import com.selvevio.artfund.adapters.AggregateListAdapter;
import com.selvevio.artfund.adapters.PopularArrayAdapter;
import com.selvevio.artfund.adapters.PromoBannerAdapter;
import com.selvevio.artfund.adapters.SectionHeaderAdapter;
import com.selvevio.artfund.db.Popular;
import com.selvevio.artfund.db.Promos;
import com.selvevio.artfund.view.activities.ExhibitionActivity;
import com.selvevio.artfund.view.activities.MuseumActivity;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PopularFragment extends ArtFundListFragment {

	private int position = 0;
	/**
	 * Sections appear in the order they are added in doInBackground.
	 */
	private AggregateListAdapter popularListAdapter = new AggregateListAdapter();

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		LoadPopularData loadPopularData = new LoadPopularData();

		loadPopularData.execute();
	}

	@Override
	public void onResume() {

		super.onResume();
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
		// The tapped row is cast to Popular. Only the types "exhibition" and "museum", in any
		// case, start an activity, and other types do nothing.
		Popular popular = (Popular) adapter.getItem(position);
		String type = popular.getType();
		
		if ("exhibition".equalsIgnoreCase(type)) {
			Intent intent = new Intent(getActivity(), ExhibitionActivity.class);
			intent.putExtra("com.selvevio.artfund.exhibition.identifier", popular.getArtFundId());
			startActivity(intent);
		} else if ("museum".equalsIgnoreCase(type)) {
			Intent intent = new Intent(getActivity(), MuseumActivity.class);
			intent.putExtra("com.selvevio.artfund.museum.identifier", popular.getArtFundId());
			startActivity(intent);
		}
	}

	public class LoadPopularData extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... params) {

			LinkedHashMap<String, List<Popular>> PopularTabList;
			PopularTabList = dataManager.getPopularTab();

			// LinkedHashMap keeps insertion order, so the sections follow the order in which the
			// tabs were put into the map.
			Iterator<Map.Entry<String, List<Popular>>> it = PopularTabList.entrySet().iterator();

			// One header and one list section per popular tab entry
			while (it.hasNext()) {

				final Map.Entry<String, List<Popular>> pair = it.next();

				// Held in a final local so that the anonymous adapter below returns this entry's
				// list and not one from a later pass of the loop.
				final List<Popular> mPopularArray = pair.getValue();

				// Upper-casing uses the default locale, so the key "Museums" gives the header
				// "MUSEUMS".
				SectionHeaderAdapter mHeader = new SectionHeaderAdapter(pair.getKey().toString().toUpperCase());
				popularListAdapter.addAdapter(mHeader);

				PopularArrayAdapter mArray = new PopularArrayAdapter(getActivity(), R.layout.what_to_see_row) {
					@Override
					public List<Popular> getPopularData() {
						return mPopularArray;
					}
				};

				popularListAdapter.addAdapter(mArray);
			}

			// The banner is added after the loop, so it always ends the list, even when the map is
			// empty.
			PromoBannerAdapter promoBannerAdapter = new PromoBannerAdapter(getActivity(), R.layout.promo_banner) {
				@Override
				public List<Promos> getPromoData() {

					return dataManager.getPromos();
				}
			};

			popularListAdapter.addAdapter(promoBannerAdapter);

			return null;
		}

		@Override
		protected void onPostExecute(Void aVoid) {

			super.onPostExecute(aVoid);
			setListAdapter(popularListAdapter);
		}

	}

}
