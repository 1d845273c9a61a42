/*
 * Stand-in for com.splunk.mint.Mint, the Splunk MINT crash reporter (no registry serves it).
 * Crash reporting is not rebuilt: sessions are only written to the debug log.
 */
package com.splunk.mint;

import android.content.Context;
import android.util.Log;

public class Mint {
	public static void initAndStartSession(Context context, String apiKey) {
		Log.d("Mint", "session started");
	}

	public static void closeSession(Context context) {
		Log.d("Mint", "session closed");
	}
}
