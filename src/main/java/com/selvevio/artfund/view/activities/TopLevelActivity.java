/*
 * Hosts four tabs, each running its own activity through an Intent, and shows startup dialogs on
 * top of them. onCreate asks for location permissions, builds the tabs, then may show a
 * last-chance exhibitions dialog, the app-rating prompt and a one-time recommendation dialog. The
 * selected tab index is written to the "myPreferences" store in onPause and read back in the next
 * onCreate, where it only decides whether the recommendation dialog appears. Each onResume fetches
 * a user token and then starts a wish list and recommendations sync. The options menu is rebuilt
 * from the current tab and login state before each display, and its items start search, about,
 * feedback, profile and logout flows.
 */
package com.selvevio.artfund.view.activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Dialog;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.selvevio.artfund.ArtFund;
import com.selvevio.artfund.R;
import com.selvevio.artfund.adapters.LastChanceNotiAdapter;
import com.selvevio.artfund.db.Exhibition;
import com.selvevio.artfund.network.sync.SyncWishListAndRecommendationsTask;
import com.selvevio.artfund.network.token.GetUserTokenCallback;

import hotchemi.android.rate.AppRate;

import java.util.List;

import retrofit.RetrofitError;

public class TopLevelActivity extends TabActivity implements SyncWishListAndRecommendationsTask.TaskListener {

