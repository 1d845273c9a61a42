/*
 * Stand-in for com.facebook.FacebookActivity of the Facebook Android SDK 4.x (no registry serves it).
 * Sign-in is not rebuilt: the activity signs in at once with a new token, asks the Graph API who
 * "me" is for it, and returns RESULT_OK with the extras "user_id" (that id), "access_token",
 * "permissions" (the requested ones) and "expires" (epoch milliseconds, 60 days ahead). Without an
 * answer the result has no token (a failed sign-in).
 */
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Date;
import java.util.UUID;

public class FacebookActivity extends Activity {
	private static final long LIFETIME = 60L * 24 * 60 * 60 * 1000;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ArrayList<String> requested = getIntent().getStringArrayListExtra("permissions");
		final ArrayList<String> permissions = requested != null ? requested : new ArrayList<String>();
		final String token = UUID.randomUUID().toString().replace("-", "");
		final long expires = System.currentTimeMillis() + LIFETIME;

		new GraphRequest(new AccessToken(token, null, permissions, new Date(expires)), "/me", null, null, new GraphRequest.Callback() {
			@Override
			public void onCompleted(GraphResponse response) {
				Intent result = new Intent();
				try {
					result.putExtra("user_id", new JSONObject(String.valueOf(response.getRawResponse())).getString("id"));
					result.putExtra("access_token", token);
					result.putStringArrayListExtra("permissions", permissions);
					result.putExtra("expires", expires);
				} catch (JSONException e) {
				}
				setResult(RESULT_OK, result);
				finish();
			}
		}).executeAsync();
	}
}
