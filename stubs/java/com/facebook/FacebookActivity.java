/*
 * Stand-in for com.facebook.FacebookActivity of the Facebook Android SDK 4.x (no registry serves it).
 * Sign-in is not rebuilt: the activity signs in this machine's user at once and returns RESULT_OK
 * with the extras "user_id", "access_token", "permissions" (the requested ones) and "expires"
 * (epoch milliseconds, 60 days ahead).
 */
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.UUID;

public class FacebookActivity extends Activity {
	private static final long LIFETIME = 60L * 24 * 60 * 60 * 1000;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String user = System.getProperty("user.name", "");
		ArrayList<String> permissions = getIntent().getStringArrayListExtra("permissions");

		Intent result = new Intent();
		result.putExtra("user_id", user.length() > 0 ? user : "user");
		result.putExtra("access_token", UUID.randomUUID().toString().replace("-", ""));
		result.putStringArrayListExtra("permissions", permissions != null ? permissions : new ArrayList<String>());
		result.putExtra("expires", System.currentTimeMillis() + LIFETIME);
		setResult(RESULT_OK, result);
		finish();
	}
}
