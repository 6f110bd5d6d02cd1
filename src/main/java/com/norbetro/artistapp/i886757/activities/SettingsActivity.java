/*
 * Shows the preference screen defined in the settings XML resource; the framework saves each
 * change to the default shared preferences.
 */
package com.norbetro.artistapp.i886757.activities;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.norbetro.artistapp.i886757.R;

public class SettingsActivity extends PreferenceActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.settings);
	}
}
