package com.selvevio.artfund;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.selvevio.artfund.db.ArtFundDatabaseHelper;
import com.selvevio.artfund.network.RestClient;
import com.selvevio.artfund.util.ArtFundEntityDataManager;
import com.selvevio.artfund.util.FeedManager;
import com.selvevio.artfund.util.FileCacheManager;
import com.selvevio.artfund.util.FontsOverride;
import com.selvevio.artfund.util.ImageDownloader;
import com.selvevio.artfund.util.ModelManager;
import com.selvevio.artfund.util.MyLocation;
import com.selvevio.artfund.util.SearchResultManager;
import com.selvevio.artfund.util.ThumbnailImageHelper;
import com.selvevio.artfund.util.WhatToSeeDataManager;
import com.selvevio.artfund.util.track.ArtFundAnalyticsTracker;
import com.selvevio.artfund.view.fragments.ArtFundGridFragment;
import com.selvevio.artfund.view.fragments.ArtFundListFragment;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Process-wide application object that lazily creates and keeps one instance of each manager. The
 * static preferences and context are only set in onCreate, so the static helpers must not run
 * before it.
 */
public class ArtFund extends Application {
    private static final String ACTION_FEED_UPDATED = "com.selvevio.artfund.ACTION_FEED_UPDATED";
    private static final String EXTRA_KEY_FEED_ID = "com.selvevio.artfund.EXTRA_KEY_FEED_ID";
    private static final String DATABASE_NAME = "database_name";
    private static final String PREFERENCES_FILE_NAME = "preferences_store";
    /**
     * Singleton instance of this class.
     */
    private static ArtFund instance = null;

    /**
     * General analytics tracker.
     */
    private ArtFundAnalyticsTracker analyticsTracker;
    private static SharedPreferences sharedPreferences;

    /**
     * General database helper for managing the main used database.
     */
    private ArtFundDatabaseHelper databaseHelper;

    private ModelManager modelManager;
    private FeedManager feedManager;
    private FileCacheManager fileCacheManager;
    private ImageDownloader imageDownloader;
    private ThumbnailImageHelper thumbnailImageHelper;

    private WhatToSeeDataManager whatToSeeDataManager;
    private ArtFundEntityDataManager artFundEntityDataManager;

    private SearchResultManager searchResultManager;

    /*Flag to indicate if view is focused in global category*/
    public static boolean isGlobal = false;

    private SimpleDateFormat dateFormat = new SimpleDateFormat("d MMM yyyy");

    public RestClient restClient;

    private static final String DATABASE_DEFAULT_NAME = "artfund.data";

    private static final int REQUEST_PERMISSION_LOCATION = 255;
    /*
    * Key to know if activity is in Activity Backstack or not
    *
    * */

    public static boolean isPopularStackInActivityStack = false;
    public static boolean isSearchInActivityStack = false;
    public static boolean isTripPlanerResultInActivityStack = false;

    private int heapSizeInMegaBytes = 16;

    private static Context appContext;
    public static Typeface font = null;

    /**
     * A second instance fails instead of silently replacing the first; the reference is never
     * cleared.
     */
    public ArtFund() {
        if (instance != null) {
            throw new IllegalStateException("ArtFund Application should be a singleton");
        }

        instance = this;
    }

    public static ArtFund getInstance() {
        return instance;
    }

    /**
     * Called when the application is starting, before any other application objects have been created.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        // Set first, because isTablet, storeUserLocation and locationResult all read this static
        // context.
        appContext = getApplicationContext();
        long maxHeapSizeInBytes = Runtime.getRuntime().maxMemory();

        // getCurrentDatabaseName reads this field, so getDatabaseHelper called before onCreate
        // would throw a NullPointerException.
        sharedPreferences = getSharedPreferences(PREFERENCES_FILE_NAME, MODE_PRIVATE);
        analyticsTracker = createTracker();
        restClient=new RestClient(appContext);

        // The default font is overridden here, before any activity inflates views, so those views
        // use it.
        FontsOverride.setDefaultFont(this, "MONOSPACE", "FugueArtFundRegular.ttf");
        font = Typeface.createFromAsset(getAssets(), "FugueArtFundRegular.ttf");
    }

    /**
     * Create an instance of the ArtFund tracker to use in the app.
     *
     * @return newly created tracker.
     */
    public ArtFundAnalyticsTracker createTracker() {
        return new ArtFundAnalyticsTracker(this);
    }

