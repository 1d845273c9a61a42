/*
 * Turns server traffic into typed objects. createRequest builds a Volley GET request whose
 * JSONObject reply goes to the caller's listener, and each static parse method takes a JSON string
 * and maps it with Gson onto one response class. The parse methods share one shape and keep no
 * state: each builds its own Gson and gets the target Class by creating an instance reflectively
 * and then discarding it. Callers must handle the two reflection exceptions on every parse call.
 * Malformed JSON surfaces as Gson's unchecked JsonSyntaxException.
 */
package jalralio.service;

import jalralio.service.response.AddressResponse;
import jalralio.service.response.BannerResponse;
import jalralio.service.response.CityResponse;
import jalralio.service.response.CreditCardResponse;
import jalralio.service.response.GeneralResponse;
import jalralio.service.response.GetOrderDiscount;
import jalralio.service.response.GetOrderPhotoResponse;
import jalralio.service.response.OrderMobilePaymentStatusResponse;
import jalralio.service.response.OrderStatusResponse;
import jalralio.service.response.PhotosMultipleResponse;
import jalralio.service.response.ProductResponse;
import jalralio.service.response.PutUserResponse;
import jalralio.service.response.ReceivedInfoResponse;
import jalralio.service.response.RedeemCampaignInfoResponse;
import jalralio.service.response.RedeemCodeInfResponse;
import jalralio.service.response.RedeemCodeRelInfoResponse;
import jalralio.service.response.ShippingResponse;
import jalralio.service.response.UserResponse;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;

import org.json.JSONObject;

public class IVolley {

    /**
     * Builds the request but does not queue it, so the caller must add the result to a Volley
     * RequestQueue. An empty JSONObject is passed as the request payload. The decoded JSON reply
     * goes to listener, and network or parse failures go to error.
     */
    public static JsonObjectRequest createRequest(final String address, Response.Listener<JSONObject> listener, Response.ErrorListener error){

        return new JsonObjectRequest(Request.Method.GET, address, new JSONObject(), listener, error);
    }

    /**
     * Gson returns null when data is null or empty, so callers must check the result before using
     * it.
     */
    public static ProductResponse getProductResponse(final String data) throws InstantiationException, IllegalAccessException {

        Gson gson = new Gson();

        Class<?> classType = ProductResponse.class;
        // The instance is discarded and exists only so that object.getClass() can be handed to
        // Gson. ProductResponse therefore needs an accessible no-argument constructor, or this
        // line throws one of the declared exceptions.
        Object object = classType.newInstance();

        // Gson fills fields whose names match JSON keys, skips keys that have no matching field
        // and leaves absent fields at their defaults. The cast cannot fail because the Class given
        // to Gson is exactly ProductResponse.
        return (ProductResponse) gson.fromJson(data, object.getClass());
    }


    public static CityResponse getCityResponse(final String data) throws InstantiationException, IllegalAccessException {

        Gson gson = new Gson();

        Class<?> classType = CityResponse.class;
        Object object = classType.newInstance();

        return (CityResponse) gson.fromJson(data, object.getClass());
    }


    /**
     * Follows the same steps as getProductResponse with AddressResponse as the target; its name
     * breaks the get...Response pattern of its neighbours, so search for getAdres when tracing
     * address parsing.
     */
    public static AddressResponse getAdres(final String data) throws InstantiationException, IllegalAccessException {

        Gson gson = new Gson();

        Class<?> classType = AddressResponse.class;
        Object object = classType.newInstance();

        return (AddressResponse) gson.fromJson(data, object.getClass());
    }


    public static UserResponse getUser(final String data) throws InstantiationException, IllegalAccessException {

        Gson gson = new Gson();

        Class<?> classType = UserResponse.class;
        Object object = classType.newInstance();

        return (UserResponse) gson.fromJson(data, object.getClass());

    }

    public static BannerResponse getBannerResponse(final String data) throws InstantiationException, IllegalAccessException {

        Gson gson = new Gson();

        Class<?> classType = BannerResponse.class;
        Object object = classType.newInstance();

        return (BannerResponse) gson.fromJson(data, object.getClass());
    }

    public static ShippingResponse getShippingDetail(final String data) throws InstantiationException, IllegalAccessException {

        Gson gson = new Gson();

        Class<?> classType = ShippingResponse.class;
        Object object = classType.newInstance();

        return (ShippingResponse) gson.fromJson(data, object.getClass());
    }

