/*
 * Builds a collapsible pricing section. initializePricing must run after the view's children are
 * inflated, because it looks them up by id, fills in the detail text, installs the title-bar
 * toggle and stores the analytics labels. Each tap on the title bar shows or hides the detail,
 * swaps the arrow icon, scrolls the host ScrollView to its bottom and logs an analytics event
 * built from the stored category and action.
 */
package com.selvevio.artfund.view;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.selvevio.artfund.ArtFund;
import com.selvevio.artfund.R;

public class PricingView extends LinearLayout {

	private TextView pricingDetail;
	private ImageView expandImage;
	private RelativeLayout titleBarLayout;
	private String analyticsCategory;
	private String analyticsAction;

	public PricingView(Context context) {
		super(context);
	}

	public PricingView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Initialize the view to show pricing detail.
	 * 
	 * @param priceDetail
	 *            the plain text with line breaks, which will be converted to
	 *            Html.
	 * @param scrollView
	 *            the scrollView in the layout of activity.
	 */
	public void initializePricing(String priceDetail, ScrollView scrollView,
			String analyticsCategory, String analyticsAction) {

		pricingDetail = (TextView) findViewById(R.id.pricing_detail);
		// Html.fromHtml folds raw newlines into spaces, so each newline becomes a <br /> tag
		// first; "Adults 10\nChildren free" then shows on two lines.
		String html = priceDetail.replaceAll("\n", "<br />");
		pricingDetail.setText(Html.fromHtml(html));

		expandImage = (ImageView) findViewById(R.id.pricing_open_close);
		titleBarLayout = (RelativeLayout) findViewById(R.id.pricing_layout);
		// The listener reads analyticsCategory and analyticsAction only when tapped, so assigning
		// them just after installing it still takes effect.
		setTitleBarClickListener(scrollView);
		this.analyticsCategory = analyticsCategory;
		this.analyticsAction = analyticsAction;

	}

	public void setTitleBarClickListener(final ScrollView svLayout) {
		titleBarLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Visibility itself is the open or closed state and no separate flag is kept, so
				// the detail's initial visibility in the layout decides what the first tap does.
				if (pricingDetail.getVisibility() == View.VISIBLE) {
					pricingDetail.setVisibility(View.GONE);
					expandImage.setImageResource(R.drawable.icon_down);
				} else {
					pricingDetail.startAnimation(ArtFund.getInstance()
							.openAnimation());
					pricingDetail.setVisibility(View.VISIBLE);
					expandImage.setImageResource(R.drawable.icon_up);
				}

				// Posted rather than run at once so the scroll happens after the visibility change
				// is laid out; a direct call would measure the old content height.
				svLayout.post(new Runnable() {
					@Override
					public void run() {
						svLayout.fullScroll(ScrollView.FOCUS_DOWN);
					}
				});

				ArtFund.getInstance().trackEvent(
						analyticsCategory + " Section clicked",
						analyticsAction, "Pricing");
			}
		});
	}
}
