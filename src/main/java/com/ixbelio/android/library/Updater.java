package com.ixbelio.android.library;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.AsyncTask;

import java.lang.ref.WeakReference;

/**
 * Content update control class.
 * 
 */
public class Updater 
{
	private Activity mActivity;
	private UpdateListener mListener;
	
	private boolean isProduct;
	private String mAppName;
	
	private UpdateControl mUpdateControlTask;
	
	/**
	 * Public constructor
	 * @param activity : An Activity reference is needed for some information about the user and device, sent as part of the update request
	 * @param isProduct : true if the environment is production, otherwise false.
	 * @param appName : name of the application to check for updates
	 * @param listener : See {@link Updater.UpdateListener}
	 */
	public Updater(Activity activity, boolean isProduct, String appName, UpdateListener listener)
	{
		mActivity = activity;
		this.isProduct = isProduct;
		mListener = listener;
		mAppName = appName;
		
		// Only the activity is required; a null listener just silences the callbacks.
		if(mActivity == null)
			throw new IllegalStateException("Activity cannot be null...");
	}
	
	/**
	 * Starts the update/check for update service
	 */
	public void update()
	{
		try 
		{
			GeneralInformation info = GeneralInformation.newInstance(new WeakReference<Activity>(mActivity));
			
			info.setAppName(mAppName);
			
			// A new task is made on each call, since an AsyncTask instance can only be executed
			// once; the field keeps only the latest one.
			mUpdateControlTask = new UpdateControl();
			mUpdateControlTask.execute(info);
		} 
		catch (PackageManager.NameNotFoundException e) 
		{
			// No listener callback fires on this path, because the task is never started.
			throw new IllegalStateException("Cannot find application on target device");
		}
	}
	
	/**
	 * Task to control if there is an application update.
	 * Notifies the listener for all steps.
	 * 
	 *
	 */
	private class UpdateControl extends AsyncTask<GeneralInformation, Void, UpdateInfo>
	{

		@Override
		protected void onPreExecute() 
		{
			if(mListener != null)
				mListener.onPreUpdate();
		}

		@Override
		protected UpdateInfo doInBackground(GeneralInformation... params) 
		{
			// Only the first argument is used; update() always passes exactly one.
			GeneralInformation info = params[0];
		
			return AndroidUpdateWebServiceHelper.getContentUpdateInfo(info.getAppName(), info.getPackageName(), info.getVersionCode(), isProduct, info.getUserAgent(), 
					info.getHeight(), info.getWidth(), info.getDensityDpi(), info.getOrientation(), info.getLanguage(), info.getSdkVersion(), info.getModel(), info.getBrand());
		}

		@Override
		protected void onPostExecute(UpdateInfo info) 
		{
			if(mListener != null)
			{
				mListener.onPostUpdate(info);
				
				// A null result and a result without an update both report false with null url and
				// MD5.
				if(info != null && info.isHaveUpdate())
					mListener.onUpdate(info.isHaveUpdate(), info.getPackageUrl(), info.getMd5Value());
				else
					mListener.onUpdate(false, null, null);
			}
		}
		
	}
	
	/**
	 * {@link Updater} event listener
	 * 
	 * 
	 */
	public static interface UpdateListener
	{
		/**
		 * Called when the process is about to start
		 */
		public void onPreUpdate();
		
		/**
		 * Called when the web service invocation is done
		 */
		public void onPostUpdate(UpdateInfo info);
		
		/**
		 * Called when the check is done and update info is evaluated
		 * @param isUpdate : true if there is an update
		 * @param packageUrl : Returns the package url for the update if there is an update, null otherwise.
		 * @param packageMd5 : Returns the MD5 value of the package file if there is an update, null otherwise
		 */
		public void onUpdate(boolean isUpdate, String packageUrl, String packageMd5);
	}
}
