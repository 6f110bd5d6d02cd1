/*
 * Shows the biography from the application's artist data as one full-screen text view; the
 * ScrollingMovementMethod lets long text scroll without a surrounding ScrollView.
 */
package com.norbetro.artistapp.i886757.activities;

import android.app.Activity;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.widget.TextView;

import com.norbetro.artistapp.i886757.NorbeTroApplication;

public class BiographyActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView biography = new TextView(this);
		biography.setMovementMethod(new ScrollingMovementMethod());
		biography.setText(NorbeTroApplication.getInstance().getArtistData().getBiography());
		setContentView(biography);
	}
}
