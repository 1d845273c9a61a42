/*
 * Runs an order submission as a bound Android service driven by Messenger commands from a client.
 * Each command starts an OrderTask whose run type selects which stages run, in this order: sending
 * order info, sending photo metadata, uploading the order's photo files through OwnCloudHelper,
 * and a final cleanup when the status is UPLOADED. Results go back to the last sender as Messenger
 * messages, and progress is mirrored in one notification. MSG_REGISTER must arrive before any
 * action command, because createNotification builds the mBuilder that every notification update
 * reuses. The two file queues are shared between the task and the upload listener callbacks.
 */
package jalralio.androidservice;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import jalralio.ApplicationHandler;
import jalralio.GCMIntentService;
import jalralio.R;
import jalralio.activities.OrderSummary;
import jalralio.service.objects.OrderPhotoInfo;
import jalralio.tools.FileManager;
import jalralio.tools.OrderHelper;
import jalralio.tools.OwnCloudHelper;
import jalralio.tools.utilities.ISharedPreferences;

import java.io.File;
import java.util.LinkedList;
import java.util.Queue;

public class OrderService extends Service {

    private static final String TAG = OrderService.class.getSimpleName();

    /**
     * IncomingHandler accepts REGISTER, UNREGISTER, PUT_ORDER_INFO, PUT_ORDER_PHOTOS,
     * PHOTO_UPLOAD, ALL_IN_ONE, ORDER_AND_PHOTO_STATUS_UPDATE and the two AFTER_* codes. PRESTART,
     * END and PHOTO_UPLOAD_PERCENT are only sent back to the client. PUT_ORDER_INFO,
     * PUT_ORDER_PHOTOS and PHOTO_UPLOAD also label the result messages and doInBackground's
     * failure return values.
     */
    public static final int MSG_REGISTER = 1;
    public static final int MSG_UNREGISTER = 2;
    public static final int MSG_ACTION_PRESTART = 3;
    public static final int MSG_ACTION_PROGRESS = 4;
    public static final int MSG_ACTION_END = 5;
    public static final int MSG_ACTION_PUT_ORDER_INFO = 6;
    public static final int MSG_ACTION_PUT_ORDER_PHOTOS = 7;
    public static final int MSG_ACTION_PHOTO_UPLOAD = 8;
    public static final int MSG_ACTION_ALL_IN_ONE = 9;
    public static final int MSG_ACTION_PHOTO_UPLOAD_PERCENT = 10;
    public static final int MSG_ACTION_ORDER_AND_PHOTO_STATUS_UPDATE = 11;

    /**
     * These resume a run part way through. AFTER_PUT_ORDER_INFO runs the photo metadata and upload
     * stages, and AFTER_PUT_ORDER_PHOTOS runs only the upload. Both pass true as startToUpload's
     * last argument.
     */
    public static final int MSG_ACTION_AFTER_PUT_ORDER_INFO = 12;
    public static final int MSG_ACTION_AFTER_PUT_ORDER_PHOTOS = 13;

    /**
     * A single fixed id means every update replaces the same notification rather than stacking new
     * ones.
     */
    private final int NOTIFICATION_ID = 1001;

    /**
     * mFiles holds every local photo path still waiting for upload. mRealFiles holds the same
     * paths minus any containing "template_no_print" and only drives the "n / total" counter. Both
     * are refilled at the start of each upload pass and shrink as onStatus reports each file.
     */
    private Queue<String> mFiles = new LinkedList<String>();
    private Queue<String> mRealFiles = new LinkedList<String>();

    private NotificationCompat.Builder mBuilder;
    private NotificationManager mNotificationManager;
    private final boolean SHOW_PROGRESS = true;

    private Messenger mMessenger = null;
    /**
     * Replaced by msg.replyTo on every incoming message, so results always go to whoever sent the
     * most recent command.
     */
    private Messenger mClient;

    /**
     * These status codes are passed as the task parameter and on to putOrderInfo and
     * putOrderPhotosMultiple. doInBackground uploads files only for PAID and runs the final
     * cleanup only when the status equals UPLOADED.
     */
    public static final String PAID = "2";
    public static String UPLOADED = "3";
    public static final String RECEIVED = "1";
    public static final String PRE_PAYMENT = "21";
    public static final String PAYMENT_KK = "22";
    public static final String PAYMENT_M = "23";

