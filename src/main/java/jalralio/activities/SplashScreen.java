/*
 * Runs the app's launch sequence, from permission handling to opening PrintTypeActivity or closing
 * with an error dialog. onCreate resolves the phone-state and accounts permissions, then start()
 * clears leftover order files and checks the connection. On a fast connection, updateControlTask
 * either downloads a newer package, which the PackageDownloader callbacks, DownloadManager polling
 * and the completion receiver handle, or calls startProcess. startProcess continues through
 * callUser, response, checkVersion, the banner, menu and tracker setup, and callCampaignInfo,
 * which branches into callCampaignCodeInfo or checkJalralioCampaign before openNextScreen. The
 * steps share static state in ApplicationHandler and Const.GENERAL_INFO, plus popup counters and
 * flags kept in ISharedPreferences across launches.
 */
package jalralio.activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import jalralio.ApplicationHandler;
import jalralio.R;
import jalralio.object.JalralioProperty;
import jalralio.object.GeneralInfos;
import jalralio.service.IServiceMethod;
import jalralio.service.IVolley;
import jalralio.service.RequestCreator;
import jalralio.service.objects.HomeBannerStore;
import jalralio.service.objects.IpPortMsisdn;
import jalralio.service.objects.RedeemCampaignResponse;
import jalralio.service.response.GeneralResponse;
import jalralio.service.response.PutUserResponse;
import jalralio.service.response.RedeemCampaignInfoResponse;
import jalralio.service.response.RedeemCodeInfResponse;
import jalralio.tools.CropFileManager;
import jalralio.tools.FileManager;
import jalralio.tools.GCMHandler;
import jalralio.tools.IAsyncResult;
import jalralio.tools.NetworkTools;
import jalralio.tools.OrderHelper;
import jalralio.tools.VolleyErrorHelper;
import jalralio.tools.utilities.ISharedPreferences;
import jalralio.tools.utilities.MethodValues;
import jalralio.tools.utilities.UtilitiesHandler;
import jalralio.tools.utilities.Utility;
import jalralio.tools.vars.Const;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.appsflyer.AppsFlyerLib;
import com.ixbelio.android.library.PackageDownloader;
import com.ixbelio.android.library.UpdateInfo;
import com.ixbelio.android.library.Updater;
import com.google.gson.Gson;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Splash activity that also acts as the download listener for the updater, so its onProgress,
 * onDownloadFinish, onError and onDownloadWithDownloadManager callbacks receive the update
 * download's events.
 */
