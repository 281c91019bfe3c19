package com.selvevio.artfund.view;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selvevio.artfund.ArtFund;
import com.selvevio.artfund.R;
import com.selvevio.artfund.db.Funded;
import com.selvevio.artfund.util.ThumbnailImageHelper;

import java.util.List;

/**
 * This view is a wrapper view for the ArtFund gallery. It wraps a pager of
 * artwork images together with text views showing the image title, artist
 * name and creation date of the currently selected image.
 * 
 * Remember to call the {@link ArtFundedWrapper#initializeArtFunded} method to
 * ensure the full behaviour of this view is enabled.
 * 
 */
public class ArtFundedWrapper extends LinearLayout {

	private TextView titleView;
	private TextView artistView;
	private TextView circaView;

	public ArtFundedWrapper(Context context) {
		super(context);
	}

	public ArtFundedWrapper(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/*
	 * Call this after inflating the layout so the nested art gallery view has
	 * access to a reference of the text views used to display the image title,
	 * authors and date.
	 */
	public void initializeArtFunded(final List<Funded> fundeds) {

		// Must run after the layout is inflated, since every view here is looked up by id. The
		// list must not be empty, because the first item fills the captions directly.
		final ViewPager fundedViewPager = (ViewPager) findViewById(R.id.art_funded_pager);
		FundedViewPager adapter = new FundedViewPager(getContext(), fundeds);
		fundedViewPager.setAdapter(adapter);

		// get the image title view elements so we can update the text displayed
		// as the gallery scrolls
		titleView = (TextView) findViewById(R.id.image_title);
		artistView = (TextView) findViewById(R.id.image_artist);
		circaView = (TextView) findViewById(R.id.image_circa);
		// The captions are filled before any swipe because onPageSelected is not called for the
		// page shown first.
		titleView.setText(fundeds.get(0).getTitle());
		artistView.setText(fundeds.get(0).getArtist());
		circaView.setText(fundeds.get(0).getCirca());
		fundedViewPager
				.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

					@Override
					public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
					}

					@Override
					public void onPageSelected(int position) {
						// position indexes the same list the adapter counts, so it stays within
						// range.
						titleView.setText(fundeds.get(position).getTitle());
						artistView.setText(fundeds.get(position).getArtist());
						circaView.setText(fundeds.get(position).getCirca());

					}

					@Override
					public void onPageScrollStateChanged(int state) {
					}
				});

		// The file name and key must match those written in showNotification. The flag defaults to
		// true, so the hint shows until it has been shown once.
		SharedPreferences appSharedPrefs = getContext().getSharedPreferences(
				"ArtFunded", Context.MODE_PRIVATE);

		if (appSharedPrefs.getBoolean("showNotification", true)) {

			// A single image leaves nothing to swipe to, so the hint appears only for two or more.
			if (fundeds.size() > 1) {
				showNotification();
			}
		}

	}

	/**
	 * Shows a toast about the slideshow gallery and remembers that it has
	 * been shown
	 */
	public void showNotification() {

		String message = "<FONT size='16dip'><B> "
				+ getContext().getString(R.string.slideshow_gallery)
				+ "</B> </FONT><BR> <FONT size='14dip'>"
				+ getContext().getString(R.string.art_funded_noti_message)
				+ "</FONT>";

		Toast.makeText(getContext(), Html.fromHtml(message), Toast.LENGTH_LONG)
				.show();

		// Clearing the flag right after the toast means it appears at most once, unless the
		// preferences are wiped.
		SharedPreferences appSharedPrefs = getContext()
				.getSharedPreferences("ArtFunded", Activity.MODE_PRIVATE);

		SharedPreferences.Editor prefsEditor = appSharedPrefs.edit();
		prefsEditor.putBoolean("showNotification", false);
		prefsEditor.commit();

	}

	/**
	 * Pager adapter that builds one full-size ImageView per item in the list.
	 */
	public class FundedViewPager extends PagerAdapter {

		private Context mContext;
		private List<Funded> fundedList;
		private int screenWidth;

		/**
		 * The context must be an Activity, or the cast below throws. The screen width in pixels is
		 * kept as the target width for loading each image.
		 */
		public FundedViewPager(Context context, List<Funded> fundedList) {
			mContext = context;
			this.fundedList = fundedList;
			DisplayMetrics displaymetrics = new DisplayMetrics();
			((Activity) mContext).getWindowManager().getDefaultDisplay()
					.getMetrics(displaymetrics);
			screenWidth = displaymetrics.widthPixels;
		}

		@Override
		public int getCount() {
			return fundedList.size();
		}

		@Override
		public void startUpdate(View container) {
		}

		@Override
		public Object instantiateItem(View container, int position) {

			ImageView imageView = new ImageView(mContext);

			String imageUrl = fundedList.get(position).getImage();
			imageView.setLayoutParams(new Gallery.LayoutParams(
					Gallery.LayoutParams.MATCH_PARENT, Gallery.LayoutParams.MATCH_PARENT));
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			// A null or empty URL leaves the ImageView blank, without even the placeholder.
			if (imageUrl != null && imageUrl.length() > 0) {
				ThumbnailImageHelper thumbnailHelper = ArtFund.getInstance()
						.getThumbnailImageHelper();
				thumbnailHelper.loadThumbnail(imageView, imageUrl, screenWidth,
						R.drawable.gallery_placeholder);

			}
			((ViewPager) container).addView(imageView, 0);

			// The view itself is the page key, which is why isViewFromObject compares by identity.
			return imageView;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((ImageView) object);
		}

		@Override
		public void finishUpdate(View container) {
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Parcelable saveState() {
			// No state is saved, so after a restore the pages are rebuilt from the list.
			return null;
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes the pager rebuild every page when the data set changes instead
			// of keeping existing ones.
			return POSITION_NONE;
		}

	}
}
