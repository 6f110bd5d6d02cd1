/*
 * Uppercases the first character and every character after a space, so night drive becomes Night
 * Drive; the other letters keep their case.
 */
package com.norbetro.artistapp.i886757.utils;

public class TitlebarHelper {

	public static String capitalize(String text) {
		StringBuilder result = new StringBuilder(text);
		for (int i = 0; i < result.length(); i++)
			if (i == 0 || result.charAt(i - 1) == ' ')
				result.setCharAt(i, Character.toUpperCase(result.charAt(i)));
		return result.toString();
	}
}