@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public class SplashScreen extends Activity implements PackageDownloader.DownloadListener {

    private final String TAG = SplashScreen.class.getSimpleName();

    /**
     * Kept for the activity's lifetime after onCreate starts GCM registration. That registration
     * runs on every launch, before any permission decision.
     */
    private GCMHandler gcmHandler;

    /**
     * Created in updateControlTask but only shown by onProgress. onProgress and the
     * DownloadManager polling thread both call it, so updateControlTask must run before any
     * download callback arrives.
     */
    private ProgressDialog mProgressDialog;

    /**
     * Set only by onDownloadWithDownloadManager and read by the onComplete receiver. While it
     * stays null, a completion broadcast starts no install.
     */
    private File downloadedFile = null;

    /**
     * Set to true when an update download begins. It is cleared on finish, on error, on a
     * signature mismatch and just before the installer is launched.
     */
    private boolean isDownloadProcessRunning = false;

    /**
     * Settles the two permissions before anything else runs. Both granted means start() runs at
     * once. If either is missing and the system would not show a rationale, an explaining dialog
     * comes first and then the system request, and start() runs from onRequestPermissionsResult.
     * Otherwise start() runs straight away with the missing permission marked as denied.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The orientation is requested before super.onCreate and setContentView, so on devices
        // whose portrait_only resource is true the first layout is already portrait.
        if (getResources().getBoolean(R.bool.portrait_only)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        super.onCreate(savedInstanceState);

        setContentView(R.layout.splashscreen);

        gcmHandler = new GCMHandler(this);
        gcmHandler.registerGCM();

        boolean needsPhoneState = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED;
        boolean needsAccounts = ContextCompat.checkSelfPermission(this, Manifest.permission.GET_ACCOUNTS) != PackageManager.PERMISSION_GRANTED;

        if (needsPhoneState || needsAccounts) {
            // shouldShowRequestPermissionRationale returns false both before the first request and
            // after "don't ask again". A first launch with a missing permission therefore also
            // lands in the dialog branch. If the user denied once before without blocking, the
            // rationale flag is true, and the app starts with that permission denied and does not
            // ask again.
            boolean neverAskAgain = (needsPhoneState && !ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_PHONE_STATE))||
                    (needsAccounts && !ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.GET_ACCOUNTS));
            if (neverAskAgain) {
                AlertDialog.Builder adb = new AlertDialog.Builder(this);
                adb.setMessage(R.string.permission_question);
                // OK and cancel both issue the same request with code 1 and the same permission
                // order. Every way of leaving this dialog leads to the system prompt, whose answer
                // reaches onRequestPermissionsResult.
                adb.setPositiveButton(R.string.dialog_ok_string, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ActivityCompat.requestPermissions(SplashScreen.this, new String[]{
                                Manifest.permission.READ_PHONE_STATE,
                                Manifest.permission.GET_ACCOUNTS }, 1);


                    }
                });
                adb.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        ActivityCompat.requestPermissions(SplashScreen.this, new String[]{
                                Manifest.permission.READ_PHONE_STATE,
                                Manifest.permission.GET_ACCOUNTS }, 1);
                    }
                });
                adb.show();
            } else {
                // The array order, phone state first and accounts second, matches the order of the
                // permission request. UtilitiesHandler therefore gets the same layout here as it
                // does from the system callback.
                ApplicationHandler.utilitiesHandlerObject = UtilitiesHandler.getInstance(new WeakReference<Context>(ApplicationHandler.appContext), new int[] {
                        needsPhoneState ? PackageManager.PERMISSION_DENIED : PackageManager.PERMISSION_GRANTED,
                        needsAccounts ? PackageManager.PERMISSION_DENIED : PackageManager.PERMISSION_GRANTED });
                start();
            }
        } else {
            // Both permissions are already held, so both slots carry PERMISSION_GRANTED and no
            // prompt is shown.
            ApplicationHandler.utilitiesHandlerObject = UtilitiesHandler.getInstance(new WeakReference<Context>(ApplicationHandler.appContext), new int[] { PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED });
            start();
        }

    }

    /**
     * Only request code 1, the one used in onCreate, is handled. grantResults is passed to
     * UtilitiesHandler as it arrives, in the same phone-state then accounts order, and start()
     * then runs exactly as it does on the other two paths.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        if (requestCode == 1) {
            ApplicationHandler.utilitiesHandlerObject = UtilitiesHandler.getInstance(new WeakReference<Context>(ApplicationHandler.appContext), grantResults);
            start();

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Resets per-launch state, then decides whether the launch can go on. No connection or a slow
     * one shows a non-cancelable dialog whose only button closes the activity. A fast connection
     * moves on to the update check. deleteTemporaryDatas runs after the if, so it runs on all
     * three paths, even while an error dialog is showing.
     */
    private void start() {
        // The basket flag is cleared on every launch, whether or not a pending order exists.
        ISharedPreferences.getInstance(this).saveBasketNotEmpty(false);

        // Leftover order data is wiped only when no order is marked as pending. A pending order
        // keeps its photo list, saved order and image files for later.
        if (!ISharedPreferences.getInstance(this).getAnyPendingOrder()) {
            // commit() writes synchronously, so the stored photo list is gone before the order is
            // saved and destroyed below.
            ISharedPreferences.getInstance(this).getPreferences().edit().remove("all_photos_list").commit();
            // The current order is saved before orderFinish and destroyOrder clear it, so the
            // stored copy reflects the order as it stood.
            ISharedPreferences.getInstance(this).saveOrderInfo(ApplicationHandler.getInstance().getOrder());
            OrderHelper.getInstance().orderFinish();
            ApplicationHandler.getInstance().destroyOrder();

            FileManager fileManager = new FileManager(this);

            fileManager.deleteFiles(fileManager.getImageDirectory());

        }

        if (NetworkTools.connectionStatus(this)) {
            if (!NetworkTools.isConnectionFast(this)) {
                android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
                // Not cancelable, so back cannot dismiss it. The button is the only way out, and
                // it finishes the activity.
                builder.setCancelable(false);
                builder.setMessage(getString(R.string.connection_slow_message));
                builder.setNeutralButton(getString(R.string.dialog_ok_string), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        SplashScreen.this.finish();
                    }
                });
                // The isFinishing check keeps a dialog from being attached to an activity that is
                // already closing.
                if (!isFinishing())
                    builder.create().show();
            } else {
                updateControlTask();
            }
        } else {
            android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
            builder.setCancelable(false);
            builder.setMessage(getString(R.string.noconnection));
            builder.setNeutralButton(getString(R.string.dialog_ok_string), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    SplashScreen.this.finish();
                }
            });
            if (!isFinishing())
                builder.create().show();
        }

        deleteTemporaryDatas();
    }

    /**
     * Deletes everything under the crop folder in the app's external cache directory. The folder
     * name comes from CropFileManager.
     */
    private void deleteTemporaryDatas() {
        CropFileManager fileManager = new CropFileManager();
        fileManager.deleteAll(new File(getExternalCacheDir(), fileManager.getCROPPED_PARENT_FILE()));
    }

    /**
     * Stores the jalralio id first, then waits 500 ms on the main thread. The MSISDN lookup and
     * callUser then run on a new worker thread.
     */
    private void startProcess() {
        // The ID is read and stored on the main thread before the delay, and the inner Runnable
        // reuses the same value.
        final String jalralioID = ApplicationHandler.utilitiesHandlerObject.getJalralioID();
        ISharedPreferences.getInstance(this).saveJalralioID(jalralioID);

        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                // The MSISDN lookup, the fallback and the request building in callUser all run on
                // this new thread, not on the main thread.
                new Thread(new Runnable() {
                    public void run() {

                        // Any exception from the lookup is swallowed. MSISDN and OPERATOR_ID then
                        // keep whatever values they held before.
                        try {
                            IpPortMsisdn ipPortMsisdn = Utility.getIPPORTMSISDN();
                            Const.GENERAL_INFO.MSISDN = ipPortMsisdn.getMsisdn();
                            Const.GENERAL_INFO.OPERATOR_ID = String
                                    .valueOf(ipPortMsisdn.getOpreratorId());
                        } catch (Exception e) {
                        }

                        // A null or empty MSISDN falls back to the SIM line number. That number
                        // can itself be null or empty, and callUser then sends it as it is.
                        if (Const.GENERAL_INFO.MSISDN == null
                                || Const.GENERAL_INFO.MSISDN
                                .equalsIgnoreCase("")) {
                            Const.GENERAL_INFO.MSISDN = getPhoneNumber();
                        }
                        callUser(jalralioID);
                    }
                }).start();
            }
        }, 500);
    }



    /**
     * Returns the line number stored on the SIM. The platform guards this call with the
     * phone-state permission handled in onCreate.
     */
    public String getPhoneNumber() {
        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        return telephonyManager.getLine1Number();
    }

    /**
     * Gathers device details into one GeneralInfos and wraps it in a JalralioProperty, serialised
     * to JSON. It then queues a putUser request carrying that JSON, the ID, account, operator,
     * phone number, channel and GCM registration ID. Success is handled by response() and failure
     * by error().
     */
    private void callUser(String jalralioId) {
        //cihaz__bilgileri
        UtilitiesHandler utilitiesHandler = ApplicationHandler.utilitiesHandlerObject;

        JalralioProperty properties = new JalralioProperty();
        GeneralInfos infos = new GeneralInfos();

        String location = utilitiesHandler.getLocation();
        String deviceID = utilitiesHandler.getDeviceID();
        String screenSize = utilitiesHandler.getScreenSize();
        String screenDensity = utilitiesHandler.getScreenDensity();
        String account = utilitiesHandler.getAccount();
        String model = utilitiesHandler.getModel();
        String osversion = utilitiesHandler.getOsVersion();
        String brand =  utilitiesHandler.getBrand();
        String manufacturer = utilitiesHandler.getManufacturer();
        String macID = utilitiesHandler.getMacID();
        String language = utilitiesHandler.getLanguage();
        String imei = utilitiesHandler.getImei();



        infos.setLocation(location);
        infos.setScreenDensity(screenDensity);
        infos.setDeviceID(deviceID);
        infos.setScreenSize(screenSize);
        infos.setAccount(account);
        infos.setModel(model);
        infos.setOsversion(osversion);
        infos.setBrand(brand);
        infos.setManufacturer(manufacturer);
        infos.setMacID(macID);
        infos.setLanguage(language);
        infos.setImei(imei);
        infos.setOperatorID(String.valueOf(Const.GENERAL_INFO.OPERATOR_ID));
        infos.setTelefon(Const.GENERAL_INFO.MSISDN);

        // The version fields sit in their own try. If one of them throws, only a stack trace is
        // printed, and the request still goes out without the remaining version values.
        try{
            infos.setAppVersionCode(utilitiesHandler.getAppVersionCode());
            infos.setAppVersionName(utilitiesHandler.getAppVersionName());
            infos.setAppVersionPackage( utilitiesHandler.getAppPackageName());

        } catch (Exception e) {
            e.printStackTrace();
        }

        properties.addItem(infos);
        String propertiesdata = properties.toJson();

        try {
            // URL-encodes the JSON. For example, a space becomes + and an opening brace becomes
            // %7B. UTF-8 is a charset every Java platform must support, so the catch is not
            // expected to run.
            propertiesdata = URLEncoder.encode(propertiesdata, "UTF-8");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        // The same IServiceMethod.putUser builder is used again by callUpdateKuponInfo and
        // dialogCall, which fill other argument slots and leave these ones null.
        String requestStr = RequestCreator.CREATOR.buildRequestString(RequestCreator.CREATOR.putMethod(), IServiceMethod.putUser(jalralioId, null, ApplicationHandler.utilitiesHandlerObject.getAccount(), null, null, infos.getOperatorID(), infos.getTelefon(), ApplicationHandler.utilitiesHandlerObject.getChannelID(), null, propertiesdata, ApplicationHandler.GCMRegID));
        JsonObjectRequest request = IVolley.createRequest(requestStr, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                SplashScreen.this.response(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                SplashScreen.this.error(error);
            }
        });

        // Clearing the queue's cache and turning off caching for this request makes each launch's
        // answer come from the server, not from an earlier stored response.
        ApplicationHandler.getInstance().getRequestQueue().getCache().clear();
        ApplicationHandler.getInstance().addToRequestQueue(request.setShouldCache(false), "");
    }

    /**
     * Handles the putUser answer. On a true status it stores the user ID and the tracking ID, then
     * runs the version check. Only if that check reports true are the banner, menu and trackers
     * set up and the campaign request queued. A null result or a false status shows the error
     * dialog that closes the activity. A reflection exception from parsing is swallowed, leaving
     * the splash screen as it is.
     */
    private void response(JSONObject response) {
        final String responseStr = response.toString();

        try {
            PutUserResponse result = IVolley.putUser(responseStr);
            if (result != null && result.getData().isStatus()) {
                // Prefers last_inserted_id and falls back to updated_id. For example,
                // last_inserted_id null and updated_id "42" saves "42".
                final String lastId = result.getData().getLast_inserted_id() == null ? result.getData().getUpdated_id() : result.getData().getLast_inserted_id();
                ISharedPreferences.getInstance(this).saveUserID(lastId);
                // Results index 0 carries the user data used here. Index 1 carries the getInitials
                // object that checkVersion, initBanner, initMenu and initTrackers each parse again
                // from the raw string.
                ApplicationHandler.GOOGLEANALYTICS_TRACKERID = result.getData().getResults().get(0).getGATrackID();

               // If the user taps Download in the version dialog, the callback is not called and
               // the activity finishes. In that case none of the follow-up steps run.
               checkVersion(responseStr, new IAsyncResult() {
                    @Override
                    public void Result(Object data) {
                        boolean res = (boolean)data;
                        if(res) {
                            initBanner(responseStr);
                            initMenu(responseStr);
                            initTrackers(responseStr);
                            callCampaignInfo();
                        }
                    }
                });
            } else {
                showErrorDialog(getString(R.string.sistemhatasi));
            }
        } catch (InstantiationException | IllegalAccessException e1) {
        }
    }

    /**
     * The outcome is delivered only through result; the returned value is always false. Up to date
     * means result(true) at once. Otherwise, within 24 hours of the last saved "remind later", it
     * continues with true without checking the minimum. After that a dialog is shown. If parsing
     * or version-code conversion throws, result is called with true.
     */
    private boolean checkVersion(final String responseStr, IAsyncResult result) {

        try {
            JSONObject responseJson = new JSONObject(responseStr);
            // Same path as the other readers: data, then results, then element 1, then
            // getInitials. A missing key throws, which sends control to the catch below.
            JSONObject initials = responseJson.getJSONObject("data").getJSONArray("results").getJSONObject(1).getJSONObject("getInitials");

            int currentVersionNumber =  initials.getInt("CurrentVersionNumber");
            int minimumVersionNumber =  initials.getInt("MinimumVersionNumber");
            // Example: app code 15, current 17, minimum 14. 15 is less than 17, so the dialog path
            // is taken, and 15 is at least 14, so canContinue is true and the dialog offers
            // remind-later. With app code 12, the forced message shows and Download is the only
            // button.
            int appVersionCode =  Integer.parseInt(ApplicationHandler.utilitiesHandlerObject.getAppVersionCode());

            if(appVersionCode >= currentVersionNumber) {
                //cihazda son sürüm var
                result.Result(true);
            } else {
                boolean canContinue = appVersionCode >= minimumVersionNumber;
                long millis = ISharedPreferences.getInstance(this).getLastVersionCheck();
                long now  = System.currentTimeMillis();

                //Bir günlük fark yapmasını şart koşuyoruz
                if((now - millis) > 24 * 60 * 60 * 1000) {
                    // The limit is 24 × 60 × 60 × 1000 = 86,400,000 ms. For example, a
                    // remind-later saved 10 hours ago skips the dialog, while one saved 25 hours
                    // ago shows it again.
                    android.app.AlertDialog.Builder adb = new android.app.AlertDialog.Builder(this);
                    if(canContinue) {
                        adb.setMessage(R.string.jalralio_update_available);
                    } else {
                        adb.setMessage(R.string.jalralio_update_available_force);
                    }
                    adb.setPositiveButton(R.string.download, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Opens the store listing and finishes the splash screen, so this
                            // launch stops here.
                            Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=tr.bm.android.jalralio"));
                            startActivity(marketIntent);
                            finish();
                        }
                    });
                    if(canContinue) {
                        // Remind-later exists only while the installed code is at least the
                        // minimum. It stores the current time, which starts the 24-hour quiet
                        // period, and lets the launch continue.
                        adb.setNeutralButton(R.string.remind_later, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ISharedPreferences.getInstance(SplashScreen.this).saveLastVersionCheck(System.currentTimeMillis());
                                result.Result(true);
                            }
                        });
                    }
                    // Not cancelable. When the update is forced, Download is the only way out of
                    // the dialog.
                    adb.setCancelable(false);
                    adb.show();
                } else {
                    result.Result(true);
                }
            }
        } catch (Exception e) {
            // Without readable version numbers no update can be offered, and the launch goes on.
            result.Result(true);
        }

        return false;
    }

    /**
     * Reads the home object from getInitials into the static HomeBannerStore with Gson and stores
     * the same raw JSON in preferences. On any failure both keep their previous contents.
     */
    private void initBanner(String responseStr) {
        try {
            JSONObject responseJson = new JSONObject(responseStr);
            JSONObject home = responseJson.getJSONObject("data").getJSONArray("results").getJSONObject(1).getJSONObject("getInitials").getJSONObject("home");
            Gson g = new Gson();
            ApplicationHandler.homeBannerStore = g.fromJson(home.toString(), HomeBannerStore.class);
            ISharedPreferences.getInstance(this).saveBannerStore(home.toString());
        } catch (Exception e) {
        }
    }

    /**
     * Rebuilds the static menu list from the yardim array. Each row becomes a map of its keys to
     * string values.
     */
    private void initMenu(String responseStr) {
        try {
            JSONObject responseJson = new JSONObject(responseStr);
            JSONArray helpRows = responseJson.getJSONObject("data").getJSONArray("results").getJSONObject(1).getJSONObject("getInitials").getJSONObject("menu").getJSONArray("yardim");
            // The list is cleared first, so running this again does not duplicate rows. It also
            // means a failure part way leaves only the rows added before it.
            ApplicationHandler.menuArray.clear();
            for (int i = 0; i < helpRows.length(); i++) {
                Map<String, String> map = new HashMap<>();

                JSONObject row = helpRows.getJSONObject(i);
                for (int k = 0; k < row.names().length(); k++) {
                    // Each value is cast to String. A non-string value, or a row with no keys,
                    // throws, and the catch ends the loop with the rows added so far.
                    map.put(row.names().getString(k), (String) row.get(row.names().getString(k)));
                }
                ApplicationHandler.menuArray.add((HashMap<String, String>) map);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Configures and starts install tracking only when getInitials carries a usable token. A
     * missing key makes getString or getBoolean throw, which skips tracking silently.
     */
    private void initTrackers(String responseStr) {
        try {
            JSONObject responseJson = new JSONObject(responseStr);
            JSONObject getInitials = responseJson.getJSONObject("data").getJSONArray("results").getJSONObject(1).getJSONObject("getInitials");

            String appsflyer_id = getInitials.getString("Appsflyer_AND_Token");

            // On Android, a JSON null read through getString comes back as the text "null", so
            // that text is treated the same as empty.
            if(appsflyer_id != null && !appsflyer_id.equals("null") && !appsflyer_id.equals("")) {
                AppsFlyerLib.setAppsFlyerKey(appsflyer_id);

                boolean appsflyer_deviceTrackingDisabled = getInitials.getBoolean("Appsflyer_AND_DeviceTrackingDisabled");
                AppsFlyerLib.setDeviceTrackingDisabled(appsflyer_deviceTrackingDisabled);
                // This UtilitiesHandler is asked only for the package name. The denied codes
                // passed in are not used for anything else in this method.
                AppsFlyerLib.setAppId(UtilitiesHandler.getInstance(new WeakReference<Context>(SplashScreen.this), new int[] {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED}).getAppPackageName());

                HashMap<String, Object> additionalData = new HashMap<>();
                String revenue_id = getInitials.getString("Appsflyer_AND_Track_Revenue_ID");
                // Example: if the revenue ID reads "null", the additional data holds only the
                // Version entry. If it reads "7", it holds both Revenue_ID and Version.
                if(revenue_id != null && !revenue_id.equals("null") && !revenue_id.equals("")) {
                    additionalData.put("Revenue_ID", revenue_id);
                }

                additionalData.put("Version",
                        UtilitiesHandler.getInstance(new WeakReference<Context>(SplashScreen.this), new int[] {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED}).getAppVersionName());
                AppsFlyerLib.setAdditionalData(additionalData);

                AppsFlyerLib.sendTracking(getApplicationContext());
            }
        } catch (Exception e) {
        }
    }

    /**
     * Turns the Volley error into a message through VolleyErrorHelper and shows it in the closing
     * error dialog.
     */
    private void error(VolleyError error) {
        final String errorMessage = VolleyErrorHelper.getMessage(error, SplashScreen.this);
        showErrorDialog(errorMessage);
    }

    /**
     * Queues the campaign-info request built from device details, with user agent and model
     * URL-encoded. In the answer, a false status or a null list clears the stored campaign flag
     * and opens the next screen. A true status with a non-empty list lets the first campaign
     * choose between callCampaignCodeInfo and checkJalralioCampaign. An empty list or a reflection
     * exception leaves error_status true, which shows the closing error dialog.
     */
    private void callCampaignInfo() {

        UtilitiesHandler utilitiesHandler = ApplicationHandler.utilitiesHandlerObject;

        String model = utilitiesHandler.getModel();
        String userAgent = utilitiesHandler.getUserAgent();
        try {
            userAgent = URLEncoder.encode(userAgent, "UTF-8");
            model = URLEncoder.encode(model, "UTF-8");
        } catch (UnsupportedEncodingException e1) {
        }

        String location = utilitiesHandler.getLocation();
        String deviceID = utilitiesHandler.getDeviceID();
        String screenSize = utilitiesHandler.getScreenSize();
        String screenDensity = utilitiesHandler.getScreenDensity();
        String account = utilitiesHandler.getAccount();
        String osversion = utilitiesHandler.getOsVersion();
        String brand = utilitiesHandler.getBrand();
        String manufacturer = utilitiesHandler.getManufacturer();
        String macID = utilitiesHandler.getMacID();
        String language = utilitiesHandler.getLanguage();
        String operatorID = String.valueOf(Const.GENERAL_INFO.OPERATOR_ID);
        String imei = utilitiesHandler.getImei();
        String vendorID = utilitiesHandler.getVendorID();
        String domainID = utilitiesHandler.getDomainID();
        String channelID = utilitiesHandler.getChannelID();
        String msisdn = Const.GENERAL_INFO.MSISDN;

        MethodValues values = IServiceMethod.getCampaignInfo(userAgent, location, deviceID, screenSize, screenDensity, account, model, osversion, brand, manufacturer, macID, language, msisdn, operatorID, imei, vendorID, domainID, channelID);
        String requestStr = RequestCreator.CREATOR.buildRedeemRequestString(RequestCreator.CREATOR.getRedeemMethod(), values, RequestCreator.REDEEM[0]);
        JsonObjectRequest request =IVolley.createRequest(requestStr, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                final String responseStr = response.toString();
                boolean error_status = true;
                try {
                    RedeemCampaignInfoResponse responseData = IVolley.getCampaignResponse(responseStr);
                    List<RedeemCampaignResponse> campaigns = responseData.getData().getResults();
                    // On this path error_status stays true, so showErrorDialog is still called
                    // afterwards. Because openNextScreen has already finished the activity, its
                    // isFinishing check keeps the dialog from showing.
                    if (!responseData.getData().isStatus() || campaigns == null) {
                        ISharedPreferences.getInstance(SplashScreen.this).saveJalralioCampaignAvailable(false);
                        ISharedPreferences.getInstance(SplashScreen.this).saveJalralioCampaignInformation("");

                        openNextScreen();
                    } else {
                        if (responseData != null && responseData.getData().isStatus()) {
                            if (campaigns.size() > 0) {
                                error_status = false;
                                if (campaigns.get(0).isRedeemCampaign()) {
                                    int redeemCampaignId = Integer.parseInt(campaigns.get(0).getCampaignId());
                                    String redeemOnLoadStr = campaigns.get(0).getCampaignOnLoad();
                                    // A single-space onLoad counts as 0. For example, "1" with
                                    // campaign ID 5 requests the code info, while " " with ID 5
                                    // falls back to checkJalralioCampaign.
                                    if (redeemOnLoadStr.equals(" ")) {
                                        redeemOnLoadStr = "0";
                                    }
                                    int redeemOnLoad = Integer.parseInt(redeemOnLoadStr);
                                    if (redeemCampaignId != 0) {
                                        if (redeemOnLoad != 0) {
                                            callCampaignCodeInfo(campaigns, campaigns.get(0).getCampaignId());
                                        } else {
                                            checkJalralioCampaign(campaigns);
                                        }
                                    } else {
                                        checkJalralioCampaign(campaigns);
                                    }
                                } else {
                                    checkJalralioCampaign(campaigns);
                                }
                            }
                        }
                    }
                } catch (InstantiationException e) {
                } catch (IllegalAccessException e) {
                }
                if (error_status == true) {
                    showErrorDialog(getString(R.string.sistemhatasi));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyErrorHelper.getMessage(error, SplashScreen.this);
                SplashScreen.this.error(error);
            }
        });
        ApplicationHandler.getInstance().addToRequestQueue(request.setShouldCache(false), "");
    }

    /**
     * Picks the first campaign that is not a redeem campaign. Its popup text, legal text, popup
     * limit, ID and onLoad value then decide between an approve dialog, a plain campaign dialog or
     * going straight on. Every branch without a dialog ends in openNextScreen.
     */
    private void checkJalralioCampaign(List<RedeemCampaignResponse> campaigns) {
        int jalralioCampaignIndex = -1;
        // Example: with campaigns [redeem, redeem, plain], the index becomes 2. With only redeem
        // campaigns it stays -1, and the next screen opens at once.
        for (int i = 0; i < campaigns.size(); i++) {
            if (campaigns.get(i).isRedeemCampaign()) {
                continue;
            }
            jalralioCampaignIndex = i;
            break;
        }

        boolean goNextPage = false;
        if (jalralioCampaignIndex != -1) {
            final RedeemCampaignResponse campaignObject = campaigns.get(jalralioCampaignIndex);

            String responseLegalText = campaignObject.getResponseLegal();
            final String responsePopupText = campaignObject.getResponsePopup();

            // These parseInt calls throw on non-numeric text. Only the single-space onLoad value
            // is mapped to 0 first.
            final int popupCount = Integer.parseInt(campaignObject.getResponsePopupCount());
            int jalralioCampaignId = Integer.parseInt(campaignObject.getCampaignId());
            String onLoadStr = campaignObject.getCampaignOnLoad();
            if (onLoadStr.equals(" ")) {
                onLoadStr = "0";
            }
            int jalralioCampaignOnLoad = Integer.parseInt(onLoadStr);

            // Approve branch. The approve flag and the combined HTML are stored on every pass. If
            // the stored count has reached popupCount, the ID is set to -1 so the popup is
            // skipped. Otherwise the count goes up by one for this showing.
            if (campaignObject.isApproveDialog()) {
                ISharedPreferences.getInstance(this).saveApproveAvailable(true);
                ISharedPreferences.getInstance(this).saveApproveInformation("<center>"+responsePopupText+"</center><br><br><br>"+ responseLegalText);
                // Example: with popupCount 3 and a stored count of 1, the count becomes 2 and the
                // ID is kept. With a stored count of 3, the ID becomes -1 and no popup appears.
                if (ISharedPreferences.getInstance(this).getApproveCount() >= popupCount) {
                    jalralioCampaignId = -1;
                } else
                    ISharedPreferences.getInstance(this).saveApproveCount(ISharedPreferences.getInstance(this).getApproveCount() + 1);

                // The popup opens only for an ID of 0 with a nonzero onLoad. Every other
                // combination, including the -1 set above, goes straight to the next screen.
                if (jalralioCampaignId == 0 && jalralioCampaignOnLoad != 0) {
                    LayoutInflater inflater = getLayoutInflater();
                    View dialoglayout = inflater.inflate(R.layout.jalralio_approve_popup, (ViewGroup) getCurrentFocus());
                    android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);

                    builder.setView(dialoglayout);
                    builder.setCancelable(false);

                    final android.app.AlertDialog dialog = builder.create();

                    final RelativeLayout approve_popup_close_layout = dialoglayout.findViewById(R.id.approve_popup_close_layout);
                    final TextView approve_popup_text = dialoglayout.findViewById(R.id.approve_popup_text);
                    final RelativeLayout approve_popup_button_layout = dialoglayout.findViewById(R.id.approve_popup_button_layout);
                    final TextView approve_popup_button_layout_text = dialoglayout.findViewById(R.id.approve_popup_button_layout_text);

                    approve_popup_text.setText(Html.fromHtml(responsePopupText));
                    approve_popup_button_layout_text.setText(Html.fromHtml(responseLegalText));

                    if (campaignObject.isShowCloseButton()) {
                        approve_popup_close_layout.setVisibility(View.VISIBLE);
                    } else {
                        approve_popup_close_layout.setVisibility(View.GONE);
                    }

                    final String warningMessageText = campaignObject.getResponseWarningText();
                    final String warningButtonText = campaignObject.getResponseWarningButtonText();
                    // The count was raised before the dialog was built. A count equal to
                    // popupCount therefore means this is the last allowed showing. For example,
                    // with popupCount 3 and a count now 3, closing swaps in the warning texts,
                    // hides the close control and rebinds the main button to continue without
                    // dialogCall. On earlier showings, closing simply continues.
                    approve_popup_close_layout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (ISharedPreferences.getInstance(SplashScreen.this).getApproveCount() == popupCount) {
                                approve_popup_text.setText(Html.fromHtml(warningMessageText));
                                approve_popup_button_layout_text.setText(Html.fromHtml(warningButtonText));
                                approve_popup_close_layout.setVisibility(View.GONE);
                                approve_popup_button_layout.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        dialog.dismiss();
                                        openNextScreen();
                                    }
                                });
                            } else {
                                dialog.dismiss();
                                openNextScreen();
                            }
                        }
                    });


                    // The main button dismisses the popup and sends the response content through
                    // dialogCall. The next screen opens only after the server accepts it.
                    approve_popup_button_layout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                            dialogCall(campaignObject.getResponseContent());
                        }
                    });


                    if (!isFinishing())
                        dialog.show();

                } else {
                    goNextPage = true;
                }

            } else {
                // Plain campaign branch. The availability flag and info text are saved from the ID
                // before the popup limit is checked, so a campaign that has used up its popups
                // stays marked available.
                if (jalralioCampaignId != 0) {
                    ISharedPreferences.getInstance(this).saveJalralioCampaignAvailable(true);
                    ISharedPreferences.getInstance(this).saveJalralioCampaignInformation("<center>"+responsePopupText+"</center><br><br><br>"+ responseLegalText);

                } else {
                    ISharedPreferences.getInstance(this).saveJalralioCampaignAvailable(false);
                    ISharedPreferences.getInstance(this).saveJalralioCampaignInformation("");
                }

                // Example: with popupCount 2 and a stored count of 2, the ID becomes 0 and the
                // launch goes straight on. With a stored count of 1, it becomes 2 and the popup
                // may show.
                if (ISharedPreferences.getInstance(this).getJalralioCampaignCount() >= popupCount) {
                    jalralioCampaignId = 0;
                } else
                    ISharedPreferences.getInstance(this).saveJalralioCampaignCount(ISharedPreferences.getInstance(this).getJalralioCampaignCount() + 1);

                if (jalralioCampaignId != 0) {

                    // Even within the limit, the popup shows only when onLoad is nonzero.
                    // Otherwise the launch goes on without it.
                    if (jalralioCampaignOnLoad != 0) {
                        LayoutInflater inflater = getLayoutInflater();
                        View dialoglayout = inflater.inflate(R.layout.jalralio_campaign_popup, (ViewGroup) getCurrentFocus());
                        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);

                        builder.setView(dialoglayout);
                        builder.setCancelable(false);
                        ((TextView) dialoglayout.findViewById(R.id.textViewPopupMessage)).setText(Html.fromHtml(responsePopupText));
                        ((TextView) dialoglayout.findViewById(R.id.textViewLegalMessage)).setText(Html.fromHtml("<br><br><br>"+responseLegalText));
                        builder.setNeutralButton(getString(R.string.dialog_ok_string), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                openNextScreen();
                            }
                        });
                        if (!isFinishing())
                            builder.create().show();
                    } else {
                        goNextPage = true;
                    }
                } else {
                    goNextPage = true;
                }
            }
        } else {
            goNextPage = true;
        }

        // Single exit for every path that showed no dialog. The dialog paths call openNextScreen
        // from their own buttons.
        if (goNextPage) {
            openNextScreen();
        }
    }

    /**
     * Requests the code info for the chosen redeem campaign. On a true status it stores the first
     * result and reads its relation ID, then either reports and shows the coupon or falls back to
     * checkJalralioCampaign. A false status, or an exception before error_status is cleared, leads
     * to the closing error dialog.
     */
    private void callCampaignCodeInfo(List<RedeemCampaignResponse> campaigns, String campaignId) {

        MethodValues values = IServiceMethod.getCampaignCodeInfo(campaignId, null, ApplicationHandler.utilitiesHandlerObject.getChannelID());
        String requestStr = RequestCreator.CREATOR.buildRedeemRequestString(RequestCreator.CREATOR.getRedeemMethod(), values, RequestCreator.REDEEM[1]);
        JsonObjectRequest request = IVolley.createRequest(requestStr, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                final String responseStr = response.toString();
                boolean error_status = true;
                try {
                    try {
                        RedeemCodeInfResponse responseData = IVolley.getCodeInfoResponse(responseStr);

                        if (responseData != null && responseData.getData().isStatus()) {
                            int relId = Integer.parseInt(responseData.getData().getResults().get(0).getRedeemRelId());
                            ISharedPreferences.getInstance(SplashScreen.this).saveCampaignCodeInfo(responseData.getData().getResults().get(0));
                            error_status = false;
                            // A nonzero relation id means a coupon applies: it is reported to the
                            // server and its description is shown. An id of 0 falls back to the
                            // jalralio campaign check.
                            if (relId != 0) {
                                String description = responseData.getData().getResults().get(0).getRedeemDescription();
                                responseData.getData().getResults().get(0).getRedeemUserValue();
                                // The coupon update is queued without waiting for its answer, and
                                // the campaign dialog opens right away.
                                callUpdateKuponInfo(responseData.getData().getResults().get(0).getRedeemRelId());
                                showCampaignDialog(description);
                            } else {
                                checkJalralioCampaign(campaigns);
                            }
                        } else {
                            showErrorDialog(getString(R.string.sistemhatasi));
                        }

                    } catch (InstantiationException e) {
                    }
                } catch (IllegalAccessException e) {
                }
                if (error_status == true) {
                    showErrorDialog(getString(R.string.sistemhatasi));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyErrorHelper.getMessage(error, SplashScreen.this);
                SplashScreen.this.error(error);
            }
        });
        ApplicationHandler.getInstance().addToRequestQueue(request.setShouldCache(false), "");
    }

    /**
     * Sends a putUser request that carries the coupon relation ID with the ID, account, channel
     * and GCM registration ID. Both the answer and any error are ignored, so the launch does not
     * depend on this call.
     */
    private void callUpdateKuponInfo(String kpnRelID) {
        String jalralioId = ApplicationHandler.utilitiesHandlerObject.getJalralioID();
        String requestStr = RequestCreator.CREATOR.buildRequestString(RequestCreator.CREATOR.putMethod(), IServiceMethod.putUser(jalralioId, null, ApplicationHandler.utilitiesHandlerObject.getAccount(), null, null, null, null, ApplicationHandler.utilitiesHandlerObject.getChannelID(), kpnRelID, null, ApplicationHandler.GCMRegID));
        JsonObjectRequest request = IVolley.createRequest(requestStr, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
        ApplicationHandler.getInstance().addToRequestQueue(request.setShouldCache(false), "");
    }

    /**
     * Hides the progress bar and shows a dialog with the message. Its only button dismisses the
     * dialog and finishes the activity, ending the launch.
     */
    private void showErrorDialog(String message) {

        findViewById(R.id.splashscreen_progressbar).setVisibility(View.GONE);
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)) {
            android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this, android.app.AlertDialog.THEME_DEVICE_DEFAULT_DARK);
        } else if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)) {
            android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this, android.app.AlertDialog.THEME_HOLO_DARK);
        } else {
            android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
        }

        android.app.AlertDialog.Builder alertDialogBuilder = new android.app.AlertDialog.Builder(this);
        alertDialogBuilder.setNeutralButton(getString(R.string.genericdialogneutrel_buttontext), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                SplashScreen.this.finish();
            }
        });
        alertDialogBuilder.setMessage(message);
        // Callers such as the campaign listener can reach this after openNextScreen has finished
        // the activity. In that case no dialog is shown.
        if (!isFinishing())
            alertDialogBuilder.show();
    }

    /**
     * Shows the coupon description centred under the app name. The OK button opens the next
     * screen, and AlertDialog buttons dismiss their dialog on their own.
     */
    @SuppressLint("InflateParams")
    private void showCampaignDialog(final String description) {
        LayoutInflater inflater = getLayoutInflater();
        View dialoglayout = inflater.inflate(R.layout.jalralio_campaign_popup, (ViewGroup) getCurrentFocus());
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);

        builder.setView(dialoglayout);
        builder.setCancelable(false);
        ((TextView) dialoglayout.findViewById(R.id.textViewPopupMessage)).setText(Html.fromHtml(getString(R.string.app_name)));
        TextView textViewLegalMessage = dialoglayout.findViewById(R.id.textViewLegalMessage);
        textViewLegalMessage.setText(Html.fromHtml("<br>" + description));
        textViewLegalMessage.setGravity(Gravity.CENTER_HORIZONTAL);
        builder.setNeutralButton(getString(R.string.dialog_ok_string), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                openNextScreen();
            }
        });
        if (!isFinishing())
            builder.create().show();
    }

    /**
     * Opens PrintTypeActivity and finishes the splash screen. Calling overridePendingTransition(0,
     * 0) right after the switch turns off its animation.
     */
    private void openNextScreen() {
        Intent intent = new Intent(SplashScreen.this, PrintTypeActivity.class);

        startActivity(intent);
        finish();
        overridePendingTransition(0, 0);
    }

    /**
     * Prepares the horizontal, non-cancelable progress dialog and asks the updater whether a newer
     * package exists for the channel. If one does, the download starts with this activity as its
     * listener and the user registration does not run. If not, startProcess begins registration.
     */
    private void updateControlTask() {
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setCancelable(false);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);

        // The updater key is "Jalralio_" followed by the channel id.
        Updater updater = new Updater(this, true, "Jalralio_"+ApplicationHandler.utilitiesHandlerObject.getChannelID(), new Updater.UpdateListener() {
            @Override
            public void onUpdate(boolean updateAvailable, final String downloadUri, final String md5Value) {
                if (updateAvailable) {

                    isDownloadProcessRunning = true;

                    PackageDownloader.download(SplashScreen.this, downloadUri, md5Value, SplashScreen.this, R.string.app_name, R.drawable.app_icon);

                } else {
                    startProcess();
                }
            }

            @Override
            public void onPreUpdate() {
                Log.d(TAG, "onPreUpdate");
            }

            @Override
            public void onPostUpdate(UpdateInfo info) {
                Log.d(TAG, "onPostUpdate");
            }
        });
        updater.update();
    }

    /**
     * Shows the dialog on the first report below 100, updates it, and dismisses it at 100. For
     * example, 0 shows it, 50 moves the bar and 100 closes it. A first report of 100 never shows
     * it.
     */
    @Override
    public void onProgress(int progress) {
        if (!mProgressDialog.isShowing() && progress != 100 && !isFinishing()) {
            mProgressDialog.show();
        }

        mProgressDialog.setProgress(progress);

        if (mProgressDialog.isShowing() && progress == 100)
            if (!isFinishing()) {
                if (mProgressDialog.isShowing())
                    mProgressDialog.dismiss();
            }
    }

    /**
     * Only clears the running flag. The launch does not continue from here.
     */
    @Override
    public void onDownloadFinish(File file) {
        isDownloadProcessRunning = false;
    }

    /**
     * Shows a toast that matches the error type on the UI thread. runOnUiThread lets this callback
     * arrive on any thread. Every error type then clears the flag, opens the given update URL in a
     * browser and finishes the activity.
     */
    @Override
    public void onError(Exception e, String incomeUpdateURL, int errorType) {
        // error types 1 and 2 are download failures, 3 is a storage failure
        if (errorType == 1 || errorType == 2) {
            try {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(SplashScreen.this, getString(R.string.update_error_while_download), Toast.LENGTH_LONG).show();
                    }
                });
            } catch (Exception ex) {
            }
        } else if (errorType == 3) {
            try {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(SplashScreen.this, getString(R.string.update_error_sd_card), Toast.LENGTH_LONG).show();
                    }
                });
            } catch (Exception ex) {
            }
        }

        isDownloadProcessRunning = false;
        openUpdatePage(this, incomeUpdateURL);
    }

    /**
     * The ID returned by enqueue. The polling thread filters its queries by this ID.
     */
    private long downloadId;

    private DownloadManager manager;

    /**
     * Hands the update to the system DownloadManager with a visible notification, writing to the
     * given file. It registers the completion receiver and starts a thread that polls the
     * download's progress into the progress dialog.
     */
    @Override
    public void onDownloadWithDownloadManager(String downloadURL, final File file, Context mContext) {
        downloadedFile = file;

        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(downloadURL));
        request.setDescription("İndiriliyor");
        request.setTitle("Güncelleme");

        // allowScanningByMediaScanner and setNotificationVisibility are available only from API
        // 11, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            request.allowScanningByMediaScanner();
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
        }

        // The destination is the same file stored in downloadedFile, so the receiver checks and
        // installs exactly what was downloaded.
        request.setDestinationUri(Uri.fromFile(downloadedFile));

        manager = (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);

        // get download service and enqueue file
        downloadId = manager.enqueue(request);
        // The receiver is registered after enqueue. The completion broadcast is then handled by
        // onComplete.
        registerReceiver(onComplete, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));

        try {
            new Thread(new Runnable() {

                public void run() {
                    boolean downloading = true;
                    Cursor cursor = null;
                    // The loop ends on STATUS_SUCCESSFUL or STATUS_FAILED, or on any exception,
                    // such as an empty cursor or a total of 0. The exception case also stops
                    // progress updates.
                    while (downloading) {
                        try {
                            DownloadManager.Query query = new DownloadManager.Query();
                            query.setFilterById(downloadId);

                            cursor = manager.query(query);
                            cursor.moveToFirst();
                            int bytes_downloaded = cursor.getInt(cursor
                                    .getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                            int bytes_total = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));

                            int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                            if (status == DownloadManager.STATUS_SUCCESSFUL || status == DownloadManager.STATUS_FAILED) {
                                downloading = false;
                            }

                            // Multiplying by 100L keeps the product in long. For example,
                            // 30,000,000 × 100 = 3,000,000,000, which is above the int maximum of
                            // 2,147,483,647. And 512,000 of 2,048,000 bytes gives 51,200,000 /
                            // 2,048,000 = 25.
                            final int dl_progress = (int) ((bytes_downloaded * 100L) / bytes_total);

                            // The progress value is handed to the UI thread, because the dialog
                            // belongs to that thread.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    mProgressDialog.setProgress(dl_progress);
                                }
                            });
                            cursor.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (cursor != null) {
                                cursor.close();
                            }
                            break;
                        }
                    }
                }
            }).start();
        } catch (Exception e) {
        }
    }

    /**
     * Handles download-complete broadcasts addressed to this app's package. Once a file has been
     * set, the package is installed only if its signatures match the installed app. Otherwise the
     * flag is cleared and a download-error toast is shown.
     */
    BroadcastReceiver onComplete = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action)) {
                if (intent.getPackage().equals(context.getPackageName())) {
                    if (downloadedFile != null) {
                        if (hasSameSignatures(downloadedFile)) {
                            startInstall(downloadedFile);
                        } else {
                            isDownloadProcessRunning = false;
                            Toast.makeText(SplashScreen.this, getString(R.string.update_error_while_download), Toast.LENGTH_LONG).show();
                        }
                    }
                }
            }
        }
    };

    /**
     * Compares the certificates of the downloaded archive with those of the installed app as sets,
     * ignoring order and duplicates. For example, {A} against {A} is true, and {A, B} against {A}
     * is false. An unreadable archive, missing signatures or any exception gives false.
     */
    private boolean hasSameSignatures(File apkFile) {
        try {
            PackageManager pm = getPackageManager();
            PackageInfo archiveInfo = pm.getPackageArchiveInfo(apkFile.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            if (archiveInfo == null || archiveInfo.signatures == null || archiveInfo.signatures.length == 0) {
                return false;
            }
            PackageInfo installedInfo = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            if (installedInfo.signatures == null || installedInfo.signatures.length == 0) {
                return false;
            }
            return new HashSet<Signature>(Arrays.asList(archiveInfo.signatures))
                    .equals(new HashSet<Signature>(Arrays.asList(installedInfo.signatures)));
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Opens the URL in a viewer without a transition animation and finishes the splash screen.
     */
    private void openUpdatePage(Context context, String url) {
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        browserIntent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(browserIntent);
        finish();
    }

    /**
     * Starts the system package installer on the file with the package-archive MIME type. The flag
     * is cleared before the launch, and any exception is swallowed.
     */
    public void startInstall(File destFile) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setDataAndType(Uri.fromFile(destFile), "application/vnd.android.package-archive");
            isDownloadProcessRunning = false;
            startActivity(intent);
        } catch (Exception e) {
        }
    }

    /**
     * Builds a putUser request with only the ID and channel, then appends the extra that
     * Utility.getJSONValueForCall derives from the popup content. A null extra, a false status or
     * a network error shows the closing error dialog. Only a true status opens the next screen.
     */
    private void dialogCall(final String content) {
        String requestStr = RequestCreator.CREATOR.buildRequestString(RequestCreator.CREATOR.putMethod(), IServiceMethod.putUser(ApplicationHandler.utilitiesHandlerObject.getJalralioID(), null, null, null, null, null, null, ApplicationHandler.utilitiesHandlerObject.getChannelID(), null, null, null));
        String extra = Utility.getJSONValueForCall(content);
        if (extra != null) {
            requestStr += extra;
            JsonObjectRequest request = IVolley.createRequest(requestStr, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    final String responseStr = response.toString();
                    try {
                        GeneralResponse result = IVolley.putData(responseStr);
                        if (result != null && result.getData().isStatus()) {
                            openNextScreen();
                        } else {
                            showErrorDialog(getString(R.string.sistemhatasi));
                        }
                    } catch (InstantiationException | IllegalAccessException e1) {
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    showErrorDialog(getString(R.string.sistemhatasi));
                }
            });
            ApplicationHandler.getInstance().addToRequestQueue(request.setShouldCache(false), "");
        } else {
            showErrorDialog(getString(R.string.sistemhatasi));
        }
    }

}
