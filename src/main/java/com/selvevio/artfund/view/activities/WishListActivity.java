/*
 * Shows the user's saved favourite exhibitions and museums as a list, filtered and sorted by a
 * spinner choice, and keeps it in step with the backend. Each resume and each pull-to-refresh asks
 * the REST client for a user token. On success a sync task runs, and its callbacks
 * (synchronizationFinished or errorOccurred) start a local load; if the token request fails, the
 * local load starts directly. LoadWishList reads favourites from the data manager, builds
 * currentlyDisplayedWishList and a new adapter in the background, and then onPostExecute attaches
 * the adapter and shows or hides the empty layout, using two countdown timers for delayed reveals.
 * Only the newest load and sync task are kept in fields, and onPause cancels both.
 */
package com.selvevio.artfund.view.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.selvevio.artfund.ArtFund;
import com.selvevio.artfund.R;
import com.selvevio.artfund.adapters.WishListArrayAdapter;
import com.selvevio.artfund.db.ArtFundEntity;
import com.selvevio.artfund.db.Exhibition;
import com.selvevio.artfund.db.Museum;
import com.selvevio.artfund.network.sync.SyncWishListAndRecommendationsTask;
import com.selvevio.artfund.network.token.GetUserTokenCallback;
import com.selvevio.artfund.util.ArtFundEntityDataManager;
import com.selvevio.artfund.view.spinnerfilter.CustomSpinner;
import com.yalantis.phoenix.PullToRefreshView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import retrofit.RetrofitError;

/**
 * Acts as its own listener for three things: list clicks open a detail screen, sync task callbacks
 * start a local load, and spinner selections reload with the chosen filter.
 */
