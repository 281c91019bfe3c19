package com.selvevio.artfund.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Region;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;
import android.widget.ImageView;

import com.selvevio.artfund.ArtFund;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRoute;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * The no-arg Handler binds to the Looper of the constructing thread, so an instance must be built
 * on a thread that has one. The purge then runs on that thread.
 */
public class ImageDownloader {
	
	private static final String TAG = "ImageDownloader";

	/**
	 * Eviction starts past 300 entries. NOT_FOUND markers count toward this limit too.
	 */
	private static final int HARD_CACHE_CAPACITY = 300;
	/**
	 * Both caches are cleared 30,000 ms (30 s) after the latest download() call.
	 */
	private static final int DELAY_BEFORE_PURGE = 30 * 1000;
	
	// 1.5M max image size
	private static final int MAX_IMAGE_SIZE = 1024 * 1024 * 3 / 2;  // Maximum number of bytes of image data to consider for decoding.
	// 20kb max image size for placement in the hardcache
	private static final int MAX_SIZE_FOR_CACHE = 1024 * 20;

	private HttpClient client;

	/*
	 * The cache of images treated as very strong references. These items will
	 * stay in memory until evicted or purged.
	 */
	private final HashMap<String, Bitmap> sHardBitmapCache;
	

	/*
	 * The cache of images that cane be reclaimed when there is memory pressure.
	 */
	private static final ConcurrentHashMap<String, SoftReference<Bitmap>> sSoftBitmapCache = new ConcurrentHashMap<String, SoftReference<Bitmap>>(
			HARD_CACHE_CAPACITY / 2);


	private final Handler purgeHandler = new Handler();

	private final Runnable purger = new Runnable() {
		public void run() {
			clearCache();
		}
	};
	
	@SuppressWarnings("serial")
	public ImageDownloader() {
		
		// Access order (true) keeps entries least-recently-used first, so removeEldestEntry drops
		// the LRU entry once a put brings the size to 301.
		sHardBitmapCache = new LinkedHashMap<String, Bitmap>(HARD_CACHE_CAPACITY / 2, 0.75f, true) {
			@Override
			protected boolean removeEldestEntry(
					Map.Entry<String, Bitmap> eldest) {
				if (size() > HARD_CACHE_CAPACITY) {
					sSoftBitmapCache.put(eldest.getKey(), new SoftReference<Bitmap>(eldest.getValue()));
					return true;
				}
				return false;
			}
		};
		
		client = AndroidHttpClient.newInstance("PressRun");

		
		// set up http parameters
		HttpParams params = client.getParams();
		// At most 10 concurrent connections to one host and 20 overall; further requests wait for
		// a free connection.
		ConnPerRoute connPerRoute = new ConnPerRouteBean(10);
		ConnManagerParams.setMaxConnectionsPerRoute(params, connPerRoute); 
		ConnManagerParams.setMaxTotalConnections(params, 20);
		// Each limit is 4000 ms, one for connecting and one for a gap between received data. A
		// timeout surfaces as an exception in downloadBitmap.
		HttpConnectionParams.setConnectionTimeout(params, 4000);
		HttpConnectionParams.setSoTimeout(params, 4000);
		HttpClientParams.setRedirecting(client.getParams(), true);
				
	}

	/**
	 * Clears the image cache used internally to improve performance. Note that for memory
	 * efficiency reasons, the cache will automatically be cleared after a certain inactivity delay.
	 */
	public void clearCache() {
		sHardBitmapCache.clear();
		sSoftBitmapCache.clear();
	}
	
	/**
	 * Removing first keeps a single pending purge, so the deadline always moves to 30 s after the
	 * latest call.
	 */
	private void resetPurgeTimer() {
		purgeHandler.removeCallbacks(purger);
		purgeHandler.postDelayed(purger, DELAY_BEFORE_PURGE);
	}
	
	/**
	 * Convenience method that delegates to download(String, ImageView, int, String).
	 * @param url
	 * @param imageView
	 */
	public void download(String url, ImageView imageView) {
		download(url, imageView, -1, null);
	}
	
	/**
	 * Convenience method that delegates to download(String, ImageView, int, String).
	 * @param url
	 * @param imageView
	 * @param placeholderResId
	 */
	public void download(String url, ImageView imageView, int placeholderResId) {
		download(url, imageView, placeholderResId, null);
	}
	
