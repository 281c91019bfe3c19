/*
 * Searches exhibitions, venues and events either by title or by location as the user types,
 * showing results in one list that swaps between two adapters. Once the text has three or more
 * characters each change runs a search in the current mode: title search asks SearchResultManager
 * directly, while location search geocodes the text on a background task and then asks the manager
 * for entities near the resulting Location. Two buttons switch the mode, restyle themselves and
 * rerun the search. Every search logs an analytics event labelled with whether anything was found,
 * and tapping a result opens the detail screen for its type.
 */
package com.selvevio.artfund.view.activities;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.selvevio.artfund.ArtFund;
import com.selvevio.artfund.R;
import com.selvevio.artfund.adapters.SearchResultByLocationAdapter;
import com.selvevio.artfund.adapters.SearchResultByTitleAdapter;
import com.selvevio.artfund.db.ArtFundEntity;
import com.selvevio.artfund.db.Event;
import com.selvevio.artfund.db.Exhibition;
import com.selvevio.artfund.db.Location;
import com.selvevio.artfund.db.Museum;
import com.selvevio.artfund.util.GeocodeParser;
import com.selvevio.artfund.util.SearchResultManager;

import java.util.List;

public class SearchActivity extends HomeActivity {

	public static final String TAG = "SearchActivity";

	private SearchResultManager manager;
	/**
	 * The latest location lookup, kept so a newer query or onDestroy can cancel it.
	 */
	private GeocodeParser geocodeParser;
	private SearchResultByTitleAdapter searchByTitleAdapter;
	private SearchResultByLocationAdapter searchByLocationAdapter;

	/**
	 * True selects title search; it starts true to match the title adapter set in onCreate.
	 */
	private boolean isSearchByExhibitionOrVenue = true;

