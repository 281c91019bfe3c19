/*
 * Labels the layout "Go to <title>" and makes it open MuseumActivity for the given museum
 * identifier. Each tap also logs a section-clicked event whose value is the same label; a title
 * "Gallery" gives both the label and the event value "Go to Gallery".
 */
package com.selvevio.artfund.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvevio.artfund.ArtFund;
import com.selvevio.artfund.R;
import com.selvevio.artfund.view.activities.MuseumActivity;

public class ShowOnMuseumView extends RelativeLayout {

	public ShowOnMuseumView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ShowOnMuseumView(Context context) {
		super(context);
	}

	public void initialize(final String title, final String museumIdentifier,
			final String analyticsCategory, final String analyticsAction) {
		// The title view is looked up by id, so this must run after the layout's children are
		// inflated.
		TextView showOnMuseumTitle = (TextView) findViewById(R.id.show_on_museum_title);
		showOnMuseumTitle.setText("Go to " + title);

		this.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Uses the same extra key as ShowOnMapView and ShowOnFundedView for the museum
				// identifier.
				Intent intent = new Intent(getContext(), MuseumActivity.class);
				intent.putExtra("com.selvevio.artfund.museum.identifier",
						museumIdentifier);
				getContext().startActivity(intent);

				ArtFund.getInstance().trackEvent(
						analyticsCategory + " Section clicked",
						analyticsAction, "Go to " + title);
			}
		});
	}

}
