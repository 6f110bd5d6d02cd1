/*
 * Checks music playback through the screens: readiness after the 500 ms preparation, the player
 * opening on the first play, and a skip that carries playback on to the next song. Time moves by
 * idling Robolectric's main looper clock rather than by waiting.
 */
package com.norbetro.artistapp.i886757;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.norbetro.artistapp.i886757.activities.BandInfoActivity;
import com.norbetro.artistapp.i886757.activities.BaseListActivity;
import com.norbetro.artistapp.i886757.services.ReverbMusicService;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

public class MusicTest extends AppTestCase {

	public static class ListScreen extends BaseListActivity {
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			// The custom title must be requested before the content view exists; getListView then
			// creates the default list content, so setArtistTitlebar finds its views.
			requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
			super.onCreate(savedInstanceState);
			getListView();
			getActivityHelper().setArtistTitlebar("");
		}
	}

	static void idleFor(int milliseconds) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(milliseconds));
	}

	static String songTitle(android.app.Activity screen) {
		return ((TextView) screen.findViewById(R.id.song_title)).getText().toString();
	}

	@Test
	public void bandInformationPlaysThePlaylist() {
		BandInfoActivity bandInfo = startApp();
		View activator = bandInfo.findViewById(R.id.audio_activator);
		// A media broadcast without an event extra must not enable the activator; only the
		// prepared music does.
		app.sendBroadcast(new Intent(ReverbMusicService.MEDIA_ACTION));
		idleFor(0);
		assertFalse(activator.isEnabled());
		idleFor(500);
		assertTrue(activator.isEnabled());
		assertEquals(View.GONE, bandInfo.findViewById(R.id.music_player).getVisibility());
		bandInfo.findViewById(R.id.play).performClick();
		idleFor(0);
		assertTrue(musicService.isPlaying());
		// The first play after readiness opens the player and shows the first song.
		assertEquals(View.VISIBLE, bandInfo.findViewById(R.id.music_player).getVisibility());
		assertEquals("First Light", songTitle(bandInfo));
	}

	@Test
	public void listScreenResetsPlayerAndSkips() {
		startApp();
		ListScreen screen = Robolectric.buildActivity(ListScreen.class).setup().get();
		assertFalse(screen.isMusicServiceReady());
		idleFor(500);
		assertTrue(screen.isMusicServiceReady());
		screen.onPlayControlClicked(null);
		screen.onNextControlClicked(null);
		// The test expects the title cleared right after the skip, before the next song prepares.
		assertEquals("", songTitle(screen));
		idleFor(500);
		// Playback goes on with the second song because the play request survives the load.
		assertTrue(musicService.isPlaying());
		assertEquals("Night Drive", songTitle(screen));
	}
}