	/**
	 * 
	 * This method will attempt to retrieve the bitmap from the cache. If that fails, 
	 * it will initiate a download and set a placeholder drawable when the image
	 * view is first set. If the placeholderResId is -1, then no
	 * placeholder bitmap will be set on the ImageView.
	 * 
	 * @param url
	 * @param imageView
	 * @param placeholderResId
	 * @param cookie
	 */
	public void download(String url, ImageView imageView, int placeholderResId, String cookie) {
		resetPurgeTimer();
		Bitmap bitmap = getBitmapFromCache(url);
		
		if (bitmap == null) {
			forceDownload(url, imageView, placeholderResId, cookie);
		} else {
			// Any in-flight task for another URL is cancelled first; otherwise it could finish
			// later and replace the cached bitmap set here.
			cancelPotentialDownload(url, imageView);
			// NOT_FOUND marks an earlier failure. The URL is not fetched again until its entry is
			// evicted or the caches are purged, and the view keeps its current drawable.
			if (bitmap != NOT_FOUND) {
				imageView.setImageBitmap(bitmap);
			} else {
				Log.w(TAG, "Bitmap not found in cache.");
			}
		}
	}
	
	/*
	 * Same as download but the in-memory cache is not consulted. 
	 */
	private void forceDownload(String url, ImageView imageView, int placeholderResId, String cookie) {
		// State sanity: url is guaranteed to never be null in DownloadedDrawable and cache keys.
		if (url == null || !cancelPotentialDownload(url, imageView)) {
			return;
		}
		
		// The drawable set here carries the task, which is how cancelPotentialDownload and
		// onPostExecute find which task owns the view. An existing drawable is wrapped so it stays
		// visible. With no drawable, the placeholder or a transparent color is shown.
		Drawable oldDrawable = imageView.getDrawable();
		BitmapRetrievalTask task = new BitmapRetrievalTask(imageView);
		
		if (oldDrawable == null && placeholderResId != -1) {
			PlaceholderBitmapDrawable btDrawable = 
					new PlaceholderBitmapDrawable(task, imageView.getContext(), placeholderResId);
			imageView.setImageDrawable(btDrawable);
		} else if (oldDrawable == null) {
			DownloadedDrawable btDrawable = new DownloadedDrawable(task);
			imageView.setImageDrawable(btDrawable);
		} else {
			DelegatingDrawable btDrawable = 
					new DelegatingDrawable(oldDrawable, task);
			imageView.setImageDrawable(btDrawable);
		}
		
		
		// execute can throw, for example when the executor rejects the task. The view then keeps
		// the drawable set above and receives no bitmap.
		try {
			task.execute(new String[] { url, cookie });
		} catch (Exception e) {
			Log.w(TAG, "Failed to execute an image retrieval task: " + e);
		}
	}

	
	private Bitmap getBitmapFromCache(String url) {
		// The soft cache does not accept null keys.
		if (url == null) {
			return null;
		}
		Bitmap bitmap;
		// Try to get the bitmap from the hard cache first.
		synchronized (sHardBitmapCache) {
			bitmap = sHardBitmapCache.get(url);
			if (bitmap != null) {
				// Re-inserting moves the entry to the most recently used end, so frequently shown
				// images survive eviction.
				sHardBitmapCache.remove(url);
				sHardBitmapCache.put(url, bitmap);
				return bitmap;
			}
		}
		
		// Reached only on a hard-cache miss. A cleared soft reference is dropped so the map does
		// not fill with empty entries.
		SoftReference<Bitmap> bitmapReference = sSoftBitmapCache.get(url);
		if (bitmapReference != null) {
			bitmap = bitmapReference.get();
			if (bitmap != null) {
				return bitmap;
			} else {
				// Soft reference has been Garbage Collected, remove reference
				sSoftBitmapCache.remove(url);
			}
		}
		return null;
	}

	/**
	 * 
	 * Returns the download task associated with a Drawable, which represents
	 * the download itself.
	 * 
	 * @param ImageView
	 * @return
	 */
	private static BitmapRetrievalTask getBitmapDownloaderTask(ImageView imageView) {
		if (imageView != null) {
			Drawable drawable = imageView.getDrawable();
			if (drawable instanceof DownloadDrawable) {
				DownloadDrawable downloadedDrawable = (DownloadDrawable) drawable;
				return downloadedDrawable.getBitmapDownloaderTask();
			}
		}
		return null;
	}
	
