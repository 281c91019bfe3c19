/*
 * Loads remote thumbnail images into ImageViews through Picasso, building each URL from a
 * configured prefix, a pixel width and a relative path. The width comes from the view, a caller,
 * or a density-scaled default computed once from the display metrics in the constructor. A
 * separate variant picks one of three fixed images by width band instead of building a URL.
 */
package com.selvevio.artfund.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.ImageView;

import com.selvevio.artfund.R;
import com.squareup.picasso.Picasso;

/**
 * Helper class to managing loading thumbnail images from remote server
 */
public class ThumbnailImageHelper {

	private String thumbnailUrlPrefix;
	
	private Context con;
	
	private ImageDownloader imageDownloader;
	
	private static final int DEFAULT_THUMBNAIL_WIDTH_DP = 80;
	
	private final int defaultThumbWidth;

	public ThumbnailImageHelper(Context context, ImageDownloader imageDownloader) {
		this.con= context;
		this.thumbnailUrlPrefix= context.getString(R.string.thumbnail_url_prefix);
		this.imageDownloader= imageDownloader;
		
		DisplayMetrics metrics = new DisplayMetrics();
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(metrics);
		// The default is 80 dp in pixels, e.g. a density of 2.0 gives 160.
		defaultThumbWidth = (int) (metrics.density*DEFAULT_THUMBNAIL_WIDTH_DP);
	}

	/**
	 * Loads a thumbnail sized to the view's width, or to the default width if the view is not laid out yet.
	 */
	public void loadThumbnail(ImageView imageView, String relativeUrl, int placeholderImageResourceId) {
		int imageWidth= imageView.getWidth();
		
		// A view that has not been laid out reports width 0, so the default keeps the requested
		// size non-zero.
		if( imageWidth==0) {
			imageWidth= defaultThumbWidth;
		}
		loadThumbnail(imageView, relativeUrl, imageWidth, placeholderImageResourceId);
	}
	
	/**
	 * Unlike the other loaders, this one does not set the placeholder up front and always uses the
	 * gallery placeholder.
	 */
	public void loadThumbnailMathParentWidth(ImageView imageView, String relativeUrl, int imageWidth) {
		if (relativeUrl != null && relativeUrl.length() > 0) {
			// Spaces are encoded as %20; width 160 with "/a b.jpg" yields the prefix followed by
			// "160/a%20b.jpg".
			String thumbnailUrl = thumbnailUrlPrefix + imageWidth+ relativeUrl.replaceAll(" ", "%20");
			Picasso
				.with(con)
				.load(thumbnailUrl)
				.fit().centerInside() // for match width
				.placeholder(R.drawable.gallery_placeholder)
				.into(imageView);
		}
	}
		
	public void loadThumbnail(ImageView imageView, String relativeUrl, int imageWidth, int placeholderImageResourceId) {
		// Setting the placeholder first means a view with no relative URL shows the placeholder
		// instead of whatever image it held before.
		imageView.setImageResource(placeholderImageResourceId);
		
		if (relativeUrl != null && relativeUrl.length() > 0) {
			String thumbnailUrl = thumbnailUrlPrefix + imageWidth+ relativeUrl.replaceAll(" ", "%20");
			Picasso
				.with(con)
				.load(thumbnailUrl)
				.fit().centerInside() // for match width
				.placeholder(placeholderImageResourceId)
				.into(imageView);
		}
	}
	
	/**
	 * The relative URL only decides whether anything loads; the image itself is chosen by width,
	 * with bands up to 720, 721 to 1079, and 1080 or more.
	 */
	public void loadThumbnailOssc(ImageView imageView, String relativeUrl, int imageWidth, int placeholderImageResourceId) {
		imageView.setImageResource(placeholderImageResourceId);
		
		if (relativeUrl != null && relativeUrl.length() > 0) {
			String thumbnailUrl = "";
			if( imageWidth <= 720){
				thumbnailUrl = "https://www.gallery-charity.example/assets/mobile-app/iphone640x142.jpg";
			} else if( imageWidth > 720 && imageWidth < 1080 ) {
				thumbnailUrl = "https://www.gallery-charity.example/assets/mobile-app/ipad768x140.jpg";
			}
			else if( imageWidth >= 1080 ) {
				thumbnailUrl = "https://www.gallery-charity.example/assets/mobile-app/iphone960x213.jpg";
			}
			Picasso
				.with(con)
				.load(thumbnailUrl)
				.fit().centerInside() // for match width
				.placeholder(placeholderImageResourceId)
				.into(imageView);
		}
	}
}
