package com.norbetro.artistapp.i886757.api.tasks;

import android.os.AsyncTask;
import android.util.Log;

import com.norbetro.artistapp.i886757.NorbeTroApplication;
import com.norbetro.artistapp.i886757.api.NorbeTroApi;

import java.io.IOException;

/**
 * Sends a push key to the API server: execute(pushKey, mobileDeviceId). Only a successful send
 * records PUSH_KEY_IS_REGISTERED_PREFERENCE, so a failed one is tried again with the next key.
 */
public class PatchMobileDevicesApiTask extends AsyncTask<String, Void, Boolean> {

	@Override
	protected Boolean doInBackground(String... params) {
		try {
			// params are (pushKey, mobileDeviceId), while patchMobileDevice takes them in the
			// other order.
			NorbeTroApi.getInstance().patchMobileDevice(params[1], params[0]);
			return true;
		} catch (IOException e) {
			Log.w("PatchMobileDevices", "Push key not registered", e);
			// A non-2xx answer also lands here, since request throws IOException for it.
			return false;
		}
	}

	@Override
	protected void onPostExecute(Boolean registered) {
		// Runs on the main thread; commit writes before returning.
		if (registered) {
			NorbeTroApplication.getInstance().getApplicationPreferences().edit()
				.putBoolean(NorbeTroApplication.PUSH_KEY_IS_REGISTERED_PREFERENCE, true).commit();
		}
	}
}