    /**
     * Track an activity within the app.
     *
     * @param activityPath identifying path for the page/activity.
     */
    public void trackPage(String activityPath) {
        analyticsTracker.pageViewTrack(activityPath);
    }

    public void trackEvent(String category, String action, String label) {
        analyticsTracker.pageEventTrack(category, action, label);
    }

    /**
     * Get the {@code ArtFundDatabaseHelper} to use for database querying. The returned database helper depends on the user's preferences.
     *
     * @return database helper to use for demanded database for querying or to determine the exact database name.
     */
    public ArtFundDatabaseHelper getDatabaseHelper() {

        // Created on first call and reused until getAndSetAsCurrentDatabaseHelperByName or
        // restoreOldDatabase replaces it.
        if (null == databaseHelper) {
            databaseHelper = new ArtFundDatabaseHelper(this, getCurrentDatabaseName());
        }

        return databaseHelper;
    }

    /**
     * Switches the active database for this process only; the stored name is left unchanged, so
     * restoreOldDatabase can return to it.
     */
    public ArtFundDatabaseHelper getAndSetAsCurrentDatabaseHelperByName(String newDatabaseName) {
        databaseHelper = new ArtFundDatabaseHelper(this, newDatabaseName);
        return databaseHelper;
    }

    /**
     * Rebuilds the helper from the name stored in preferences, dropping any helper chosen by name.
     */
    public void restoreOldDatabase() {
        databaseHelper = new ArtFundDatabaseHelper(this, getCurrentDatabaseName());
    }

    /**
     * Get currently active database in writable mode.
     *
     * @return Database in writable mode.
     */
    public SQLiteDatabase getWritableDatabase() {
        ArtFundDatabaseHelper db = getDatabaseHelper();
        return db.getWritableDatabase();
    }

    /**
     * Get currently active database in readable mode.
     *
     * @return Database in readable mode.
     */
    public SQLiteDatabase getReadableDatabase() {
        ArtFundDatabaseHelper db = getDatabaseHelper();
        return db.getReadableDatabase();
    }

    /**
     * Get instance of model manager.
     *
     * @return Instance of model manager.
     */
    public ModelManager getModelManager() {

        if (null == modelManager) {
            modelManager = new ModelManager(this);
        }

        return modelManager;
    }

    /**
     * Get instance of feed manager.
     *
     * @return Instance of feed manager.
     */
    public FeedManager getFeedManager() {

        if (null == feedManager) {
            feedManager = new FeedManager();
        }

        return feedManager;
    }

    /**
     * Get instance of file cache manager.
     *
     * @return Instance of file cache manager.
     */
    public FileCacheManager getFileCacheManager() {

        if (null == this.fileCacheManager) {
            this.fileCacheManager = new FileCacheManager(this.getApplicationContext());
        }

        return this.fileCacheManager;
    }

    /**
     * Get instance of image downloader.
     *
     * @return Instance of image downloader.
     */
    public ImageDownloader getImageDownloader() {

        if (null == this.imageDownloader) {
            this.imageDownloader = new ImageDownloader();
        }

        return this.imageDownloader;
    }

    /**
     * Get instance of thumbnail image helper.
     *
     * @return Instance of thumbnail image helper.
     */
    public ThumbnailImageHelper getThumbnailImageHelper() {

        // Shares the single image downloader rather than creating its own.
        if (null == this.thumbnailImageHelper) {
            ImageDownloader imageDownloaderInstance = this.getImageDownloader();
            this.thumbnailImageHelper = new ThumbnailImageHelper(this, imageDownloaderInstance);
        }

        return this.thumbnailImageHelper;
    }

    /**
     * Get instance of what to see data manager.
     *
     * @return Instance of what to see data manager.
     */
    public WhatToSeeDataManager getWhatToSeeDataManager() {

        if (null == this.whatToSeeDataManager) {
            this.whatToSeeDataManager = new WhatToSeeDataManager();
        }

        return this.whatToSeeDataManager;
    }

    /**
     * Get instance of art fund entity data manager.
     *
     * @return Instance of art fund entity data manager.
     */
    public ArtFundEntityDataManager getArtFundEntityDataManager() {

        if (null == this.artFundEntityDataManager) {
            this.artFundEntityDataManager = new ArtFundEntityDataManager();
        }

        return this.artFundEntityDataManager;
    }


