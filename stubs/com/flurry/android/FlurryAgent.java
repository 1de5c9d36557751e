/*
 * Stand-in for Flurry analytics (the served releases lack onStartSession(Context, String)):
 * it only logs.
 */
package com.flurry.android;

import android.content.Context;
import android.util.Log;

public final class FlurryAgent {

	private static final String TAG = "FlurryAgent";

	public static void onStartSession(Context context, String apiKey) {
		Log.i(TAG, "onStartSession " + apiKey);
	}

	public static void onEndSession(Context context) {
		Log.i(TAG, "onEndSession");
	}

	public static class Builder {

		private boolean logEnabled;

		public Builder withLogEnabled(boolean enabled) {
			logEnabled = enabled;
			return this;
		}

		/**
		 * Only logs the key and the log flag, whereas Flurry's own build starts the analytics
		 * agent.
		 */
		public void build(Context context, String apiKey) {
			Log.i(TAG, "build " + apiKey + (logEnabled ? ", log enabled" : ""));
		}
	}
}
