/*
 * Fills a museum header block with the museum title, the date range and the admission statement
 * for either an exhibition or an event. The two overloads look up the same view ids and follow the
 * same steps. The event overload also enlarges the title on tablets. Both must run after the
 * layout holding those ids is inflated.
 */
package com.selvevio.artfund.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvevio.artfund.ArtFund;
import com.selvevio.artfund.R;
import com.selvevio.artfund.db.Event;
import com.selvevio.artfund.db.Exhibition;
import com.selvevio.artfund.util.WhatToSeeDataManager;

/**
 * This view is used in exhibition and event view details activity.
 * 
 */
public class ExhiAndEventMuseumView extends LinearLayout {

	int left_margin = 0;
	int top_margin = 10;
	int right_margin = 0;
	int bottom_margin = 0;

	public ExhiAndEventMuseumView(Context context) {
		super(context);
	}

	public ExhiAndEventMuseumView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Initialize data fields for museum title, date and NAP statement.
	 * 
	 * @param exhibition
	 *            - Exhibition object for exhibition view details screen.
	 */
	public void initializeMuseumDetail(Exhibition exhibition) {
		// The data manager is fetched from the app singleton on each call rather than kept in a
		// field.
		WhatToSeeDataManager dataManager = ArtFund.getInstance()
				.getWhatToSeeDataManager();
		TextView museumTitleView = (TextView) findViewById(R.id.museum_title);
		TextView datesView = (TextView) findViewById(R.id.exhibition_date);
		TextView napStatementView = (TextView) findViewById(R.id.exhibition_nap_statement);
		ImageView heartImage = (ImageView) findViewById(R.id.icon_heart);

		// The title is looked up from the exhibition's museum id; the dates come from
		// getFormatDate applied to the start and end dates.
		museumTitleView.setText(dataManager.getMuseumTitle(exhibition
				.getMuseumId()));
		datesView.setText(ArtFund.getInstance().getFormatDate(
				exhibition.getStartDate(), exhibition.getEndDate()));

		// The statement, heart and colour change only for a non-empty statement; a null or empty
		// one leaves the layout's defaults.
		if (exhibition.getNap() != null && exhibition.getNap().length() > 0) {
			napStatementView.setText(exhibition.getNap());

			// A statement equal, in any case, to either free-entry string hides the heart and
			// turns the text black; any other statement shows the heart in pink.
			if (exhibition.getNap().toLowerCase()
					.equalsIgnoreCase(getContext().getString(R.string.text_FreeEntryToAll))
					|| exhibition.getNap()
							.toLowerCase()
							.equalsIgnoreCase(getContext().getString(R.string.text_FreeToAll))) {
				heartImage.setVisibility(View.GONE);
				napStatementView.setTextColor(Color.BLACK);
			} else {
				heartImage.setVisibility(View.VISIBLE);
				napStatementView
						.setTextColor(getContext().getResources().getColor(
								R.color.artfund_pink));
			}

		}

	}

	/**
	 * Initialize data fields for museum title, date and NAP statement.
	 * 
	 * @param event
	 *            - Event object for event view details screen.
	 */
	public void initializeMuseumDetail(Event event) {
		WhatToSeeDataManager dataManager = ArtFund.getInstance()
				.getWhatToSeeDataManager();

		TextView museumTitleView = (TextView) findViewById(R.id.museum_title);
		TextView datesView = (TextView) findViewById(R.id.exhibition_date);
		TextView napStatementView = (TextView) findViewById(R.id.exhibition_nap_statement);
		ImageView heartImage = (ImageView) findViewById(R.id.icon_heart);

		// On tablets the title is set to 18 sp, with 8 pixels of bottom padding added below it.
		if (ArtFund.isTablet()) {
			museumTitleView.setTextSize(18f);
			museumTitleView.setPadding(0, 0, 0, 8);
		}
		museumTitleView.setText(dataManager.getMuseumTitle(event.getMuseumId()));
		datesView.setText(ArtFund.getInstance().getFormatDate(
				event.getStartDate(), event.getEndDate()));
		// Uses the same empty check as the exhibition overload, so a missing statement leaves the
		// heart and colour untouched.
		if (event.getNap() != null && event.getNap().length() > 0) {
			napStatementView.setText(event.getNap());

			// Applies the same free-entry comparison as the exhibition overload, using the event's
			// own statement.
			if (event.getNap().toLowerCase().equalsIgnoreCase(getContext().getString(R.string.text_FreeEntryToAll))
					|| event.getNap().toLowerCase()
							.equalsIgnoreCase(getContext().getString(R.string.text_FreeToAll))) {
				heartImage.setVisibility(View.GONE);
				napStatementView.setTextColor(Color.BLACK);
			} else {
				heartImage.setVisibility(View.VISIBLE);
				napStatementView
						.setTextColor(getContext().getResources().getColor(
								R.color.artfund_pink));
			}

		}

	}

}
