/*
 * Collects device, network, account and app build details from the Android context, plus fixed
 * channel, vendor and domain ids and a per-install key kept in preferences. The handler holds the
 * application context and two flags read once from the grant array, so a permission granted later
 * only shows in a new instance. Permission-gated getters return an empty string when their flag is
 * false, and most hardware getters turn a null or an exception into an empty string as well.
 */
package jalralio.tools.utilities;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.lang.ref.WeakReference;
import java.util.Locale;
import java.util.UUID;

/**
 * Device, user and app details sent to the services. The grant results say whether
 * READ_PHONE_STATE and GET_ACCOUNTS may be used; a denied permission gives an empty value.
 */
public class UtilitiesHandler {

	private static final String JALRALIO_ID_KEY = "cellografid";
	private static final String CHANNEL_ID = "1";
	private static final String VENDOR_ID = "0";
	private static final String DOMAIN_ID = "0";

	private final Context mContext;
	private final boolean mPhoneStateGranted;
	private final boolean mAccountsGranted;

	private UtilitiesHandler(Context context, int[] grants) {
		mContext = context;
		// grants[0] is READ_PHONE_STATE and grants[1] is GET_ACCOUNTS; a null or short array
		// counts as denied, e.g. {GRANTED} enables only the phone state getter.
		mPhoneStateGranted = grants != null && grants.length > 0 && grants[0] == PackageManager.PERMISSION_GRANTED;
		mAccountsGranted = grants != null && grants.length > 1 && grants[1] == PackageManager.PERMISSION_GRANTED;
	}

	/**
	 * A new handler for the context and the grant results (READ_PHONE_STATE, GET_ACCOUNTS).
	 */
	public static UtilitiesHandler getInstance(WeakReference<Context> context, int[] grants) {
		// Uses the application context so the handler does not keep an activity alive; the weak
		// reference must still resolve here, or get() returns null and this throws.
		return new UtilitiesHandler(context.get().getApplicationContext(), grants);
	}

	/**
	 * The user key of this install: made once and kept in the app's preferences.
	 */
	public synchronized String getJalralioID() {
		ISharedPreferences preferences = ISharedPreferences.getInstance(mContext);
		String id = preferences.getPreferences().getString(JALRALIO_ID_KEY, null);
		// An empty stored value is treated like a missing one; synchronized keeps two threads from
		// each creating and saving a different key.
		if (id == null || id.length() == 0) {
			// A random UUID without dashes, 32 hex characters.
			id = UUID.randomUUID().toString().replace("-", "");
			preferences.saveJalralioID(id);
		}
		return id;
	}

	public String getChannelID() {
		return CHANNEL_ID;
	}

	public String getVendorID() {
		return VENDOR_ID;
	}

	public String getDomainID() {
		return DOMAIN_ID;
	}

	private PackageInfo getPackageInfo() {
		try {
			return mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			// The lookup is for the app's own package name, so a miss is not expected; it is
			// rethrown unchecked instead of returning a made-up version.
			throw new IllegalStateException(e);
		}
	}

	public String getAppVersionCode() {
		return String.valueOf(getPackageInfo().versionCode);
	}

	public String getAppVersionName() {
		return getPackageInfo().versionName;
	}

	public String getAppPackageName() {
		return getPackageInfo().packageName;
	}

	private DisplayMetrics getMetrics() {
		return mContext.getResources().getDisplayMetrics();
	}

	public String getScreenSize() {
		// Width comes first, e.g. 1080x1920, in the current orientation.
		return getMetrics().widthPixels + "x" + getMetrics().heightPixels;
	}

	public String getScreenDensity() {
		return String.valueOf(getMetrics().densityDpi);
	}

	public int getScreenDensityInt() {
		return getMetrics().densityDpi;
	}

	public int getScreenWidth() {
		return getMetrics().widthPixels;
	}

	public String getOsVersion() {
		return Build.VERSION.RELEASE;
	}

	public int getOsVersionInt() {
		return Build.VERSION.SDK_INT;
	}

	public String getModel() {
		return Build.MODEL;
	}

	public String getBrand() {
		return Build.BRAND;
	}

	public String getManufacturer() {
		return Build.MANUFACTURER;
	}

	public String getLanguage() {
		return Locale.getDefault().getLanguage();
	}

	public String getUserAgent() {
		String agent = System.getProperty("http.agent");
		return agent == null ? "" : agent;
	}

	/**
	 * The country of the mobile network the device is on.
	 */
	public String getLocation() {
		TelephonyManager manager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
		// A missing telephony service or an unknown network gives an empty string instead of null.
		String country = manager == null ? null : manager.getNetworkCountryIso();
		return country == null ? "" : country;
	}

	@SuppressLint("HardwareIds")
	public String getDeviceID() {
		String id = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
		return id == null ? "" : id;
	}

	@SuppressLint("HardwareIds")
	public String getMacID() {
		try {
			WifiManager manager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
			// If the Wi-Fi service is missing, manager is null and the resulting exception is
			// caught, giving an empty string.
			String mac = manager.getConnectionInfo().getMacAddress();
			return mac == null ? "" : mac;
		} catch (Exception e) {
			return "";
		}
	}

	@SuppressLint({"HardwareIds", "MissingPermission"})
	public String getImei() {
		if (!mPhoneStateGranted) {
			return "";
		}
		try {
			String imei = ((TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
			return imei == null ? "" : imei;
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * The e-mail of the device's first Google account.
	 */
	@SuppressLint("MissingPermission")
	public String getAccount() {
		if (!mAccountsGranted) {
			return "";
		}
		try {
			Account[] accounts = AccountManager.get(mContext).getAccountsByType("com.google");
			// Only the first account is used; when there are none the result is an empty string.
			return accounts.length > 0 ? accounts[0].name : "";
		} catch (Exception e) {
			return "";
		}
	}
}