    @Override
    public void onCreate() {
        super.onCreate();
        // The handler is created on the thread running onCreate, the main thread, so commands are
        // handled there and AsyncTask.execute is called from the main thread as it requires.
        mMessenger = new Messenger(new IncomingHandler(this));
        mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
    }

    static class IncomingHandler extends Handler {
        private OrderService service;

        public IncomingHandler(OrderService service) {
            this.service = service;
        }

        @Override
        public void handleMessage(Message msg) {
            Log.d(TAG, String.valueOf(msg.what));
            // This assignment happens before the switch, so even MSG_UNREGISTER sets the field
            // before clearing it. A null replyTo silently drops replies, because
            // sendMessageToClient checks for null.
            service.mClient = msg.replyTo;
            String statusType;
            switch (msg.what) {
                case MSG_REGISTER:
                    // This only builds the notification template; nothing is shown until the first
                    // updateNotification or notificationMessage call.
                    service.createNotification();
                    break;

                case MSG_UNREGISTER:
                    service.mClient = null;
                    break;
                case MSG_ACTION_AFTER_PUT_ORDER_INFO:
                    // Both AFTER_* commands always run as PAID and ignore any status_type in the
                    // data bundle.
                    service.createOrderTask(msg.what).execute(PAID);
                    break;

                case MSG_ACTION_AFTER_PUT_ORDER_PHOTOS:
                    service.createOrderTask(msg.what).execute(PAID);
                    break;

                case MSG_ACTION_PHOTO_UPLOAD:
                    // The client must put a "status_type" string in the message data. It becomes
                    // params[0] of the task.
                    statusType = msg.getData().getString("status_type");
                    service.createOrderTask(msg.what).execute(statusType);
                    break;

                case MSG_ACTION_PUT_ORDER_INFO:
                    statusType = msg.getData().getString("status_type");
                    service.createOrderTask(msg.what).execute(statusType);
                    break;

                case MSG_ACTION_PUT_ORDER_PHOTOS:
                    statusType = msg.getData().getString("status_type");
                    service.createOrderTask(msg.what).execute(statusType);
                    break;

                case MSG_ACTION_ORDER_AND_PHOTO_STATUS_UPDATE:
                    // With UPLOADED, the task resends order info and photo metadata with that
                    // status, skips the file upload, and then reaches the cleanup block.
                    service.createOrderTask(msg.what).execute(UPLOADED);
                    break;

                case MSG_ACTION_ALL_IN_ONE:
                    service.createOrderTask(MSG_ACTION_ALL_IN_ONE).execute(PAID);
                    break;

                default:
                    super.handleMessage(msg);
            }
        }
    }

    /**
     * Stages by run type: ALL_IN_ONE runs info, photos and upload. ORDER_AND_PHOTO_STATUS_UPDATE
     * runs info and photos. PUT_ORDER_INFO runs info only, PUT_ORDER_PHOTOS photos only, and
     * PHOTO_UPLOAD the upload only. doInBackground returns the failing stage's code, or null when
     * no stage fails; onPostExecute does not read it.
     */
    private class OrderTask extends AsyncTask<String, Void, Integer> {

        private int mRunningType = 0;

        public OrderTask(int runningType) {
            mRunningType = runningType;
        }

        @Override
        protected void onPreExecute() {
            // Runs on the main thread before doInBackground and tells the client a run has
            // started.
            sendMessageToClient(MSG_ACTION_PRESTART, null);
        }

