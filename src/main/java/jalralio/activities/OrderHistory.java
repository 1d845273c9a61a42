/*
 * Lists past orders for the ID held by utilitiesHandlerObject and shows one order's details when a
 * row is tapped. initialize wires the list and adapter, then callOrderHistory queues a Volley
 * request. Its success listener hands the JSON to response, which replaces mDataSet and refreshes
 * OrderHistoryAdapter. A row tap starts a worker thread that calls the blocking getOrderPhotos,
 * then posts back to the UI thread to build a dialog from the same mDataSet entry. mDataSet is the
 * state shared by the adapter, the click handler and the dialog text.
 */
package jalralio.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import jalralio.ApplicationHandler;
import jalralio.R;
import jalralio.service.IServiceMethod;
import jalralio.service.IVolley;
import jalralio.service.RequestCreator;
import jalralio.service.objects.GetOrderPhotoItem;
import jalralio.service.objects.ReceivedOrderInfo;
import jalralio.service.response.GetOrderPhotoResponse;
import jalralio.service.response.ReceivedInfoResponse;
import jalralio.tools.VolleyErrorHelper;
import jalralio.views.InitView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class OrderHistory extends BaseActivity {

    /**
     * Loading placeholder; both request callbacks hide it, whether the request succeeds or fails.
     */
    private InitView mInitView;
    private ListView mListView;
    private OrderHistoryAdapter mAdapter;
    /**
     * Starts as an empty list so getCount returns 0 before data arrives; response swaps in a new
     * list rather than filling this one, and the adapter reads the field on every call.
     */
    private List<ReceivedOrderInfo> mDataSet;

    /**
     * Caches a row's four TextViews so recycled rows skip findViewById; getView stores it as the
     * row view's tag.
     */
    static class ViewHolder {
        TextView id;
        TextView dateTime;
        TextView nameSurname;
        TextView status;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.orderhistory_expandable_layout);
        mTitleTextView.setText(R.string.orderhistory);
        initialize();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registers the screen name while the activity is visible; onStop clears it, so the pair
        // follows visibility.
        ApplicationHandler.activitySetScreenName(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        ApplicationHandler.activityClearScreenName();
    }

    /**
     * for initialize the views and variables
     */
    private void initialize() {
        mInitView = (InitView) findViewById(R.id.orderhistory_initview);
        mListView = (ListView) findViewById(R.id.orderhistory_list);
        mInitView.showLoading();

        // The adapter is attached before callOrderHistory runs, so notifyDataSetChanged in
        // response reaches the list.
        mDataSet = new ArrayList<>();
        mAdapter = new OrderHistoryAdapter();
        mListView.setAdapter(mAdapter);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, View view, final int position, long id) {
                // getOrderPhotos performs blocking HTTP, so it runs on a new thread because
                // Android rejects network calls on the main thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        final String details = getOrderPhotos(mDataSet.get(position).getID());
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The message holds the order ID, the photo summary (an empty
                                // string if the fetch failed), the total followed by TL, and the
                                // cargo tracking block only when that value is not null.
                                String message = "";
                                message += "Sipariş Numarası :\n";
                                message += mDataSet.get(position).getID() + "\n";
                                message += "\nSipariş :\n";
                                message += details + "\n";
                                message += "Fiyat : " + mDataSet.get(position).getToplam() + " TL \n";
                                if (mDataSet.get(position).getKargoTakip() != null) {
                                    message += "\nKargo Takip :\n";
                                    message += mDataSet.get(position).getKargoTakip() + "\n";
                                }

                                AlertDialog.Builder builder = new AlertDialog.Builder(OrderHistory.this);
                                // Not cancelable, so only the neutral button closes it.
                                builder.setCancelable(false);
                                builder.setMessage(message);
                                builder.setNeutralButton(getString(R.string.dialog_ok_string), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                                // The worker can finish after the user has left; a dialog cannot
                                // be attached to a finishing activity, so it is skipped then.
                                if (!isFinishing())
                                    builder.create().show();
                            }
                        });
                    }
                }).start();
            }
        });


        callOrderHistory();

    }

    /**
     * this method handles order history calling
     */
    private void callOrderHistory() {

        // Builds the getOrder request from the stored ID, three null arguments and the value 1,
        // all formatted through RequestCreator.
        final String requestStr = RequestCreator.CREATOR.buildRequestString(RequestCreator.CREATOR.getMethod(),
                IServiceMethod.getOrder(ApplicationHandler.utilitiesHandlerObject.getJalralioID(),
                        null,
                        null,
                        null,
                        1));
        JsonObjectRequest req =
                IVolley.createRequest(requestStr, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Only the success path makes the list visible, so after an error the list
                        // stays hidden.
                        mInitView.disappearViews();
                        mListView.setVisibility(View.VISIBLE);
                        OrderHistory.this.response(response);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        mInitView.disappearViews();
                        OrderHistory.this.error(error);
                    }
                });
        ApplicationHandler.getInstance().addToRequestQueue(
                req, "");
    }

    private void response(JSONObject response) {
        String responseStr = response.toString();
        try {
            ReceivedInfoResponse result =
                    IVolley.getOrderInfos(responseStr);
            // The no-orders dialog appears when the parsed result is null, its status is false or
            // its results are null. A true status with zero results keeps the empty list and shows
            // no dialog.
            if (result != null && result.getData().isStatus() && result.getData().getResults() != null) {
                if (result.getData().getResults().size() > 0) {
                    mDataSet = result.getData().getResults();
                    mAdapter.notifyDataSetChanged();
                }
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(OrderHistory.this);
                builder.setCancelable(false);
                builder.setMessage(getString(R.string.no_order_found_message));
                builder.setNeutralButton(getString(R.string.dialog_ok_string), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Dismissing also closes the activity, since there is nothing to list.
                        finish();
                    }
                });
                if (!isFinishing())
                    builder.create().show();
            }
        } catch (InstantiationException | IllegalAccessException ignored) {
        }
    }

    /**
     * Returns a new list of items whose status ID equals criteria, ignoring case, and leaves the
     * input untouched. For example, criteria "2" over statuses "2", "3", "2" yields two items. A
     * null status ID throws.
     */
    private List<ReceivedOrderInfo> fillBuffer(String criteria, List<ReceivedOrderInfo> list) {
        List<ReceivedOrderInfo> buffer = new ArrayList<>();
        for (ReceivedOrderInfo item : list) {
            if (item.getStatus_ID().equalsIgnoreCase(criteria)) {
                buffer.add(item);
            }
        }
        return buffer;
    }

    private void error(VolleyError error) {
        // Hands the error and this activity to VolleyErrorHelper for the message; there is no
        // retry.
        VolleyErrorHelper.getMessage(error, this);
    }


    private class OrderHistoryAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mDataSet.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;

            // A new row is inflated with no parent and its holder is filled once; a recycled row
            // reuses the holder from its tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = getLayoutInflater().inflate(R.layout.orderhistory_item, null);

                holder.id = convertView.findViewById(R.id.orderhistory_item_id);

                holder.dateTime = convertView.findViewById(R.id.orderhistory_item_date);

                holder.nameSurname = convertView.findViewById(R.id.orderhistory_item_namesurname);

                holder.status = convertView.findViewById(R.id.orderhistory_item_status);

            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            ReceivedOrderInfo info = mDataSet.get(position);
            // Converts the server's "yyyy-MM-dd HH:mm:ss" text to "dd MMM yyyy HH:mm". The
            // formatters are created on each call and use the default locale for the month name.
            SimpleDateFormat serverDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            SimpleDateFormat displayDateFormat = new SimpleDateFormat("dd MMM yyyy HH:mm");

            // All four setText calls share one try. A date that does not match the server pattern
            // throws before the name, ID and status are set, so those views keep whatever a
            // recycled row last showed.
            try {
                holder.dateTime.setText(displayDateFormat.format(serverDateFormat.parse(info.getOrder_Date())));
                holder.nameSurname.setText(String.format(getString(R.string.delivery_address_namesurname), info.getAd_Soyad_Adres_Delivery()));
                holder.id.setText(info.getID());
                holder.status.setText(info.getStatus_Tanim());
            } catch (java.text.ParseException e) {
                e.printStackTrace();
            }


            // The tag is set on every call so that freshly inflated rows carry their holder when
            // they are recycled later.
            convertView.setTag(holder);
            return convertView;
        }

    }


    /**
     * Runs synchronously on the calling thread. It returns one line per distinct type and
     * variation, with counts summed across the order. It returns an empty string when the status
     * is false, when there are no results or when a caught exception occurs.
     */
    private String getOrderPhotos(String orderId) {
        String photoSummary = "";

        try {
            HttpClient httpClient = new DefaultHttpClient();
            // orderId is concatenated into the query without URL encoding.
            String query = "?method=" + "getOrderPhotos" + "&" + "order_ID" + "=" + orderId + "&" + "isOrderDetailMini" + "=" + "true";
            HttpGet request = new HttpGet("https://secure.photoshop-orders.example/get" + query);

            String response = EntityUtils.toString(httpClient.execute(request)
                    .getEntity());
            // Each call creates its own client and shuts its connection manager down once the
            // response body has been read.
            httpClient.getConnectionManager().shutdown();

            GetOrderPhotoResponse result =
                    IVolley.getOrderPhotos(response);
            boolean responseStatus = result != null && result.getData().isStatus();

            if (responseStatus) {
                List<GetOrderPhotoItem> orderPhotos = result.getData().getResults();
                List<GetOrderPhotoItem> orderPhotoGroups = new ArrayList<>();
                if (orderPhotos != null && orderPhotos.size() > 0) {
                    // Groups photos by the key type + " " + variation, compared ignoring case, and
                    // adds each count into the matching group as a parsed int stored back as a
                    // string. For example, counts "3" and "2" under the same type T and variation
                    // V become one group with "5", printed as "5 T V". A count that is not numeric
                    // throws NumberFormatException, which none of the catches below handle.
                    for (GetOrderPhotoItem photo : orderPhotos) {
                        //prepare groups
                        boolean isAlreadyContained = false;
                        for (GetOrderPhotoItem group : orderPhotoGroups) {
                            if ((group.getTanim_Type() + " " + group.getTanim_Variation()).equalsIgnoreCase(photo.getTanim_Type() + " " + photo.getTanim_Variation())) {
                                isAlreadyContained = true;
                                group.setAdet("" + (Integer.parseInt(photo.getAdet()) + Integer.parseInt(group.getAdet())));
                            }
                        }
                        if (!isAlreadyContained) {
                            GetOrderPhotoItem newGroup = new GetOrderPhotoItem();
                            newGroup.setAdet(photo.getAdet());
                            newGroup.setTanim_Type(photo.getTanim_Type());
                            newGroup.setTanim_Variation(photo.getTanim_Variation());
                            orderPhotoGroups.add(newGroup);
                        }
                    }

                    // Groups keep the order in which each key was first seen.
                    for (GetOrderPhotoItem group : orderPhotoGroups) {
                        photoSummary += group.getAdet() + " " + group.getTanim_Type() + " " + group.getTanim_Variation() + "\n";
                    }
                }
            }
        } catch (ParseException e) {
            e.printStackTrace();
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return photoSummary;
    }


}