public class WishListActivity extends Activity implements AdapterView.OnItemClickListener,
        SyncWishListAndRecommendationsTask.TaskListener, AdapterView.OnItemSelectedListener {


    // ----------------------------------- VIEWS, ADAPTER AND TASKS ---------------------------- //
    private PullToRefreshView pullToRefreshView;
    private ListView listView;
    private LinearLayout layoutWhenNoFavouritesSaved;
    private WishListArrayAdapter wishListArrayAdapter;
    /**
     * Kept so that a running sync can be cancelled before a new one starts and when the activity
     * pauses.
     */
    private SyncWishListAndRecommendationsTask syncWishListAndRecommendationsTask;
    private LoadWishList loadWishlist;


    // ----------------------------------- FIELDS ---------------------------- //
    private SharedPreferences sharedPreferences;
    private Menu menu;
    /**
     * Taken from the application singleton when the activity object is constructed, before
     * onCreate runs.
     */
    private ArtFundEntityDataManager dataManager = ArtFund.getInstance().getArtFundEntityDataManager();
    private CustomSpinner spinner;
    /**
     * Each LoadWishList constructor replaces this list, doInBackground fills it, and onPostExecute
     * and the share text read it, so it holds whatever the newest load produced.
     */
    private ArrayList<ArtFundEntity> currentlyDisplayedWishList;
    /**
     * The spinner reports its initial selection once after it is set up; this flag swallows that
     * first callback so that only later user choices reload, while the first load comes from the
     * sync started in onResume.
     */
    boolean firstSelectAfterCreationOfActivity = true;


    // ----------------------------------- TIMERS ---------------------------- //

    CountDownTimer showListViewAfter = new CountDownTimer(600, 100) {
        public void onTick(long millisUntilFinished) {

        }


        // Because start() is called in the field initializer, this fires once about 600 ms after
        // the activity is constructed. It fires again after each non-empty load restarts it,
        // re-attaching the adapter and showing the pull-to-refresh container.
        public void onFinish() {
            listView.setAdapter(wishListArrayAdapter);
            pullToRefreshView.setVisibility(View.VISIBLE);
        }
    }.start();

    /**
     * Same pattern with 500 ms. It is started only when a refresh-triggered load comes back
     * empty, so the empty layout appears after that delay.
     */
    CountDownTimer showEmptyLayoutAfter = new CountDownTimer(500, 100) {
        public void onTick(long millisUntilFinished) {

        }


        // Runs only when the timer completes; onPreExecute of the next load cancels it, so a late
        // reveal cannot cover a newer result.
        public void onFinish() {
            layoutWhenNoFavouritesSaved.setVisibility(View.VISIBLE);
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.wish_list_page);
        sharedPreferences = getSharedPreferences("myPreferences", Context.MODE_PRIVATE);

        listView = (ListView) findViewById(R.id.listview);
        listView.setOnItemClickListener(this);

        layoutWhenNoFavouritesSaved = (LinearLayout) findViewById(R.id.empty);


        // The spinner and the pull-to-refresh view must be looked up here, because
        // onWindowFocusChanged and the sync started in onResume use them.
        initNewFilterView();
        initPullToRefresh();

        // With the default of 2 a missing key never shows the dialog; it appears only when
        // currentTab is 0 and the positive button has not yet been pressed, since only that button
        // sets the flag.
        if (sharedPreferences.getInt("currentTab", 2) == 0 && !sharedPreferences.getBoolean("wasDialogAboutAddingToWishListShowed", false))
            showDialogAboutSync();

    }


    /**
     * Shares the text of the most recent load, so the result depends on the filter currently
     * applied, and logs an analytics event after opening the chooser.
     */
    public void performShareAction() {

        String stringToShare = generateListOfCurrentlyDisplayedWishlist();
        String intentTitle = getString(R.string.share_via);

        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_TEXT, stringToShare);
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, "My wishlist from Art Guide App");
        startActivity(Intent.createChooser(sendIntent, intentTitle));

        ArtFund.getInstance().trackEvent("SocialMedia", "My wishlist from Art Guide App", "");
    }


    private String generateListOfCurrentlyDisplayedWishlist() {

        String wishListText = "";
        String enter = "\n";

        // For entities titled A and B this gives "A: " + prefix + urlA + "\n\n" + "B: " + prefix +
        // urlB + "\n\n"; an empty list gives an empty string.
        for (ArtFundEntity entity : currentlyDisplayedWishList) {
            wishListText += entity.getTitle() + ": " + getString(R.string.image_url_prefix) + entity.getAfurl() + enter + enter;
        }

        return wishListText;

    }

    private void showDialogAboutSync() {

        MaterialDialog.Builder materialDialog = new MaterialDialog.Builder(this);

        materialDialog.positiveText(R.string.wishlist_dialog_logged_in_agree);
        materialDialog.callback(new MaterialDialog.ButtonCallback() {
            @Override
            public void onPositive(MaterialDialog dialog) {
                super.onPositive(dialog);

                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putBoolean("wasDialogAboutAddingToWishListShowed", true);
                // commit writes synchronously, so the flag is stored before the next check in
                // onCreate.
                editor.commit();

            }
        });

        // Only the content text depends on login state; the button and its callback are the same
        // in both cases.
        if (ArtFund.getInstance().restClient.isUserLogged()) {
            // Show different content to user
            materialDialog.content(R.string.wishlist_dialog_logged_in_content);
        } else {
            materialDialog.content(R.string.wishlist_dialog_not_logged_in_content);
        }

        materialDialog.show();

    }

    private void initPullToRefresh() {

        pullToRefreshView = (PullToRefreshView)findViewById(R.id.pull_to_refresh);
        pullToRefreshView.setOnRefreshListener(new PullToRefreshView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                syncListWithBackend();
            }
        });



    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        ImageView iconIndicator = (ImageView) findViewById(R.id.iconIndicator);
        // The expand icon is shown only when the spinner reports it has been opened and the window
        // has focus; every other case gets the collapse icon.
        if (spinner.hasBeenOpened() && hasFocus) {
            iconIndicator.setImageResource(R.drawable.ic_expand);
        } else {
            iconIndicator.setImageResource(R.drawable.ic_collapse);
        }
    }


    private void initNewFilterView() {



        spinner = (CustomSpinner) findViewById(R.id.wishlist_spinner);
        // The positions of this resource array are the positions 0 to 3 that doInBackground
        // switches on.
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.wishlist_spinner_array, R.layout.spinner_item_title);

        adapter.setDropDownViewResource(R.layout.spinner_item);

        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(this);

    }


    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
        // An item was selected. You can retrieve the selected item using
        // parent.getItemAtPosition(pos)

        TextView selectedText = (TextView) parent.getChildAt(0);
        // Child 0 is the view shown in the closed spinner; it can be null before layout, hence the
        // check.
        if (selectedText != null)
            selectedText.setTextColor(Color.BLACK);

        String selected = (String) parent.getItemAtPosition(pos);

        if (firstSelectAfterCreationOfActivity) {
            firstSelectAfterCreationOfActivity = false;
        } else {
            loadWishList(false);
        }

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        // Another interface callback
    }




    @Override
    protected void onResume() {
        super.onResume();
        syncListWithBackend();
    }

    /**
     * Hides the empty layout and starts the refresh indicator before the token request, so the
     * user sees activity while the token and sync are in progress.
     */
    private void syncListWithBackend() {
        layoutWhenNoFavouritesSaved.setVisibility(View.GONE);

        pullToRefreshView.setRefreshing(true);
        ArtFund.getInstance().restClient.getUserToken(new GetUserTokenCallback<String>
                (new GetUserTokenCallback.RequestListener<String>() {
                    @Override
                    public void onSuccess(String userToken) {
                        layoutWhenNoFavouritesSaved.setVisibility(View.GONE);

                        // Cancels any earlier sync so that only one runs, and only that one
                        // reaches the callbacks that start a load.
                        if (syncWishListAndRecommendationsTask != null)
                            syncWishListAndRecommendationsTask.cancel(true);
                        syncWishListAndRecommendationsTask = new SyncWishListAndRecommendationsTask(WishListActivity.this, WishListActivity.this, userToken);
                        syncWishListAndRecommendationsTask.execute();
                    }

                    @Override
                    public void onFailure(RetrofitError error) {
                        // Passes true so that this load stops the refresh indicator started above
                        // when it finishes.
                        loadWishList(true);
                    }
                })
        );
    }

    private void loadWishList(boolean wasPullToRefreshViewRefreshing) {
        if (loadWishlist != null)
            loadWishlist.cancel(true);
        // Only the newest task is tracked in the field, and the previous one is cancelled
        // first.
        loadWishlist = new LoadWishList(wasPullToRefreshViewRefreshing);
        loadWishlist.execute();
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Only Exhibition and Museum entries open a screen; any other entity type is ignored on
        // click.
        ArtFundEntity entity = wishListArrayAdapter.getItem(position);

        if (entity instanceof Exhibition) {
            Intent intent = new Intent(this, ExhibitionActivity.class);
            intent.putExtra("com.selvevio.artfund.exhibition.identifier", ((Exhibition) entity).getExhibitionId());
            startActivity(intent);
        } else if (entity instanceof Museum) {
            Intent intent = new Intent(this, MuseumActivity.class);
            intent.putExtra("com.selvevio.artfund.museum.identifier", ((Museum) entity).getMuseumId());
            startActivity(intent);
        }


    }

    /**
     * wasPullToRefreshViewRefreshing is true when the load follows the refresh path that left the
     * indicator running; in that case the load stops the indicator and shows an empty result with
     * a delay.
     */
    private class LoadWishList extends AsyncTask<Void, Void, Boolean> {

        private final boolean wasPullToRefreshViewRefreshing;
        private List<Exhibition> exhibitionsList;

        public LoadWishList(boolean wasPullToRefreshViewRefreshing) {
            this.wasPullToRefreshViewRefreshing = wasPullToRefreshViewRefreshing;

            // Runs on the main thread when the task is created, before execute, giving this load a
            // fresh shared list.
            currentlyDisplayedWishList = new ArrayList<ArtFundEntity>();
        }

        protected void onPreExecute() {
            super.onPreExecute();
            currentlyDisplayedWishList.clear();

            // Stops delayed reveals left over from an earlier load so that they cannot override
            // this load's result.
            showEmptyLayoutAfter.cancel();
            showListViewAfter.cancel();

            if (wasPullToRefreshViewRefreshing)
                layoutWhenNoFavouritesSaved.setVisibility(View.GONE);
        }


        @Override
        protected Boolean doInBackground(Void... params) {


            try {
                // A cancelled task that was still running may have added to this list meanwhile.
                currentlyDisplayedWishList.clear();
                exhibitionsList = dataManager.getFavouriteExhibitions(WishListActivity.this);
                List<Museum> museumList = dataManager.getFavouriteMuseums(WishListActivity.this);

                // Position 0 lists exhibitions then museums unsorted; 1 lists exhibitions by
                // closing date; 2 lists the opening-soon set by opening date; 3 mixes both kinds
                // and sorts by recommendation. Any other position leaves the list empty.
                if (spinner.getSelectedItemPosition() == 0) {
                    currentlyDisplayedWishList.addAll(exhibitionsList);
                    currentlyDisplayedWishList.addAll(museumList);
                } else if (spinner.getSelectedItemPosition() == 1) {
                    sortByClosingDate();
                    currentlyDisplayedWishList.addAll(exhibitionsList);
                } else if (spinner.getSelectedItemPosition() == 2) {
                    // The raw cast retypes the returned list so that it can be stored in the
                    // exhibition list and sorted with the exhibition comparator.
                    exhibitionsList = (List) dataManager.getFavouriteOpeningSoon(WishListActivity.this);
                    sortByOpeningSoonDate();
                    currentlyDisplayedWishList.addAll(exhibitionsList);
                } else if (spinner.getSelectedItemPosition() == 3) {
                    currentlyDisplayedWishList.addAll(museumList);
                    currentlyDisplayedWishList.addAll(exhibitionsList);
                    sortByRecommends();
                }

                // An empty result gives an empty adapter, and onPostExecute also shows the empty
                // layout.
                wishListArrayAdapter = new WishListArrayAdapter(WishListActivity.this, R.string.what_to_see, currentlyDisplayedWishList);

                return true;
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
            return false;
        }

        /**
         * Sorts exhibitionsList in place, so it must run before addAll copies the elements into
         * the shared list.
         */
        private void sortByClosingDate() {
            Collections.sort(exhibitionsList, new Comparator<Exhibition>() {
                public int compare(Exhibition entity1, Exhibition entity2) {
                    return entity1.compareClosingDate(entity2);
                }
            });
        }

        private void sortByOpeningSoonDate() {
            Collections.sort(exhibitionsList, new Comparator<Exhibition>() {
                public int compare(Exhibition entity1, Exhibition entity2) {
                    return entity1.compareOpeningSoonDate(entity2);
                }
            });
        }

        /**
         * Sorts the shared list after both kinds are added, so museums and exhibitions are
         * interleaved by their recommendation comparison.
         */
        private void sortByRecommends() {

            Collections.sort(currentlyDisplayedWishList, new Comparator<ArtFundEntity>() {
                public int compare(ArtFundEntity entity1, ArtFundEntity entity2) {
                    return entity1.compareRecommendations(entity2);
                }
            });

        }


        protected void onPostExecute(Boolean success) {
            super.onPostExecute(success);
            if (success) {

                // A non-empty result attaches the adapter at once and restarts the 600 ms timer,
                // which attaches it again and reveals the pull-to-refresh container.
                if (currentlyDisplayedWishList.size() > 0) {
                    layoutWhenNoFavouritesSaved.setVisibility(View.GONE);
                    showListViewAfter.start();
                    listView.setAdapter(wishListArrayAdapter);
                } else {
                    listView.setAdapter(wishListArrayAdapter);
                    // An empty result on the refresh path shows the empty layout after the 500 ms
                    // timer; a spinner-triggered load shows it at once.
                    if (wasPullToRefreshViewRefreshing) {
                        showEmptyLayoutAfter.start();
                    } else {
                        layoutWhenNoFavouritesSaved.setVisibility(View.VISIBLE);
                    }
                }


            }
            // Only refresh-triggered loads stop the indicator, failed ones too. errorOccurred stops
            // it itself before loading.
            if (this.wasPullToRefreshViewRefreshing)
                pullToRefreshView.setRefreshing(false);
        }

    }

    /**
     * After a failed sync, stops the indicator here and then loads local favourites with false, so
     * the load does not touch the indicator itself.
     */
    @Override
    public void errorOccurred() {
        pullToRefreshView.setRefreshing(false);
        loadWishList(false);
    }

    /**
     * Passes true so that this load stops the indicator that syncListWithBackend started.
     */
    @Override
    public void synchronizationFinished() {
        loadWishList(true);
    }


    @Override
    protected void onPause() {
        super.onPause();

        // A cancelled AsyncTask does not run onPostExecute, so neither task updates the views
        // after the activity pauses; onResume starts a new sync.
        if (loadWishlist != null) {
            loadWishlist.cancel(true);
        }

        if (syncWishListAndRecommendationsTask != null)
            syncWishListAndRecommendationsTask.cancel(true);
    }
}
