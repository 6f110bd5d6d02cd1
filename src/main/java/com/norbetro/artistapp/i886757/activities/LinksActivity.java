/*
 * Lists the artist's links from the application's artist data, one plain text row each, and opens
 * a tapped link with a VIEW intent.
 */
package com.norbetro.artistapp.i886757.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.norbetro.artistapp.i886757.NorbeTroApplication;

public class LinksActivity extends BaseListTabChildActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,
			NorbeTroApplication.getInstance().getArtistData().getLinks()));
	}

	@Override
	protected void onListItemClick(ListView list, View view, int position, long id) {
		// The row's item is the link string itself, parsed as a Uri so that whichever app handles
		// it can open it.
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse((String) list.getItemAtPosition(position))));
	}
}
