/*
 * A list-fragment base that gives subclasses the shared data manager and passes feed-change
 * broadcasts to the list adapter while the fragment is resumed. On view creation it compares today
 * with the date last stored through BaseFragment. If the stored date is missing or different, it
 * stores today and shows an information popup when today falls within a fixed window. It also
 * carries a separate welcome popup with a privacy link, reached through oneTimeAlertCalculation
 * and its own window. Each popup fills the display and appears once the activity's decor view is
 * attached.
 */
package com.selvevio.artfund.view.fragments;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.text.method.LinkMovementMethod;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.selvevio.artfund.ArtFund;
import com.selvevio.artfund.R;
import com.selvevio.artfund.util.FeedListAdapter;
import com.selvevio.artfund.util.WhatToSeeDataManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class ArtFundListFragment extends ListFragment {

    protected WhatToSeeDataManager dataManager;
    private BroadcastReceiver feedChangeReceiver;
    public static SharedPreferences myPrefs;
    public static final String welcomeScreenShownPref = "welcomeScreenShown";


    SharedPreferences.Editor editor;
    SimpleDateFormat sdf;
    /**
     * Static, so all instances share it: it holds the stored date after onCreateView reads it, and
     * today's date once oneTimeInfromation runs.
     */
    public static String currentDate = null;

    public ArtFundListFragment() {
        dataManager = ArtFund.getInstance().getWhatToSeeDataManager();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        feedChangeReceiver = ArtFund.getInstance().getFeedChangeBroadcastReceiver(this);
        View rootView = inflater.inflate(R.layout.what_to_see_list, container, false);


        // Both sides use the dd-MM-yyyy pattern, so equal strings mean the check already ran today
        // and the popup is skipped.
        currentDate = BaseFragment.getDate(getActivity());
        if (currentDate == null) {
            oneTimeInfromation();
        } else {
            SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy");
            String date = df.format(Calendar.getInstance().getTime());
            if (date.equals(currentDate)) {
            } else {
                oneTimeInfromation();
            }
        }
        return rootView;

    }


    /**
     * Like oneTimeAlert but with the app-information layout: OK and the privacy text both only
     * dismiss the popup, and nothing is stored. Any exception while building or showing it is
     * caught and printed, which leaves the screen without the popup.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public void oneTimeAlertInformation(Activity mActivity) {
        try {
            LinearLayout viewGroup = (LinearLayout) mActivity.findViewById(R.id.dialog_layout);
            LayoutInflater layoutInflater = (LayoutInflater) mActivity.getSystemService(mActivity.LAYOUT_INFLATER_SERVICE);
            final View layout = layoutInflater.inflate(R.layout.custom_dialoge_app_information, viewGroup);
            DisplayMetrics displaymetrics = new DisplayMetrics();
            mActivity.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
            final PopupWindow popup;
            popup = new PopupWindow(mActivity);

            popup.showAtLocation(layout, Gravity.FILL, 0, 0);
            popup.setContentView(layout);

            // Closes the popup window when touch outside.
            popup.setOutsideTouchable(true);
            popup.setWidth(displaymetrics.widthPixels);
            popup.setHeight(displaymetrics.heightPixels);
            // Removes default black background
            popup.setFocusable(true);
            popup.setBackgroundDrawable(new BitmapDrawable());
            // Anchored to the activity's window, once that is attached (it is not yet when the
            // view is made while the activity starts).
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
                }

            });
            txtTitle.setMovementMethod(LinkMovementMethod.getInstance());
            txtPrivacy.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    popup.dismiss();

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Stores today as the last check date before testing the window, so onCreateView offers the
     * popup at most once a day whether or not today is inside the window. Returns true outside the
     * window, and false after showing the popup inside it, both ends included. Today is parsed
     * from its own day-month-year string, which drops the time of day.
     */
    public boolean oneTimeInfromation() {
        Calendar c = Calendar.getInstance();
        SimpleDateFormat dfDate = new SimpleDateFormat("dd-MM-yyyy");
        String startDate = "22-11-2018";
        String dateOne = "25-11-2018";
        currentDate = dfDate.format(c.getTime());
        BaseFragment.setDate(getActivity(), currentDate);
        Log.e("@@@", "@@@" + currentDate);
        boolean b = false;
        try {

            if (dfDate.parse(currentDate).after(dfDate.parse(dateOne))) {
                b = true;
            } else if (dfDate.parse(currentDate).before(dfDate.parse(startDate))) {
                b = true;
            } else {
                oneTimeAlertInformation(getActivity());
                b = false;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return b;
    }

    /**
     * Builds the welcome popup from custom_dialoge. OK only dismisses it and the privacy text
     * opens a web page through a VIEW intent. Unlike the grid fragment's version it stores no
     * preference, and it shows a short toast before returning.
     */
    public void oneTimeAlert(Activity activity) {
        LinearLayout viewGroup = (LinearLayout) activity.findViewById(R.id.dialog_layout);
        LayoutInflater layoutInflater = (LayoutInflater) activity.getSystemService(activity.LAYOUT_INFLATER_SERVICE);


        final View layout = layoutInflater.inflate(R.layout.custom_dialoge, viewGroup);

        DisplayMetrics displaymetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        final PopupWindow popup;
        popup = new PopupWindow(activity);

        popup.showAtLocation(layout, Gravity.FILL, 0, 0);
        popup.setContentView(layout);

        // Closes the popup window when touch outside.
        popup.setOutsideTouchable(true);
        popup.setWidth(displaymetrics.widthPixels);
        popup.setHeight(displaymetrics.heightPixels);
        // Removes default black background
        popup.setFocusable(true);
        popup.setBackgroundDrawable(new BitmapDrawable());
        final View anchor = activity.getWindow().getDecorView();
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
        Toast.makeText(getActivity(), "One Time Finish", Toast.LENGTH_SHORT).show();
    }


    /**
     * Applies the same window test as oneTimeInfromation to the welcome popup's own dates, with
     * nothing stored. It returns true outside the window, and false when the popup is shown or a
     * date fails to parse.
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

    @Override
    public void onResume() {

        super.onResume();
        // The receiver was created in onCreateView, which runs before onResume; it is unregistered
        // again in onPause.
        ArtFund.getInstance().registerFeedChangeBroadcastReceiver(feedChangeReceiver);
    }

    @Override
    public void onPause() {

        super.onPause();
        ArtFund.getInstance().unregisterReceiver(feedChangeReceiver);
    }

    /**
     * Works like the grid fragment's version but reads the list adapter; a null or non-feed
     * adapter is ignored.
     */
    public void handleFeedUpdated(String feedUrl) {

        ListAdapter listAdapter = getListAdapter();
        if (listAdapter instanceof FeedListAdapter) {

            FeedListAdapter feedAdapter = (FeedListAdapter) listAdapter;
            feedAdapter.notifyFeedChanged(feedUrl);
        }
    }

}
