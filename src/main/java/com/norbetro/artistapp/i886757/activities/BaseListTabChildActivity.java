/*
 * List activity for screens hosted inside a tab. It gives them the activity helper and the shared
 * options menu, without the music receiver or service binding that the other base classes set up.
 */
package com.norbetro.artistapp.i886757.activities;

import android.app.ListActivity;
import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;

import com.norbetro.artistapp.i886757.R;
import com.norbetro.artistapp.i886757.utils.ActivityHelper;
import com.norbetro.artistapp.i886757.utils.SharedMenu;

public class BaseListTabChildActivity extends ListActivity {

    final ActivityHelper activityHelper = ActivityHelper.getInstance(this);

    public ActivityHelper getActivityHelper() {
        return activityHelper;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        SharedMenu.onCreateOptionsMenu(this, menu);
        return true;
    }

    /**
     * Settings opens SettingsActivity and consumes the click; any other item falls back to the
     * default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        if (item.getItemId() == R.id.settings) {
        	Intent intent = new Intent(this, SettingsActivity.class);
            startActivity(intent);
            result = true;
        } else {
        	result = super.onOptionsItemSelected(item);
        }
        return result;
    }
}
