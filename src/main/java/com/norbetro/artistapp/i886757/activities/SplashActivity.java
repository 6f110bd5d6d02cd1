/*
 * Fetches the session, artist data and playlist on a background task while a progress dialog
 * shows, then, back on the main thread, stores all three in the application and moves on. The
 * three calls run in order inside one try block, so a failure at any step discards the earlier
 * results and leaves this screen showing the error dialog.
 */
package com.norbetro.artistapp.i886757.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import com.norbetro.artistapp.i886757.NorbeTroApplication;
import com.norbetro.artistapp.i886757.R;
import com.norbetro.artistapp.i886757.api.NorbeTroApi;
import com.norbetro.artistapp.i886757.models.ArtistData;
import com.norbetro.artistapp.i886757.models.MobileConnection;
import com.norbetro.artistapp.i886757.models.SongList;

/**
 * Launcher: connects to the API server, caches the artist data and playlist, and opens Band
 * Information. An unreachable server shows an error dialog.
 */
public class SplashActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final NorbeTroApplication application = NorbeTroApplication.getInstance();
		final Dialog progressDialog = application.createProgressDialog(this, 0, R.string.connecting);
		progressDialog.show();
		new AsyncTask<Void, Void, Boolean>() {
			MobileConnection mobileConnection;
			ArtistData artistData;
			SongList songList;

			@Override
			protected Boolean doInBackground(Void... params) {
				try {
					// These fields are written here and read in onPostExecute; AsyncTask makes
					// background writes visible to that main-thread callback.
					mobileConnection = NorbeTroApi.getInstance().connect();
					artistData = NorbeTroApi.getInstance().getArtistData();
					songList = NorbeTroApi.getInstance().getSongList();
					return true;
				} catch (Exception e) {
					Log.w("SplashActivity", "Cannot reach the API server", e);
					return false;
				}
			}

			@Override
			protected void onPostExecute(Boolean connected) {
				progressDialog.dismiss();
				if (connected) {
					application.setMobileConnection(mobileConnection);
					application.setArtistData(artistData);
					application.setPlaylist(songList.getSongs());
					startActivity(new Intent(SplashActivity.this, BandInfoActivity.class));
					// Finishing the launcher keeps Back from returning to it.
					finish();
				} else {
					application.createDialog(SplashActivity.this, R.string.error, R.string.server_unreachable).show();
				}
			}
		}.execute();
	}
}