        @Override
        protected Integer doInBackground(String... params) {
            // Only the first parameter is used, and it is the status code rather than the run
            // type.
            String status = params[0];
            Log.d(TAG, "status = " + status);

            // Save order info data to ISharedPreferences
            ISharedPreferences.getInstance(OrderService.this).saveOrderInfo(
                    ApplicationHandler.getInstance().getOrder(),
                    ApplicationHandler.getInstance().getOrder().getOrderId());

            if (mRunningType == MSG_ACTION_PUT_ORDER_INFO || mRunningType == MSG_ACTION_ALL_IN_ONE || mRunningType == MSG_ACTION_ORDER_AND_PHOTO_STATUS_UPDATE) {
                if (mRunningType == MSG_ACTION_PUT_ORDER_INFO) {
                    updateNotification(0, true, getString(R.string.order_status_third), false);
                } else if (mRunningType == MSG_ACTION_ALL_IN_ONE) {
                    updateNotification(0, true, getString(R.string.order_status_third), false);
                } else if (mRunningType == MSG_ACTION_ORDER_AND_PHOTO_STATUS_UPDATE) {
                    updateNotification(0, true, getString(R.string.order_status_sixth), false);
                }

                // The client always receives the boolean result, even inside ALL_IN_ONE. The
                // "runningtype" key actually carries the status string. On failure the task
                // returns at once, skipping all later stages and the cleanup.
                boolean orderInfoStatus = ApplicationHandler.orderUtilitiesHandlerObject.putOrderInfo(status);
                Bundle data = new Bundle();
                data.putBoolean("status", orderInfoStatus);
                data.putString("runningtype", status);
                sendMessageToClient(MSG_ACTION_PUT_ORDER_INFO, data);
                if (!orderInfoStatus) {
                    notificationMessage(getString(R.string.order_status_error), true, false);
                    return MSG_ACTION_PUT_ORDER_INFO;
                }
            }

            // This is the photo metadata stage. It is treated as successful when
            // putOrderPhotosMultiple returns any non-null value.
            if (mRunningType == MSG_ACTION_PUT_ORDER_PHOTOS || mRunningType == MSG_ACTION_ALL_IN_ONE || mRunningType == MSG_ACTION_ORDER_AND_PHOTO_STATUS_UPDATE || mRunningType == MSG_ACTION_AFTER_PUT_ORDER_INFO) {
                if (mRunningType == MSG_ACTION_PUT_ORDER_PHOTOS) {
                    updateNotification(0, true, getString(R.string.order_status_third), false);
                } else if (mRunningType == MSG_ACTION_ALL_IN_ONE) {
                    updateNotification(0, true, getString(R.string.order_status_third), false);
                } else if (mRunningType == MSG_ACTION_ORDER_AND_PHOTO_STATUS_UPDATE) {
                    updateNotification(0, true, getString(R.string.order_status_sixth), false);
                }

                boolean orderPhotosStatus = (ApplicationHandler.orderUtilitiesHandlerObject.putOrderPhotosMultiple(status) == null) ? false : true;

                Bundle data = new Bundle();
                data.putBoolean("status", orderPhotosStatus);
                data.putString("runningtype", status);
                sendMessageToClient(MSG_ACTION_PUT_ORDER_PHOTOS, data);
                if (!orderPhotosStatus) {
                    notificationMessage(getString(R.string.order_status_error), true, false);
                    return MSG_ACTION_PUT_ORDER_PHOTOS;
                }
            }

            // ############# PHOTO UPLOAD SECTION #############
            if (mRunningType == MSG_ACTION_PHOTO_UPLOAD || mRunningType == MSG_ACTION_ALL_IN_ONE || mRunningType == MSG_ACTION_AFTER_PUT_ORDER_PHOTOS || mRunningType == MSG_ACTION_AFTER_PUT_ORDER_INFO) {

                // The stage is entered for any status, but files are touched only when the status
                // is PAID. Any other status falls through to the UPLOADED check below.
                updateNotification(0, true, getString(R.string.order_status_third), false);

                if (status.equalsIgnoreCase(PAID)) {

                    String orderId = ApplicationHandler.getInstance().getOrder().getOrderId();
                    FileManager fileManager = new FileManager(OrderService.this);
                    File parentFile = fileManager.createImgSubDirectory(orderId); // root file
                    // Clearing first keeps paths queued by an earlier run from being counted or
                    // uploaded again.
                    mFiles.clear();
                    mRealFiles.clear();

                    // total real files list, should be fill mFiles and mRealFiles queues
                    File[] files = fileManager.getImgSubDirectoryFiles(parentFile);
                    for (File item : files) {

                        // A local file counts as already uploaded only when some photo info both
                        // matches its name and has status UPLOADED. Matching photos with any other
                        // status are still queued.
                        boolean isAlreadyExists = false;
                        for (OrderPhotoInfo orderPhotoInfo : ApplicationHandler.orderUtilitiesHandlerObject.orderPhotoInfos) {

                            // The leading "/" makes contains() match only where the name starts a
                            // path segment. For example, "/a.jpg" matches ".../a.jpg" but not
                            // ".../ba.jpg". Both extensions are tried because a file may be saved
                            // as either.
                            String jpegName = "/" + fileManager.getFileName(orderPhotoInfo.getPhoto_no(), null, orderPhotoInfo.getPhotoPTName(), orderPhotoInfo.getPhotoPTVName(), "jpeg");
                            String jpgName = "/" + fileManager.getFileName(orderPhotoInfo.getPhoto_no(), null, orderPhotoInfo.getPhotoPTName(), orderPhotoInfo.getPhotoPTVName(), "jpg");

                            if (item.getAbsolutePath().toLowerCase().contains(jpegName.toLowerCase()) || item.getAbsolutePath().contains(jpegName.toLowerCase()) || item.getAbsolutePath().toLowerCase().contains(jpgName.toLowerCase()) || item.getAbsolutePath().contains(jpgName.toLowerCase())) {
                                if (orderPhotoInfo.getStatus().equalsIgnoreCase(UPLOADED)) {
                                    isAlreadyExists = true;
                                    break;
                                }
                            }

                        }

                        System.out.println("FILECOUNT-PATH::" + item.getAbsolutePath());
                        if (!isAlreadyExists) {
                            mFiles.add(item.getAbsolutePath());
                            // Template files are still uploaded, but they are left out of the
                            // progress count.
                            if (!item.getAbsolutePath().contains("template_no_print")) {
                                mRealFiles.add(item.getAbsolutePath());
                            }
                            System.out.println("FILECOUNT-PATH-ADDED::" + item.getAbsolutePath());
                        } else {
                            // Files the server already has are deleted locally instead of being
                            // uploaded again.
                            new File(item.getAbsolutePath()).delete();
                        }
                    }

                    System.out.println("FILECOUNT::" + mFiles.size());

                    // This total is fixed at the start of the pass, so later removals from
                    // mRealFiles advance the counter against a constant denominator.
                    final int fileLength = mRealFiles.size();

                    // With nothing to upload, the task reports success and cancels itself.
                    // cancel(false) does not interrupt doInBackground, which goes on with status
                    // PAID, skips cleanup and returns null. The final UPLOADED task is posted to
                    // the main looper because AsyncTask must be started from the main thread.
                    if (mFiles.size() == 0) {
                        Bundle data = new Bundle();
                        data.putBoolean("status", true);
                        data.putString("runningtype", status);
                        sendMessageToClient(MSG_ACTION_PHOTO_UPLOAD, data);

                        Log.d(TAG, "finish image upload");
                        this.cancel(false);

                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                new OrderTask(MSG_ACTION_ORDER_AND_PHOTO_STATUS_UPDATE).execute(UPLOADED);
                            }
                        });
                    } else {
                        ImageUploadListener listener = new ImageUploadListener() {
                            @Override
                            public void onStatus(boolean uploaded, String fileName) {

                                FileManager fileManager = new FileManager(OrderService.this);
                                if (uploaded) {

                                    // Each matching photo is marked UPLOADED on its own thread.
                                    // These threads are not joined, so the final status task below
                                    // may start before they finish.
                                    for (OrderPhotoInfo orderPhotoInfo : ApplicationHandler.orderUtilitiesHandlerObject.orderPhotoInfos) {

                                        String jpegName = "/" + fileManager.getFileName(orderPhotoInfo.getPhoto_no(), null, orderPhotoInfo.getPhotoPTName(), orderPhotoInfo.getPhotoPTVName(), "jpeg");
                                        String jpgName = "/" + fileManager.getFileName(orderPhotoInfo.getPhoto_no(), null, orderPhotoInfo.getPhotoPTName(), orderPhotoInfo.getPhotoPTVName(), "jpg");
                                        if (fileName.toLowerCase().contains(jpegName.toLowerCase()) || fileName.contains(jpegName.toLowerCase()) || fileName.toLowerCase().contains(jpgName.toLowerCase()) || fileName.contains(jpgName.toLowerCase())) {
                                            new Thread() {
                                                public void run() {
                                                    ApplicationHandler.orderUtilitiesHandlerObject.putOrderPhotos(orderPhotoInfo, UPLOADED);
                                                }
                                            }.start();
                                        }
                                    }

                                    System.out.println("FILECOUNT-ASD::" + mFiles.size());
                                    // Removal works by equality, so the listener must report the
                                    // same absolute path string that was queued; otherwise the
                                    // queue never empties.
                                    mFiles.remove(fileName);
                                    mRealFiles.remove(fileName);
                                    new File(fileName).delete();

                                    // Reaching zero is the only route by which an upload pass
                                    // triggers the final UPLOADED run.
                                    if (mFiles.size() == 0) {
                                        Bundle data = new Bundle();
                                        data.putBoolean("status", true);
                                        data.putString("runningtype", status);
                                        sendMessageToClient(MSG_ACTION_PHOTO_UPLOAD, data);

                                        Log.d(TAG, "finish image upload");
                                        OrderTask.this.cancel(false);

                                        new OrderTask(MSG_ACTION_ORDER_AND_PHOTO_STATUS_UPDATE).execute(UPLOADED);
                                    }
                                } else {
                                    // On failure the remaining paths stay queued, and the service
                                    // does not retry. refreshAllPhotos runs before the client is
                                    // told so that its reload sees current data.
                                    GCMIntentService.generateTextNotification(OrderService.this, getString(R.string.error_dialog_message_retry_or_later));
                                    Bundle data = new Bundle();
                                    data.putBoolean("status", false);
                                    data.putString("runningtype", status);
                                    ApplicationHandler.orderUtilitiesHandlerObject.refreshAllPhotos();
                                    sendMessageToClient(MSG_ACTION_PHOTO_UPLOAD, data);
                                    notificationMessage(getString(R.string.order_status_error), true, false);
                                }
                            }

                            @Override
                            public void onProgress(int progress, String fileName) {
                                Bundle data = new Bundle();
                                StringBuilder builder = new StringBuilder();
                                builder.append(getString(R.string.order_status_fifth));
                                builder.append("\n");
                                // (size - total) * -1 + 1 equals total - size + 1. With 5 real
                                // files and 2 done, size is 3, so the counter shows "3 / 5".
                                // Because template files never leave mRealFiles, the counter holds
                                // steady while one uploads.
                                builder.append(String.valueOf(((mRealFiles.size() - fileLength) * -1) + 1));
                                builder.append(" / ");
                                builder.append(fileLength);
                                data.putString("fileName", builder.toString());
                                data.putInt("percent", progress);
                                sendMessageToClient(MSG_ACTION_PHOTO_UPLOAD_PERCENT, data);
                                updateNotification(progress, false, builder.toString(), false);
                            }
                        };

                        boolean isConnectionOK;
                        // The last argument is true only for the AFTER_* run types.
                        if (mRunningType == MSG_ACTION_AFTER_PUT_ORDER_PHOTOS || mRunningType == MSG_ACTION_AFTER_PUT_ORDER_INFO) {
                            isConnectionOK = new OwnCloudHelper().startToUpload(OrderService.this, parentFile, orderId, listener, true);
                        } else {
                            isConnectionOK = new OwnCloudHelper().startToUpload(OrderService.this, parentFile, orderId, listener, false);
                        }
                        // A true result only means the upload started. Completion and per-file
                        // failures arrive later through the listener, while this method goes on
                        // with status PAID and returns null.
                        if (!isConnectionOK) {
                            Bundle data = new Bundle();
                            data.putBoolean("status", isConnectionOK);
                            data.putString("runningtype", status);
                            sendMessageToClient(MSG_ACTION_PHOTO_UPLOAD, data);
                            notificationMessage(getString(R.string.order_status_error), true, false);
                            return MSG_ACTION_PHOTO_UPLOAD;
                        }
                    }

                }
            }

            // Cleanup runs only for status UPLOADED, reached by the final
            // ORDER_AND_PHOTO_STATUS_UPDATE task or by a client sending "3" as its status_type.
            // saveOrderInfo must run before destroyOrder because it reads getOrder().
            if (status.equals(UPLOADED)) {
                ISharedPreferences.getInstance(OrderService.this).saveBasketNotEmpty(false);
                ISharedPreferences.getInstance(OrderService.this).getPreferences().edit().remove("all_photos_list").commit();
                ISharedPreferences.getInstance(OrderService.this).saveOrderInfo(ApplicationHandler.getInstance().getOrder());
                OrderHelper.getInstance().orderFinish();
                ApplicationHandler.getInstance().destroyOrder();


                FileManager fileManager = new FileManager(OrderService.this);
                fileManager.deleteFiles(fileManager.getImageDirectory());

                Bundle data = new Bundle();
                data.putBoolean("status", true);
                data.putString("runningtype", status);
                // isEnd is true, so tapping this final notification opens OrderSummary.
                notificationMessage(getString(R.string.order_status_eighth), true, true);

                sendMessageToClient(MSG_ACTION_END, data);

                // The client receives MSG_ACTION_END before the service stops itself.
                stopForeground(true);
                stopSelf();

            }

            return null;
        }

        @Override
        protected void onProgressUpdate(Void... values) {
        }

        @Override
        protected void onPostExecute(Integer result) {

        }
    }

    /**
     * OrderTask is a private inner class tied to a service instance, so the static IncomingHandler
     * creates tasks through this method.
     */
    public OrderTask createOrderTask(int runningType) {
        return new OrderTask(runningType);
    }


    /**
     * The progress maximum of 100 matches the 0–100 percentages passed to updateNotification.
     */
    private void createNotification() {
        mBuilder = new NotificationCompat.Builder(this)
                .setAutoCancel(false)
                .setSmallIcon(R.drawable.app_icon_transparent)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(getString(R.string.empty_string))
                .setProgress(100, 0, false);
    }

    private void updateNotification(int progress, boolean isIndeterminate ,String message, boolean autoCancel) {
        // Progress is on a 0–100 scale. When isIndeterminate is true, the progress value is
        // ignored.
        mBuilder.setAutoCancel(autoCancel)
                .setSmallIcon(R.drawable.app_icon_transparent)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(message)
                .setProgress(100, progress, isIndeterminate);
        // Reusing the same builder and id overwrites the previous text and progress in place.
        mNotificationManager.notify(NOTIFICATION_ID, mBuilder.build());
    }

    private void notificationMessage(String message, boolean autoCancel, boolean isEnd) {
        // setProgress(0, 0, false) removes the progress bar, so this method shows a final message
        // such as an error or completion.
        mBuilder.setAutoCancel(autoCancel)
                .setSmallIcon(R.drawable.app_icon_transparent)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(message)
                .setProgress(0,0,false);
        if (isEnd) {
            // The activity is attached only for the end message. Error messages have no content
            // intent added here.
            PendingIntent pIntent = PendingIntent.getActivity(this, 0, new Intent(this, OrderSummary.class), Intent.FLAG_ACTIVITY_NEW_TASK);
            mBuilder.setContentIntent(pIntent);
        }
        mNotificationManager.notify(NOTIFICATION_ID, mBuilder.build());
    }


    /**
     * OrderService's listener gets a full file path as onStatus's second argument, which it
     * matches against photo names and removes from the queues. Its onProgress ignores the second
     * argument and builds its own text.
     */
    public interface ImageUploadListener {
        public void onStatus(boolean status, String photoPath);
        public void onProgress(int progress, String progressMessage);
    }

    private void sendMessageToClient(int what, Bundle data) {

        try {
            // arg1 carries this service's hashCode, which lets the client tell which service
            // instance sent the message.
            Message message = Message.obtain(null, what, this.hashCode(), 0);
            if (data != null)
                message.setData(data);
            // Read once, since MSG_UNREGISTER may clear the field while a task is sending.
            Messenger client = mClient;
            if (client != null)
                client.send(message);
        } catch (RemoteException e) {

        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // mMessenger is created in onCreate, which the system calls before onBind.
        return mMessenger.getBinder();
    }
}
