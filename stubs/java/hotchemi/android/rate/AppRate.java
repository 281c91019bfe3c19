// Stand-in for hotchemi.android.rate.AppRate (Android-Rate): counts launches and days since install
// in SharedPreferences and offers Rate / Later / No. Only the members the app calls.
package hotchemi.android.rate;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

public final class AppRate {

    private static final String PREFS = "android_rate_pref_file";
    private static final String INSTALL_DATE = "android_rate_install_date";
    private static final String LAUNCH_TIMES = "android_rate_launch_times";
    private static final String REMIND_DATE = "android_rate_remind_date";
    private static final String AGREE_SHOW = "android_rate_is_agree_show_dialog";
    private static final long DAY = 24L * 60 * 60 * 1000;

    private static AppRate singleton;

    private final Context context;
    private int installDays = 10, launchTimes = 10, remindInterval = 1;
    private boolean showNeutral = true, debug;

    private AppRate(Context context) {
        this.context = context.getApplicationContext();
    }

    public static AppRate with(Context context) {
        if (singleton == null) singleton = new AppRate(context);
        return singleton;
    }

    public AppRate setInstallDays(int days) {
        installDays = days;
        return this;
    }

    public AppRate setLaunchTimes(int times) {
        launchTimes = times;
        return this;
    }

    public AppRate setRemindInterval(int days) {
        remindInterval = days;
        return this;
    }

    public AppRate setShowNeutralButton(boolean show) {
        showNeutral = show;
        return this;
    }

    public AppRate setDebug(boolean debug) {
        this.debug = debug;
        return this;
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** Counts this launch; the first call records the install date. */
    public void monitor() {
        SharedPreferences p = prefs();
        SharedPreferences.Editor e = p.edit();
        if (!p.contains(INSTALL_DATE)) e.putLong(INSTALL_DATE, System.currentTimeMillis());
        e.putInt(LAUNCH_TIMES, p.getInt(LAUNCH_TIMES, 0) + 1).apply();
    }

    private boolean shouldShow() {
        SharedPreferences p = prefs();
        long now = System.currentTimeMillis();
        return p.getBoolean(AGREE_SHOW, true)
                && p.getInt(LAUNCH_TIMES, 0) >= launchTimes
                && now - p.getLong(INSTALL_DATE, now) >= installDays * DAY
                && now - p.getLong(REMIND_DATE, 0) >= remindInterval * DAY;
    }

    public static boolean showRateDialogIfMeetsConditions(Activity activity) {
        AppRate rate = with(activity);
        boolean show = rate.debug || rate.shouldShow();
        if (show && !activity.isFinishing()) rate.showDialog(activity);
        return show;
    }

    private void showDialog(final Activity activity) {
        final SharedPreferences p = prefs();
        // The title, message and button labels are fixed English text in this stub. The library
        // takes them from its string resources, which an app can override.
        AlertDialog.Builder b = new AlertDialog.Builder(activity)
                .setTitle("Rate this app")
                .setMessage("If you enjoy using this app, would you mind taking a moment to rate it? Thanks for your support!")
                .setPositiveButton("Rate It Now", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        String pkg = activity.getPackageName();
                        try {
                            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pkg)));
                        } catch (ActivityNotFoundException ex) {
                            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + pkg)));
                        }
                        p.edit().putBoolean(AGREE_SHOW, false).apply();
                    }
                })
                .setNegativeButton("No, Thanks", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        p.edit().putBoolean(AGREE_SHOW, false).apply();
                    }
                });
        if (showNeutral) {
            b.setNeutralButton("Remind Me Later", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface d, int which) {
                    p.edit().putLong(REMIND_DATE, System.currentTimeMillis()).apply();
                }
            });
        }
        b.show();
    }
}
