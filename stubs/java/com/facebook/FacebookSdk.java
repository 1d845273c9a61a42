/*
 * Stand-in for com.facebook.FacebookSdk of the Facebook Android SDK 4.x (no registry serves it).
 */
package com.facebook;

import android.content.Context;

public final class FacebookSdk {
	private static boolean initialized;

	public static synchronized boolean isInitialized() {
		return initialized;
	}

	public static synchronized void sdkInitialize(Context context) {
		initialized = true;
	}
}
