package com.selvevio.artfund.view.activities;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.util.Base64;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import com.selvevio.artfund.ArtFund;
import com.selvevio.artfund.R;
import com.selvevio.artfund.db.ArtFundDatabaseHelper;
import com.selvevio.artfund.network.update.CheckIsNewUpdateNecessary;
import com.selvevio.artfund.util.FileCacheManager;
import com.selvevio.artfund.util.ModelManager;

import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * This class represents splash activity that is shown when application starts.
 * It contains delay implementation before GUI starts and checks if it is first
 * time starting the application.
 */
public class SplashActivity extends Activity implements CheckIsNewUpdateNecessary.TaskListener {
	private static final String TAG = "SplashActivity";
	public final static String TRACKING_MESSAGE = "com.selvevio.artfund.tracking.message";

	private BroadcastReceiver processTrackingReceiver;
	private CheckIsNewUpdateNecessary isNewUpdateTask;
	private boolean currentlyCheckingIsNewUpdate = false;
	private String downloadedPayload;
	private String newDatabaseName;
	private ArtFundDatabaseHelper newDatabase;
	private ModelManagerTask updateTask;
	private TextView messageTextView;
	private long startTime;
	private Thread splashThread;

	// Twitter API key and secret
	private static final String TWITTER_KEY = "YOUR_TWITTER_KEY";
	private static final String TWITTER_SECRET = "YOUR_TWITTER_SECRET";
	private final int TAG_CODE_PERMISSION_LOCATION = 124;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);

		ActivityCompat.requestPermissions(
				SplashActivity.this,
				new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION},
				1
		);

		//remove Coordinates from SharedPreferences
		SharedPreferences preferences = getApplicationContext().getSharedPreferences("userLocation", MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("locLat", null);
		editor.putString("locLng", null);
		editor.commit();

		messageTextView = (TextView) findViewById(R.id.progress_message);
		ArtFund artFund = ArtFund.getInstance();

		artFund.trackPage("splash");
		startTime = System.currentTimeMillis();
		initProcessReceiver();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode) {
			case 1:

				if (grantResults.length > 0
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {

					ArtFund.getLocation();

					Log.e("@@@", "Permissions Done");
				} else {
					Toast.makeText(this, "Permission denied. Go to Settings > Apps > Permissions", Toast.LENGTH_SHORT).show();
					startActivityForResult(new Intent(Settings.ACTION_SETTINGS), 0);
				}
				break;

			default:
				break;
		}
	}

	public void printHashKey(Context pContext) {
		try {
			PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
			for (Signature signature : info.signatures) {
				MessageDigest md = MessageDigest.getInstance("SHA");
				md.update(signature.toByteArray());
				String hashKey = new String(Base64.encode(md.digest(), Base64.DEFAULT));
				Log.i(TAG, "printHashKey() Hash Key: " + hashKey);
			}
		} catch (NoSuchAlgorithmException e) {
			Log.e(TAG, "printHashKey()", e);
		} catch (Exception e) {
			Log.e(TAG, "printHashKey()", e);
		}
	}

	/**
	 * Initializes the receiver that shows progress messages and handles the
	 * end of the content update.
	 */
	private void initProcessReceiver() {
		processTrackingReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				String message = intent.getStringExtra(TRACKING_MESSAGE);
				messageTextView.setText(message);
				if (message.equals("Finishing...")) {
					Log.e(TAG, "onReceive Finishing");
					//remove existing old database, set new database and start Main activity
					deleteOldDatabase();
					ArtFund artFund = ArtFund.getInstance();
					artFund.setPayloadData(downloadedPayload);
					artFund.setCurrentDatabaseName(newDatabaseName);
					ArtFund.setLaunchAfterChangesToFalse();
					startMain();
				} else if (message.equals("Error")) {
					Log.e(TAG, "onReceive Error");
					if (updateTask != null) {
						updateTask.cancel(true);
					}
					currentlyCheckingIsNewUpdate = false;

					if (!ArtFund.getInstance().isFirstLaunch() && !ArtFund.isFirstLaunchAfterChanges()) {
						if (!ArtFund.getInstance().isFirstLaunch() && !ArtFund.isFirstLaunchAfterChanges()) {
							//restore old database and start Main activity
							ArtFund.getInstance().restoreOldDatabase();
							ArtFund.getInstance().getArtFundEntityDataManager().setNewDatabase(ArtFund.getInstance().getReadableDatabase());
							standardResume();
						}
					} else {
						startUpdateTask();
					}
				}
			}
		};
	}

	@Override
	public void onResume() {
		super.onResume();
		// registering processTrackingReceiver
		registerReceiver(processTrackingReceiver,
				new IntentFilter(ArtFund.ACTION_TRACKING_PARSING));
		ArtFund artFund = ArtFund.getInstance();
		boolean connected = artFund.isInternetConnected();
		// showing notification if it is first launch and no internet
		if (artFund.isFirstLaunch() && !connected) {
			showNotification();
		}

		if (connected) {
		 	checkIsNewUpdate();
		} else {
			if (!ArtFund.getInstance().isFirstLaunch()) {
				standardResume();
			}
		}
	}

	/**
	 * Creates new database and clears file cache.
	 */
	private void createNewDatabaseAndClearCache() {
		newDatabaseName = String.valueOf(System.currentTimeMillis());
		newDatabase = ArtFund.getInstance().getAndSetAsCurrentDatabaseHelperByName(newDatabaseName);
		ArtFund.getInstance().getArtFundEntityDataManager().setNewDatabase(newDatabase.getReadableDatabase());

		FileCacheManager cacheManager = ArtFund.getInstance().getFileCacheManager();
		cacheManager.deleteCacheContent();
	}

	/**
	 * Checks if new update for content is necessary, by comparing payload file
	 * locally and remotely.
	 */
	private void checkIsNewUpdate() {
		String localPayload = ArtFund.getInstance().getPayloadData();
		if (!currentlyCheckingIsNewUpdate) {
			currentlyCheckingIsNewUpdate = true;
			isNewUpdateTask = new CheckIsNewUpdateNecessary(this,
					getString(R.string.base_url_for_content), localPayload);
			isNewUpdateTask.execute();
		}
	}

	// called when checking for an update fails
	@Override
	public void errorOccurred() {
		if (!ArtFund.getInstance().isFirstLaunch()) {
			startMain();
		} else {
			// the failed check has ended; without this the retry below would do nothing
			currentlyCheckingIsNewUpdate = false;
			checkIsNewUpdate();
		}
	}

	// this method is called, when it is finished checking is new update
	// necessary
	@Override
	public void updateNecessary(boolean isUpdateNecessary,
			String downloadedPayload) {
		if (isUpdateNecessary || ArtFund.getInstance().isFirstLaunch()) {
			this.downloadedPayload = downloadedPayload;
			startUpdateTask();
		} else {
			startMain();
		}
	}

	/**
	 * Creates a new database, clears the cache and starts downloading the
	 * content feed.
	 */
	private void startUpdateTask() {
		createNewDatabaseAndClearCache();
		if (updateTask != null) {
			updateTask.cancel(true);
		}
		ModelManager modelManager = ArtFund.getInstance().getModelManager();
		updateTask = new ModelManagerTask(modelManager);
		updateTask.execute();
	}

	/**
	 * Deletes old database when new is created.
	 */
	private void deleteOldDatabase() {
		// delete old db
		File oldDatabase = new File("/data/data/com.selvevio.artfund/databases/"
				+ ArtFund.getCurrentDatabaseName());
		if (oldDatabase.exists()) {
			oldDatabase.delete();
		}
		oldDatabase = new File("/data/data/com.selvevio.artfund/databases/"
				+ ArtFund.getCurrentDatabaseName()
				+ "-journal");
		if (oldDatabase.exists()) {
			oldDatabase.delete();
		}
	}

	/**
	 * When update is not necessary, current version of application is used
	 */
	private void standardResume() {
		// a resume while the pause below still runs would start the main activity a second time
		if (splashThread != null && splashThread.isAlive()) {
			return;
		}
		splashThread = new Thread() {
			@Override
			public void run() {
				try {
					int waited = 0;
					// Splash screen - pause and wait
					while (waited < 1000) {
						sleep(100);
						waited += 100;
					}
				} catch (InterruptedException e) {
					// do nothing
				} finally {
					startMain();
				}
			}
		};
		splashThread.start();
	}

	@Override
	public void onPause() {
		super.onPause();

		// closing CheckIsNewUpdateNecessary task
		if (isNewUpdateTask != null) {
			isNewUpdateTask.cancel(true);
			currentlyCheckingIsNewUpdate = false;
		}

		// closing ModelManagerTask task
		if (updateTask != null) {
			updateTask.cancel(true);
			currentlyCheckingIsNewUpdate = false;
		}

		// unregistering processTrackingReceiver
		if (processTrackingReceiver != null) {
			unregisterReceiver(processTrackingReceiver);
		}
	}

	/**
	 * This method call Main acttivity, to start with application
	 */
	public void startMain() {
		Intent intent;
		if (ArtFund.getInstance().restClient.isUserLogged()) {
			intent = new Intent(SplashActivity.this, TopLevelActivity.class);
		} else {
			intent = new Intent(SplashActivity.this, LoginAndRegisterActivity.class);
		}
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
		int time = (int) ((System.currentTimeMillis() - startTime) / 1000 % 60);
		String conn= ArtFund.getInstance().isInternetConnected() ? "Online" : "Offline";
		ArtFund.getInstance().trackEvent("Launch", conn,""+time);
		saveFirstTimeLaunch();
	}

	/**
	 * Show notification of no network connection is found.
	 */
	public void showNotification() {
		AlertDialog.Builder builder = new AlertDialog.Builder(SplashActivity.this);
		builder.setMessage(getString(R.string.splash_noti))
				.setCancelable(false)
				.setPositiveButton(R.string.settings, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						Intent i = new Intent(Settings.ACTION_SETTINGS);
						startActivity(i);
						dialog.dismiss();
					}
				})
				.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
						SplashActivity.this.finish();
					}
				});
		AlertDialog alert = builder.create();
		alert.show();
	}

	// saving in preferences, it is not first time application launch
	public void saveFirstTimeLaunch() {
		SharedPreferences prefs = getSharedPreferences("Launch", MODE_PRIVATE);
		SharedPreferences.Editor e = prefs.edit();
		e.putBoolean(ArtFund.firstStartValueName, false);
		e.commit();
	}

	private class ModelManagerTask extends AsyncTask<Void, Void, Void> {
		private ModelManager modelManager;

		public ModelManagerTask(ModelManager modelManager) {
			this.modelManager = modelManager;
		}

		@Override
		protected Void doInBackground(Void... voids) {
			modelManager.startDownloadFeed();
			return null;
		}
	}
}
