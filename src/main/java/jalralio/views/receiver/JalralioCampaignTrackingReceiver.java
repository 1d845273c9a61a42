/*
 * Handles the install-referrer broadcast once per process: it sends the referrer string to a
 * remote tracking endpoint in the background and then passes the same intent on to the Google
 * Analytics campaign receiver. The send first tries a form-encoded POST and falls back to a GET
 * with the referrer in the query string when anything in the POST fails. All network errors are
 * swallowed, so the broadcast never fails because of them.
 */
package jalralio.views.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.google.android.gms.analytics.CampaignTrackingReceiver;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.BasicHttpEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;

public class JalralioCampaignTrackingReceiver extends BroadcastReceiver {
    /**
     * Static, so it lasts only as long as the process; a new process can send again.
     */
    private static boolean sSent = false;

    @Override
    public void onReceive(Context context, Intent intent) {
        String referrer = intent.getStringExtra("referrer");
        // The flag is set before the action is checked, so whichever broadcast arrives first uses
        // up the only send, even if it is not an install referrer.
        if (!sSent) {
            sSent = true;
            if ("com.android.vending.INSTALL_REFERRER".equals(intent.getAction()) && referrer != null) {
                AsyncTask<String, Void, Void> task = new AsyncTask<String, Void, Void>() {
                    @Override
                    protected Void doInBackground(String... referrers) {
                        try {
                            HttpParams params = new BasicHttpParams();
                            // Connection timeout of 10 seconds and read timeout of 35 seconds; the
                            // GET fallback uses the same values.
                            HttpConnectionParams.setConnectionTimeout(params, 10 * 1000);
                            HttpConnectionParams.setSoTimeout(params, 35 * 1000);
                            HttpClient client = new DefaultHttpClient(params);
                            HttpPost post = new HttpPost("http://api.photoprint.example/reftrack.php");
                            // The empty entity is replaced below; it stays only if UTF-8 form
                            // encoding throws.
                            post.setEntity(new BasicHttpEntity());
                            List<NameValuePair> pairs = new ArrayList<NameValuePair>();
                            pairs.add(new BasicNameValuePair("referrer", referrers[0]));
                            try {
                                post.setEntity(new UrlEncodedFormEntity(pairs, HTTP.UTF_8));
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                            @SuppressWarnings("unused")
							HttpResponse response = client.execute(post);
                        } catch (Exception e) {
                            // Reached on any exception from the POST, including a failed request;
                            // the referrer is URL-encoded into the query string, so a value like
                            // a=b&c becomes a%3Db%26c.
                            try {
                                HttpParams params = new BasicHttpParams();
                                HttpConnectionParams.setConnectionTimeout(params, 10 * 1000);
                                HttpConnectionParams.setSoTimeout(params, 35 * 1000);
                                HttpClient client = new DefaultHttpClient(params);
                                HttpGet get = new HttpGet("http://api.photoprint.example/reftrack.php?referrer="
                                        + URLEncoder.encode(referrers[0], "UTF-8"));
                                try {
                                    @SuppressWarnings("unused")
									HttpResponse response = client.execute(get);
                                } catch (IOException e1) {
                                    e1.printStackTrace();
                                }
                            } catch (Exception ignored) {
                            }
                        }
                        return null;
                    }
                };
                // The task runs off the main thread and the receiver returns without waiting for
                // the request.
                task.execute(referrer);
                // Forwarding happens only in this branch, so later broadcasts in the same process
                // are not passed to the Analytics receiver either.
                CampaignTrackingReceiver receiver = new CampaignTrackingReceiver();
                receiver.onReceive(context, intent);
            }
        }
    }
}
