/*
 * Shows a grid of popular items, made of a top-ten current exhibitions section, a five royal
 * palaces section under its own header, and a promo banner. Taps on exhibitions and museums open
 * their detail screens. onCreate starts LoadPopularData, which builds the sections in the
 * background. Its onPostExecute adds a footer and attaches the aggregate adapter to the
 * HeaderFooterGridView. onViewCreated sets the top header text, and the grid's first visible
 * position is saved on pause and restored on resume.
 */
package com.selvevio.artfund.view.fragments;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Adapter;
import android.widget.GridView;
import android.widget.TextView;

import com.selvevio.artfund.R;
import com.selvevio.artfund.adapters.AggregateListAdapter;
import com.selvevio.artfund.adapters.PopularGridArrayAdapter;
import com.selvevio.artfund.adapters.PromoBannerAdapter;
import com.selvevio.artfund.adapters.SectionHeaderAdapter;
import com.selvevio.artfund.db.Popular;
import com.selvevio.artfund.db.Promos;
import com.selvevio.artfund.view.HeaderFooterGridView;
import com.selvevio.artfund.view.activities.ExhibitionActivity;
import com.selvevio.artfund.view.activities.MuseumActivity;

import java.util.List;

public class PopularFragmentGrid extends ArtFundGridFragment {

	private GridView grid;
	private int position = 0;
	/**
	 * The order of the addAdapter calls in doInBackground fixes the order of the grid's sections.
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
		getGridView().invalidateViews();
		getGridView().setSelection(position);
	}
	
	@Override
	public void onPause() { 
		super.onPause();
		position = getGridView().getFirstVisiblePosition();
	}


	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		TextView sectionHeader = (TextView) view.findViewById(R.id.first_section_header);
		// The top-ten title goes into the layout's own header view.
		sectionHeader.setText(getString(R.string.top_ten_current_exhibition));
	}

	@Override
	public void onGridItemClick(HeaderFooterGridView g, View v, int position, long id) {
		Adapter adapter = this.getGridAdapter();
		// Only the types "exhibition" and "museum", matched ignoring case, start an activity.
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

		super.onGridItemClick(g, v, position, id);
	}

	public class LoadPopularData extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... params) {

			SectionHeaderAdapter header = new SectionHeaderAdapter(getString(R.string.top_ten_current_exhibition));
			PopularGridArrayAdapter topTenArray = new PopularGridArrayAdapter(getActivity(), R.layout.what_to_see_row_grid) {
				@Override
				public List<Popular> getPopularData() {
					return dataManager.getTopTenCurrentExhibition();
				}
			};
			// The top-ten adapter is added first, with no section header adapter before it. Its
			// rows use the what_to_see_row_grid layout.
			popularListAdapter.addAdapter(topTenArray);

			SectionHeaderAdapter fivePalacesHeader = new SectionHeaderAdapter(getString(R.string.five_royal_palaces));
			popularListAdapter.addAdapter(fivePalacesHeader);

			// This section uses a different row layout, what_to_see_grid_row, from the one the
			// top-ten section uses.
			PopularGridArrayAdapter fivePalacesAdapter = new PopularGridArrayAdapter(getActivity(), R.layout.what_to_see_grid_row) {
				@Override
				public List<Popular> getPopularData() {
					return dataManager.getFiveRoyalPalaces();
				}
			};

			popularListAdapter.addAdapter(fivePalacesAdapter);

			PromoBannerAdapter promoBannerAdapter = new PromoBannerAdapter(getActivity(), R.layout.promo_banner) {
				@Override
				public List<Promos> getPromoData() {

					return dataManager.getPromos();
				}
			};

			// The banner is added last, so it ends the grid content.
			popularListAdapter.addAdapter(promoBannerAdapter);

			return null;
		}

		@Override
		protected void onPostExecute(Void aVoid) {

			super.onPostExecute(aVoid);
			View v = LayoutInflater.from(getActivity()).inflate(R.layout.section_header, null, false);
			// The footer is an inflated section header layout and is added before the adapter is
			// set. The top-ten title string is passed as its data and false as the last argument.
			getGridView().addFooterView(v, getString(R.string.top_ten_current_exhibition), false);
			// Attaching the adapter here, on the UI thread, shows every section at once.
			setGridAdapter(popularListAdapter);
		}

	}

}
