/*
 * Keeps a map from ids to hashes, persisted with Java serialization in a private app directory,
 * and walks a downloaded XML payload with a pull parser. The constructor loads the stored map, if
 * there is one, so existingIds reflects the ids saved earlier; saveIdHashFile writes idHashes back
 * to the same file. isUpdateNecessary steps through every parser event of the payload, printing
 * each to standard output, and returns true when the end of the document is reached and false when
 * parsing throws.
 */
package com.selvevio.artfund.view;

import android.content.Context;
import android.util.Log;

import com.selvevio.artfund.ArtFund;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StringReader;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class ListBucketResultParser {
	private final static String TAG = "ListBucketResultParser";

	/**
	 * Field initializers run before the constructor body, so the hash file location is fixed from
	 * the application context before loadIdHashFile reads it.
	 */
	Context context = ArtFund.getAppContext();
	File hashFileForUpdate = new File(context.getDir("hashFileForUpdate",Context.MODE_PRIVATE), "hashes");

	/**
	 * Starts empty; after a successful load it becomes the key set view of idHashes, so it follows
	 * that map's contents.
	 */
	protected Set<String> existingIds = new HashSet<String>();
	protected Map<String, String> idHashes = new HashMap<String, String>();

	public ListBucketResultParser(final String downloadedXml)
			throws XmlPullParserException, IOException {
		loadIdHashFile();
	}

	/**
	 * Replaces the whole file with the current idHashes; any exception is logged as a warning and
	 * otherwise ignored.
	 */
	protected void saveIdHashFile() {
		try {
			FileOutputStream f = new FileOutputStream(hashFileForUpdate);
			ObjectOutputStream s = new ObjectOutputStream(f);
			s.writeObject(idHashes);
			s.close();
		} catch (Exception e) {
			Log.w(TAG, "Failed to write hash file.", e);
		}
	}

	/**
	 * Loads the stored id hashes, if a hash file exists.
	 */
	private void loadIdHashFile() {
		// With no file yet, both collections stay as the empty ones created by the field
		// initializers.
		if (!hashFileForUpdate.exists()) return;

		try {
			FileInputStream fin = new FileInputStream(hashFileForUpdate);
			ObjectInputStream in = new ObjectInputStream(fin);
			// If reading or the cast fails, the catch below runs before either field is
			// reassigned, so both keep their empty values.
			idHashes = (Map<String, String>) in.readObject();
			// we are not going to modify this set, safe to just assign it
			existingIds = idHashes.keySet();
			in.close();
		} catch (Exception e) {
			// Just fallback to empty maps
			Log.w(TAG, "Failed to load data hashes.");
		}
	}
	
	public boolean isUpdateNecessary(String downloadedPayload) {
		
		if (existingIds == null) {
		// If our caches have not been initialized properly, assume an update
		// should be
		// performed.
			return true;
		}
		try {
		    XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		    factory.setNamespaceAware(true);
		    XmlPullParser xpp = factory.newPullParser();
		    xpp.setInput( new StringReader(downloadedPayload) );
		    int eventType = xpp.getEventType();
		    // The loop advances with next() until END_DOCUMENT; for a payload such as <a>x</a> the
		    // events seen are START_DOCUMENT, START_TAG a, TEXT x and END_TAG a.
		    while (eventType != XmlPullParser.END_DOCUMENT) {
		        if(eventType == XmlPullParser.START_DOCUMENT) {
		            System.out.println("Start document");
		        } else if(eventType == XmlPullParser.START_TAG) {
		            System.out.println("Start tag "+xpp.getName());
		            if(xpp.getName().equals("Contents")){
		            }
		        } else if(eventType == XmlPullParser.END_TAG) {
		            System.out.println("End tag "+xpp.getName());
		        } else if(eventType == XmlPullParser.TEXT) {
		            System.out.println("Text "+xpp.getText());
		        }
		        eventType = xpp.next();
		    }
		    System.out.println("End document");
		    return true;
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Reached only when parsing or reading the payload throws; the stack trace is printed and
		// false is returned.
		return false;
	}
}
