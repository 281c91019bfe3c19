/*
 * Stores and looks up files by name in the app's cache directory. getCachedFile returns a file
 * only if it exists and can refresh its modification time, which FeedManager reads as the cache
 * age. blockingCache copies a character stream into a file on the calling thread, while cache
 * writes bytes through a background CacheFileTask, and deleteCacheContent deletes the directory's
 * entries.
 */
package com.selvevio.artfund.util;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;

public class FileCacheManager {
    private static final String TAG = "FileCacheManager";
    public Context context;

    public FileCacheManager(Context context) {
        this.context = context;
    }

    /**
     * Deletes each direct entry of the cache directory; any exception is only logged.
     */
    public void deleteCacheContent() {
        try {
            File cache = context.getCacheDir();
            File[] content = cache.listFiles();
            for (File f : content) {
                f.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("KFF", e.getStackTrace().toString());
        }
    }

    /**
     * This will get the cache file and update the last modified time.
     *
     * @param filename
     * @return
     * @throws IOException
     */
    public File getCachedFile(String filename)
            throws IOException {
        // Refreshes the timestamp by default, which makes the file look new to any age check that
        // compares lastModified with the current time.
        return getCachedFile(filename, true);
    }

    /**
     * This will get the cache file and optionally update the last modified time.
     * If the cache file can't be found it will return null.
     * @param filename
     * @return
     * @throws IOException
     */
    public File getCachedFile(String filename, boolean updateLastModifiedTimestamp)
            throws IOException {
        File cacheDirectory = context.getCacheDir();
        File cacheFile = new File(cacheDirectory, filename);
        File result = cacheFile;
        if (!cacheFile.exists()) {
            result = null;
        } else if (updateLastModifiedTimestamp) {
            // The return value of setLastModified is ignored, so the file is returned whether or
            // not the time changed.
            result.setLastModified(System.currentTimeMillis());
        }
        return result;
    }

    /**
     * The same characterEncoding is used for reading and writing. The File is returned whether or
     * not the copy succeeded, and failures are only logged.
     */
    public File blockingCache(InputStream data, String characterEncoding, String filename) {
        File cacheDirectory = context.getCacheDir();
        File cacheFile = new File(cacheDirectory, filename);

        FileOutputStream fos = null;
        try {
            InputStreamReader inputStreamReader = new InputStreamReader(data, characterEncoding);
            fos = new FileOutputStream(cacheFile);
            OutputStreamWriter opsw = new OutputStreamWriter(fos, characterEncoding);
            // Closing the writer also closes fos, so the close in finally has nothing left to do
            // after a successful copy.
            copyAndFlushAndClose(inputStreamReader, opsw);
        } catch (Exception e) {
            Log.w(TAG, "Failed to write to the file cache.", e);
        } finally {
            // Closes the file also when the copy failed; after a closed writer this does nothing.
            closeCacheFile(fos);
        }

        return cacheFile;
    }

    /**
     * Closes a cache file that may not have been opened; a failure is only logged.
     */
    private static void closeCacheFile(FileOutputStream fos) {
        if (fos != null) {
            try {
                fos.close();
            } catch (IOException e) {
                Log.w(TAG, "Failed to write to the file cache.", e);
            }
        }
    }

    /**
     * Copies up to 1024 characters per read until read returns -1; out is closed here but in is
     * left open for the caller.
     */
    public void copyAndFlushAndClose(InputStreamReader in, Writer out)
            throws IOException {
        int numRead = 0;
        char[] b = new char[1024];
        while ((numRead = in.read(b)) != -1) {
            out.write(b, 0, numRead);
        }
        out.flush();
        out.close();
    }

    /**
     * Returns as soon as the task is started, so the file may not exist yet when this returns.
     */
    public void cache(byte[] data, String filename) {
        CacheFileTask cacheTask = new CacheFileTask(context, data, filename);
        cacheTask.execute();
    }

    /**
     * Static, so the task holds only the context and not the manager.
     */
    private static class CacheFileTask extends AsyncTask<Void, Void, Void> {
        private Context context;
        private byte[] data;
        private String filename;

        private CacheFileTask(Context context, byte[] data, String filename) {
            this.context = context;
            this.data = data;
            this.filename = filename;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            File cacheDirectory = context.getCacheDir();
            File cacheFile = new File(cacheDirectory, filename);

            FileOutputStream fos = null;
            try {
                // An existing file with this name is overwritten.
                fos = new FileOutputStream(cacheFile);
                fos.write(data);
            } catch (Exception e) {
                Log.w(TAG, "Failed to write to the file cache.", e);
            } finally {
                closeCacheFile(fos);
            }

            return null;
        }
    }
}
