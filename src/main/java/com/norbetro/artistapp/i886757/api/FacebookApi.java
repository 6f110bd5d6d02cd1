/*
 * Holds a widget URL in a static field, set through setWidgetUrl.
 */
package com.norbetro.artistapp.i886757.api;

public class FacebookApi {

	static String widgetUrl;

	public static void setWidgetUrl(String url) {
		widgetUrl = url;
	}
}