	/**
	 * Found in onCreate before initialize runs; setupTab, onPause and onPrepareOptionsMenu all
	 * read it, so it must be set before any of them.
	 */
	private TabHost mTabHost;
	/**
	 * Holds the keys "currentTab" and "wasDialogAboutRecommendingShowed", shared by onCreate,
	 * onPause and both dialog button callbacks.
	 */
	private SharedPreferences sharedPreferences;
	private Menu menu;
	/**
	 * Replaced by a new task each time a token fetch succeeds, which happens once per onResume.
	 */
	private SyncWishListAndRecommendationsTask syncWishListAndRecommendationsTask;
	public static SharedPreferences mPrefs;
	public final String welcomeScreenShownPref = "welcomeScreenShown";
	@SuppressLint("WorldReadableFiles")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.top_level);

		// Request code 1 must match the case in onRequestPermissionsResult; the answer arrives
		// asynchronously, so the location is only fetched there and not here.
		ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION},1);

		sharedPreferences = getSharedPreferences("myPreferences", MODE_PRIVATE);
		mTabHost = (TabHost) findViewById(android.R.id.tabhost);
		mTabHost.getTabWidget().setDividerDrawable(null);
		// initialize calls setup() on mTabHost, so it has to come after the findViewById above.
		initialize();
		showLastChanceExhibitionNotification();
		showRateAppDialog();

		// The stored index is the tab from the last onPause, defaulting to 0 on first launch, so
		// the dialog can appear on the very first run; only the two button callbacks set the flag,
		// so it keeps appearing until one of them is pressed.
		if (sharedPreferences.getInt("currentTab", 0) == 0) {
			if (sharedPreferences.getBoolean("wasDialogAboutRecommendingShowed", false) == false) {
				showDialogAboutRecommending();
			}
	    }

	}

	/**
	 * Works in two asynchronous steps: the rest client fetches a token, and only its success
	 * callback creates and executes the sync task, passing this activity for both of its first two
	 * arguments along with the token.
	 */
	private void syncWishListAndRecommendationsWithBackend() {
		ArtFund.getInstance().restClient.getUserToken(new GetUserTokenCallback<String>(new GetUserTokenCallback.RequestListener<String>() {

			@Override
			public void onSuccess(String userToken) {
				syncWishListAndRecommendationsTask = new SyncWishListAndRecommendationsTask(TopLevelActivity.this, TopLevelActivity.this, userToken);
				syncWishListAndRecommendationsTask.execute();
			}

			@Override
			public void onFailure(RetrofitError error) {
			}
		}));
	}



	@Override
	public void synchronizationFinished() {
	}

	@Override
	public void errorOccurred() {
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
		// Only request code 1, issued in onCreate, is handled; any other code is ignored.
		switch (requestCode) {
			case 1: {

				// If request is cancelled, the result arrays are empty.
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					ArtFund.getLocation();
					Log.e("@@@", "Permissions Done");
				} else {

					Toast.makeText(this, "Permission denied. Go to Settings > Apps > Permissions", Toast.LENGTH_SHORT).show();
					// Opens the general system settings screen rather than this app's permission
					// page.
					startActivityForResult(new Intent(Settings.ACTION_SETTINGS), 0);
				}
				break;
			}

		}
	}

	/**
	 * The content text is chosen from the login state at the moment the dialog is built, so the
	 * same dialog reads differently for logged-in users.
	 */
	private void showDialogAboutRecommending() {
		MaterialDialog.Builder materialDialog = new MaterialDialog.Builder(this);
		materialDialog.positiveText("LOG IN");
		materialDialog.negativeText("Ok, got it");
		materialDialog.callback(new MaterialDialog.ButtonCallback() {
			@Override
			public void onPositive(MaterialDialog dialog) {
				super.onPositive(dialog);
				SharedPreferences.Editor editor = sharedPreferences.edit();
				editor.putBoolean("wasDialogAboutRecommendingShowed", true);
				// commit() writes synchronously, so the flag is on disk before the login activity
				// is started.
				editor.commit();
				Intent loginIntent = new Intent(TopLevelActivity.this, LoginAndRegisterActivity.class);
		 		loginIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(loginIntent);
			}
			@Override
			public void onNegative(MaterialDialog dialog) {
				super.onNegative(dialog);
				SharedPreferences.Editor editor = sharedPreferences.edit();
				editor.putBoolean("wasDialogAboutRecommendingShowed", true);
				editor.commit();
			}

		});

		if (ArtFund.getInstance().restClient.isUserLogged()) {
			materialDialog.content(R.string.dialog_recommend_content_logged_in);
		} else {
			materialDialog.content(R.string.dialog_recommend_content_not_logged_in);
		}
		materialDialog.show();
	}
	
    /**
     * The rating dialog shows only after 7 days since install and 10 launches, with 3 days between
     * reminders; monitor() records this launch before the conditions are checked.
     */
    private void showRateAppDialog() {
        AppRate.with(this)
				.setInstallDays(7)
				.setLaunchTimes(10)
				.setRemindInterval(3)
				.setShowNeutralButton(true)
                .setDebug(false)
                .monitor();

        AppRate.showRateDialogIfMeetsConditions(this);
    }
	
	/**
	 * Tab order fixes the indices that onPrepareOptionsMenu relies on: 0 what to see, 1 nearby, 2
	 * wish list, 3 trip planner.
	 */
	public void initialize() {
		// A TabHost obtained with findViewById needs setup() before any tab is added.
		mTabHost.setup();
		ActivityManager am = (ActivityManager)this.getSystemService(ACTIVITY_SERVICE);		
		Class<?> nearbyActivityClass;
		// getMemoryClass() is in megabytes, so a device reporting 16 gets SimpleNearbyActivity
		// while one reporting 24 gets NearbyActivity.
		if (am.getMemoryClass() <= 16) {
			nearbyActivityClass = SimpleNearbyActivity.class;
		} else {
			nearbyActivityClass = NearbyActivity.class;
		}
		setupTab(WhatToSeeActivity.class, getString(R.string.what_to_see), R.drawable.ic_tab_what_to_see_state);
		setupTab(nearbyActivityClass, getString(R.string.nearby),R.drawable.ic_tab_nearby_state);
		setupTab(WishListActivity.class, getString(R.string.wish_list),R.drawable.ic_tab_wish_list_state);
		setupTab(TripPlannerActivity.class, getString(R.string.trip_planner),R.drawable.ic_tab_trip_planner_state);
		// Always opens on the first tab; the saved "currentTab" value is not used to restore the
		// selection.
		mTabHost.setCurrentTab(0);
		
		mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			@Override
			public void onTabChanged(String tabId) {
			}
		});
	}

	/**
	 * The localized label doubles as the tab tag, so tags change with the device language.
	 */
	private void setupTab(final Class<?> activityClass, final String tag,  int tabIcon) {
		View tabview = createTabView(mTabHost.getContext(), tag, tabIcon);
		TabHost.TabSpec tabSpec = mTabHost.newTabSpec(tag).setIndicator(tabview).setContent(new Intent(this, activityClass));
		mTabHost.addTab(tabSpec);
	}

	@SuppressLint("InflateParams")
	private static View createTabView(final Context context, final String text,  int tabIcon) {
		// Inflated without a parent because the TabHost attaches the indicator view itself when
		// the tab is added.
		View view = LayoutInflater.from(context).inflate(R.layout.tab_indicator, null);
		TextView tv = (TextView) view.findViewById(R.id.tabs_text);
		ImageView iv = (ImageView) view.findViewById(R.id.tabs_icon);
		tv.setText(text);
		iv.setImageResource(tabIcon);

		return view;
	}

	@Override
    protected void onResume() {
    	super.onResume();
		// Runs on every return to this activity, so a token request and sync start each time.
		syncWishListAndRecommendationsWithBackend();

    }
    @Override
    protected void onPause() {
      	SharedPreferences.Editor editor = sharedPreferences.edit();
    	// Saved on every pause; onCreate reads it on the next launch.
    	editor.putInt("currentTab", mTabHost.getCurrentTab());
    	editor.commit();
    	super.onPause();
    }
    
    /**
     * The dialog is shown only when the data manager returns a non-empty list; tapping a row opens
     * that exhibition and closes the dialog.
     */
    public void showLastChanceExhibitionNotification() {
    	
		final List<Exhibition> lastChanceList = ArtFund.getInstance().getArtFundEntityDataManager().getLastChanceExhibitions();

		if (lastChanceList.size() > 0) {
			final Dialog dialog = new Dialog(this);
			dialog.setTitle(R.string.last_chance_title);
			dialog.setContentView(R.layout.last_chance_notification_list);

			ListView listView = (ListView) dialog.findViewById(R.id.last_chance_list);

			LastChanceNotiAdapter adapter = new LastChanceNotiAdapter(this, R.layout.last_chance_notification_row, lastChanceList);
			listView.setAdapter(adapter);

			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
					Intent intent = new Intent(TopLevelActivity.this, ExhibitionActivity.class);
					// position indexes lastChanceList directly, which lines up because the adapter
					// was built from the same list.
					intent.putExtra("com.selvevio.artfund.exhibition.identifier", lastChanceList.get(position).getExhibitionId());
					startActivity(intent);
					dialog.dismiss();
				}

			});;

			dialog.show();
		}
    }

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		
		MenuInflater inflater = getMenuInflater();
		// The index follows the tab order set in initialize.
		int tabItem = mTabHost.getCurrentTab();
		Toast.makeText(getApplicationContext(),tabItem+"",Toast.LENGTH_SHORT);
		// Cleared on every call because this runs before each menu display, so items would
		// otherwise pile up.
		menu.clear();

		// Only the wish list tab with a logged-in user gets wishlist_menu; every other case uses
		// the logged-in or not-logged-in home menu.
		if (tabItem == 0) {
			if (ArtFund.getInstance().restClient.isUserLogged()) {
				inflater.inflate(R.menu.home_page_menu_logged_in, menu);
			} else {
				inflater.inflate(R.menu.home_page_menu_not_logged_in, menu);
			}

		}
		else if (tabItem == 1)
		{
			if (ArtFund.getInstance().restClient.isUserLogged()) {

				inflater.inflate(R.menu.home_page_menu_logged_in, menu);
			} else {
				inflater.inflate(R.menu.home_page_menu_not_logged_in, menu);
			}

		}
		else if (tabItem == 2)
		{
			if (ArtFund.getInstance().restClient.isUserLogged()) {
				inflater.inflate(R.menu.wishlist_menu, menu);
			} else {
				inflater.inflate(R.menu.home_page_menu_not_logged_in, menu);
			}

		}
		else
		{
			if (ArtFund.getInstance().restClient.isUserLogged()) {
				inflater.inflate(R.menu.home_page_menu_logged_in, menu);
			} else {
				inflater.inflate(R.menu.home_page_menu_not_logged_in, menu);
			}

		}

		return super.onPrepareOptionsMenu(menu);
	}

	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
		Intent intent;
        switch (item.getItemId()) {
            case R.id.search_item:

                intent = new Intent(this, SearchActivity.class);
                startActivity(intent);

                return true;
            case R.id.share_item:
				// The cast needs the current tab's activity to be a WishListActivity, so
				// share_item must only be reachable while tab 2 is showing.
				final WishListActivity wishListActivity = (WishListActivity) getCurrentActivity();

					wishListActivity.performShareAction();

				return true;

            case R.id.about_item:
                intent = new Intent(this, AboutActivity.class);
                startActivity(intent);
                return true;
            case R.id.feedback_item:
            	ArtFund.getInstance().emailFeedback(this);
                return true;

            case R.id.profile_item:

            	String url = "https://www.artfund.org/login";
            	Intent i = new Intent(Intent.ACTION_VIEW);
            	i.setData(Uri.parse(url));
            	startActivity(i);
                return true;
                
            case R.id.logout_item:
            	// logOut is called only when a user is logged in, but this activity is finished
            	// and the login screen started in a new task either way.
            	if (ArtFund.getInstance().restClient.isUserLogged()) {
                	ArtFund.getInstance().restClient.logOut();	
            	}
            	finish();
            	Intent loginIntent = new Intent(this, LoginAndRegisterActivity.class);
         		loginIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
         		startActivity(loginIntent);
            	return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }


}
