/*
 * Checks the app's network features against the shared test server: push key registration, Twitter
 * request and access tokens, and link shortening. Background work is finished by idling the main
 * looper or by await, which also treats a false flag as not yet.
 */
package com.norbetro.artistapp.i886757;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.preference.PreferenceManager;

import com.norbetro.artistapp.i886757.api.tasks.PatchMobileDevicesApiTask;
import com.norbetro.artistapp.i886757.authorization.OAuthHelper;

import org.junit.Test;

import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;

import stubs.ApiServer;
import twitter4j.auth.AccessToken;
import twitter4j.auth.OAuth2Authorization;
import twitter4j.auth.RequestToken;

public class ServicesTest extends AppTestCase {

	String[] shortLinks;

	boolean pushKeyRegistered() {
		return app.getApplicationPreferences().getBoolean(NorbeTroApplication.PUSH_KEY_IS_REGISTERED_PREFERENCE, false);
	}

	@Test
	public void pushKeyIsHeldThenSentOnceTheSessionIsSet() {
		shadowOf(Looper.getMainLooper()).idle();
		// The push key the app holds before any session exists must be non-empty, and after
		// startup the server must hold that same key for the connection's device.
		String pushKey = app.deferredPushKey;
		assertFalse(pushKey.isEmpty());
		startApp();
		assertTrue(await(this::pushKeyRegistered));
		assertEquals(pushKey, server.pushKeys.get(app.mobileConnection.getMobileDeviceId()));
	}

	@Test
	public void refusedOrRegisteredPushKeysAreNotRecordedOrSent() throws Exception {
		// The parameters go as push key, then device id. The server refuses the unknown device;
		// get waits for the background step and idle runs onPostExecute, which must record
		// nothing.
		new PatchMobileDevicesApiTask().execute("key", "unknown-device").get();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(pushKeyRegistered());
		// With registration already recorded, startup must send no key, and the notifications
		// setting still defaults to on.
		app.getApplicationPreferences().edit().putBoolean(NorbeTroApplication.PUSH_KEY_IS_REGISTERED_PREFERENCE, true).commit();
		startApp();
		assertNull(server.pushKeys.get(app.mobileConnection.getMobileDeviceId()));
		assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("notifications", false));
	}

	@Test
	public void twitterRequestAndAccessTokens() {
		app.initTwitter(false);
		RequestToken requestToken = app.getRequestToken();
		assertNotNull(requestToken);
		// The request token is fetched once and then reused.
		assertSame(requestToken, app.getRequestToken());
		app.setAccessToken(new AccessToken("1-token", "secret"));
		assertTrue(app.isTwitterAuthorized());
		assertEquals("1-token", new OAuthHelper(app).loadAccessToken().getToken());
		app.twitterLogout();
		assertFalse(app.isTwitterAuthorized());
		// After logout the client falls back to application-only OAuth2 authorization.
		assertTrue(app.getTwitter().getAuthorization() instanceof OAuth2Authorization);
	}

	@Test
	public void requestTokenIsFetchedAgainAfterAFailure() throws Exception {
		ApiServer twitter = new ApiServer(0);
		String url = twitter.getUrl();
		// Starting and then stopping a server yields a URL that nothing answers on, so the first
		// fetch fails and returns null. A new server on the same port then lets the next call
		// fetch again, showing that a failure is not cached.
		twitter.stop();
		System.setProperty("twitter4j.oauth.requestTokenURL", url + "oauth/request_token");
		app.initTwitter(false);
		assertNull(app.getRequestToken());
		twitter = new ApiServer(URI.create(url).getPort());
		assertNotNull(app.getRequestToken());
		twitter.stop();
	}

	@Test
	public void shortLinksRedirectToTheLongOnes() throws Exception {
		String[] links = {"https://norbetro.example/", "https://norbetro.example/tour"};
		app.shorten(links, shortened -> shortLinks = shortened);
		await(() -> shortLinks);
		for (int i = 0; i < links.length; i++) {
			HttpURLConnection connection = (HttpURLConnection) new URL(shortLinks[i]).openConnection();
			// Redirects are not followed, so the 302 and its Location header can be checked
			// directly.
			connection.setInstanceFollowRedirects(false);
			assertEquals(302, connection.getResponseCode());
			assertEquals(links[i], connection.getHeaderField("Location"));
		}
	}

	@Test
	public void refusedLinksComeBackAsGiven() {
		// The server refuses both entries, so LinkShortener must return them unchanged.
		String[] links = {"", "not a link"};
		app.shorten(links, shortened -> shortLinks = shortened);
		assertArrayEquals(links, await(() -> shortLinks));
	}
}
