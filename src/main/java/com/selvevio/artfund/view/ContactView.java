package com.selvevio.artfund.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvevio.artfund.ArtFund;
import com.selvevio.artfund.R;
import com.selvevio.artfund.db.Museum;

/**
 * This view shows a museum contact details section. The section displays the
 * whole museum address, the telephone number and website. If the website has
 * no protocol, "http://" is put in front of it.
 * 
 * The museum website will open inside the web browser, and clicking the
 * telephone number will call the museum.
 * 
 * Remember to call the {@link ContactView#initializeContactDetail} method to
 * ensure the full behaviour of this view is enabled.
 * 
 */
public class ContactView extends LinearLayout {

	private Button phoneButton;
	private Button websiteButton;
	private RelativeLayout titleBarLayout;
	private ImageView expandImage;
	private LinearLayout subLayout;
	private String analyticsCategory;
	private String analyticsAction;

	public ContactView(Context context) {
		super(context);
	}

	public ContactView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 
	 * @param museum
	 *            The museum and in particular the museum title, address details
	 *            and website should be from this object.
	 * @param displayMuseumTitle
	 *            - If true then the title of the museum will be displayed
	 * @param category
	 *            - Analytics Category Name
	 * @param action
	 *            - Analytics Category Action
	 */
	public void initializeContactDetail(Museum museum,
			boolean displayMuseumTitle, String category, String action) {
		// All views are looked up by id, so this must run after the layout is inflated.
		TextView museumTitleView = (TextView) findViewById(R.id.museum_title);
		TextView addressLine1 = (TextView) findViewById(R.id.address1);
		TextView addressLine2 = (TextView) findViewById(R.id.address2);
		TextView addressLine3 = (TextView) findViewById(R.id.address3);
		TextView addressLine4 = (TextView) findViewById(R.id.address4);
		TextView postcode = (TextView) findViewById(R.id.postcode);

		analyticsCategory = category;
		analyticsAction = action;

		// Get the screen width
		DisplayMetrics displayMetrics = new DisplayMetrics();
		((Activity) getContext()).getWindowManager().getDefaultDisplay()
				.getMetrics(displayMetrics);
		// widthPixels is the full display width. The cast above fails unless the context is an
		// Activity.
		int screenWidth = displayMetrics.widthPixels;

		phoneButton = (Button) findViewById(R.id.contact_phone);
		websiteButton = (Button) findViewById(R.id.contact_website);

		phoneButton.setBackgroundColor(Color.TRANSPARENT);
		websiteButton.setBackgroundColor(Color.TRANSPARENT);
		// minus the total padding
		phoneButton.setWidth((screenWidth - 20) / 2);
		// The two buttons share one row. On a 720-pixel screen each becomes (720 - 20) / 2 = 350
		// pixels.
		websiteButton.setWidth((screenWidth - 20) / 2);

		expandImage = (ImageView) findViewById(R.id.expand_icon);

		titleBarLayout = (RelativeLayout) findViewById(R.id.contact_title_bar);
		subLayout = (LinearLayout) findViewById(R.id.contact_sub_layout);
		// When false, the title view keeps whatever visibility the layout gives it.
		if (displayMuseumTitle) {
			museumTitleView.setText(museum.getTitle());
			museumTitleView.setVisibility(View.VISIBLE);
		}

		// set address
		if(museum.getAddress1() != null && museum.getAddress1().length() > 0) {
			// Null or empty address parts are skipped, and those views keep their layout
			// visibility.
			addressLine1.setText(museum.getAddress1());
			addressLine1.setVisibility(View.VISIBLE);
		}
		if(museum.getAddress2() != null && museum.getAddress2().length() > 0) {
			addressLine2.setText(museum.getAddress2());
			addressLine2.setVisibility(View.VISIBLE);
		}
		if(museum.getAddress3() != null && museum.getAddress3().length() > 0) {
			addressLine3.setText(museum.getAddress3());
			addressLine3.setVisibility(View.VISIBLE);
		}
		if(museum.getAddress4() != null && museum.getAddress4().length() > 0) {
			addressLine4.setText(museum.getAddress4());
			addressLine4.setVisibility(View.VISIBLE);
		}
		if(museum.getPostcode() != null && museum.getPostcode().length() > 0) {
			postcode.setText(museum.getPostcode());
			postcode.setVisibility(View.VISIBLE);
		}

		// set the phone number to call the museum
		phoneButton.setText(museum.getPhone());
		// The underline marks the number as tappable. The flag is OR-ed in so the existing paint
		// flags are kept.
		phoneButton.setPaintFlags(phoneButton.getPaintFlags()
				| Paint.UNDERLINE_TEXT_FLAG);

		// set up listeners
		setPhoneCallListener(museum.getPhone());
		setWebsiteOpenListener(museum.getUrl());
		setTitleBarClickListener();
	}

	/**
	 * Set the title bar to be clickable to open and close the detail card
	 */
	public void setTitleBarClickListener() {
		titleBarLayout.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Collapsing is instant and only expanding animates, through showContent. The
				// click is tracked either way.
				if (subLayout.getVisibility() == View.VISIBLE) {
					subLayout.setVisibility(View.GONE);
					expandImage.setImageResource(R.drawable.icon_down);
				
				} else
					showContent();
				//track section
				ArtFund.getInstance().trackEvent(
						analyticsCategory + " Section clicked",
						analyticsAction, "Contact details");

			}
		});
	}

	/**
	 * Display the content card with slide animation
	 */
	public void showContent() {
		// Expanding always animates here, unlike collapsing in the title bar listener.
		subLayout.startAnimation(ArtFund.getInstance().openAnimation());
		subLayout.setVisibility(View.VISIBLE);
		expandImage.setImageResource(R.drawable.icon_up);
	
	}

	public void setPhoneCallListener(final String phoneNumber) {
		phoneButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// ACTION_CALL places the call directly rather than opening the dialer.
				Intent intent = new Intent(Intent.ACTION_CALL);
				intent.setData(Uri.parse("tel:" + phoneNumber));
				getContext().startActivity(intent);
			}
		});
	}

	public void setWebsiteOpenListener(final String websiteUrl) {
		websiteButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String website = websiteUrl;
				// A museum without a website: the tap does nothing.
				if (website == null) return;
				if (!website.startsWith("http://") && !website.startsWith("https://")) {
					website = "http://" + website;
				}
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri
						.parse(website));
				getContext().startActivity(intent);

				// The URL is logged as given, without the added prefix.
				ArtFund.getInstance().trackEvent(
						analyticsCategory + " ExternalLink", analyticsAction,
						websiteUrl);

			}
		});
	}
}
