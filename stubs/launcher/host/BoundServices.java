package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The host's part, not the app's: what the system does when the app binds one of its own
 * services (Robolectric hands bindService only the binders it is given). The service is created
 * and the binder of its onBind goes to every client that binds it.
 */
public final class BoundServices {

	private BoundServices() {
	}

	public static <T extends Service> T provide(Class<T> type) {
		Application app = RuntimeEnvironment.getApplication();
		Intent intent = new Intent(app, type);
		T service = Robolectric.buildService(type, intent).create().get();
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, type), service.onBind(intent));
		return service;
	}
}
