package host;

import jalralio.ApplicationHandler;
import jalralio.tools.FileManager;
import jalralio.tools.OrderHelper;
import jalralio.tools.utilities.ISharedPreferences;
import jalralio.tools.utilities.OrderUtilitiesHandler;
import jalralio.tools.utilities.Utility;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.reflect.Field;

/**
 * The host's part, not the app's: every test runs the app as a newly started process would.
 * Robolectric creates a new application for each test but keeps the static fields of the app's
 * classes, so the singletons that hold the previous test's context, preferences and image
 * loader are dropped before the application starts (robolectric.properties names this class).
 */
public class FreshApplication extends ApplicationHandler {

	@Override
	public void onCreate() {
		try {
			for (Class<?> type : new Class<?>[]{ISharedPreferences.class, OrderHelper.class, OrderUtilitiesHandler.class,
					FileManager.class, Utility.class}) {
				Field field = type.getDeclaredField("sInstance");
				field.setAccessible(true);
				field.set(null, null);
			}
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
		if (ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().destroy();
		}
		super.onCreate();
	}
}
