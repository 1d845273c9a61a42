/*
 * Application subclass that keeps process-wide state in static fields and a few instance members:
 * the app context, the utility singletons, four typefaces loaded from assets, menu and banner
 * holders, a Volley request queue built on first use, and the current order. onCreate sets the
 * static instance and context first, so the static helpers and utility singletons only work after
 * it runs. The screen and event analytics calls all get their tracker from getTracker. onTerminate
 * cancels default-tagged requests, clears fonts, closes the Splunk MINT session and drops the
 * instance.
 */
package jalralio;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.text.TextUtils;

import jalralio.object.JalralioOrder;
import jalralio.object.OptionItem;
import jalralio.object.ProductWarning;
import jalralio.service.objects.HomeBannerStore;
import jalralio.tools.utilities.ISharedPreferences;
import jalralio.tools.utilities.OrderUtilitiesHandler;
import jalralio.tools.utilities.UtilitiesHandler;
import jalralio.tools.utilities.Utility;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.splunk.mint.Mint;

import java.util.ArrayList;
import java.util.HashMap;

public class ApplicationHandler extends Application {

	/**
	 * Set in onCreate and cleared in onTerminate; getInstance returns null outside that window.
	 */
	private static ApplicationHandler sInstance = null;
	public static Context appContext;

	public static ArrayList<OptionItem> optionItem = new ArrayList<OptionItem>();

	public static String GOOGLEANALYTICS_TRACKERID = "";
	public static String GCMRegID = "";

	public static Utility utilityObject;
	public static UtilitiesHandler utilitiesHandlerObject;

	public static OrderUtilitiesHandler orderUtilitiesHandlerObject;
	public static Typeface NERIS_BLACK;
	public static Typeface NERIS_SEMIBOLD;
	public static Typeface NERIS_THIN;
	public static Typeface NERIS_LIGHT;

	private final String  VOLLEY_WEB_SERVICE_TAG = "volley_web_service";
	private RequestQueue mRequestQueue;
	private JalralioOrder mOrder;
	public static ArrayList<HashMap<String,String>> menuArray = new ArrayList<HashMap<String,String>>();
	public static HomeBannerStore homeBannerStore = new HomeBannerStore();
	public static ProductWarning productWarning = null;
	
	

	@Override
	public void onCreate() {
		super.onCreate();

		// sInstance and appContext are assigned before the utility singletons are fetched because
		// those take appContext; getTracker also reads appContext, so analytics calls depend on
		// onCreate having run.
		sInstance = this;
		appContext = getApplicationContext();

		utilityObject = Utility.getInstance(appContext);
		orderUtilitiesHandlerObject = OrderUtilitiesHandler
				.getInstance(appContext);

		//Splunk MINT
		Mint.initAndStartSession(this, "YOUR_MINT_API_KEY");

		fontInitialize();

	}

	/**
	 * Loads the Neris faces once into static fields so every view can share the same Typeface
	 * objects instead of reading the asset files again.
	 */
	public void fontInitialize() {
		NERIS_BLACK = Typeface.createFromAsset(getAssets(),
				"fonts/Neris-Black.otf");
		NERIS_SEMIBOLD = Typeface.createFromAsset(getAssets(),
				"fonts/Neris-SemiBold.otf");
		NERIS_THIN = Typeface
				.createFromAsset(getAssets(), "fonts/Neris-Thin.otf");
		NERIS_LIGHT = Typeface.createFromAsset(getAssets(),
				"fonts/Neris-Light.otf");
	}

	public void fontDestroy() {
		NERIS_LIGHT = null;
		NERIS_THIN = null;
		NERIS_BLACK = null;
	}

	/**
	 * Builds a new Tracker on every call from whatever tracker ID is set at that moment, with
	 * automatic activity tracking and advertising-ID collection switched on; synchronized on the
	 * class, so concurrent callers take turns.
	 */
	synchronized public static Tracker getTracker() {

		GoogleAnalytics analytics = GoogleAnalytics.getInstance(appContext);
		Tracker tracker = analytics.newTracker(GOOGLEANALYTICS_TRACKERID);
		tracker.enableAutoActivityTracking(true);
		tracker.enableAdvertisingIdCollection(true);
		return tracker;

	}

