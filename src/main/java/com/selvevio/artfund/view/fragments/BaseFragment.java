/*
 * A base fragment that stores a received user token in the app's REST client and keeps one date
 * string in the private "art_guide" preferences for other fragments to share. On a JSON error
 * while storing the token it calls errorOccurred, which does nothing here unless a subclass
 * overrides it.
 */
package com.selvevio.artfund.view.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.app.Fragment;

import com.selvevio.artfund.ArtFund;
import com.selvevio.artfund.network.token.GetClientAccessTask;
import com.selvevio.artfund.network.token.GetUserAccessTask;

import org.json.JSONException;

public class BaseFragment extends Fragment implements GetUserAccessTask.TaskListener {

	private GetClientAccessTask clientAccessTask;
	public static String PF_PREF = "art_guide";
	public static String DATE = "date";
	private static SharedPreferences mSharedPreferences;

	public void userTokenReceivedSuccessfully(String responseBody) {

		try {
			ArtFund.getInstance().restClient.setUserToken(responseBody, true);
		} catch (JSONException e) {
			e.printStackTrace();
			errorOccurred();
		}
	}

	public void errorOccurred() {

	}

	/**
	 * Returns null when no date has been stored yet, which ArtFundListFragment treats as a check
	 * never run.
	 */
	public static String getDate(Context context) {
		mSharedPreferences = context.getSharedPreferences(PF_PREF, Context.MODE_PRIVATE);
		return mSharedPreferences.getString(DATE, null);
	}

	public static void setDate(Context context, String date) {
		mSharedPreferences = context.getSharedPreferences(PF_PREF, Context.MODE_PRIVATE);
		SharedPreferences.Editor prefsEditor = mSharedPreferences.edit();
		prefsEditor.putString(DATE, date);
		prefsEditor.commit();
	}
}
