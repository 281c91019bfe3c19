/*
 * About screen built on HomeActivity. onCreate sets the layout, turns a fixed range of the
 * instruction string into a tappable feedback link, records a page view and sets the nav title.
 * The public methods taking a View have the signature Android requires for onClick attributes in
 * layout XML. Each starts an external intent (browser, phone call or email), and most also log a
 * tap event. The options menu handles search and leaves every other item to HomeActivity.
 */
package com.selvevio.artfund.view.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.selvevio.artfund.ArtFund;
import com.selvevio.artfund.R;

public class AboutActivity extends HomeActivity {

	TextView txtFeedback;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_page);
		txtFeedback = (TextView) findViewById(R.id.txtFeedback);

		String artFundInstructionMessage = getString(R.string.art_fund_instruction);
		SpannableString ss = new SpannableString(artFundInstructionMessage);

		// Builds the same ACTION_SEND email intent as emailFeedback and logs the same Feedback
		// event, so the in-text link and the feedback button act alike.
		ClickableSpan emailLinkSpan = new ClickableSpan() {
			@Override
			public void onClick(View widget) {
				final Intent emailIntent = new Intent(
						android.content.Intent.ACTION_SEND);
				emailIntent.setType("text/plain");
				emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL,
						new String[] { getString(R.string.email_to) });
				emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,
						getString(R.string.email_subject));
				emailIntent.putExtra(android.content.Intent.EXTRA_TEXT,
						getString(R.string.email_text));
				startActivity(emailIntent);

				ArtFund.getInstance().trackEvent("About page tap", "Feedback",
						"");

			}
		};

		ClickableSpan linkSpan1 = new ClickableSpan() {
			@Override
			public void onClick(View widget) {
			}
		};
		
		ClickableSpan linkSpan2 = new ClickableSpan() {
			@Override
			public void onClick(View widget) {
			}
		};

		// The span covers fixed character offsets 119 to 136 of the instruction string. setSpan
		// throws IndexOutOfBoundsException if the string is shorter than 136 characters, and
		// rewording or translating the string moves the link onto other characters.
		ss.setSpan(emailLinkSpan, 119, 136,
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		txtFeedback.setText(ss);
		// Without LinkMovementMethod the TextView does not pass taps to the ClickableSpan, so the
		// link would draw but never fire.
		txtFeedback.setMovementMethod(LinkMovementMethod.getInstance());

		ArtFund.getInstance().trackPage("about");

		initializeAboutTopNavBar();
	}

	public void initializeAboutTopNavBar() {
		TextView title = (TextView) findViewById(R.id.nav_title);
		title.setText(R.string.about);
	}

	public void buyNationalArtPass(View v) {
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setData(Uri.parse(getString(R.string.buy_art_pass_link)));
		startActivity(i);

		ArtFund.getInstance().trackEvent("About page tap", "Buy", "");

	}

	public void callArtFund(View v) {
		// ACTION_CALL places the call directly instead of opening the dialer, which needs the
		// CALL_PHONE permission; without it startActivity throws SecurityException.
		Intent callIntent = new Intent(Intent.ACTION_CALL);
		callIntent.setData(Uri.parse("tel:" + getString(R.string.art_fund_tel)));
		startActivity(callIntent);

		ArtFund.getInstance().trackEvent("About page tap", "Call", "");

	}

	public void emailFeedback(View v) {
		final Intent emailIntent = new Intent(
				android.content.Intent.ACTION_SEND);
		emailIntent.setType("text/plain");
		emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL,
				new String[] { getString(R.string.email_to) });
		emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,
				getString(R.string.email_subject));
		emailIntent.putExtra(android.content.Intent.EXTRA_TEXT,
				getString(R.string.email_text));
		startActivity(emailIntent);

		ArtFund.getInstance().trackEvent("About page tap", "Feedback", "");

	}

	public void goToAboutPage(View v) {
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setData(Uri.parse("http://www.charity.example/about-us"));
		startActivity(i);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.about_page_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean optionHandled = false;

		// Only the search item is handled here; any other id goes to HomeActivity, and its result
		// is returned unchanged.
		switch (item.getItemId()) {
		case R.id.search_item:
			Intent searchIntent = new Intent(this, SearchActivity.class);
			startActivity(searchIntent);

			optionHandled = true;
			break;

		default:
			optionHandled = super.onOptionsItemSelected(item);
		}

		return optionHandled;
	}
}