	/**
	 * Returns true if the current download has been canceled or if there was no
	 * download in progress on this image view. Returns false if the download in
	 * progress deals with the same url. The download is not stopped in that
	 * case.
	 * 
	 * @param ImageView
	 * @return
	 */
	private static boolean cancelPotentialDownload(String url, ImageView imageView) {
		BitmapRetrievalTask task = getBitmapDownloaderTask(imageView);

		if (task != null) {
			String bitmapUrl = task.url;
			// A task whose url is still null has not started doInBackground yet, so it is
			// cancelled even if it was created for the same URL.
			if ((bitmapUrl == null) || (!bitmapUrl.equals(url))) {
				task.cancel(true);
			} else {
				// The same URL is already being downloaded.
				return false;
			}
		}
		return true;
	}
	
	
	
	/* A fake Bitmap we add to the cache when we fail to retrieve the image.
	 */
	private static final Bitmap NOT_FOUND = Bitmap.createBitmap(1, 1, Bitmap.Config.RGB_565);
	
	/**
	 * The actual AsyncTask that will download the image.
	 */
	class BitmapRetrievalTask extends AsyncTask<String, Void, BitmapLoaderResult> {
		
		private static final int IO_BUFFER_SIZE = 4 * 1024;
		
		private static final String IMAGE_FILE_PREFIX = "pr_image_";
		
		/** 
		 * This is a weak reference because an AsyncTask is tightly coupled to the
		 * Activity/Fragments that uses it. It's important that we mark is as weak
		 * to prevent a memory leak if the task is still running when the activity/fragment
		 * is destroyed on a configuration change.
		 */
		private final WeakReference<ImageView> imageViewReference;
		
		/**
		 * Written in doInBackground and read on the main thread by cancelPotentialDownload; null
		 * until the task starts.
		 */
		private String url;
		
		public BitmapRetrievalTask(ImageView imageView) {
			imageViewReference = new WeakReference<ImageView>(imageView);
		}
		
		private String getCacheFilename() {
			// hashCode can be negative, giving names such as "pr_image_-123". downloadBitmap
			// writes its file under the same name.
			return IMAGE_FILE_PREFIX + url.hashCode();
		}
		
		/**
		 * First attempt to load the bitmap from the disk cache. If the retrieval
		 * from disk fails, try to download the bitmap.
		 */
		@Override
		protected BitmapLoaderResult doInBackground(String... params) {
			url = params[0];
			BitmapLoaderResult loaderResult = retrieveBitmap();
			if (loaderResult == null) {
				loaderResult = downloadBitmap(params);
			}
			return loaderResult;
		}
		
		private BitmapLoaderResult retrieveBitmap() {
			String cacheFilename = getCacheFilename();
			FileCacheManager fileCacheManager = ArtFund.getInstance().getFileCacheManager();
			BitmapLoaderResult loadResult = null;
			try {
				final File cacheFile = fileCacheManager.getCachedFile(cacheFilename);
				// A result is returned as soon as the file exists. It is decoded here, so that
				// loadBitmap can retry a decode that runs out of memory; an unreadable file counts
				// as a failure, not as a cache miss.
				if (cacheFile != null && cacheFile.exists()) {
					loadResult = loadBitmap(new BitmapLoaderCommand() {
						public BitmapLoaderResult loadBitmap(BitmapFactory.Options opts) {
							final Bitmap decoded = BitmapFactory.decodeFile(cacheFile.getAbsolutePath(), opts);
							return new BitmapLoaderResult() {
					
								public Bitmap bitmap() {
									return decoded;
								}
					
								public long size() {
									return cacheFile.length();
								}
					
							};
						}
					});
				}
			} catch (Exception e) {
				Log.w(TAG, "An error occurred trying to read from the image cache.", e);
			}
			return loadResult;
		}
		
