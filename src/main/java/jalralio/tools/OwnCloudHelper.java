/*
 * Uploads every file in a local folder to an ownCloud server's WebDAV tree and can first create
 * the target folder through a form login. startToUpload queues the folder's entries and calls
 * createFolder, which logs in to get a request token and then posts the folder request; cookies
 * are shared through mHttpContext. startUpload then loops: it posts POP_ITEM to the main-looper
 * handler, which dequeues one file and starts its upload, and the calling thread waits on MUTEX
 * until onRemoteOperationFinish sets mUploadFinished. Progress goes to the listener, with fewer
 * updates for larger files, and a failed upload clears the queue so the loop stops.
 */
package jalralio.tools;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import jalralio.androidservice.OrderService;

import com.android.volley.VolleyLog;
import com.owncloud.android.lib.network.OnDatatransferProgressListener;
import com.owncloud.android.lib.network.OwnCloudClient;
import com.owncloud.android.lib.network.OwnCloudClientFactory;
import com.owncloud.android.lib.operations.common.OnRemoteOperationListener;
import com.owncloud.android.lib.operations.common.RemoteOperation;
import com.owncloud.android.lib.operations.common.RemoteOperationResult;
import com.owncloud.android.lib.operations.remote.UploadRemoteFileOperation;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.protocol.ClientContext;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class OwnCloudHelper implements OnRemoteOperationListener, OnDatatransferProgressListener{
    private final String TAG = OwnCloudHelper.class.getSimpleName();

    /**
     * Receives progress and per-file status; replaced on each startToUpload call.
     */
    private OrderService.ImageUploadListener mListener;

    /**
     * The store is attached to mHttpContext, so cookies set by login are sent with createFolder's
     * request; reCreateCookieStore replaces both together to keep them linked.
     */
    private BasicCookieStore  mCookieStore = new BasicCookieStore();
    private HttpContext       mHttpContext = new BasicHttpContext();
    /**
     * Built in startUpload before any POP_ITEM is posted, and used by the handler to run each
     * upload.
     */
    private OwnCloudClient    mClient      = null;
    /**
     * Filled by startToUpload on the caller's thread and emptied one file per POP_ITEM on the main
     * thread.
     */
    private Queue<File>       mFilesQueue  = new LinkedList<File>();

    /**
     * Set only in onTransferProgress when a transfer reaches its total, and reported through
     * onStatus.
     */
    private String mLastFile;
    private String folderName;
    /**
     * Token parsed from the login page and sent as a header on the folder request.
     */
    private String requestToken;

    private final int PUSH_ITEM  = 1;
    private final int POP_ITEM   = 2;

    private final Object MUTEX = new Object();
    // Turned true under MUTEX when the posted file's upload has finished, so a finish that comes
    // before startUpload waits is not lost.
    private boolean mUploadFinished;

    /**
     * Throttle state: files longer than MAX_PART_NUM blocks of BUFFER_SIZE report progress only
     * after about one twelfth of the file has moved since the last report.
     */
    private long mFileSize         = 0;
    private long mPartNum;
    private long mExtraBuffer      = 0;
    private long mExtraBufferSize  = 0;
    private boolean mIsUsingExtraBuffer = false;

    private final int BUFFER_SIZE  = 4096;
    private final int MAX_PART_NUM = 12;

    private final String URI       = "https://files.example";
    private final String BASE_DIR  = "/photos";
    private final String USER_NAME = "YOUR_USER_NAME";
    private final String PASSWORD  = "YOUR_PASSWORD";

    /**
     * Runs on the main looper. startUpload blocks on MUTEX until this handler's upload finishes,
     * so startUpload must be called off the main thread or the POP_ITEM message is never handled.
     */
    private Handler mUiHandler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg){
            switch (msg.what){
                case POP_ITEM:

                    // Remote folder name, stored under this bundle key by startUpload.
                    String remoteFolder = msg.getData().getString("remoteFileName");

                    // startUpload posts only while the queue is non-empty and waits for each
                    // upload before posting again, so a file is present here.
                    File file = mFilesQueue.remove();

                    mFileSize  = file.length();
                    // Example: 100,000 bytes gives 100000/4096 = 24 parts, more than 12, so
                    // mExtraBufferSize = 100000/12 = 8333 and progress is sent about every 8333
                    // bytes; 40,000 bytes gives 9 parts and progress on every callback.
                    mPartNum   = mFileSize  / BUFFER_SIZE;

                    if(mPartNum <= MAX_PART_NUM){
                        mIsUsingExtraBuffer = false;
                    }else if(mPartNum > MAX_PART_NUM){
                        mIsUsingExtraBuffer = true;
                        mExtraBufferSize = mFileSize / MAX_PART_NUM;
                        mExtraBuffer = 0;
                    }

                    // Target is BASE_DIR/remoteFolder/fileName, for example /photos/album1/a.jpg,
                    // sent with a generic image MIME type.
                    UploadRemoteFileOperation uploadOperation =
                            new UploadRemoteFileOperation  (file.getAbsolutePath() , BASE_DIR + "/" + remoteFolder + "/" + file.getName(), "image/*");

                    uploadOperation.addDatatransferProgressListener(OwnCloudHelper.this);

                    // Passes this helper as the finish listener and this handler for that
                    // callback, which ends the wait in startUpload.
                    uploadOperation.execute(mClient, OwnCloudHelper.this, this);
                break;
            }
        }
    };


    public OwnCloudHelper(){
        mHttpContext.setAttribute(ClientContext.COOKIE_STORE, mCookieStore);
    }

    /**
     * Replaces the cookie store and context so the next request starts with no session cookies.
     */
    private void reCreateCookieStore(){
        mCookieStore = new BasicCookieStore();
        mHttpContext = new BasicHttpContext();
        mHttpContext.setAttribute(ClientContext.COOKIE_STORE, mCookieStore);
    }

    /**
     * Posts the login form to the server root through mHttpContext so session cookies land in
     * mCookieStore, then returns the request token. The result is "" if the page has no token
     * attribute and null if the request or encoding fails.
     */
    private String login(){
        try{

            HttpClient client = new DefaultHttpClient();
            HttpPost postMethod = new HttpPost(URI);

            List<NameValuePair> postParameters = new ArrayList<NameValuePair>();
            postParameters.add(new BasicNameValuePair("user"           , USER_NAME));
            postParameters.add(new BasicNameValuePair("password"       , PASSWORD));
            postParameters.add(new BasicNameValuePair("remember_login" , "1"));
            postParameters.add(new BasicNameValuePair("timezone-offset", "3"));

            postMethod.setEntity(new UrlEncodedFormEntity(postParameters));

            HttpResponse response = client.execute(postMethod, mHttpContext);

            String result = EntityUtils.toString(response.getEntity());

            String token = "";
            // Splits the page on spaces so the attribute and its quoted value form one piece.
            String[] lines = result.split(" ");

            // The request token is read from the data-requesttoken attribute of the returned page
            for(String str: lines){
                if(str.contains("data-requesttoken")){
                    // Example: data-requesttoken="abc"> becomes "abc" after the two splits, and
                    // subSequence drops the quotes to leave abc.
                    token = str.split("=")[1].split(">")[0];
                    token = (String) token.subSequence(1, token.length() - 1);
                    break;
                }
            }

            return token;

        }catch(UnsupportedEncodingException e){

        }catch(ParseException pe){

        }catch(ClientProtocolException cpe){

        }catch(IOException ioe){

        }

        return null;
    }

    /**
     * Empties the current store but keeps it attached to the same context.
     */
    public void clearCookieData(){
        mCookieStore.clear();
    }

    /**
     * Logs in afresh on each call, then posts the folder request with the token header and shared
     * cookies. It returns true only if the JSON status equals "success", ignoring case; any
     * exception, including a reply that is not JSON or has no status, gives false.
     */
    private boolean createFolder(String folderName){
        boolean status = true;

        requestToken  = login();

        try{

            HttpClient client = new DefaultHttpClient();
            HttpPost postMethod = new HttpPost(URI + "/index.php/apps/files/ajax/newfolder.php");
            postMethod.addHeader("requesttoken"      , requestToken);
            postMethod.addHeader("X-Requested-With"  , "XMLHttpRequest");

            List<NameValuePair> postParameters = new ArrayList<NameValuePair>();
            postParameters.add(new BasicNameValuePair("dir"        , BASE_DIR));
            postParameters.add(new BasicNameValuePair("foldername" , folderName));

            postMethod.setEntity(new UrlEncodedFormEntity(postParameters));
            HttpResponse response = client.execute(postMethod, mHttpContext);

            String result = EntityUtils.toString(response.getEntity());
            JSONObject jsonResult = new JSONObject(result);

            VolleyLog.v("foldername", folderName);
            VolleyLog.v("result", result);


            status = jsonResult.getString("status").equalsIgnoreCase("success") ? true:false;

            // Drops the session so a later attempt logs in with empty cookies.
            if(!status)
                reCreateCookieStore();
        }catch(Exception e){
            status = false;
        }

        return status;
    }

    /**
     * Blocks until the queue is drained or an upload fails, so it must run off the main thread. It
     * returns true once uploads have been started.
     */
    public boolean startToUpload(Context context, File galleryFile, String remoteFolder,
                                 OrderService.ImageUploadListener listener, boolean isDirectUpload){

        boolean uploadStatus = false;

        Log.d(TAG, "startToUpload start");

        mListener  = listener;
        folderName = remoteFolder;

        // Adds every entry listFiles returns to whatever is already queued.
        for(File file: galleryFile.listFiles())
            mFilesQueue.add(file);

        // Parsed as (createFolder && !isDirectUpload) || isDirectUpload, so createFolder always
        // runs first; with isDirectUpload true its result is ignored and the upload proceeds.
        if(createFolder(remoteFolder) && !isDirectUpload || isDirectUpload){
            uploadStatus = true;

            startUpload(context, remoteFolder);
        }else{
            // Drops the queued files so a later call does not upload them.
            mFilesQueue.clear();
            reCreateCookieStore();
        }

        return uploadStatus;
    }

    private void startUpload(Context context, String remoteFolder){
        // Uploads go to the WebDAV endpoint with basic credentials, not through the cookie session
        // used by createFolder.
        mClient = OwnCloudClientFactory.createOwnCloudClient(
                Uri.parse(URI + "/remote.php/webdav"),
                context,
                true);

        mClient.setBasicCredentials(USER_NAME, PASSWORD);

        // Hand each file to the UI handler and wait until its upload has finished
        while(mFilesQueue.size() > 0){

            Message message = Message.obtain(null, POP_ITEM, hashCode(), 0);

            Bundle data = new Bundle();
            data.putString("remoteFileName" , remoteFolder);

            message.setData(data);

            // Reset before posting; the flag keeps a finish that arrives before the wait begins.
            mUploadFinished = false;
            mUiHandler.sendMessage(message);

            synchronized (MUTEX){
                try{
                    // The loop rechecks the flag after each wakeup, so only a completed upload
                    // ends the wait; an interrupt also leaves it.
                    while(!mUploadFinished)
                        MUTEX.wait();
                }catch (InterruptedException ex){
                }
            }
        }
    }

    // Called while a file is being uploaded
    @Override
    public void onTransferProgress(long progressRate, long totalTransferredSoFar, long totalToTransfer, String fileAbsoluteName){
        // The final callback is always forwarded and records the file name. Example: 50,000 of
        // 200,000 bytes gives 50000*100/200000 = 25 percent, computed in long before the cast.
        if(totalTransferredSoFar == totalToTransfer){
            mListener.onProgress((int) (totalTransferredSoFar * 100 / totalToTransfer), fileAbsoluteName);
            mLastFile = fileAbsoluteName;
        }else if(mIsUsingExtraBuffer){
            mExtraBuffer += progressRate;

            // Progress rates accumulate between reports and the counter resets after each one, so
            // a large file sends roughly MAX_PART_NUM updates.
            if(mExtraBuffer >= mExtraBufferSize){
                mListener.onProgress((int) (totalTransferredSoFar * 100 / totalToTransfer), fileAbsoluteName);
                mExtraBuffer = 0;
            }
        }else{
            mListener.onProgress((int) (totalTransferredSoFar * 100 / totalToTransfer), fileAbsoluteName);
        }
    }

    // Called when an upload operation finishes
    @Override
    public void onRemoteOperationFinish(RemoteOperation operation, RemoteOperationResult result){

        if(operation instanceof  UploadRemoteFileOperation){

            boolean ignoreStatus = false;

            // This one failure shape (that log message, HOST_NOT_AVAILABLE and an
            // ArrayIndexOutOfBoundsException) is reported as success. The getLogMessage check runs
            // only after isSuccess is false.
            if(!result.isSuccess()                                                     &&
               result.getLogMessage().equals("Unexpected exception")                   &&
               result.getCode().equals(RemoteOperationResult.ResultCode.HOST_NOT_AVAILABLE) &&
               (result.getException() instanceof java.lang.ArrayIndexOutOfBoundsException)){

                ignoreStatus = true;

                Log.d(TAG, "hata var ama ignore ediyoruz");
            }

            boolean status = true;

            if(!result.isSuccess() && !ignoreStatus){

               Log.d(TAG, "upload error");
               Log.d(TAG, result.getLogMessage());
               Log.d(TAG, result.getCode().toString());

               if(result.getException() != null)
                   result.getException().printStackTrace();

               // Emptying the queue makes startUpload's loop end after this wakeup.
               mFilesQueue.clear();

               status = false;
            }

            // mLastFile comes from the last transfer that reached its total, not from this
            // operation.
            mListener.onStatus(status, mLastFile);

            // notify que bekleyen thread ...
            synchronized (MUTEX){
                // Set inside the lock before notify, so the waiting thread sees it when it
                // rechecks.
                mUploadFinished = true;
                MUTEX.notify();
            }

        }
    }

}
