package com.urbanairship;

import android.app.Application;

/**
 * Stand-in for Urban Airship's push SDK, which no registry serves: it keeps the application that
 * took off, for PushManager.
 */
public class UAirship {

	static Application application;

	/**
	 * Only records the application; the real takeOff also loads its config and starts the SDK.
	 */
	public static void takeOff(Application application) {
		UAirship.application = application;
	}

	public static Application getApplication() {
		return application;
	}
}
