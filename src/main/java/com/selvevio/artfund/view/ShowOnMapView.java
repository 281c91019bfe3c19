/*
 * Makes the whole layout a tap target that opens ShowMapActivity for one museum. While the new
 * activity starts, the forward arrow is swapped for a progress spinner.
 */
package com.selvevio.artfund.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.selvevio.artfund.R;
import com.selvevio.artfund.view.activities.ShowMapActivity;

public class ShowOnMapView extends RelativeLayout {

	public ShowOnMapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ShowOnMapView(Context context) {
		super(context);
	}

	public void initialize(final String museumIdentifier) {
		// Both children are looked up once and captured by the listener, so initialize must run
		// after the layout's children are inflated.
		final ImageView forwardImage = (ImageView) findViewById(R.id.forward_image);
		final ProgressBar progressBar = (ProgressBar) findViewById(R.id.map_progress);

		this.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The arrow is hidden and the spinner shown before startActivity, so the user sees
				// feedback while the map screen loads.
				forwardImage.setVisibility(GONE);
				progressBar.setVisibility(VISIBLE);

				Intent intent = new Intent(getContext(), ShowMapActivity.class);
				intent.putExtra("com.selvevio.artfund.museum.identifier",
						museumIdentifier);
				getContext().startActivity(intent);
			}
		});
	}

}
