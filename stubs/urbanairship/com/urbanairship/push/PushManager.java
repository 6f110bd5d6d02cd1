package com.urbanairship.push;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.urbanairship.UAirship;

import java.util.UUID;

/**
 * Stand-in for Urban Airship's push manager. Once push is enabled and an intent receiver set, it
 * registers as the real service would: the receiver gets ACTION_REGISTRATION_FINISHED with a new
 * push key, on the main thread.
 */
public class PushManager {

	public static final String ACTION_REGISTRATION_FINISHED = "com.urbanairship.push.REGISTRATION_FINISHED";
	public static final String EXTRA_PUSH_KEY = "com.urbanairship.push.PUSH_KEY";

	static final PushManager shared = new PushManager();
	boolean enabled;
	Class<? extends BroadcastReceiver> intentReceiver;

	public static PushManager shared() {
		return shared;
	}

	public static void enablePush() {
		shared.enabled = true;
		shared.register();
	}

	public void setIntentReceiver(Class<? extends BroadcastReceiver> intentReceiver) {
		this.intentReceiver = intentReceiver;
		register();
	}

	void register() {
		if (!enabled || intentReceiver == null)
			return;
		final Intent registration = new Intent(ACTION_REGISTRATION_FINISHED)
			.putExtra(EXTRA_PUSH_KEY, UUID.randomUUID().toString());
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				try {
					// Calls a fresh receiver directly rather than broadcasting the intent as the
					// real push manager does.
					intentReceiver.newInstance().onReceive(UAirship.getApplication(), registration);
				} catch (ReflectiveOperationException e) {
					throw new IllegalStateException(e);
				}
			}
		});
	}
}
