/*
 * Stand-in for com.appsflyer.AppsFlyerLib, the AppsFlyer SDK's static (pre-4.0) API
 * (no registry serves it). Attribution is not rebuilt: sendTracking only writes the debug log.
 */
package com.appsflyer;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;

public class AppsFlyerLib {
	private static String appsFlyerKey;
	private static String appId;
	private static HashMap<String, Object> additionalData;

	public static void setAppsFlyerKey(String key) {
		appsFlyerKey = key;
	}

	public static void setDeviceTrackingDisabled(boolean disabled) {
	}

	public static void setAppId(String id) {
		appId = id;
	}

	public static void setAdditionalData(HashMap<String, Object> data) {
		additionalData = data;
	}

	public static void sendTracking(Context context) {
		Log.d("AppsFlyerLib", appsFlyerKey + " " + appId + " " + additionalData);
	}
}
