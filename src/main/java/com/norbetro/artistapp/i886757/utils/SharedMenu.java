/*
 * Inflates the shared menu resource into a screen's options menu, so every screen that calls it
 * offers the same items.
 */
package com.norbetro.artistapp.i886757.utils;

import android.app.Activity;
import android.view.Menu;

import com.norbetro.artistapp.i886757.R;

public class SharedMenu {

	public static void onCreateOptionsMenu(Activity activity, Menu menu) {
		activity.getMenuInflater().inflate(R.menu.shared_menu, menu);
	}
}
