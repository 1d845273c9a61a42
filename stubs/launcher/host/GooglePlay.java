package host;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The host's part, not the app's: what Google Play services and the Play Store send the app on a
 * device (a GCM push message, the install-referrer broadcast).
 */
public final class GooglePlay {

	private static final String RECEIVE = "com.google.android.c2dm.intent.RECEIVE";

	private GooglePlay() {
	}

	/**
	 * Delivers a push message carrying the data as Play services does (an ordered RECEIVE broadcast
	 * to the app, which must hold its C2D_MESSAGE permission), then starts the service the app's
	 * receiver asks for with it.
	 */
	public static void push(Bundle data) throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Intent message = new Intent(RECEIVE).addCategory(app.getPackageName()).setPackage(app.getPackageName()).putExtras(data);
		app.sendOrderedBroadcast(message, app.getPackageName() + ".permission.C2D_MESSAGE");
		shadowOf(Looper.getMainLooper()).idle();
		Intent start;
		do {
			start = shadowOf(app).getNextStartedService();
		} while (start != null && !RECEIVE.equals(start.getAction()));
		if (start == null || start.getComponent() == null) {
			fail("the app started no service for the push message");
		}
		Class<? extends Service> type = Class.forName(start.getComponent().getClassName()).asSubclass(Service.class);
		Robolectric.buildService(type, start).create().startCommand(0, 1);
	}

	/** Sends the Play Store's INSTALL_REFERRER broadcast with the referrer. */
	public static void installReferrer(String referrer) {
		Application app = RuntimeEnvironment.getApplication();
		app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").setPackage(app.getPackageName())
				.putExtra("referrer", referrer));
		shadowOf(Looper.getMainLooper()).idle();
	}
}
