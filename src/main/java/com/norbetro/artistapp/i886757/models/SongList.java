/*
 * Gson model of the playlist; each song's url is what ReverbMusicService plays, and its title is
 * what the player shows.
 */
package com.norbetro.artistapp.i886757.models;

import java.util.List;

public class SongList {

	List<Song> songs;

	public List<Song> getSongs() {
		return songs;
	}

	public static class Song {
		String title;
		String url;

		public String getTitle() {
			return title;
		}

		public String getUrl() {
			return url;
		}
	}
}
