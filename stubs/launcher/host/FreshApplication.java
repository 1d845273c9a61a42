package host;

import jalralio.ApplicationHandler;
import jalralio.GCMIntentService;
import jalralio.service.objects.HomeBannerStore;
import jalralio.tools.FileManager;
import jalralio.tools.OrderHelper;
import jalralio.tools.utilities.ISharedPreferences;
import jalralio.tools.utilities.OrderUtilitiesHandler;
import jalralio.tools.utilities.Utility;
import jalralio.tools.vars.Const;
import jalralio.views.receiver.JalralioCampaignTrackingReceiver;

import com.facebook.AccessToken;
import com.facebook.FacebookSdk;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.reflect.Field;
import java.util.ArrayList;

/**
 * The host's part, not the app's: every test runs the app as a newly started process would.
 * Robolectric creates a new application for each test but keeps the static fields of the app's
 * and its libraries' classes, so what the last process kept there (singletons holding its context
 * and preferences, the image loader, menus, banners, messages, tokens) is emptied before the
 * application starts (robolectric.properties names this class).
 */
public class FreshApplication extends ApplicationHandler {

	@Override
	public void onCreate() {
		try {
			for (Class<?> type : new Class<?>[]{ISharedPreferences.class, OrderHelper.class, OrderUtilitiesHandler.class,
					FileManager.class, Utility.class}) {
				setStatic(type, "sInstance", null);
			}
			setStatic(JalralioCampaignTrackingReceiver.class, "sSent", false);
			setStatic(AccessToken.class, "current", null);
			setStatic(FacebookSdk.class, "initialized", false);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
		if (ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().destroy();
		}
		optionItem = new ArrayList<>();
		menuArray = new ArrayList<>();
		homeBannerStore = new HomeBannerStore();
		productWarning = null;
		GCMRegID = "";
		GOOGLEANALYTICS_TRACKERID = "";
		utilitiesHandlerObject = null;
		GCMIntentService.gcmMessage = null;
		Const.GENERAL_INFO.MSISDN = "0";
		Const.GENERAL_INFO.OPERATOR_ID = "0";
		super.onCreate();
	}

	private static void setStatic(Class<?> type, String name, Object value) throws ReflectiveOperationException {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, value);
	}
}
