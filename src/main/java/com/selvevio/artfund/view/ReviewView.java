/*
 * Builds an expandable list of critic reviews. initializeReviews looks up the container, arrow
 * icon and title bar by id, inflates one row per Review and appends it, then installs the
 * title-bar toggle. Each row's publication label opens that review's URL with ACTION_VIEW and logs
 * an external-link event. Tapping the title bar shows or hides the whole list, swaps the arrow and
 * logs a section event. Calling initializeReviews again appends a second set of rows.
 */
package com.selvevio.artfund.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvevio.artfund.ArtFund;
import com.selvevio.artfund.R;
import com.selvevio.artfund.db.Review;

import java.util.List;

public class ReviewView extends LinearLayout {

	private LinearLayout reviewList;
	private ImageView expandImage;
	private RelativeLayout titleBarLayout;
	private String analyticsCategory;
	private String analyticsAction;

	public ReviewView(Context context) {
		super(context);
	}

	public ReviewView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Initialize the view to show list of reviews.
	 * 
	 * @param reviews
	 *            list of reviews
	 */
	public void initializeReviews(List<Review> reviews,
			String analyticsCategory, String analyticsAction) {
		reviewList = (LinearLayout) findViewById(R.id.review_list);
		expandImage = (ImageView) findViewById(R.id.review_open_close);
		titleBarLayout = (RelativeLayout) findViewById(R.id.review_layout);

		this.analyticsCategory = analyticsCategory;
		this.analyticsAction = analyticsAction;

		LayoutInflater inflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		for (final Review review : reviews) {
			// Inflated with a null parent, so the row root's XML layout params are dropped and
			// addView gives it default LinearLayout params.
			LinearLayout reviewRow = (LinearLayout) inflater.inflate(
					R.layout.review_row, null);
			TextView reviewDetail = (TextView) reviewRow
					.findViewById(R.id.review_detail);
			TextView reviewName = (TextView) reviewRow
					.findViewById(R.id.review_name);
			TextView reviewPublication = (TextView) reviewRow
					.findViewById(R.id.review_publication);
			// Newlines become <br/> tags because Html.fromHtml would otherwise collapse them into
			// spaces.
			String html = review.getText().replaceAll("\n", "<br/>");

			reviewDetail.setText(Html.fromHtml(html));
			// The name gets a dash prefix, so a name "Critic" shows as " -   Critic".
			reviewName.setText(" -   " + review.getName());
			reviewPublication.setText(review.getPublication());
			reviewPublication.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent i = new Intent(Intent.ACTION_VIEW);
					// Each listener captures its own review through the final loop variable, so
					// every row opens its own URL. If no installed app can handle the URL,
					// startActivity throws ActivityNotFoundException.
					i.setData(Uri.parse(review.getUrl()));
					getContext().startActivity(i);

					ArtFund.getInstance().trackEvent(
							analyticsCategory + " ExternalLink",
							analyticsAction, review.getUrl());
				}
			});

			reviewList.addView(reviewRow);
		}

		// The toggle is installed after the loop. With an empty review list it still shows and
		// hides the empty container.
		setTitleBarClickListener();
	}

	public void setTitleBarClickListener() {
		titleBarLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (reviewList.getVisibility() == View.VISIBLE) {
					reviewList.setVisibility(View.GONE);
					expandImage.setImageResource(R.drawable.icon_down);
				} else {
					reviewList.startAnimation(ArtFund.getInstance()
							.openAnimation());
					reviewList.setVisibility(View.VISIBLE);
					expandImage.setImageResource(R.drawable.icon_up);
				}

				ArtFund.getInstance().trackEvent(
						analyticsCategory + " Section clicked",
						analyticsAction, "What the critics say");
			}
		});
	}
}
