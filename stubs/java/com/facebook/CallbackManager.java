/*
 * Stand-in for com.facebook.CallbackManager of the Facebook Android SDK 4.x (no registry serves it).
 * Hands activity results to the stand-in LoginManager.
 */
package com.facebook;

import android.content.Intent;

import com.facebook.login.LoginManager;

public interface CallbackManager {
	boolean onActivityResult(int requestCode, int resultCode, Intent data);

	class Factory {
		public static CallbackManager create() {
			return new CallbackManager() {
				@Override
				public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
					return LoginManager.getInstance().onActivityResult(requestCode, resultCode, data);
				}
			};
		}
	}
}