	/**
	 * Sends a screen-view hit named after the activity's simple class name, e.g. SplashScreen for
	 * jalralio.activities.SplashScreen.
	 */
	public static void activitySetScreenName(Activity activity) {
		Tracker tracker = getTracker();
		tracker.setScreenName(activity.getClass().getSimpleName());
		tracker.send(new HitBuilders.AppViewBuilder().build());
	}

	public static void activityClearScreenName() {
		Tracker tracker = getTracker();
		tracker.setScreenName(null);
		tracker.send(new HitBuilders.AppViewBuilder().build());
	}

	public static void Log(String logText) {

	}

	public static void gaSendEvent(Context context, String category,
			String action, String label, int value) {
		Tracker tracker = getTracker();
		tracker.send(new HitBuilders.EventBuilder()
				.setCategory(category)
				.setAction(action)
				.setLabel(label)
				.setValue(value == 0 ? 0 : value)
				.build());
	}

	
    public static ApplicationHandler getInstance (){
        return sInstance;
    };
    
    /**
     * Created on first use with the application context, so the queue is not bound to any
     * activity's lifetime.
     */
    public RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        
        return mRequestQueue;
    }
    
    public <T> void addToRequestQueue(Request<T> req, String tag)
    {
        // 30 s initial timeout and one retry; with the default backoff multiplier of 1 the retry
        // gets 30000 + 30000 × 1 = 60000 ms.
        req.setRetryPolicy(new DefaultRetryPolicy(30000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    	// TextUtils.isEmpty treats null and "" alike, so both fall back to the default tag that
    	// onTerminate cancels; a custom tag is only cancelled by calling cancelPendingRequests
    	// with that same tag.
    	req.setTag(TextUtils.isEmpty(tag) ? VOLLEY_WEB_SERVICE_TAG : tag);
        
    	VolleyLog.d("Adding request to queue: %s", req.getUrl());
        getRequestQueue().add(req);
    }
    
 /**
  * Same retry policy as the tagged overload, but always uses the default tag and writes no debug
  * log.
  */
 public <T> void addToRequestQueue(Request<T> req)
    {
        req.setRetryPolicy(new DefaultRetryPolicy(30000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        req.setTag(this.VOLLEY_WEB_SERVICE_TAG);

        getRequestQueue().add(req);
    }
    
    /**
     * Does nothing if the queue was never created, rather than creating one just to cancel it.
     */
    public void cancelPendingRequests(Object tag) {
        if (mRequestQueue != null) {
            mRequestQueue.cancelAll(tag);
        }
    }
    
    /**
     * Clears the temporary preference data and the in-memory order together, so the next getOrder
     * starts from a new empty order.
     */
    public void destroyOrder(){
    	ISharedPreferences.getInstance(this).deleteAllTemporaryDatas();
    	mOrder = null;
    }
    
    /**
     * Never returns null: creates an order on the first call and again after destroyOrder.
     */
    public JalralioOrder getOrder(){
    	if(mOrder == null){
    		mOrder = new JalralioOrder();
    	}
    	return mOrder;
    }
    
    public void setOrder(JalralioOrder order){
    	mOrder = order;
    }

    @Override
    public void onTerminate(){
    	cancelPendingRequests(VOLLEY_WEB_SERVICE_TAG);
    	fontDestroy();
    	// Any exception from closing the MINT session is swallowed, so sInstance is still cleared
    	// and super.onTerminate still runs.
    	try{
    		  Mint.closeSession(appContext);
    	}catch(Exception e){
    		
    	}
		
		
		
    	sInstance = null;
    	super.onTerminate();
    }

    AsyncTask<Void, Void, Void> mRegisterTask;


}
