/*
 * Stand-in for com.facebook.login.LoginManager of the Facebook Android SDK 4.x (no registry serves it).
 * Starts the stand-in com.facebook.FacebookActivity for a result with REQUEST_CODE. Any
 * CallbackManager that receives that result hands it to the callback registered last. As in the
 * SDK, the request code must match exactly: a sign-in started from a fragment reaches its host
 * activity with the fragment index in the upper bits, so only the fragment can hand it over.
 */
package com.facebook.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookActivity;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;

public class LoginManager {
	public static final int REQUEST_CODE = 0xface;

	private static LoginManager instance;

	private FacebookCallback<LoginResult> callback;

	public static synchronized LoginManager getInstance() {
		if (instance == null)
			instance = new LoginManager();
		return instance;
	}

	public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
		activity.startActivityForResult(loginIntent(activity, permissions), REQUEST_CODE);
	}

	public void logInWithReadPermissions(Fragment fragment, Collection<String> permissions) {
		fragment.startActivityForResult(loginIntent(fragment.getActivity(), permissions), REQUEST_CODE);
	}

	public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
		this.callback = callback;
	}

	/** Called by CallbackManager; true when the result was the sign-in's. */
	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode != REQUEST_CODE || callback == null)
			return false;
		FacebookCallback<LoginResult> cb = callback;
		callback = null;
		if (resultCode == Activity.RESULT_CANCELED) {
			cb.onCancel();
		} else if (resultCode != Activity.RESULT_OK || data == null || data.getStringExtra("access_token") == null) {
			cb.onError(new FacebookException("Login failed"));
		} else {
			ArrayList<String> permissions = data.getStringArrayListExtra("permissions");
			AccessToken token = new AccessToken(data.getStringExtra("access_token"), data.getStringExtra("user_id"),
					permissions != null ? permissions : new ArrayList<String>(), new Date(data.getLongExtra("expires", 0)));
			AccessToken.setCurrentAccessToken(token);
			cb.onSuccess(new LoginResult(token));
		}
		return true;
	}

	private static Intent loginIntent(Context context, Collection<String> permissions) {
		return new Intent(context, FacebookActivity.class).putStringArrayListExtra("permissions", new ArrayList<String>(permissions));
	}
}
