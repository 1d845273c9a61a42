package jalralio.tools;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;

import jalralio.ApplicationHandler;
import jalralio.tools.utilities.ISharedPreferences;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;

/**
 * Registers the device with GCM and caches the registration ID in shared preferences, together
 * with the app version code it was obtained under.
 */
public class GCMHandler {
    /**
     * Sender ID (project number) used for GCM registration.
     */
    private String SENDER_ID = "YOUR_GCM_SENDER_ID";
    private static String requestString;
    private GoogleCloudMessaging gcm;
    private String regid;

    private Context context;
    private Activity activity;

    /**
     * Request code for the Play Services error dialog. The activity's onActivityResult receives
     * the dialog's result with this code.
     */
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

    public GCMHandler(Activity activity) {
        this.activity = activity;
        context = activity.getApplicationContext();
    }

    /**
     * When Play Services is unavailable this returns false. A recoverable error shows the fix-up
     * dialog; otherwise the calling activity is finished.
     */
    private boolean checkPlayServices() {
        int resultCode = GooglePlayServicesUtil
                .isGooglePlayServicesAvailable(activity);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                GooglePlayServicesUtil.getErrorDialog(resultCode, activity,
                        PLAY_SERVICES_RESOLUTION_REQUEST).show();
            } else {
                ApplicationHandler.Log("This device is not supported.");
                activity.finish();
            }
            return false;
        }
        return true;
    }

    public void registerGCM() {
        if (checkPlayServices()) {
            gcm = GoogleCloudMessaging.getInstance(context);
            regid = getRegistrationId(activity.getApplicationContext());

            // A network registration happens only when no stored ID is valid for the current app
            // version.
            if (regid.isEmpty()) {
                registerInBackground();
            } else {
                ApplicationHandler.GCMRegID = regid;
            }
        } else {
            ApplicationHandler.Log("No valid Google Play Services APK found.");
        }
    }

    /**
     * Gets the current registration ID for application on GCM service, if there is one.
     * <p>
     * If result is empty, the app needs to register.
     *
     * @return registration ID, or empty string if there is no existing
     * registration ID.
     */
    private String getRegistrationId(Context context) {
        ISharedPreferences prefs = getGCMPreferences(context);

        String registrationId = prefs.getPreferences().getString(ISharedPreferences.PROPERTY_REG_ID, "");
        if (registrationId.isEmpty()) {
            ApplicationHandler.Log("Registration not found.");
            return "";
        }
        // Check if app was updated; if so, it must clear the registration ID
        // since the existing regID is not guaranteed to work with the new
        // app version.
        int registeredVersion = prefs.getPreferences().getInt(ISharedPreferences.PROPERTY_APP_VERSION, Integer.MIN_VALUE);
        int currentVersion = getAppVersion(context);
        if (registeredVersion != currentVersion) {
            ApplicationHandler.Log("App version changed.");
            return "";
        }
        return registrationId;
    }

    private ISharedPreferences getGCMPreferences(Context context) {
        return ISharedPreferences.getInstance(context);
    }

    /**
     * Fails with a RuntimeException if the app's own package cannot be found.
     */
    private static int getAppVersion(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // should never happen
            throw new RuntimeException("Could not get package name: " + e);
        }
    }

    private void registerInBackground() {
        // gcm.register blocks on the network, so it runs on a background thread.
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                String msg = "";
                try {
                    if (gcm == null) {
                        gcm = GoogleCloudMessaging.getInstance(context);
                    }
                    regid = gcm.register(SENDER_ID);
                    msg = "Device registered, registration ID=" + regid;

                    // Persist the regID - no need to register again.
                    storeRegistrationId(context, regid);
                } catch (IOException ex) {
                    msg = "Error :" + ex.getMessage();
                }
                return msg;
            }

            @Override
            protected void onPostExecute(String msg) {
            }
        }.execute(null, null, null);
    }

    /**
     * Stores the registration ID and the app versionCode in the application's
     * {@code SharedPreferences}.
     *
     * @param context application's context.
     * @param regId   registration ID
     */
    private void storeRegistrationId(Context context, String regId) {
        // The static field makes the ID available in-process before the preferences write lands.
        ApplicationHandler.GCMRegID = regId;
        ISharedPreferences prefs = getGCMPreferences(context);
        int appVersion = getAppVersion(context);
        ApplicationHandler.Log("Saving regId on app version " + appVersion);
        SharedPreferences.Editor editor = prefs.getPreferences().edit();
        editor.putString(ISharedPreferences.PROPERTY_REG_ID, regId);
        editor.putInt(ISharedPreferences.PROPERTY_APP_VERSION, appVersion);
        // apply writes asynchronously. The ID and its version are committed together in one edit.
        editor.apply();
    }


}
