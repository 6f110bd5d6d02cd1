/*
 * Gson maps the answer to the connection request onto these fields by their exact names, and a key
 * the JSON lacks leaves its field null, false or zero. The nested Server and Content classes
 * mirror the JSON nesting, so the notifications count is read as server.content.notifications.
 */
package com.norbetro.artistapp.i886757.models;

public class MobileConnection {

	String sessionId;
	String widgetUrl;
	String mobileDeviceId;
	MobileApplication mobileApplication;
	MobileSession mobileSession;
	boolean hasShows;
	boolean hasUpcomingShows;
	int mobileApplicationLink;
	Server server;

	public String getSessionId() {
		return sessionId;
	}

	public String getWidgetUrl() {
		return widgetUrl;
	}

	public String getMobileDeviceId() {
		return mobileDeviceId;
	}

	public MobileApplication getMobileApplication() {
		return mobileApplication;
	}

	public MobileSession getMobileSession() {
		return mobileSession;
	}

	public boolean hasShows() {
		return hasShows;
	}

	public boolean hasUpcomingShows() {
		return hasUpcomingShows;
	}

	public int getMobileApplicationLink() {
		return mobileApplicationLink;
	}

	public Server getServer() {
		return server;
	}

	public static class Server {
		Content content;

		public Content getContent() {
			return content;
		}
	}

	public static class Content {
		int notifications;

		public int getNotifications() {
			return notifications;
		}
	}
}
