package com.selvevio.artfund.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.CountDownTimer;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selvevio.artfund.ArtFund;
import com.selvevio.artfund.R;
import com.selvevio.artfund.db.Gallery;
import com.selvevio.artfund.util.ThumbnailImageHelper;

import java.util.List;

/**
 * View that manages swiping gallery 
 */

public class GalleryWrapper extends RelativeLayout {

	private int screenWidth;
	private int viewHeight;
	private TextView captionText;
	private TextView copyRightText;
	private boolean isPortrait;

	public GalleryWrapper(Context context) {
		super(context);

	}

	public GalleryWrapper(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Gallery scroll thumbnails
	 * 
	 * @param galleries
	 * @param isPortrait
	 */
	public void initializeGallery(final List<Gallery> galleries,
			boolean isPortrait) {
		// determine the screen width and the view height
		DisplayMetrics dm = new DisplayMetrics();

		WindowManager wm = (WindowManager) getContext().getSystemService(
				Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(dm);

		// Height follows a 16:9 ratio, since 1.77777 is roughly 16/9. For example, a width of 1080
		// gives 1080 / 1.77777 ≈ 607.5, which truncates to 607.
		viewHeight = (int) (dm.widthPixels / 1.77777);
		screenWidth = dm.widthPixels;

		// for tablet, use 3/5 width, height calculate by 16:9 ratio
		if (ArtFund.isTablet()) {
			// Dividing before multiplying drops the remainder. For example, 1080 / 5 = 216, and
			// 216 * 3 = 648, so the height becomes 364. A width of 1081 also gives 648.
			screenWidth = screenWidth / 5 * 3;
			viewHeight = (int) (screenWidth / 1.77777);
		}

		// The layout must already contain gallery_pager, image_caption, image_copyright and
		// des_layout. Otherwise these lookups return null.
		UnInterceptableViewPager viewPager = (UnInterceptableViewPager) this
				.findViewById(R.id.gallery_pager);
		// The adapter reads screenWidth and viewHeight when each page is created, so both must be
		// set before this call.
		viewPager.setAdapter(new GalleryViewPager(getContext(),
				galleries));
		viewPager.setLayoutParams(new RelativeLayout.LayoutParams(screenWidth,
				viewHeight));

		captionText = (TextView) findViewById(R.id.image_caption);
		copyRightText = (TextView) findViewById(R.id.image_copyright);
		LinearLayout textLayout = (LinearLayout) findViewById(R.id.des_layout);

		String captionOn01 = null;

		// The list must be non-empty and every caption non-null. An empty list throws on get(0).
		if (galleries.get(0).getCaption().length() > 0) {
			captionOn01 = "Image 1 of " + galleries.size() + ": "
					+ galleries.get(0).getCaption();
		} else {
			captionOn01 = "Image 1 of " + galleries.size();
		}
		captionText.setText(captionOn01);
		copyRightText.setText(galleries.get(0).getCopyright());

		// caption
		if (ArtFund.isTablet())
			this.isPortrait = true;
		else
			this.isPortrait = isPortrait;

		// On tablets this branch is always taken, so the caption block is never shown there.
		if (this.isPortrait) {
			textLayout.setVisibility(View.GONE);

		} else {
			textLayout.setVisibility(View.VISIBLE);
			viewPager.setLayoutParams(new RelativeLayout.LayoutParams(
					screenWidth, viewHeight));
		}

		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			// Captions are one-based, for example "Image 3 of 5: caption". The "Image n of m" form
			// is used when the caption is empty.
			@Override
			public void onPageSelected(int position) {
				String changeCaption = null;

				// set caption
				if (galleries.get(position).getCaption().length() > 0) {
					changeCaption = "Image " + (position + 1) + " of "
							+ galleries.size() + ": "
							+ galleries.get(position).getCaption();
				} else {
					changeCaption = "Image " + (position + 1) + " of "
							+ galleries.size();
				}

				captionText.setText(changeCaption);

				// set copyright
				copyRightText.setText(galleries.get(position).getCopyright());
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}

		});

		// The hint is shown once. The flag defaults to true and showNotification clears it.
		// Single-image galleries neither show the hint nor clear the flag.
		SharedPreferences settings = getContext().getSharedPreferences(
				"Gallery", Context.MODE_PRIVATE);
		boolean showNoti = settings.getBoolean("showNotification", true);
		if (showNoti && galleries.size() > 1) {
			showNotification();
		}
	}

