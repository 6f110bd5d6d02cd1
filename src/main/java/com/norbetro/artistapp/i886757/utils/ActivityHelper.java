/*
 * Each screen gets its own helper, since getInstance builds a new one, and every view the helper
 * touches is looked up on that screen when needed. Readiness from the music service enables the
 * activator and syncs the song title and play label. The first play after an idle readiness opens
 * the player once, and the controls reach the service only as key code broadcasts.
 */
package com.norbetro.artistapp.i886757.utils;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.norbetro.artistapp.i886757.R;
import com.norbetro.artistapp.i886757.services.ReverbMusicService;

/**
 * A screen's custom titlebar and the music player in it: the audio activator, disabled until
 * music is ready, shows the player, whose controls call the screen's MusicPlayerRemoteControl.
 */
public class ActivityHelper {

	final Activity activity;
	final MusicPlayer musicPlayer = new MusicPlayer();
	boolean awaitingFirstAudioPlay;

	ActivityHelper(Activity activity) {
		this.activity = activity;
	}

	public static ActivityHelper getInstance(Activity activity) {
		return new ActivityHelper(activity);
	}

	public void setArtistTitlebar(String title) {
		// Setting the custom title only works after the screen requested FEATURE_CUSTOM_TITLE
		// before its content view, and the title and activator views exist only once it is set.
		activity.getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.titlebar);
		((TextView) activity.findViewById(R.id.title)).setText(title);
		activity.findViewById(R.id.audio_activator).setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				musicPlayer.show();
			}
		});
	}

	public void enableAudioActivator() {
		activity.findViewById(R.id.audio_activator).setEnabled(true);
	}

	public void syncMusicPlayerView(ReverbMusicService musicService) {
		// getCurrentSong needs a loaded playlist, so nothing is shown before the service is ready.
		if (musicService != null && musicService.isReady()) {
			((TextView) activity.findViewById(R.id.song_title)).setText(musicService.getCurrentSong().getTitle());
			((Button) activity.findViewById(R.id.play)).setText(musicService.isPlaying() ? R.string.pause : R.string.play);
		}
	}

	public void checkForFirstAudioPlay(ReverbMusicService musicService) {
		awaitingFirstAudioPlay = musicService != null && !musicService.isPlaying();
	}

	public void openMusicPlayerIfFirstAudioPlay() {
		// One-shot: the flag is cleared before showing, so later plays leave the player as the
		// user left it.
		if (awaitingFirstAudioPlay) {
			awaitingFirstAudioPlay = false;
			musicPlayer.show();
		}
	}

	public void handlePlayerEvent(ReverbMusicService musicService, Intent intent) {
		syncMusicPlayerView(musicService);
	}

	public void broadcastKeyCode(int keyCode) {
		activity.sendBroadcast(new Intent(ReverbMusicService.KEY_CODE_ACTION)
			.setPackage(activity.getPackageName()).putExtra("keyCode", keyCode));
	}

	public MusicPlayer getMusicPlayer() {
		return musicPlayer;
	}

	public class MusicPlayer {

		void show() {
			activity.findViewById(R.id.music_player).setVisibility(View.VISIBLE);
		}

		public void reset() {
			((TextView) activity.findViewById(R.id.song_title)).setText("");
		}
	}
}
