/*
 * Music events travel as ordinals, so reordering these constants changes their meaning.
 */
package com.norbetro.artistapp.i886757.services;

public class AudioPlayer {

	public enum MusicActionEvent {
		UNDEFINED_EVENT, MUSIC_READY_EVENT, SONG_PLAYING_EVENT, SONG_PAUSED_EVENT
	}
}
