/*
 * Each test points the app's API base URL and twitter4j's request token URL at one server shared
 * by all tests. startApp then drives the launcher until it opens Band Information. Before that
 * screen is built, every playlist song gets media info in Robolectric's MediaPlayer shadow, and
 * the music service is created and registered for binding, so the screen binds this exact
 * instance.
 */
package com.norbetro.artistapp.i886757;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.norbetro.artistapp.i886757.activities.BandInfoActivity;
import com.norbetro.artistapp.i886757.activities.SplashActivity;
import com.norbetro.artistapp.i886757.models.SongList;
import com.norbetro.artistapp.i886757.services.ReverbMusicService;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.function.Supplier;

import stubs.ApiServer;

/** Runs the app against the API server stand-in, as the host starts it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

	static ApiServer server;
	NorbeTroApplication app;
	ReverbMusicService musicService;

	@Before
	public void pointAtServer() throws Exception {
		if (server == null)
			server = new ApiServer(0);
		System.setProperty("norbetro.api.url", server.getUrl());
		System.setProperty("twitter4j.oauth.requestTokenURL", server.getUrl() + "oauth/request_token");
		app = NorbeTroApplication.getInstance();
	}

	BandInfoActivity startApp() {
		SplashActivity launcher = Robolectric.buildActivity(SplashActivity.class).setup().get();
		Intent next = await(() -> shadowOf(launcher).getNextStartedActivity());
		assertEquals(BandInfoActivity.class.getName(), next.getComponent().getClassName());
		// Each song lasts 60000 ms and takes 500 ms to prepare, which is why tests idle 500 ms
		// before expecting readiness.
		for (SongList.Song song : app.getPlaylist())
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(song.getUrl()), new ShadowMediaPlayer.MediaInfo(60000, 500));
		musicService = Robolectric.setupService(ReverbMusicService.class);
		// Hands this service's binder to any bindService call for its component, so the screen and
		// the test share one service.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, ReverbMusicService.class), musicService.onBind(next));
		return Robolectric.buildActivity(BandInfoActivity.class, next).setup().get();
	}

	static <T> T await(Supplier<T> value) {
		// At most 500 rounds of 10 ms, about five seconds; null and Boolean.FALSE both count as
		// not yet, so the same loop waits on intents and flags alike.
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			T result = value.get();
			if (result != null && !Boolean.FALSE.equals(result))
				return result;
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		throw new AssertionError("timed out");
	}
}
