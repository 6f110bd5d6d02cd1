/*
 * Shows band information as two tabs, biography and links, each hosting its own activity under a
 * custom title bar set through the activity helper.
 */
package com.norbetro.artistapp.i886757.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.TabHost;

import com.norbetro.artistapp.i886757.R;
import com.norbetro.artistapp.i886757.utils.TitlebarHelper;

public class BandInfoActivity extends BaseTabActivity {

	public static final String LinksTab     = "links_tab";
	public static final String BiographyTab = "biography_tab";
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    	// The custom title feature must be requested before setContentView, or Android throws
    	// because content has already been added.
    	requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.band_info_activity);

        getActivityHelper().setArtistTitlebar(TitlebarHelper.capitalize(getString(R.string.band_information)));
 
        setupTabs();
    } 
    	
    /**
     * Tabs appear in the order they are added, so Biography is first and is the tab shown on open.
     * The tag constants identify each tab.
     */
    private void setupTabs() {
        TabHost tabHost = getTabHost();

        // Biography tab
        Intent intent = new Intent(this, BiographyActivity.class);
        TabHost.TabSpec spec = tabHost.newTabSpec(BiographyTab)
        							  .setIndicator(createTabView(R.string.biography))
        							  .setContent(intent);        
        tabHost.addTab(spec);

        // Links tab
        Intent links_intent = new Intent(this, LinksActivity.class);
        spec = tabHost.newTabSpec(LinksTab).setIndicator(createTabView(R.string.links)).setContent(links_intent);
        tabHost.addTab(spec);
    }

}
