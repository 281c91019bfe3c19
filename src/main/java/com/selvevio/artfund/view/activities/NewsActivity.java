/*
 * Shows one news item looked up by the identifier in the launching intent, and finishes with a
 * toast when there is no identifier or no match. In portrait it builds a page of gallery, overview
 * and spacing views inside news_main_layout. In landscape the whole screen is just the news
 * gallery. Unlike MuseumActivity, it sets its content view itself after super.onCreate.
 */
package com.selvevio.artfund.view.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selvevio.artfund.ArtFund;
import com.selvevio.artfund.R;
import com.selvevio.artfund.db.Gallery;
import com.selvevio.artfund.db.News;
import com.selvevio.artfund.util.ArtFundEntityDataManager;
import com.selvevio.artfund.view.GalleryWrapper;
import com.selvevio.artfund.view.OverviewView;

import java.util.List;

public class NewsActivity extends HomeActivity {

	public static final String NEWS_IDENTIFIER = "com.selvevio.artfund.news.identifier";

	private ArtFundEntityDataManager dataManager = ArtFund.getInstance().getArtFundEntityDataManager();

	private News currentNews;

	private LinearLayout mainLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String newsIdentifier = getIntent().getStringExtra(NEWS_IDENTIFIER);
		// A missing extra skips the lookup and leaves currentNews null, so notAvailable ends the
		// activity.
		if (newsIdentifier != null) {
			currentNews = dataManager.getNewsByIdentifier(newsIdentifier);
		}
		if (notAvailable()) {
			finish();
			Toast.makeText(this, R.string.not_available, Toast.LENGTH_LONG).show();
		} else {
			// The layout is chosen by orientation each time the activity is created: the full page
			// in portrait, the gallery-only view otherwise.
			if (isPortrait()) {
				setContentView(R.layout.news_page);
				mainLayout = (LinearLayout) findViewById(R.id.news_main_layout);
				initializeNews();
			} else {
				setContentView(R.layout.gallery_view_section);
				final GalleryWrapper galleryView = (GalleryWrapper) findViewById(R.id.gallery_wrapper);
				galleryView.initializeGallery(dataManager.getNewsGalleries(currentNews), isPortrait());
			}
			ArtFund.getInstance().trackPage("news/" + currentNews.getTitle());
		}
	}

	/**
	 * Only used in portrait, after mainLayout is found. Empty views space the sections: one after
	 * the gallery, one before the overview and one always at the end, so an item with both a
	 * gallery and an overview gets two spaces between them.
	 */
	public void initializeNews() {
		initializeNewsTopNavBar();
		

		TextView titleView = (TextView) findViewById(R.id.news_title);
		titleView.setText(currentNews.getTitle());

		LayoutInflater inflater = getLayoutInflater();
		List<Gallery> galleryList = dataManager.getNewsGalleries(currentNews);
		if (galleryList.size() > 0) {
			GalleryWrapper galleryView = (GalleryWrapper) inflater.inflate(
					R.layout.gallery_view_section, null);
			
			galleryView.initializeGallery(galleryList, isPortrait());
			mainLayout.addView(galleryView);

			// blank space
			LinearLayout view1 = (LinearLayout) inflater.inflate(R.layout.empty_view, null);
			mainLayout.addView(view1);
		}

		if(currentNews.getOverview() != null && currentNews.getOverview().length()>0){
			LinearLayout view1 = (LinearLayout) inflater.inflate(R.layout.empty_view, null);
			mainLayout.addView(view1);

			OverviewView overviewView = (OverviewView) inflater.inflate(R.layout.overview_section,
					null);
			
			overviewView.initializeNewsOverview(currentNews.getOverview(), currentNews.getVideo(), currentNews.getVideoThumb());
			mainLayout.addView(overviewView);
		}
		LinearLayout view1 = (LinearLayout) inflater.inflate(R.layout.empty_view, null);
		mainLayout.addView(view1);

	}

	public void initializeNewsTopNavBar() {
		TextView titleView = (TextView) findViewById(R.id.nav_title);
		titleView.setText(R.string.feature);
	}

	public boolean notAvailable() {
		boolean notAvailable = false;
		if (currentNews == null) {
			notAvailable = true;
		}
		return notAvailable;
	}
   /**
    * FLAG_ACTIVITY_CLEAR_TOP brings back an existing TopLevelActivity in the task and finishes the
    * activities above it, this one included.
    */
   @Override
    public void backToAppHome(View view){
        Intent i = new Intent(this, TopLevelActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
	}

}
