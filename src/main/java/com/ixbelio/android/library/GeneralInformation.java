/*
 * Collects facts about the running app and the device into one holder whose values are all
 * strings, numbers included. The static factory reads a still-live Activity through a
 * WeakReference, then queries the package manager, build constants, default locale, display
 * metrics, display size and a throwaway WebView's user agent. It clears that reference before
 * building the result, so each reference serves one call. The getters and setters only read and
 * replace fields, with no checks.
 */
package com.ixbelio.android.library;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.os.Build;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.lang.ref.WeakReference;
import java.util.Locale;

public class GeneralInformation {

	private String appName;
	private String packageName;
	private String versionCode;
	private String versionName;
	private String orientation;
	private String densityDpi;
	private String language;
	private String sdkVersion;
	private String brand;
	private String model;
	/**
	 * Pixel size of the default display as a decimal string, for example "1080" wide and "1920"
	 * high.
	 */
	private String width;
	private String height;
	private String userAgent;
 	
	public GeneralInformation() {
		super();
	}

	
	/**
	 * Stores each argument exactly as given, with no parsing or null checks, so callers choose the
	 * string format.
	 */
	public GeneralInformation(String appName, String packageName,
			String versionCode, String versionName, String orientation,
			String densityDpi, String language, String sdkVersion,
			String brand, String model, String width, String height
			,String userAgent) {
		super();
		this.appName = appName;
		this.packageName = packageName;
		this.versionCode = versionCode;
		this.versionName = versionName;
		this.orientation = orientation;
		this.densityDpi = densityDpi;
		this.language = language;
		this.sdkVersion = sdkVersion;
		this.brand = brand;
		this.model = model;
		this.width = width;
		this.height = height;
		this.userAgent = userAgent;
	}

	public String getUserAgent() {
		return userAgent;
	}



	public void setUserAgent(String userAgent) {
		this.userAgent = userAgent;
	}

	
	public String getAppName() {
		return appName;
	}
	public void setAppName(String appName) {
		this.appName = appName;
	}
	public String getPackageName() {
		return packageName;
	}
	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}
	public String getVersionCode() {
		return versionCode;
	}
	public void setVersionCode(String versionCode) {
		this.versionCode = versionCode;
	}
	public String getVersionName() {
		return versionName;
	}
	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}
	public String getOrientation() {
		return orientation;
	}
	public void setOrientation(String orientation) {
		this.orientation = orientation;
	}
	public String getDensityDpi() {
		return densityDpi;
	}
	public void setDensityDpi(String densityDpi) {
		this.densityDpi = densityDpi;
	}
	public String getLanguage() {
		return language;
	}
	public void setLanguage(String language) {
		this.language = language;
	}
	public String getSdkVersion() {
		return sdkVersion;
	}
	public void setSdkVersion(String sdkVersion) {
		this.sdkVersion = sdkVersion;
	}
	public String getBrand() {
		return brand;
	}
	public void setBrand(String brand) {
		this.brand = brand;
	}
	public String getModel() {
		return model;
	}
	public void setModel(String model) {
		this.model = model;
	}


	public String getWidth() {
		return width;
	}


	public void setWidth(String width) {
		this.width = width;
	}


	public String getHeight() {
		return height;
	}


	public void setHeight(String height) {
		this.height = height;
	}
	
	/**
	 * The factory always uses this value; the orientation is never read from the device
	 * configuration.
	 */
	private static final String DEFAULT_ORIENTATION = "portrait";
	
	
	/**
	 * Throws IllegalStateException when the reference is already empty, and
	 * PackageManager.NameNotFoundException when the package lookups fail.
	 */
	@SuppressLint("NewApi")
	public static GeneralInformation newInstance(WeakReference<Activity> activityRef) throws PackageManager.NameNotFoundException {
		
		if(activityRef.get() == null)
			throw new IllegalStateException("No activity reference");
		
		Activity activity = activityRef.get();
		
		PackageManager packageManager = activity.getPackageManager();
		
		ApplicationInfo appInfo = packageManager.getApplicationInfo(activity.getPackageName(), 0);
		PackageInfo packageInfo = packageManager.getPackageInfo(activity.getPackageName(), 0);
		
		String appName = (String) packageManager.getApplicationLabel(appInfo);

		String packageName = activity.getPackageName();
		
		// The integer version code becomes its decimal text, so 12 is stored as "12".
		String versionCode = String.valueOf(packageInfo.versionCode);
    	
		String versionName = packageInfo.versionName;
    	
    	String orientation = DEFAULT_ORIENTATION;
    	
    	// Screen density in dots per inch as text, for example 320 becomes "320".
    	String densityDpi = String.valueOf(activity.getResources().getDisplayMetrics().densityDpi);
    	
    	// Only the language part of the default locale is kept, so a locale of en_US gives "en".
    	String language = Locale.getDefault().getLanguage();
    	
    	String sdkVersion = String.valueOf(Build.VERSION.SDK_INT);
    	
    	String brand = Build.BRAND;
    	
    	String model = Build.MODEL;
    	
    	String userAgent = null;
    	
    	String width, height;
    	
    	// The WebView is created only to read its default user agent string; nothing else uses it.
    	WebView webView = new WebView(activity);
    	WebSettings settings = webView.getSettings(); 
    	userAgent = settings.getUserAgentString();
    	
    	// Display.getSize is only called at API 13 or later; older versions use the older per-axis
    	// getters, and both paths give pixel counts.
    	if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
    		Point screenSize=new Point();
    	    activity.getWindowManager().getDefaultDisplay().getSize(screenSize);
    	    width = String.valueOf(screenSize.x);
    	    height = String.valueOf(screenSize.y);
    	}
    	else {
    		width = String.valueOf(activity.getWindowManager().getDefaultDisplay().getWidth());
    		height = String.valueOf(activity.getWindowManager().getDefaultDisplay().getHeight());
    	}
    	
    	// Clears the caller's reference, so calling newInstance again with the same reference
    	// throws IllegalStateException.
    	activityRef.clear();
    	
    	// Arguments must follow the constructor's parameter order, since every one is a String and
    	// a swap would still compile.
    	return new GeneralInformation(appName, packageName, versionCode, versionName, orientation, densityDpi, language, sdkVersion, brand, model, width, height
    			,userAgent);
	}
	
	
}
