package com.norbetro.artistapp.i886757.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.norbetro.artistapp.i886757.NorbeTroApplication;
import com.urbanairship.push.PushManager;

/**
 * Receives the push service's intents: a finished registration hands its push key to the app.
 */
public class IntentReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// The key comes from EXTRA_PUSH_KEY; every other push service action is ignored.
		if (PushManager.ACTION_REGISTRATION_FINISHED.equals(intent.getAction()))
			NorbeTroApplication.getInstance().onReceivedPushKey(intent.getStringExtra(PushManager.EXTRA_PUSH_KEY));
	}
}