	private EditText searchText;
	private TextView searchHintText;
	private ListView searchResult;
	private ImageView searchIconImage;
	private ImageView searchClearImage;
	private Button exhibitionButton;
	private Button locationButton;
	private TextView emptyResult;
	private ProgressBar progressBar;
	/**
	 * List scroll state saved in onSaveInstanceState and restored in onResume; it lives in this
	 * field, not the Bundle, so it lasts only as long as this instance.
	 */
	private Parcelable state;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.search_page);

		manager = ArtFund.getInstance().getSearchResultManager();

		searchText = (EditText) findViewById(R.id.search_text);
		searchHintText = (TextView) findViewById(R.id.search_hint);
		searchResult = (ListView) findViewById(R.id.search_result);
		searchIconImage = (ImageView) findViewById(R.id.search_icon);
		searchClearImage = (ImageView) findViewById(R.id.clear_search);
		exhibitionButton = (Button) findViewById(R.id.search_by_title);
		locationButton = (Button) findViewById(R.id.search_by_location);
		emptyResult = (TextView) findViewById(R.id.search_empty);
		progressBar = (ProgressBar) findViewById(R.id.search_progress_bar);

		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

		int width = displaymetrics.widthPixels;

		// Each button gets half the screen width, e.g. 1080 px gives 540 px each.
		exhibitionButton.setWidth(width / 2);
		locationButton.setWidth(width / 2);

		// A transparent background marks the selected mode and white the other; title mode starts
		// selected.
		exhibitionButton.setBackgroundColor(Color.TRANSPARENT);
		exhibitionButton.setTextColor(Color.BLACK);
		locationButton.setBackgroundColor(Color.WHITE);
		locationButton.setTextColor(Color.BLACK);

		searchByLocationAdapter = new SearchResultByLocationAdapter(this, R.layout.what_to_see_row);
		searchByTitleAdapter = new SearchResultByTitleAdapter(this, R.layout.what_to_see_row);

		// Title adapter by default, matching the initial search mode.
		searchResult.setAdapter(searchByTitleAdapter);

		searchText.addTextChangedListener(searchCriteriaWatcher);
		searchResult.setOnItemClickListener(resultItemClickListener);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if(state != null){
			searchResult.onRestoreInstanceState(state);
		}

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saved after super so the current scroll position is taken when the activity goes to the
		// background.
		state = searchResult.onSaveInstanceState();
	}

	/**
	 * Called from the layout's button; hides old results, reruns the current text as a location
	 * search if it is long enough, then restyles the buttons and switches mode.
	 */
	public void searchByLocation(View view) {
		searchResult.setVisibility(View.GONE);
		emptyResult.setVisibility(View.GONE);

		// Same three-character minimum as the text watcher: "ab" runs no search and leaves the
		// list hidden.
		if (searchText.getText().toString().length() >= 3) {
			progressBar.setVisibility(View.VISIBLE);
			setSearchResultByLocation();
		}

		searchHintText.setText(R.string.search_by_location);

		exhibitionButton.setBackgroundColor(Color.WHITE);
		exhibitionButton.setTextColor(Color.BLACK);
		locationButton.setBackgroundColor(Color.TRANSPARENT);
		locationButton.setTextColor(Color.BLACK);

		isSearchByExhibitionOrVenue = false;
	}

	/**
	 * Mirror of searchByLocation for title search, restoring the initial button styles.
	 */
	public void searchByExhibitionOrVenue(View view) {
		searchResult.setVisibility(View.GONE);
		emptyResult.setVisibility(View.GONE);

		if (searchText.getText().toString().length() >= 3) {
			progressBar.setVisibility(View.VISIBLE);
			setSearchResultByTitle();
		}

		searchHintText.setText(R.string.search_by_title);

		exhibitionButton.setBackgroundColor(Color.TRANSPARENT);
		exhibitionButton.setTextColor(Color.BLACK);
		locationButton.setBackgroundColor(Color.WHITE);
		locationButton.setTextColor(Color.BLACK);

		isSearchByExhibitionOrVenue = true;
	}

	public void clearSearchBox(View view) {
		// Setting empty text fires the watcher with length 0, which runs no search and changes no
		// icons, so this method restores the hint and search icon itself.
		searchText.setText("");
		searchIconImage.setVisibility(View.VISIBLE);
		searchHintText.setVisibility(View.VISIBLE);
		searchClearImage.setVisibility(View.GONE);
	}

	public void setSearchResultByTitle() {
		// Runs on the calling thread, so results are shown before this method returns, with no
		// task to cancel.
		List<ArtFundEntity> result = manager.getResultByExhibitionOrMuseum(searchText.getText().toString());

		String searchCategoryLabel;

		// A null list and an empty list both show the no-results message.
		if (result != null && result.size() > 0) {
			searchResult.setVisibility(View.VISIBLE);
			emptyResult.setVisibility(View.GONE);

			searchByTitleAdapter.notifySearchResultChanged(result);
			// Set again because the list may still be showing the location adapter from an earlier
			// search.
			searchResult.setAdapter(searchByTitleAdapter);

			progressBar.setVisibility(View.GONE);

			searchCategoryLabel = "Results found";
		} else {
			emptyResult.setVisibility(View.VISIBLE);
			searchResult.setVisibility(View.GONE);
			progressBar.setVisibility(View.GONE);
			emptyResult.setText(R.string.no_search_result_by_title);

			searchCategoryLabel = "No results found";
		}

		// Each title search, including one per keystroke past three characters, logs an event with
		// the query and label.
		ArtFund.getInstance().trackEvent("Search Exhibition or Venue", searchText.getText().toString(), searchCategoryLabel);
	}

	public void setSearchResultByLocation() {
		final String query = searchText.getText().toString();

		// Cancelling the older lookup keeps its result from replacing a newer one, since a
		// cancelled AsyncTask does not reach onPostExecute.
		if (geocodeParser != null) {
			geocodeParser.cancel(true);
		}

		geocodeParser = new GeocodeParser() {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				// Runs on the main thread before the lookup starts, so the spinner shows even when
				// called from the text watcher.
				progressBar.setVisibility(View.VISIBLE);
			}

			@Override
			protected void onPostExecute(Location result) {
				// The geocoded Location and the number 30 are passed through to the manager, which
				// returns the matching entities.
				List<ArtFundEntity> allResult = manager.getResultByLocation(result, 30);
				String searchCategoryLabel;

				if (allResult.size() > 0) {
					searchResult.setVisibility(View.VISIBLE);
					emptyResult.setVisibility(View.GONE);

					searchByLocationAdapter.notifySearchResultChanged(allResult);
					// The list switches to the location adapter only when there are results to
					// show.
					searchResult.setAdapter(searchByLocationAdapter);

					progressBar.setVisibility(View.GONE);

					searchCategoryLabel = "Results found";
				} else {
					emptyResult.setVisibility(View.VISIBLE);
					searchResult.setVisibility(View.GONE);
					progressBar.setVisibility(View.GONE);
					emptyResult.setText(R.string.no_search_result_by_location);

					searchCategoryLabel = "No results found";
				}

				// The tracked text is read when the search finishes, so it can differ from query if
				// the user kept typing.
				ArtFund.getInstance().trackEvent("Search Location", searchText.getText().toString(), searchCategoryLabel);
			}
		};

		// The lookup runs on the text captured when the search began.
		geocodeParser.execute(query);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// No items are inflated here and the parent's version is not called.
		return true;
	}

	@Override
	protected void onPause() {
		super.onPause();

		// Set on every pause and cleared only in onDestroy, so it stays true while this screen
		// sits paused in the back stack.
		ArtFund.isSearchInActivityStack = true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		ArtFund.isSearchInActivityStack = false;
		if (geocodeParser != null) {
			// Stops a pending lookup so it cannot update views of a destroyed activity.
			geocodeParser.cancel(true);
		}
	}

	private TextWatcher searchCriteriaWatcher = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

		}

		@Override
		public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
			// Every change at or past three characters searches again in the current mode;
			// location mode cancels and restarts the lookup each time.
			if (charSequence.toString().length() >= 3) {
				if (isSearchByExhibitionOrVenue) {
					setSearchResultByTitle();
				} else {
					setSearchResultByLocation();
				}
			}

			// Deleting back to empty text leaves these views as they are; clearSearchBox is what
			// restores them.
			if (charSequence.toString().length() > 0) {
				searchIconImage.setVisibility(View.GONE);
				searchHintText.setVisibility(View.GONE);
				searchClearImage.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public void afterTextChanged(Editable s) {


		}
	};

	private AdapterView.OnItemClickListener resultItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			// The item comes from whichever adapter the list currently shows, so the position
			// matches the visible rows.
			Adapter adapter = searchResult.getAdapter();
			ArtFundEntity entity = (ArtFundEntity) adapter.getItem(position);

			Intent i = null;

			// The concrete type decides the target screen and which identifier extra it receives.
			if (entity instanceof Exhibition) {
				i = new Intent(SearchActivity.this, ExhibitionActivity.class);
				i.putExtra("com.selvevio.artfund.exhibition.identifier", ((Exhibition) entity).getExhibitionId());
			} else if (entity instanceof Museum) {
				i = new Intent(SearchActivity.this, MuseumActivity.class);
				i.putExtra("com.selvevio.artfund.museum.identifier", ((Museum) entity).getMuseumId());
			} else if (entity instanceof Event) {
				i = new Intent(SearchActivity.this, EventActivity.class);
				i.putExtra("com.selvevio.artfund.event.identifier", ((Event) entity).getEventId());
			}

			startActivity(i);
		}
	};
}