		/**
		 * Download the specified image from the Internet into the cache directory
		 * and prepare it for decoding.
		 * 
		 * @return The loader result for the downloaded bitmap or null if the download failed.
		 */
		private BitmapLoaderResult downloadBitmap(String[] params) {
	        // Encode URL
	        String encodedUrl = Uri.encode(url, ":/?&=%+;,@");
	        
			// Uri.encode leaves letters, digits, unreserved marks, the URL's separators and '%' as
			// they are, so a query and existing escapes pass unchanged, and percent-encodes
			// everything else, such as spaces.
			final HttpGet getRequest = new HttpGet(encodedUrl);
			// The cookie is the second execute argument and may be null, in which case no header
			// is sent.
			String cookie = params[1];
			if (cookie != null) {
				getRequest.setHeader("cookie", cookie);
			}
	        try {
	            HttpResponse response = client.execute(getRequest);
	            final int statusCode = response.getStatusLine().getStatusCode();
	            // Any status other than 200, after redirects are followed, yields null, which
	            // onPostExecute records as NOT_FOUND.
	            if (statusCode != HttpStatus.SC_OK) { 
	                Log.w(TAG, "Error " + statusCode + " while retrieving bitmap from " + url); 
	                getRequest.abort();
	                return null;
	            }
	            
	            final HttpEntity entity = response.getEntity();
	            // MAX_IMAGE_SIZE is 1024 * 1024 * 3 / 2 = 1,572,864 bytes. A larger declared
	            // length skips the body and returns null.
	            if (entity != null && entity.getContentLength() <= MAX_IMAGE_SIZE) {
	                InputStream inputStream = null;
	                OutputStream outputStream = null;
	                try {
	                    inputStream = entity.getContent();
	                    File cacheDir = ArtFund.getAppContext().getCacheDir();
	                    final File cacheFile = new File(cacheDir, getCacheFilename());
	                    outputStream = new FileOutputStream(cacheFile);
	                    copy(inputStream, outputStream);
	                    outputStream.flush();
	                    
	                	BitmapLoaderResult loadResult = loadBitmap(new BitmapLoaderCommand() {
	            			public BitmapLoaderResult loadBitmap(BitmapFactory.Options opts) {
	            				final Bitmap decoded = BitmapFactory.decodeFile(cacheFile.getAbsolutePath(), opts);
	            				return new BitmapLoaderResult() {
	            		
	            					public Bitmap bitmap() {
	            						return decoded;
	            					}
	                                   
	            					public long size() {
	            						return cacheFile.length();
	            					}
	            		
	            				};
	            			}
	            		});
	                    return loadResult;
	                } finally {
	                    if (inputStream != null) {
	                        inputStream.close();
	                    }
	                    if (outputStream != null) {
	                        outputStream.close();
	                    }
	                    // Consuming the entity returns the connection to the pool; without it the
	                    // limit of 10 per route could be used up.
	                    entity.consumeContent();
	                }
	            }
	            // A skipped body still holds the connection until the request is aborted.
	            getRequest.abort();
	        } catch (IOException e) {
	            // Aborting releases the connection even when the body was only partly read.
	            getRequest.abort();
	            Log.w(TAG, "I/O error while retrieving bitmap from " + url, e);
	        } catch (IllegalStateException e) {
	            getRequest.abort();
	            Log.w(TAG, "Incorrect URL: " + url);
	        } catch (Exception e) {
	            getRequest.abort();
	            Log.w(TAG, "Error while retrieving bitmap from " + url, e);
	        }
	        return null;
		}
		
		/**
	     * Copy the content of the input stream into the output stream, using a temporary
	     * byte array buffer whose size is defined by {@link #IO_BUFFER_SIZE}.
	     *
	     * @param in The input stream to copy from.
	     * @param out The output stream to copy to.
	     *
	     * @throws IOException If any error occurs during the copy.
	     */
	    public void copy(InputStream in, OutputStream out) throws IOException {
			byte[] b = new byte[IO_BUFFER_SIZE];
	        int read;
	        // read returns -1 only at end of stream. Each chunk is at most 4096 bytes.
	        while ((read = in.read(b)) != -1) {
	            out.write(b, 0, read);
	        }
	    }

