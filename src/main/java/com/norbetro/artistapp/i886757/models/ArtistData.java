/*
 * Gson fills these fields from the JSON keys biography and links.
 */
package com.norbetro.artistapp.i886757.models;

import java.util.List;

public class ArtistData {

	String biography;
	List<String> links;

	public String getBiography() {
		return biography;
	}

	public List<String> getLinks() {
		return links;
	}
}
