/*
 * Robolectric tests of the app's start and its first screens, built on the fields and helpers
 * AppTestCase provides (app, startApp, await). Most tests call startApp to reach BandInfoActivity,
 * then check session values, dialogs, tabs, the menu and preferences. Robolectric shadows only
 * record the intents an activity starts, so each test builds the tab and settings activities
 * itself with Robolectric.buildActivity. Two tests change state that outlives them: one sets a
 * system property for the API URL, and the last sets the StrictMode thread policy and resets it to
 * LAX.
 */
package com.norbetro.artistapp.i886757;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.Signature;
import android.os.StrictMode;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceManager;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.norbetro.artistapp.i886757.activities.BandInfoActivity;
import com.norbetro.artistapp.i886757.activities.BiographyActivity;
import com.norbetro.artistapp.i886757.activities.LinksActivity;
import com.norbetro.artistapp.i886757.activities.SettingsActivity;
import com.norbetro.artistapp.i886757.activities.SplashActivity;
import com.norbetro.artistapp.i886757.utils.StrictModeWrapper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTabHost;

public class StartTest extends AppTestCase {

	@Test
	public void startConnectsCachesAndOpensBandInformation() {
		startApp();
		// The first dialog shown during start must be a progress dialog, and it must be hidden
		// again by the time startApp returns.
		assertTrue(ShadowDialog.getShownDialogs().get(0) instanceof ProgressDialog);
		assertFalse(ShadowDialog.getShownDialogs().get(0).isShowing());
		assertTrue(app.getArtistData().getBiography().startsWith("NorbeTro plays"));
		// Index 1 is the second song of the playlist.
		assertEquals("Night Drive", app.getPlaylist().get(1).getTitle());
	}

	@Test
	public void unreachableServerShowsErrorDialog() {
		// Port 9 is the discard port, where a loopback connection is normally refused, so the
		// connection attempt fails.
		System.setProperty("norbetro.api.url", "http://127.0.0.1:9/");
		Robolectric.buildActivity(SplashActivity.class).setup();
		AlertDialog dialog = await(() -> ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(app.getString(R.string.server_unreachable), shadowOf(dialog).getMessage());
		assertFalse(app.hasMobileConnection());
	}

	@Test
	public void sessionDataComesFromTheConnection() {
		// Checked before startApp so that the later true can only come from the connection.
		assertFalse(app.artistHasShows());
		startApp();
		assertEquals("886757", app.getArtistId());
		assertEquals("norbetro", app.getArtistTwitterName());
		assertEquals("market://details?id=com.norbetro.artistapp.i886757", app.getAppStoreUrl());
		assertEquals("https://norbetro.example/app", app.getMarketingUrl());
		assertEquals(12, app.getMobileApplicationPlatformLinkId());
		assertEquals(34, app.getMobileApplicationLink());
		assertTrue(app.artistHasShows());
		assertFalse(app.artistHasUpcomingShows());
		assertTrue(app.hasNotifications());
		assertTrue(app.isPushNotificationEnabled());
	}

	@Test
	public void bandInformationHasTitlebarAndBiographyThenLinksTabs() {
		BandInfoActivity bandInfo = startApp();
		assertEquals("Band Information", ((TextView) bandInfo.findViewById(R.id.title)).getText().toString());
		TabHost tabHost = bandInfo.getTabHost();
		// The biography tab must be the one selected when the screen opens.
		assertEquals(BandInfoActivity.BiographyTab, tabHost.getCurrentTabTag());
		ShadowTabHost.ShadowTabSpec biographyTab = shadowOf(shadowOf(tabHost).getSpecByTag(BandInfoActivity.BiographyTab));
		ShadowTabHost.ShadowTabSpec linksTab = shadowOf(shadowOf(tabHost).getSpecByTag(BandInfoActivity.LinksTab));
		assertEquals("Links", ((TextView) linksTab.getIndicatorAsView()).getText().toString());
		BiographyActivity biography = Robolectric.buildActivity(BiographyActivity.class, biographyTab.getContentAsIntent()).setup().get();
		// The biography text is expected as the first child of the activity's content view.
		assertEquals(app.getArtistData().getBiography(), ((TextView) ((ViewGroup) biography.findViewById(android.R.id.content)).getChildAt(0)).getText().toString());
		LinksActivity links = Robolectric.buildActivity(LinksActivity.class, linksTab.getContentAsIntent()).setup().get();
		// Position 1 is the second row of the links list.
		links.getListView().performItemClick(null, 1, 1);
		Intent opened = shadowOf(links).getNextStartedActivity();
		// Action and URL are joined into one string so that a failure shows both.
		assertEquals(Intent.ACTION_VIEW + " https://norbetro.example/tour", opened.getAction() + " " + opened.getDataString());
	}

	@Test
	public void menuOpensSettingsWhichStoresNotifications() {
		BandInfoActivity bandInfo = startApp();
		// The stored preference is set to true first, so a checked box shows that settings reads
		// the stored value.
		app.setPushNotificationPreference(true);
		shadowOf(bandInfo).clickMenuItem(R.id.settings);
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, shadowOf(bandInfo).getNextStartedActivity()).setup().get();
		CheckBoxPreference notifications = (CheckBoxPreference) settings.findPreference("notifications");
		assertTrue(notifications.isChecked());
		notifications.setChecked(false);
		// The default of true means a key that was never written also fails, so unchecking must
		// actually store false.
		assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("notifications", true));
	}

	@Test
	public void debugBuildTurnsStrictModeOn() {
		assertFalse(app.isDebugBuild(app));
		// Signature.hashCode is Arrays.hashCode of its bytes: 31^7 + balanced base-31 digits.
		byte[] bytes = new byte[7];
		// The int product 31^7 wraps to 1,742,810,335, the same wrap the int hash goes through, so
		// the two sums agree modulo 2^32.
		long rest = NorbeTroApplication.DEBUG_SIGNATURE_HASH - 31 * 31 * 31 * 31 * 31 * 31 * 31;
		// Peels digits from the lowest up, each in -15..15, for example rest 47 gives bytes[6] -15
		// and then rest 2, which gives bytes[5] 2 and then 0. Seven such digits reach about ±13.7
		// billion, which is more than any int difference, so rest ends at 0.
		for (int i = 6; i >= 0; rest = (rest - bytes[i--]) / 31)
			bytes[i] = (byte) (Math.floorMod(rest + 15, 31) - 15);
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures = new Signature[] {new Signature(bytes)};
		// Cleared because the isDebugBuild call above ran against the old signature.
		app.isDebugBuild = null;
		StrictModeWrapper.init(app);
		assertTrue(app.isDebugBuild(app));
		// The policies are compared by toString, and any policy other than LAX shows StrictMode
		// was turned on.
		assertNotEquals(StrictMode.ThreadPolicy.LAX.toString(), StrictMode.getThreadPolicy().toString());
		// StrictMode thread policy belongs to the thread, so it is reset for the tests that run
		// after this one.
		StrictMode.setThreadPolicy(StrictMode.ThreadPolicy.LAX);
	}
}
