/*
 * Turns the whole layout into a tap target that opens ArtFundedActivity for one museum. Until
 * initialize is called, taps do nothing. The museum id is passed under the same extra key the map
 * and museum views use.
 */
package com.selvevio.artfund.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.selvevio.artfund.view.activities.ArtFundedActivity;

public class ShowOnFundedView extends RelativeLayout {

	public ShowOnFundedView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ShowOnFundedView(Context context) {
		super(context);
	}

	public void initialize(final String museumId) {

		this.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getContext(),
						ArtFundedActivity.class);
				intent.putExtra("com.selvevio.artfund.museum.identifier",
						museumId);
				getContext().startActivity(intent);
			}
		});
	}
}
