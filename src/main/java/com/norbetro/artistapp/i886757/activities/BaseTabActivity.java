/*
 * Hosts tabs whose children have no music binding, so this screen binds ReverbMusicService itself
 * while resumed and listens for its state broadcasts. A connection or a MUSIC_READY_EVENT enables
 * the titlebar's audio activator and syncs the player view through the shared ActivityHelper. The
 * first SONG_PLAYING_EVENT after an idle readiness opens the player. The three control callbacks
 * never touch the service object: they broadcast media key codes that the service's own receiver
 * acts on.
 */
package com.norbetro.artistapp.i886757.activities;

import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.norbetro.artistapp.i886757.R;
import com.norbetro.artistapp.i886757.services.AudioPlayer;
import com.norbetro.artistapp.i886757.services.ReverbMusicService;
import com.norbetro.artistapp.i886757.utils.ActivityHelper;
import com.norbetro.artistapp.i886757.utils.MusicPlayerRemoteControl;
import com.norbetro.artistapp.i886757.utils.SharedMenu;

/**
 * Tab host version of BaseActivity. The tab children have no music binding, so the host binds the
 * music service and handles its broadcasts, controls and the shared menu as BaseActivity does.
 */
public class BaseTabActivity extends TabActivity implements MusicPlayerRemoteControl {

	/**
	 * Null until the binding connects and again after a disconnect; the receiver passes it on as
	 * it is, and the helper methods it reaches check for null.
	 */
	protected ReverbMusicService musicService;

	/**
	 * Made while the activity is constructed; the helper only keeps the reference, so no view is
	 * looked up before the layout exists.
	 */
	final ActivityHelper activityHelper = ActivityHelper.getInstance(this);

	private BroadcastReceiver musicPlayerReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			handlePlayerEvent(musicService, intent);
		}
	};

	private ServiceConnection connection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName className, IBinder service) {
			musicService = ((ReverbMusicService.LocalBinder)service).getService();
			// A service that prepared before this screen bound has already sent its one
			// MUSIC_READY_EVENT, so readiness is checked here as well.
			if (musicService.isReady()) {
				activityHelper.enableAudioActivator();
			}
			activityHelper.syncMusicPlayerView(musicService);
		}

		@Override
		public void onServiceDisconnected(ComponentName className) {
			musicService = null;
		}
	};

	protected void handlePlayerEvent(ReverbMusicService musicService, Intent intent) {
		// The extra holds an ordinal, so sender and receiver depend on the enum's order; a
		// broadcast without it decodes as UNDEFINED_EVENT and only reaches the sync below.
		AudioPlayer.MusicActionEvent event = AudioPlayer.MusicActionEvent.values()[intent.getIntExtra("event", AudioPlayer.MusicActionEvent.UNDEFINED_EVENT.ordinal())];
		if (event == AudioPlayer.MusicActionEvent.MUSIC_READY_EVENT) {
			activityHelper.enableAudioActivator();
			activityHelper.syncMusicPlayerView(musicService);
			// Records whether music is idle at readiness, so that the next SONG_PLAYING_EVENT can
			// open the player once.
			activityHelper.checkForFirstAudioPlay(musicService);
		} else if (event == AudioPlayer.MusicActionEvent.SONG_PLAYING_EVENT) {
			activityHelper.openMusicPlayerIfFirstAudioPlay();
		}
		activityHelper.handlePlayerEvent(musicService, intent);
	}

	public ActivityHelper getActivityHelper() {
		return activityHelper;
	}

	protected View createTabView(int textResourceId) {
		TextView view = new TextView(this);
		view.setText(textResourceId);
		view.setGravity(Gravity.CENTER);
		return view;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		SharedMenu.onCreateOptionsMenu(this, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.settings) {
			startActivity(new Intent(this, SettingsActivity.class));
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Registered and bound here and released in onPause, so broadcasts and the binding exist
		// only while the screen is in front.
		registerReceiver(musicPlayerReceiver, new IntentFilter(ReverbMusicService.MEDIA_ACTION));
		bindService(new Intent(this, ReverbMusicService.class), connection, Context.BIND_AUTO_CREATE);
	}

	@Override
	protected void onPause() {
		super.onPause();
		unregisterReceiver(musicPlayerReceiver);
		unbindService(connection);
	}

	@Override
	public void onPlayControlClicked(View view) {
		activityHelper.broadcastKeyCode(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
	}

	@Override
	public void onNextControlClicked(View view) {
		activityHelper.broadcastKeyCode(KeyEvent.KEYCODE_MEDIA_NEXT);
	}

	@Override
	public void onPreviousControlClicked(View view) {
		activityHelper.broadcastKeyCode(KeyEvent.KEYCODE_MEDIA_PREVIOUS);
	}
}
