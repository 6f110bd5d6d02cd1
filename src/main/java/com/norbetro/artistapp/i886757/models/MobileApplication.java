/*
 * Gson model of the mobile application: a Twitter username, a URL and a page object carrying a
 * long id, each filled from the JSON key of the same name.
 */
package com.norbetro.artistapp.i886757.models;

public class MobileApplication {

	String twitterUsername;
	String url;
	PageObject pageObject;

	public String getTwitterUsername() {
		return twitterUsername;
	}

	public String getUrl() {
		return url;
	}

	public PageObject getPageObject() {
		return pageObject;
	}

	public static class PageObject {
		long id;

		public long getId() {
			return id;
		}
	}
}
