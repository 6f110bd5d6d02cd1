/*
 * Gson model of the session inside a mobile connection: whether push is enabled, and a platform
 * link whose platform carries a store URL. The nested classes follow the JSON nesting, so the URL
 * is read as mobileApplicationPlatformLink.mobileApplicationPlatform.storeUrl.
 */
package com.norbetro.artistapp.i886757.models;

public class MobileSession {

	boolean pushEnabled;
	MobileApplicationPlatformLink mobileApplicationPlatformLink;

	public boolean isPushEnabled() {
		return pushEnabled;
	}

	public MobileApplicationPlatformLink getMobileApplicationPlatformLink() {
		return mobileApplicationPlatformLink;
	}

	public static class MobileApplicationPlatformLink {
		int id;
		MobileApplicationPlatform mobileApplicationPlatform;

		public int getId() {
			return id;
		}

		public MobileApplicationPlatform getMobileApplicationPlatform() {
			return mobileApplicationPlatform;
		}
	}

	public static class MobileApplicationPlatform {
		String storeUrl;

		public String getStoreUrl() {
			return storeUrl;
		}
	}
}
