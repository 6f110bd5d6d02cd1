/*
 * Works on a clone of the given array, replacing each link the server shortens and keeping any
 * link it refuses, then hands the whole array to the listener on the main thread. An empty array
 * still reaches the listener, as an empty result.
 */
package com.norbetro.artistapp.i886757.utils;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.norbetro.artistapp.i886757.api.NorbeTroApi;

import java.io.IOException;

/**
 * Shortens links through the API server off the main thread. A link the server refuses comes
 * back as given.
 */
public class LinkShortener {

	public interface ShortenListener {
		void onShortened(String[] shortLinks);
	}

	public LinkShortener(Context context) {
	}

	public void shorten(final String[] links, final ShortenListener shortenListener) {
		new AsyncTask<Void, Void, String[]>() {
			@Override
			protected String[] doInBackground(Void... params) {
				// Cloning leaves the caller's array unchanged, and a failure leaves the original
				// entry in place.
				String[] shortLinks = links.clone();
				for (int i = 0; i < links.length; i++)
					try {
						shortLinks[i] = NorbeTroApi.getInstance().shorten(links[i]);
					} catch (IOException e) {
						Log.w("LinkShortener", "Not shortened: " + links[i], e);
					}
				return shortLinks;
			}

			@Override
			protected void onPostExecute(String[] shortLinks) {
				shortenListener.onShortened(shortLinks);
			}
		}.execute();
	}
}
