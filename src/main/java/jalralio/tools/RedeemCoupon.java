/*
 * Looks up a coupon code and, when it is valid and has a positive user value, attaches it to the
 * current user with a second request, then reports through RedeemResult. Both requests go to the
 * app's Volley queue uncached. The first response is parsed, its first result is saved to shared
 * preferences, and its description and value are kept in fields for onSuccess. A false status, a
 * missing response or a non-positive value calls onFailed with an empty message, and network
 * errors use VolleyErrorHelper's text.
 */
package jalralio.tools;

import android.content.Context;

import jalralio.ApplicationHandler;
import jalralio.service.IServiceMethod;
import jalralio.service.IVolley;
import jalralio.service.RequestCreator;
import jalralio.service.objects.RedeemCodeInfoResponse;
import jalralio.service.response.RedeemCodeInfResponse;
import jalralio.tools.utilities.ISharedPreferences;
import jalralio.tools.utilities.MethodValues;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONObject;

public class RedeemCoupon{

    private RedeemResult mListener;
    private Context mContext;

    /**
     * Filled from the first lookup result and read later by the nested update callback.
     */
    String description = "";
    String value = "";

    public interface RedeemResult{
        void onSuccess(String description, String value);

        void onFailed(String message);
    }

    public RedeemCoupon(Context context, RedeemResult listener) {
        this.mContext = context;
        this.mListener = listener;
    }

    /**
     * Each call reuses the same fields, so overlapping calls share description and value.
     */
    public void callCampaignCodeInfo(String couponCode) {

        MethodValues methodValues = IServiceMethod.getCampaignCodeInfo(null, couponCode, ApplicationHandler.utilitiesHandlerObject.getChannelID());

        final String url = RequestCreator.CREATOR.buildRedeemRequestString(RequestCreator.CREATOR.getRedeemMethod(), methodValues,
                RequestCreator.REDEEM[1]);

        JsonObjectRequest request = IVolley.createRequest(url, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                String resultJson = response.toString();

                // Starts true, so any path that does not reach the success branch ends in
                // onFailed.
                boolean errorStatus = true;
                float userValue = 0;
                String relId = "";

                try {
                    RedeemCodeInfResponse codeInfoResponse = IVolley.getCodeInfoResponse(resultJson);

                    // Only the first entry of the results list is used.
                    if (codeInfoResponse != null && codeInfoResponse.getData().isStatus()) {
                        relId = codeInfoResponse.getData().getResults().get(0).getRedeemRelId();
                        // Saved before the value is checked, so a code with zero value is still
                        // stored.
                        ISharedPreferences.getInstance(mContext).saveCampaignCodeInfo(codeInfoResponse.getData().getResults().get(0));
                        errorStatus = false;

                        // Example: "0" parses to 0 and calls onFailed, while "5.5" starts the user
                        // update.
                        userValue = Float.parseFloat(codeInfoResponse.getData().getResults().get(0).getRedeemUserValue());

                        description = codeInfoResponse.getData().getResults().get(0).getRedeemDescription();
                        value = codeInfoResponse.getData().getResults().get(0).getRedeemUserValue();
                    }

                } catch (InstantiationException | IllegalAccessException e) {
                }


                if (errorStatus) {
                    mListener.onFailed("");
                } else if (userValue > 0) {
                    final String userId = ApplicationHandler.utilitiesHandlerObject.getJalralioID();
                    // Sends the coupon's relId in a put request for the current user.
                    final String url = RequestCreator.CREATOR.buildRequestString(RequestCreator.CREATOR.putMethod(), IServiceMethod.putUser(
                            userId, null, ApplicationHandler.utilitiesHandlerObject.getAccount(),
                            null, null, null, null, ApplicationHandler.utilitiesHandlerObject.getChannelID(), relId, null, ApplicationHandler.GCMRegID));
                    JsonObjectRequest request = IVolley.createRequest(url, new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            // The update's response body is ignored; success reports the lookup's
                            // description and value.
                            mListener.onSuccess(description, value);
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            mListener.onFailed(VolleyErrorHelper.getMessage(error, mContext));
                        }
                    });

                    ApplicationHandler.getInstance().addToRequestQueue(
                            request.setShouldCache(false), "");
                } else {
                    mListener.onFailed("");
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mListener.onFailed(VolleyErrorHelper.getMessage(error, mContext));
            }
        });

        ApplicationHandler.getInstance().addToRequestQueue(
                request.setShouldCache(false), "");
    }
}
