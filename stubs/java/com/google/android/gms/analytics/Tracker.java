/*
 * Stand-in for com.google.android.gms.analytics.Tracker of Google Play Services
 * (no registry serves it). Hits are only written to the debug log.
 */
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

public class Tracker {
	private final String trackingId;
	private String screenName;

	Tracker(String trackingId) {
		this.trackingId = trackingId;
	}

	public void enableAutoActivityTracking(boolean enabled) {
	}

	public void enableAdvertisingIdCollection(boolean enabled) {
	}

	public void setScreenName(String screenName) {
		this.screenName = screenName;
	}

	public void send(Map<String, String> params) {
		Log.d("Tracker", trackingId + " " + screenName + " " + params);
	}
}
