/*
 * In debug builds only, turns on StrictMode detection of every violation, with logging as the sole
 * penalty; the thread policy applies to the calling thread.
 */
package com.norbetro.artistapp.i886757.utils;

import android.content.Context;
import android.os.StrictMode;

import com.norbetro.artistapp.i886757.NorbeTroApplication;

public class StrictModeWrapper {

	public static void init(Context context) {
		if (NorbeTroApplication.getInstance().isDebugBuild(context)) {
			StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().detectAll().penaltyLog().build());
			StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().detectAll().penaltyLog().build());
		}
	}
}