		private BitmapLoaderResult loadBitmap(BitmapLoaderCommand loadCommand) {
			final BitmapFactory.Options opts = new BitmapFactory.Options();
			// Purgeable, input-shareable bitmaps let the system drop pixel memory and decode again
			// from the file when needed.
			opts.inPurgeable = true;
			opts.inInputShareable = true;
			// RGB_565 uses 2 bytes per pixel and has no alpha: a 1000 x 1000 image takes about 2
			// MB instead of 4 MB.
			opts.inPreferredConfig = Bitmap.Config.RGB_565;
			
			BitmapLoaderResult loadResult = null;
			try {
				loadResult = loadCommand.loadBitmap(opts);
			
			} catch (OutOfMemoryError e) {
				Log.w("Failed to decode bitmap at sample size 1, trying 4: ", e.getMessage());
				try {
					// inSampleSize 4 divides each side by 4 and the pixel count by 16; for
					// example, 2000 x 1600 becomes 500 x 400.
					opts.inSampleSize = 4;
					loadResult = loadCommand.loadBitmap(opts);
				
				} catch (OutOfMemoryError e2) {
					Log.w("Failed to decode bitmap at sample size 4: ", e2.getMessage());
				}
			
			}
			
			return loadResult;
		}
		

		
		/**
		 * Once the image is downloaded, associates it to the imageView
		 */
		@Override
		protected void onPostExecute(BitmapLoaderResult loadResult) {
			// Runs on the main thread. A cancelled task is handled like a failed one.
			if (isCancelled()) {
				loadResult = null;
			}

			Bitmap bitmap = null;
			if (loadResult != null) {
				// The file was already decoded in doInBackground.
				bitmap = loadResult.bitmap();
			}
			
			// The 20 KB limit (20,480 bytes) applies to the file size, not to the decoded bitmap.
			if (bitmap != null) {
				
				// Images that are smaller than MAX_SIZE_FOR_CACHE will be cached in memory as well.
				if (loadResult.size() <= MAX_SIZE_FOR_CACHE) {
					synchronized (sHardBitmapCache) {
						sHardBitmapCache.put(url, bitmap);
					}
				}
				
				// The view may have been collected or reused for another URL.
				// getBitmapDownloaderTask returns null for a null view, so the check below then
				// fails and nothing is set.
				if (imageViewReference != null) {
					ImageView imageView = imageViewReference.get();
					BitmapRetrievalTask bitmapDownloaderTask = getBitmapDownloaderTask(imageView);
					// Change bitmap only if this process is still associated with it
					if ((this == bitmapDownloaderTask) ) {
						imageView.setImageBitmap(bitmap);
					}
				}
			} else {
				// Put a non-null marker value into the hard cache so that we don't attempt to
				// re-download every time again.
				synchronized (sHardBitmapCache) {
					// The marker stops repeated downloads of this URL until it is evicted or the
					// caches are purged; the view keeps its placeholder.
					sHardBitmapCache.put(url, NOT_FOUND);
				}
			}
			
		}
	}
	
	
	
	/**
	 * A fake Drawable that will be attached to the imageView while the  
	 * retrieval of the image takes place. This class holds a WeakReference 
	 * to the retrieval task, which can be retrieved by calling get() on the WeakReference.
	 */
	static class DownloadedDrawable extends ColorDrawable implements DownloadDrawable {
		/**
		 * Weak so the drawable does not keep a finished task alive. Once the task is collected,
		 * cancelPotentialDownload sees no running task.
		 */
		private final WeakReference<BitmapRetrievalTask> bitmapDownloaderTaskReference;
		
		public DownloadedDrawable(BitmapRetrievalTask bitmapDownloader) {
			super(Color.TRANSPARENT);
			bitmapDownloaderTaskReference = new WeakReference<BitmapRetrievalTask>(bitmapDownloader);
		}
		
		public BitmapRetrievalTask getBitmapDownloaderTask() {
			return bitmapDownloaderTaskReference.get();
		}
	}
	
	/**
	 * Drawable that will be attached to the imageView while the bitmap is being retrieved.
	 * Uses a bitmap specified in the constructor.
	 */
	static class PlaceholderBitmapDrawable extends BitmapDrawable implements DownloadDrawable {
		private final WeakReference<BitmapRetrievalTask> bitmapDownloaderTaskReference;
		
		public PlaceholderBitmapDrawable(BitmapRetrievalTask bitmapDownloader, Context context, 
				int resId) {
			super(context.getResources(), BitmapFactory.decodeResource(context.getResources(), resId));
			bitmapDownloaderTaskReference = new WeakReference<BitmapRetrievalTask>(bitmapDownloader);
		}

		public BitmapRetrievalTask getBitmapDownloaderTask() {
			return bitmapDownloaderTaskReference.get();
		}
	}
	
