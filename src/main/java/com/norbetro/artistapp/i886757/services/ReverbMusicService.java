/*
 * One MediaPlayer walks the playlist the application holds, one song loaded at a time. load resets
 * the player and prepares it asynchronously, onPrepared starts playback if play was asked for, and
 * onCompletion loads the next song, wrapping at the end. Controls arrive as key code broadcasts on
 * the service's own receiver, and state goes out as event ordinals restricted to this package.
 * Bound clients get the instance directly through LocalBinder.
 */
package com.norbetro.artistapp.i886757.services;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;
import android.view.KeyEvent;

import com.norbetro.artistapp.i886757.NorbeTroApplication;
import com.norbetro.artistapp.i886757.models.SongList;

import java.io.IOException;
import java.util.List;

/**
 * Plays the application's playlist. It acts on the media key codes of KEY_CODE_ACTION broadcasts
 * and reports its state as REVERB_MEDIA_ACTION broadcasts.
 */
public class ReverbMusicService extends Service implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener {

	public static final String MEDIA_ACTION = "com.norbetro.artistapp.REVERB_MEDIA_ACTION";
	public static final String KEY_CODE_ACTION = "com.norbetro.artistapp.REVERB_KEY_CODE";

	public class LocalBinder extends Binder {
		public ReverbMusicService getService() {
			return ReverbMusicService.this;
		}
	}

	final IBinder binder = new LocalBinder();
	MediaPlayer player;
	List<SongList.Song> playlist;
	int index;
	/**
	 * Set by the first onPrepared and never cleared, so MUSIC_READY_EVENT goes out once per
	 * service instance.
	 */
	boolean ready;
	boolean prepared;
	/**
	 * Remembers a play request across loads, so a song still preparing starts as soon as it is
	 * ready.
	 */
	boolean playWhenPrepared;

	final BroadcastReceiver keyCodeReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			onKeyCode(intent.getIntExtra("keyCode", KeyEvent.KEYCODE_UNKNOWN));
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		player = new MediaPlayer();
		player.setOnPreparedListener(this);
		player.setOnCompletionListener(this);
		registerReceiver(keyCodeReceiver, new IntentFilter(KEY_CODE_ACTION));
		playlist = NorbeTroApplication.getInstance().getPlaylist();
		// load divides by the playlist size, so an empty playlist loads nothing.
		if (!playlist.isEmpty())
			load(0);
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(keyCodeReceiver);
		player.release();
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	public boolean isReady() {
		return ready;
	}

	public boolean isPlaying() {
		return prepared && player.isPlaying();
	}

	public SongList.Song getCurrentSong() {
		return playlist.get(index);
	}

	void load(int songIndex) {
		// Wraps both ways: with three songs, next from index 2 gives (3 + 3) % 3 = 0, and previous
		// from index 0 gives (-1 + 3) % 3 = 2.
		index = (songIndex + playlist.size()) % playlist.size();
		prepared = false;
		// reset returns the player to its idle state, the only state in which setDataSource may be
		// called.
		player.reset();
		try {
			player.setDataSource(getCurrentSong().getUrl());
			player.prepareAsync();
		} catch (IOException e) {
			// prepared stays false, so the controls wait and the song is not skipped.
			Log.w("ReverbMusicService", "Cannot play " + getCurrentSong().getUrl(), e);
		}
	}

	void onKeyCode(int keyCode) {
		if (playlist.isEmpty())
			return;
		switch (keyCode) {
			case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
				if (isPlaying()) {
					playWhenPrepared = false;
					player.pause();
					broadcast(AudioPlayer.MusicActionEvent.SONG_PAUSED_EVENT);
				} else {
					playWhenPrepared = true;
					if (prepared)
						play();
				}
				break;
			case KeyEvent.KEYCODE_MEDIA_NEXT:
				// Next and previous keep playWhenPrepared, so a playing session goes on with the
				// new song and a paused one stays paused.
				load(index + 1);
				break;
			case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
				load(index - 1);
				break;
		}
	}

	void play() {
		player.start();
		broadcast(AudioPlayer.MusicActionEvent.SONG_PLAYING_EVENT);
	}

	void broadcast(AudioPlayer.MusicActionEvent event) {
		sendBroadcast(new Intent(MEDIA_ACTION).setPackage(getPackageName()).putExtra("event", event.ordinal()));
	}

	@Override
	public void onPrepared(MediaPlayer mediaPlayer) {
		prepared = true;
		if (!ready) {
			ready = true;
			broadcast(AudioPlayer.MusicActionEvent.MUSIC_READY_EVENT);
		}
		if (playWhenPrepared)
			play();
	}

	@Override
	public void onCompletion(MediaPlayer mediaPlayer) {
		load(index + 1);
	}
}
