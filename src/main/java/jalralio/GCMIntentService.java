/*
 * Handles push messages handed over by GcmBroadcastReceiver as wakeful intents and turns them into
 * a status-bar notification. onHandleIntent passes only ordinary GCM messages with non-empty
 * extras to onMessage, then always releases the receiver's wake lock. onMessage parses the extras
 * into the shared static gcmMessage and chooses an image notification when imgUrl is set,
 * otherwise a text one; any parse failure drops the push. Both notifications use notification id
 * 0, so each new push replaces the previous one, and tapping either opens SplashScreen carrying
 * the fromPushNotification extra.
 */
package jalralio;

import android.annotation.SuppressLint;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.widget.RemoteViews;

import jalralio.activities.SplashScreen;
import jalralio.views.receiver.GcmBroadcastReceiver;

import com.android.volley.VolleyLog;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class GCMIntentService extends IntentService {

    /**
     * Replaced on every received push and left in place afterwards, so it holds the fields of the
     * most recent message.
     */
    public static GCMMessage gcmMessage;
    
    private static final String TAG = "GCMIntentService";

    public GCMIntentService() {
        super("GCMIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Bundle extras = intent.getExtras();
        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
        // The getMessageType() intent parameter must be the intent you received
        // in your BroadcastReceiver.
        String messageType = gcm.getMessageType(intent);

        if (!extras.isEmpty()) { // has effect of unparcelling Bundle
            // Other message types, such as send errors or deleted-message notices, get no
            // notification but still reach the wake-lock release below.
            if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) {
                onMessage(this, intent);
               }
        }
       
        // Release the wake lock provided by the WakefulBroadcastReceiver.
        GcmBroadcastReceiver.completeWakefulIntent(intent);
    }

    /**
     * Called when a cloud message has been received.
     */
    protected void onMessage(Context context, Intent intent) {
        Log.i(TAG, "Received message. Extras: " + intent.getExtras());
        String message = getString(R.string.gcm_message);
        try{
        	gcmMessage = new GCMMessage();
        	// type and action must be numeric strings: a missing key hands parseInt null and a
        	// non-number throws NumberFormatException, and either way the catch below logs the
        	// error and drops the whole push.
        	gcmMessage.setType(Integer.parseInt(intent.getStringExtra("type")));
        	gcmMessage.setAction(Integer.parseInt(intent.getStringExtra("action")));
        	gcmMessage.setTxtNtf(intent.getStringExtra("txtNtf"));
        	gcmMessage.setTxtAlert(intent.getStringExtra("txtAlert"));
        	gcmMessage.setImgUrl(intent.getStringExtra("imgUrl"));
        	
        	// An image URL takes priority and the text fields are not shown then. Without one, a
        	// text notification appears when txtNtf or txtAlert is non-empty, but only txtNtf is
        	// displayed; a null txtNtf makes equalsIgnoreCase throw and the push is dropped.
        	if(gcmMessage.imgUrl != null && !gcmMessage.imgUrl.equalsIgnoreCase("")){
        		generateImageNotification(context, gcmMessage.imgUrl);
        	}else{
        	// Notifies user
        		if(!gcmMessage.txtNtf.equalsIgnoreCase("") || !gcmMessage.txtAlert.equalsIgnoreCase(""))
        			generateTextNotification(context, gcmMessage.txtNtf);
        	}
        }catch(Exception e){
        	Log.w(TAG, "Push message dropped", e);
        }
        
    }

    /**
     * Non-static inner class, so each instance is tied to the service instance that created it; it
     * only holds the five parsed push fields.
     */
    public class GCMMessage {

        private int type;

        private int action;

        private String txtNtf;

        private String txtAlert;

        private String imgUrl;

        public void setType (int type){
            this.type = type;
        }

        public int getType (){
            return this.type;
        }

        public void setAction (int action){
            this.action = action;
        }

        public int getAction (){
            return this.action;
        }

        public void setTxtNtf (String txtNtf){
            this.txtNtf = txtNtf;
        }

        public String getTxtNtf (){
            return this.txtNtf;
        }

        public void setTxtAlert (String txtAlert){
            this.txtAlert = txtAlert;
        }

        public String getTxtAlert (){
            return this.txtAlert;
        }

		public String getImgUrl() {
			return imgUrl;
		}

		public void setImgUrl(String imgUrl) {
			this.imgUrl = imgUrl;
		}

    }

    @SuppressLint({"NewApi", "InlinedApi"})
	@SuppressWarnings("deprecation")
	public static void generateTextNotification(Context context, String message){
		// Prepare intent which is triggered if the notification is selected
		NotificationManager notifyManager;
		NotificationCompat.Builder notifyBuilder;
		// The message text is written into these RemoteViews after build(); that works because the
		// notification keeps this same object, as long as the text is set before notify.
		RemoteViews remoteViews = new RemoteViews(context.getPackageName(),R.layout.pushnotification_text);
    	
		// ACTION_MAIN with CATEGORY_LAUNCHER makes the tap start SplashScreen the way the launcher
		// would, carrying the fromPushNotification extra.
		Intent notifyIntent = new Intent(context, SplashScreen.class);
		notifyIntent.putExtra("fromPushNotification", true);
		notifyIntent.setAction(Intent.ACTION_MAIN);
		notifyIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		// With request code 0 and flags 0, an existing PendingIntent for an equal intent is reused
		// as is, and the text and image variants build equal intents.
		PendingIntent pIntent = PendingIntent.getActivity(context, 0, notifyIntent, 0);
		
		
		
		// Build notification
		notifyBuilder = new NotificationCompat.Builder(context);
		Notification foregroundNote = notifyBuilder
				.setDefaults(Notification.DEFAULT_SOUND)
				.setSmallIcon(R.drawable.app_icon_transparent)
				.setContent(remoteViews)
				.setContentTitle(context.getString(R.string.app_name)).setPriority(Notification.PRIORITY_MAX)
				.setContentIntent(pIntent).setAutoCancel(true).build();
		
		

		// The same layout is used as the expanded view, so the message shows whether the
		// notification is collapsed or expanded.
		foregroundNote.bigContentView = remoteViews;
		remoteViews.setTextViewText(R.id.textViewPushNotificationMessage, message);
		// Issue the notification
		notifyManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// Fixed id 0 makes each new notification replace the last one instead of stacking.
		notifyManager.notify(0, foregroundNote);
	}
    
    @SuppressLint({"NewApi", "InlinedApi"})
	@SuppressWarnings("deprecation")
	public static void generateImageNotification(final Context context, final String url){
		// Prepare intent which is triggered if the notification is selected
		NotificationCompat.Builder notifyBuilder;
		final RemoteViews remoteViews = new RemoteViews(context.getPackageName(),R.layout.pushnotification_image);
    	
		Intent notifyIntent = new Intent(context, SplashScreen.class);
		notifyIntent.putExtra("fromPushNotification", true);
		notifyIntent.setAction(Intent.ACTION_MAIN);
		notifyIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		PendingIntent pIntent = PendingIntent.getActivity(context, 0, notifyIntent, 0);
		
		
		
		// Build notification
		notifyBuilder = new NotificationCompat.Builder(context);
		// Built without setDefaults, so unlike the text notification this one requests no default
		// sound.
		final Notification foregroundNote = notifyBuilder
				.setSmallIcon(R.drawable.app_icon_transparent)
				.setContent(remoteViews)
				.setContentTitle(context.getString(R.string.app_name)).setPriority(Notification.PRIORITY_MAX)
				.setContentIntent(pIntent).setAutoCancel(true).build();
		
		

		foregroundNote.bigContentView = remoteViews;

		

		// Download the image off the calling thread, then issue the notification
		new Thread(new Runnable(){
			
			@Override
			public void run () {
				// Runs on its own thread so the download does not block the caller; the
				// notification is posted only when the download ends, and a failed download leaves
				// the bitmap null, so the notification is posted without an image.
				Bitmap img = getImageBitmap(url);
				
				remoteViews.setImageViewBitmap(R.id.imageViewPushNotificationImage, img);
				// Issue the notification
				NotificationManager notifyManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
				notifyManager.notify(0, foregroundNote);
			}
			
		}).start();
		
		
		
	}
    
    /**
     * Opens a plain URLConnection and decodes the response body with BitmapFactory; returns null
     * after logging an IOException, and also when the data cannot be decoded as an image.
     */
    private static Bitmap getImageBitmap(final String url) {
		Bitmap bm = null;
		try {
			URL aURL = new URL(url);
			URLConnection conn = aURL.openConnection();
			conn.connect();
			InputStream is = conn.getInputStream();
			BufferedInputStream bis = new BufferedInputStream(is);
			bm = BitmapFactory.decodeStream(bis);
			bis.close();
			is.close();
		} catch (IOException e) {
			VolleyLog.e(TAG, "Error getting bitmap", e);
		}
		return bm;
	}
}