    /**
     * Get instance of search result for use in other screens and activities.
     *
     * @return Instance of search result.
     */
    public SearchResultManager getSearchResultManager() {

        if (null == this.searchResultManager) {
            this.searchResultManager = new SearchResultManager();
        }

        return this.searchResultManager;
    }

    public static Context getAppContext() {
        return appContext;
    }


    public static boolean isTablet() {
        // Only large and extra-large screens count as tablets.
        boolean xlarge = ((appContext.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE);
        boolean large = ((appContext.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE);
        return (xlarge || large);
    }


    public static final String ACTION_LOCATION_CHANCE = "com.selvevio.pressrun.db.Issue.ACTION_LOCATION_CHANCE";

    public static final String ACTION_TRACKING_PARSING = "com.selvevio.pressrun.db.Issue.ACTION_TRACKING_PARSING";

    public static final int REQUEST_ID_MULTIPLE_PERMISSIONS = 1;


    public static void getLocation() {
        ArtFund.storeUserLocation();
    }

    /**
     * A position, if one is found, goes to locationResult. When getLocation reports the service is
     * off, only the inactive event is tracked.
     */
    public static void storeUserLocation() {
        MyLocation myLocation = new MyLocation();
        boolean isLocationOn = myLocation.getLocation(appContext, locationResult);
        if (!isLocationOn) {
            ArtFund.getInstance().trackEvent("Location service", "InActive", "");
        }
    }

    private final int TAG_CODE_PERMISSION_LOCATION = 124;

    public static MyLocation.LocationResult locationResult = new MyLocation.LocationResult() {

        @Override
        public void gotLocation(Location location) {
            // A null location is ignored, so earlier stored coordinates stay. Coordinates are
            // stored as strings.
            if (location != null) {
                SharedPreferences prefs = appContext.getSharedPreferences(
                        "userLocation", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString("locLat", String.valueOf(location.getLatitude()));
                editor.putString("locLng", String.valueOf(location.getLongitude()));
                // commit writes synchronously, so receivers of the broadcast below already read
                // the new coordinates.
                editor.commit();//to complete edit to preferences use commit
                Intent mapIntent = new Intent(ACTION_LOCATION_CHANCE);
                appContext.sendBroadcast(mapIntent);
                ArtFund.getInstance().trackEvent("Location service", "Active", "(" + location.getLatitude() + "," + location.getLongitude() + ")");
            }
        }
    };

    /**
     * Sends a notification broadcast about feed change.
     */
    public void notifyFeedChanged(String feedUrl) {
        // Receivers get the feed id (the R.string.*_feed file name the adapters compare with)
        // under EXTRA_KEY_FEED_ID and use it to decide whether the update concerns them.
        Intent feedChangedInt = new Intent(ACTION_FEED_UPDATED);
        feedChangedInt.putExtra(EXTRA_KEY_FEED_ID, feedUrl);
        this.sendBroadcast(feedChangedInt);
    }

    /**
     * The receiver only acts on ACTION_FEED_UPDATED. It takes effect once passed to
     * registerFeedChangeBroadcastReceiver.
     */
    public BroadcastReceiver getFeedChangeBroadcastReceiver(final ArtFundListFragment fragment) {

        return new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                if (ACTION_FEED_UPDATED.equals(intent.getAction())) {
                    String feedUrl = intent.getStringExtra(EXTRA_KEY_FEED_ID);
                    fragment.handleFeedUpdated(feedUrl);
                }
            }
        };
    }

    public BroadcastReceiver getFeedChangeBroadcastReceiver(final ArtFundGridFragment fragment) {

        return new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                if (ACTION_FEED_UPDATED.equals(intent.getAction())) {
                    String feedUrl = intent.getStringExtra(EXTRA_KEY_FEED_ID);
                    fragment.handleFeedUpdated(feedUrl);
                }
            }
        };
    }

    /**
     * Registered on the application context; the caller must unregister the receiver when done
     * with it.
     */
    public void registerFeedChangeBroadcastReceiver(BroadcastReceiver receiver) {
        this.registerReceiver(receiver, new IntentFilter(ACTION_FEED_UPDATED));
    }

    public Animation openAnimation() {
        Animation animGrow = AnimationUtils.loadAnimation(getAppContext(), R.anim.grow_from_top);
        // Reset so the animation starts from its first frame when applied.
        animGrow.reset();
        return animGrow;
    }

    /**
     * Parses a feed timestamp given in seconds.
     */
    public Date parseFeedDate(String timeStamp) {
        long dateInMillis = Long.parseLong(timeStamp) * 1000L;

        return new Date(dateInMillis);
    }

    /**
     * While now lies strictly between start and end, this gives "Until " and the end date.
     * Otherwise, including on either boundary, it gives "start - end". Both dates must be
     * non-null.
     */
    public String getFormatDate(Date start, Date end) {
        String eventDate = "";
        if (System.currentTimeMillis() > start.getTime() && System.currentTimeMillis() < end.getTime()) {
            eventDate = "Until ";
            eventDate = eventDate + dateFormat.format(end);

        } else {
            eventDate = dateFormat.format(start) + " - " + dateFormat.format(end);
        }
        return eventDate;

    }

    public void emailFeedback(Context context) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{
                getString(R.string.email_to)});
        intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.email_subject));
        intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.email_text));
        context.startActivity(intent);
    }



    /**
     * Key FIRST_START
     */
    public static final String FIRST_START = "first_start";

    /**
     * Key of the shared preference first_time
     */
    public static final String FIRST_TIME = "first_time";


    /**
     * <p>
     * //Get True if the device is connected with Internet.
     * <p>
     *
     * @return true if you are connected with internet connection.
     */
    public boolean isInternetConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();

        // True whenever an active network exists; its connection state is not checked further.
        return ni != null && !cm.getActiveNetworkInfo().equals(null);

    }


    public static String firstStartValueName = "newFirstLaunchWithLogin";


    /**
     * Defaults to true when the flag has never been stored; this class never writes it.
     */
    public boolean isFirstLaunch() {
        SharedPreferences launchPrefs = getSharedPreferences("Launch", Context.MODE_PRIVATE);
        boolean isFirstLaunch = launchPrefs.getBoolean(firstStartValueName, true);
        return isFirstLaunch;
    }

    public static final String EMPTY = "empty";

    /**
     * Returns the string EMPTY, not null, when no payload has been saved.
     */
    public String getPayloadData() {
        SharedPreferences sharedPreferences = getSharedPreferences("payload", Context.MODE_PRIVATE);
        String payload = sharedPreferences.getString("payload", EMPTY);
        return payload;
    }

    public void setPayloadData(String payload) {
        SharedPreferences sharedPreferences = getSharedPreferences("payload", Context.MODE_PRIVATE);
        SharedPreferences.Editor editPrefs = sharedPreferences.edit();
        editPrefs.putString("payload", payload);
        editPrefs.commit();
    }


    /**
     * Falls back to artfund.data when no name has been stored.
     */
    public static String getCurrentDatabaseName() {
        return sharedPreferences.getString(DATABASE_NAME, DATABASE_DEFAULT_NAME);
    }

    /**
     * Only persists the name. The current helper stays in use until restoreOldDatabase or
     * getAndSetAsCurrentDatabaseHelperByName replaces it.
     */
    public static void setCurrentDatabaseName(String name) {
        SharedPreferences.Editor editPrefs = sharedPreferences.edit();
        editPrefs.putString(DATABASE_NAME, name);
        editPrefs.commit();
    }

    /**
     * Stays true until setLaunchAfterChangesToFalse has been called once.
     */
    public static boolean isFirstLaunchAfterChanges() {
        return sharedPreferences.getBoolean(FIRST_START, true);
    }

    public static void setLaunchAfterChangesToFalse() {
        SharedPreferences.Editor editPrefs = sharedPreferences.edit();
        editPrefs.putBoolean(FIRST_START, false);
        editPrefs.commit();
    }

    /**
     * Reads FIRST_TIME from the payload preferences file, not the main store, and defaults to
     * false.
     */
    public static boolean isRemember(Context context) {
        SharedPreferences payloadPrefs = context.getSharedPreferences("payload", Context.MODE_PRIVATE);
        return payloadPrefs.getBoolean(FIRST_TIME, false);
    }

    public static void setRemember(Context context, boolean isRemember) {
        SharedPreferences payloadPrefs = context.getSharedPreferences("payload", Context.MODE_PRIVATE);
        SharedPreferences.Editor editPrefs = payloadPrefs.edit();
        editPrefs.putBoolean(FIRST_TIME, isRemember);
        editPrefs.commit();
    }






}