	/**
	 * Calling this directly also clears the flag, which suppresses the automatic hint afterwards.
	 * commit() writes synchronously.
	 */
	public void showNotification() {
		String message = "<FONT size='16dip'><B> "
				+ getContext().getString(R.string.slideshow_gallery)
				+ "</B> </FONT><BR> <FONT size='14dip'>"
				+ getContext().getString(R.string.gallery_noti_message)
				+ "</FONT>";

		final Toast toast = Toast.makeText(getContext(),
				Html.fromHtml(message), Toast.LENGTH_LONG);
		toast.show();
		// The same toast is re-shown on each tick, about every second for three seconds, and again
		// on finish.
		new CountDownTimer(3000, 1000) {
			public void onTick(long millisUntilFinished) {
				toast.show();
			}

			public void onFinish() {
				toast.show();
			}
		}.start();
		SharedPreferences settings = getContext().getSharedPreferences(
				"Gallery", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean("showNotification", false);
		editor.commit();
	}

	/**
	 * Inner class that handles all the pager functionalities
	 */
	public class GalleryViewPager extends PagerAdapter {
		private Context mContext;
		private List<Gallery> galleries;

		public GalleryViewPager(Context c, List<Gallery> galleries) {
			mContext = c;
			this.galleries = galleries;
		}

		public int getCount() {
			return this.galleries.size();
		}

		public void startUpdate(View container) {
		}

		public Object instantiateItem(View container, int position) {
			ImageView imageView = new ImageView(mContext);
			imageView.setLayoutParams(new android.widget.Gallery.LayoutParams(screenWidth, viewHeight));
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);

			// loading image
			String imageUrl = galleries.get(position).getImage();
			// A null or empty URL leaves the page blank, without the placeholder image.
			if (imageUrl != null && imageUrl.length() > 0) {
				ThumbnailImageHelper helper = ArtFund.getInstance()
						.getThumbnailImageHelper();
				helper.loadThumbnail(imageView, imageUrl, screenWidth,
						R.drawable.gallery_placeholder);
			}
			((ViewPager) container).addView(imageView, 0);
			return imageView;
		}

		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((ImageView) object);
		}

		public void finishUpdate(View container) {
		}

		/**
		 * Determines whether a page View is associated with a specific key
		 * object as returned by instantiateItem(View, int). This method is
		 * required for a PagerAdapter to function properly.
		 * 
		 * @param view
		 *            Page View to check for association with object
		 * @param object
		 *            Object to check for association with view
		 * @return true if view is associated with the key object object
		 */
		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		/**
		 * Return any stored instance state that can be used for later
		 * reinstantiating this adapter if the current process is killed and its
		 * state saved away. This adapter always returns
		 * <code>null</code>.
		 * 
		 * @return a parcelable containing the current dynamic state of the page
		 *         adapter, or null if there is nothing to save
		 */
		@Override
		public Parcelable saveState() {
			return null;
		}

		/**
		 * Restore any instance state that had previously been returned by
		 * saveState(), generally done by reinstantiating the same PagerAdapter
		 * class. This adapter ignores any existing state.
		 * 
		 * @param state
		 *            State previously saved
		 * @param loader
		 *            A ClassLoader that should be used to instantiate any
		 *            restored objects
		 */
		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		/**
		 * Return the current object position in the adapter. Always
		 * POSITION_NONE to ensure that views are rebound to the associated page
		 * every time.
		 * 
		 * @param object
		 *            The object being rearranged
		 * @return the current object position in the adapter are
		 *         POSITION_NONE, do not rearrange
		 */
		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}
	}

}
