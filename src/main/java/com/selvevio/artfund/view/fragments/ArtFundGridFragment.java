/*
 * A grid-fragment base that gives subclasses the shared data manager and passes feed-change
 * broadcasts to the grid's adapter while the fragment is resumed. The receiver is obtained when
 * the view is created, registered in onResume and unregistered in onPause. While the app's
 * remember flag is unset, view creation checks today against a fixed date window. Inside that
 * window it shows a full-screen welcome popup whose OK button sets the flag.
 */
package com.selvevio.artfund.view.fragments;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.method.LinkMovementMethod;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.selvevio.artfund.ArtFund;
import com.selvevio.artfund.R;
import com.selvevio.artfund.util.FeedListAdapter;
import com.selvevio.artfund.util.WhatToSeeDataManager;
import com.selvevio.artfund.view.GridFragment;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class ArtFundGridFragment extends GridFragment {

	/**
	 * Taken from the application singleton in the constructor, so the ArtFund instance must exist
	 * before this fragment is created.
	 */
	protected WhatToSeeDataManager dataManager;
	private BroadcastReceiver feedChangeReceiver;
	/**
	 * Static, so every instance shares it; it is assigned only when OK is tapped.
	 */
	public static SharedPreferences mPrefs;

	public final String welcomeScreenShownPref = "welcomeScreenShown";

	public ArtFundGridFragment() {
		dataManager = ArtFund.getInstance().getWhatToSeeDataManager();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// Obtained for this fragment here and registered only between onResume and onPause.
		feedChangeReceiver = ArtFund.getInstance().getFeedChangeBroadcastReceiver(this);
		View rootView = inflater.inflate(R.layout.what_to_see_grid, container, false);

		// Once the remember flag is set, the date check and the popup are both skipped.
		if (ArtFund.isRemember(getActivity()) == true) {

		} else {
			oneTimeAlertCalculation();
		}
		return rootView;

	}

	@Override
	public void onResume() {

		super.onResume();
		ArtFund.getInstance().registerFeedChangeBroadcastReceiver(feedChangeReceiver);
	}

	@Override
	public void onPause() {

		super.onPause();
		if (feedChangeReceiver != null) {
			ArtFund.getInstance().unregisterReceiver(feedChangeReceiver);
		}
	}

	/**
	 * Passes the changed feed URL to the grid adapter; it does nothing when the adapter is not a
	 * FeedListAdapter, including when it is null.
	 */
	public void handleFeedUpdated(String feedUrl) {

		ListAdapter listAdapter = getGridAdapter();
		if (listAdapter instanceof FeedListAdapter) {

			FeedListAdapter feedAdapter = (FeedListAdapter) listAdapter;
			feedAdapter.notifyFeedChanged(feedUrl);
		}
	}

	/**
	 * Inflates the welcome layout into a popup the size of the whole display. OK dismisses it and,
	 * the first time only, sets the remember flag and the welcomeScreenShown preference, so later
	 * view creations skip the date check. The privacy text opens a web page through a VIEW intent.
	 */
	public void oneTimeAlert(final Activity mActivity) {
		LinearLayout viewGroup = (LinearLayout) mActivity.findViewById(R.id.dialog_layout);
		LayoutInflater layoutInflater = (LayoutInflater) mActivity.getSystemService(mActivity.LAYOUT_INFLATER_SERVICE);
		final View layout = layoutInflater.inflate(R.layout.custom_dialoge, viewGroup);
		DisplayMetrics displaymetrics = new DisplayMetrics();
		mActivity.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		final PopupWindow popup = new PopupWindow(mActivity);

		popup.showAtLocation(layout, Gravity.FILL, 0, 0);
		popup.setContentView(layout);  

		// Closes the popup window when touch outside.
		popup.setOutsideTouchable(true);
		popup.setWidth(displaymetrics.widthPixels);
		popup.setHeight(displaymetrics.heightPixels);
		// Removes default black background
		popup.setFocusable(true);
		popup.setBackgroundDrawable(new BitmapDrawable());
		// Anchored to the activity's window, once that is attached (it is not yet when the view is
		// made while the activity starts).
		final View anchor = mActivity.getWindow().getDecorView();
		anchor.post(new Runnable() {
			public void run() {
				popup.showAtLocation(anchor, Gravity.NO_GRAVITY, 0, 0);
			}
		});

		final TextView txtOk = (TextView) layout.findViewById(R.id.txtOk);
		TextView txtPrivacy = (TextView) layout.findViewById(R.id.txtPrivacy);
		TextView txtTitle = (TextView) layout.findViewById(R.id.txtTitle);

		txtOk.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				popup.dismiss();
				// Preferences are read again at tap time, so the flag and preference are written
				// only while welcomeScreenShown is still false.
				mPrefs = PreferenceManager.getDefaultSharedPreferences(mActivity);
				Boolean welcomeScreenShown = mPrefs.getBoolean(welcomeScreenShownPref, false);
				if (!welcomeScreenShown) {
					ArtFund.setRemember(mActivity, true);
					SharedPreferences.Editor editor = mPrefs.edit();
					editor.putBoolean(welcomeScreenShownPref, true);
					editor.commit();
				}
			}

		});
		txtTitle.setMovementMethod(LinkMovementMethod.getInstance());
		txtPrivacy.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				Intent viewIntent =
						new Intent("android.intent.action.VIEW",
								Uri.parse("https://www.gallery-charity.example/pages/privacy-and-cookies"));
				startActivity(viewIntent);
			}
		});

	}

	/**
	 * Returns true when today is after the end date or before the start date. When today falls
	 * inside the window, both ends included, it shows the popup and returns false. Today is
	 * formatted and parsed back with the same day-month-year pattern, which drops the time of day
	 * so whole days are compared. A parse failure returns false with no popup.
	 */
	public boolean oneTimeAlertCalculation() {
		Calendar c = Calendar.getInstance();
		SimpleDateFormat dfDate = new SimpleDateFormat("dd-MM-yyyy");
		String startDate = "09-05-2018";
		String dateOne = "09-08-2018";
		String getCurrentDateTime = dfDate.format(c.getTime());
		boolean b = false;
		try {

			if (dfDate.parse(getCurrentDateTime).after(dfDate.parse(dateOne))) {
				b = true;
			} else if (dfDate.parse(getCurrentDateTime).before(dfDate.parse(startDate))) {
				b = true;
			} else {
				oneTimeAlert(getActivity());
				b = false;
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return b;
	}
}
