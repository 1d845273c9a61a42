package host;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The host's part, not the app's: what the device and its user do around the app under
 * Robolectric (server, permissions, network, starting the activities the app asks for, running
 * the main looper).
 */
public final class Host {

	private Host() {
	}

	/**
	 * Starts the stand-in server (with the given extra arguments), grants READ_PHONE_STATE and
	 * GET_ACCOUNTS as a user would, and connects the device to Wi-Fi.
	 */
	public static Application boot(String... serverArgs) throws Exception {
		unreachable(false);
		StubServer.start(serverArgs);
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.GET_ACCOUNTS);
		ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		return app;
	}

	/**
	 * Makes the servers unreachable (true) for the connections that take the system's proxy
	 * (HttpURLConnection: Volley and URL reads; not the Apache HttpClient), as on a network that
	 * refuses them, or reachable again (false). boot makes them reachable.
	 */
	public static void unreachable(boolean down) {
		for (String scheme : new String[]{"http", "https"}) {
			if (down) {
				System.setProperty(scheme + ".proxyHost", System.getProperty("stub.ip", "127.0.0.1"));
				System.setProperty(scheme + ".proxyPort", "9");
			} else {
				System.clearProperty(scheme + ".proxyHost");
				System.clearProperty(scheme + ".proxyPort");
			}
		}
	}

	/**
	 * Runs the main looper, its clock going on, until the condition holds (a minute at most).
	 */
	public static void runUntil(String what, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 60000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting for " + what);
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	/**
	 * Waits for the app to start an activity of the given type, then creates and shows it.
	 */
	public static <T extends Activity> T next(final Class<T> type) {
		final Application app = RuntimeEnvironment.getApplication();
		runUntil(type.getSimpleName() + " to be started", () -> {
			Intent intent = shadowOf(app).peekNextStartedActivity();
			if (intent != null && (intent.getComponent() == null || !type.getName().equals(intent.getComponent().getClassName()))) {
				shadowOf(app).getNextStartedActivity();
				return false;
			}
			return intent != null;
		});
		return Robolectric.buildActivity(type, shadowOf(app).getNextStartedActivity()).setup().get();
	}

	/**
	 * Adds the texts of the visible text views under the view, one per line.
	 */
	public static void texts(View view, List<String> out) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}
}
