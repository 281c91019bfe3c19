/*
 * Fetches one URL in the background and returns the HTTP response with its body still unread, or
 * null when the status is not 200 or the request throws.
 */
package com.selvevio.artfund.util;

import android.os.AsyncTask;
import android.util.Log;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class JsonFeedDownloader extends AsyncTask<String, Void, HttpResponse> {
	
	private static final String TAG = "JsonFeedDownloader";

	@Override
	protected HttpResponse doInBackground(String... urls) {
		
		// Only the first URL is used; an empty argument array throws an index exception.
		return readFeed(urls[0]);
		
	}
	
	public HttpResponse readFeed(String url){
		
		// Each call builds its own client, so calls share no connections.
		HttpClient client = new DefaultHttpClient();			
		HttpGet getRequest = new HttpGet(url);
		HttpResponse getResponse = null;
		
		try {
			
			getResponse = client.execute(getRequest);
			final int statusCode = getResponse.getStatusLine().getStatusCode();
			if (statusCode != HttpStatus.SC_OK) {
				Log.e(TAG, "fail to download file");
				// Shutting the client down releases the connection the unread response holds.
				client.getConnectionManager().shutdown();
				return null;
			}
						 	
		} catch (IOException e) {
			Log.e(TAG,"read feed IOException "+e );
			return null;
			
		}catch (Exception e) {  
			Log.e(TAG,"Exception "+e );
			return null;
		}  

		// The client is left open because the response body still needs its connection.
		return getResponse;
		
	}
	

}
