/*
 * Base activity that gathers shared screen helpers: it works out orientation from the default
 * display, offers a back action that layouts can name in an onClick attribute, and handles a
 * common options menu. The menu closes the screen on the up button and opens search, about or
 * feedback for the other items. The search key also opens SearchActivity.
 */
package com.selvevio.artfund.view.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Display;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;

import com.selvevio.artfund.ArtFund;
import com.selvevio.artfund.R;
import com.selvevio.artfund.util.PageOrientation;

public class HomeActivity extends FragmentActivity {

	public static final String TAG = HomeActivity.class.getSimpleName();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * Returns false unconditionally.
	 */
	protected boolean isRouteDisplayed() {
		return false;
	}

	protected PageOrientation getOrientation() {
		// Queried fresh from the window manager on each call rather than cached, so it reflects
		// the display at the time of the call.
		Display display = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
		return PageOrientation.getPageOrientation(display);
	}

	protected boolean isPortrait() {
		return getOrientation() == PageOrientation.PORTRAIT;
	}

	/**
	 * Takes a View so a layout can name it in an android:onClick attribute; the view itself is
	 * ignored.
	 */
	public void backToAppHome(View view) {
		onBackPressed();
	}

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;

        switch (item.getItemId()) {
            case android.R.id.home:
                // The up arrow simply closes this activity rather than starting a parent screen.
                finish();
                break;
            case R.id.search_item:
                Intent searchIntent = new Intent(this, SearchActivity.class);
                startActivity(searchIntent);
                break;
            case R.id.about_item:
                Intent aboutIntent = new Intent(this, AboutActivity.class);
                startActivity(aboutIntent);
                break;
            case R.id.feedback_item:
                ArtFund.getInstance().emailFeedback(this);
                break;
            default:
                handled = super.onOptionsItemSelected(item);
        }

        return handled;
    }

    @Override
    public boolean onSearchRequested() {
        Intent searchIntent = new Intent(this, SearchActivity.class);
        startActivity(searchIntent);
        // Returns false even though SearchActivity has just been started.
        return false;
    }
}