    public static PhotosMultipleResponse getPhotosMultiple(final String data) throws InstantiationException, IllegalAccessException {

        Gson gson = new Gson();

        Class<?> classType = PhotosMultipleResponse.class;
        Object object = classType.newInstance();

        return (PhotosMultipleResponse) gson.fromJson(data, object.getClass());

    }

    public static ReceivedInfoResponse getOrderInfos(final String data) throws InstantiationException, IllegalAccessException {
        Gson gson = new Gson();

        Class<?> classType = ReceivedInfoResponse.class;
        Object object = classType.newInstance();

        return (ReceivedInfoResponse) gson.fromJson(data, object.getClass());
    }

    /**
     * Like putUser and putCreditCard below, this sends nothing despite its name; it only decodes
     * data, here into a GeneralResponse.
     */
    public static GeneralResponse putData(final String data) throws InstantiationException, IllegalAccessException {

        Gson gson = new Gson();

        Class<?> classType = GeneralResponse.class;
        Object object = classType.newInstance();

        return (GeneralResponse) gson.fromJson(data, object.getClass());
    }

    public static PutUserResponse putUser(final String data) throws InstantiationException, IllegalAccessException {
        Gson gson = new Gson();

        Class<?> classType = PutUserResponse.class;
        Object object = classType.newInstance();

        return (PutUserResponse) gson.fromJson(data, object.getClass());

    }

    public static CreditCardResponse putCreditCard(final String data) throws InstantiationException, IllegalAccessException {
        Gson gson = new Gson();

        Class<?> classType = CreditCardResponse.class;
        Object object = classType.newInstance();

        return (CreditCardResponse) gson.fromJson(data, object.getClass());
    }

    /**
     * The three redeem parsers below follow the same reflection-then-Gson steps. Each must be
     * given the JSON of its own reply type, because Gson does not check which class the input was
     * meant for.
     */
    public static RedeemCampaignInfoResponse getCampaignResponse(final String data) throws InstantiationException, IllegalAccessException{
        Gson gson = new Gson();

        Class<?> classType = RedeemCampaignInfoResponse.class;
        Object object = classType.newInstance();

        return (RedeemCampaignInfoResponse) gson.fromJson(data, object.getClass());
    }

    public static RedeemCodeInfResponse getCodeInfoResponse(final String data) throws InstantiationException, IllegalAccessException{
        Gson gson = new Gson();

        Class<?> classType = RedeemCodeInfResponse.class;
        Object object = classType.newInstance();

        return (RedeemCodeInfResponse) gson.fromJson(data, object.getClass());
    }

    public static RedeemCodeRelInfoResponse getCodeRelInfoResponse(final String data) throws InstantiationException, IllegalAccessException{
        Gson gson = new Gson();

        Class<?> classType = RedeemCodeRelInfoResponse.class;
        Object object = classType.newInstance();

        return (RedeemCodeRelInfoResponse) gson.fromJson(data, object.getClass());
    }


    public static GetOrderDiscount getOrderDiscountResponse(final String data) throws InstantiationException, IllegalAccessException {
        Gson gson = new Gson();

        Class<?> classType = GetOrderDiscount.class;
        Object object = classType.newInstance();

        return (GetOrderDiscount) gson.fromJson(data,object.getClass());
    }


    /**
     * A field that is missing or null in data stays at its Java default (null for objects, 0 or
     * false for primitives) rather than causing an error.
     */
    public static OrderMobilePaymentStatusResponse getOrderMobilePaymentStatusResponse(final String data) throws InstantiationException, IllegalAccessException {
        Gson gson = new Gson();

        Class<?> classType = OrderMobilePaymentStatusResponse.class;
        Object object = classType.newInstance();

        return (OrderMobilePaymentStatusResponse) gson.fromJson(data,object.getClass());
    }

    public static OrderStatusResponse getOrderStatusResponse(final String data) throws InstantiationException, IllegalAccessException {
        Gson gson = new Gson();

        Class<?> classType = OrderStatusResponse.class;
        Object object = classType.newInstance();

        return (OrderStatusResponse) gson.fromJson(data,object.getClass());
    }

    /**
     * This is the last of the parsers. A new method for another response type needs the same two
     * throws clauses, because Class.newInstance declares them.
     */
    public static GetOrderPhotoResponse getOrderPhotos(final String data) throws InstantiationException, IllegalAccessException {
        Gson gson = new Gson();

        Class<?> classType = GetOrderPhotoResponse.class;
        Object object = classType.newInstance();

        return (GetOrderPhotoResponse) gson.fromJson(data,object.getClass());
    }

}
