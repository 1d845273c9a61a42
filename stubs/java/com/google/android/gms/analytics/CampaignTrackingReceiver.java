/*
 * Stand-in for com.google.android.gms.analytics.CampaignTrackingReceiver of Google Play Services
 * (no registry serves it). The install referrer is only written to the debug log.
 */
package com.google.android.gms.analytics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class CampaignTrackingReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		Log.d("CampaignTracking", "referrer " + intent.getStringExtra("referrer"));
	}
}