	/**
	 * Drawable that delegates all drawable methods to the wrapped drawable,
	 * while keeping a reference to the retrieval task. Used when the ImageView
	 * already shows a drawable of unknown type.
	 */
	static class DelegatingDrawable extends Drawable implements DownloadDrawable {
		/**
		 * Every call is forwarded, so the view keeps showing its previous image with the same
		 * bounds and state while the task runs.
		 */
		Drawable delegate;
		private final WeakReference<BitmapRetrievalTask> bitmapDownloaderTaskReference;
		
		public DelegatingDrawable(Drawable delegate, BitmapRetrievalTask bitmapDownloader) {
			bitmapDownloaderTaskReference = new WeakReference<BitmapRetrievalTask>(bitmapDownloader);
			this.delegate = delegate;
		}
		
		public BitmapRetrievalTask getBitmapDownloaderTask() {
			return bitmapDownloaderTaskReference.get();
		}

		@Override
		public void draw(Canvas canvas) {
			delegate.draw(canvas);
		}

		@Override
		public void setBounds(int left, int top, int right, int bottom) {
			delegate.setBounds(left, top, right, bottom);
		}

		@Override
		public void setBounds(Rect bounds) {
			delegate.setBounds(bounds);
		}

		@Override
		public void setChangingConfigurations(int configs) {
			delegate.setChangingConfigurations(configs);
		}

		@Override
		public int getChangingConfigurations() {
			return delegate.getChangingConfigurations();
		}

		@Override
		public void setDither(boolean dither) {
			delegate.setDither(dither);
		}

		@Override
		public void setFilterBitmap(boolean filter) {
			delegate.setFilterBitmap(filter);
		}

		@Override
		public void invalidateSelf() {
			delegate.invalidateSelf();
		}

		@Override
		public void scheduleSelf(Runnable what, long when) {
			delegate.scheduleSelf(what, when);
		}

		@Override
		public void unscheduleSelf(Runnable what) {
			delegate.unscheduleSelf(what);
		}

		@Override
		public void setAlpha(int alpha) {
			delegate.setAlpha(alpha);
		}

		@Override
		public void setColorFilter(ColorFilter cf) {
			delegate.setColorFilter(cf);
		}

		@Override
		public void setColorFilter(int color, PorterDuff.Mode mode) {
			delegate.setColorFilter(color, mode);
		}

		@Override
		public void clearColorFilter() {
			delegate.clearColorFilter();
		}

		@Override
		public boolean isStateful() {
			return delegate.isStateful();
		}

		@Override
		public boolean setState(int[] stateSet) {
			return delegate.setState(stateSet);
		}

		@Override
		public int[] getState() {
			return delegate.getState();
		}

		@Override
		public Drawable getCurrent() {
			return delegate.getCurrent();
		}

		@Override
		public boolean setVisible(boolean visible, boolean restart) {
			return delegate.setVisible(visible, restart);
		}

		@Override
		public int getOpacity() {
			return delegate.getOpacity();
		}

		@Override
		public Region getTransparentRegion() {
			return delegate.getTransparentRegion();
		}

		@Override
		public int getIntrinsicWidth() {
			return delegate.getIntrinsicWidth();
		}

		@Override
		public int getIntrinsicHeight() {
			return delegate.getIntrinsicHeight();
		}

		@Override
		public int getMinimumWidth() {
			return delegate.getMinimumWidth();
		}

		@Override
		public int getMinimumHeight() {
			return delegate.getMinimumHeight();
		}

		@Override
		public boolean getPadding(Rect padding) {
			return delegate.getPadding(padding);
		}

		@Override
		public Drawable mutate() {
			return delegate.mutate();
		}
	}
	
	/*
	 * An interface allows us to add a dynamic drawable that contains a reference to the
	 * task that it is associated with.
	 * 
	 */
	static interface DownloadDrawable {
		BitmapRetrievalTask getBitmapDownloaderTask();
	}

	interface BitmapLoaderResult {
		Bitmap bitmap();
		long size();
	}
	
	/**
	 * Callback that performs the bitmap loading with the given options, so that
	 * loading can be retried with different options.
	 *
	 */
	interface BitmapLoaderCommand {
		
		/**
		 * May be called twice with the same Options, the second time with inSampleSize set to 4.
		 */
		BitmapLoaderResult loadBitmap(BitmapFactory.Options opts);
		
	}
	

}
