/*
 * Hosts a three-tab ViewPager of Popular, Must See and A-Z, using grid fragments for the first two
 * on tablets and list fragments otherwise. Each page shown is tracked through getPageViewPath,
 * whose indices follow the order in which tabs are added. The pager opens on Must See shortly
 * after creation, and the current tab index is written to the "secondaryLevelNav" preferences on
 * every pause.
 */
package com.selvevio.artfund.view.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;

import com.selvevio.artfund.ArtFund;
import com.selvevio.artfund.R;
import com.selvevio.artfund.adapters.WhatToSeePagerAdapter;
import com.selvevio.artfund.view.fragments.AZFragment;
import com.selvevio.artfund.view.fragments.ArtFundListFragment;
import com.selvevio.artfund.view.fragments.MustSeeGridFragment;
import com.selvevio.artfund.view.fragments.MustSeeListFragment;
import com.selvevio.artfund.view.fragments.PopularFragment;
import com.selvevio.artfund.view.fragments.PopularFragmentGridDynamicCategory;

public class WhatToSeeActivity extends FragmentActivity {
	public static SharedPreferences mPrefs;
	public static final String welcomeScreenShownPref = "welcomeScreenShown";
	private WhatToSeePagerAdapter adapter;
	private ViewPager viewPager;
	private SharedPreferences sharedPreferences;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.what_to_see_view);
		viewPager = (ViewPager) findViewById(R.id.pager);
		adapter = new WhatToSeePagerAdapter(getSupportFragmentManager());
		viewPager.setAdapter(adapter);

		
		// Popular
		if(ArtFund.isTablet()) {
			PopularFragmentGridDynamicCategory popularFragment = new PopularFragmentGridDynamicCategory();
			adapter.addItem(popularFragment, getString(R.string.popular_capital));
			adapter.notifyDataSetChanged();
			}else {
		
		ArtFundListFragment popularFragment = new PopularFragment();
		adapter.addItem(popularFragment, getString(R.string.popular_capital));
		adapter.notifyDataSetChanged();}

		//Must See
		if(ArtFund.isTablet()) {
		MustSeeGridFragment museSeeFragment = new MustSeeGridFragment();
		adapter.addItem(museSeeFragment, getString(R.string.must_see_capital));
		}else {
			
		ArtFundListFragment museSeeFragment = new MustSeeListFragment();
		adapter.addItem(museSeeFragment, getString(R.string.must_see_capital));
			
		}
		adapter.notifyDataSetChanged();
	
		
		
		
		//A-Z
		ArtFundListFragment azFragment = new AZFragment();
		adapter.addItem(azFragment, getString(R.string.a_z));
		
		
		
		adapter.notifyDataSetChanged();

		sharedPreferences = getSharedPreferences("secondaryLevelNav", Context.MODE_PRIVATE);
		// Runs while the pager is still on index 0, so "popular" is tracked first; the delayed
		// switch to tab 1 then fires onPageSelected, which tracks "mustsee".
		ArtFund.getInstance().trackPage(getPageViewPath(viewPager.getCurrentItem()));
		// A limit of 3 is more than the two neighbours any of the three tabs has, so no tab
		// fragment is dropped while paging.
		viewPager.setOffscreenPageLimit(3);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			public void onPageSelected(int position) {
				ArtFund.getInstance().trackPage(getPageViewPath(position));
			}

			public void onPageScrollStateChanged(int state) {

			}
		});
		// Open on the must-see tab once the pager is laid out
		viewPager.postDelayed(new Runnable() {
			public void run() {
				viewPager.setCurrentItem(1);

			}
		}, 100);

	}

	/**
	 * Any index outside 0 to 2 returns null.
	 */
	public String getPageViewPath(int tab) {
		String title = null;
		if (tab == 0) {
			title = "popular";
		} else if (tab == 1) {
			title = "mustsee";
		} else if (tab == 2) {
			title = "a-z";
		}
		return title;
	}

	protected void onPause() {
		// commit writes synchronously, so the tab is stored before the activity moves on.
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putInt("currentSecondaryLevelTab", viewPager.getCurrentItem());
		editor.commit();
		super.onPause();
	}

	/**
	 * Opens SearchActivity directly instead of the platform search UI and reports false.
	 */
	public boolean onSearchRequested() {
		Intent searchIntent = new Intent(this, SearchActivity.class);
		startActivity(searchIntent);
		return false;
	}


}
