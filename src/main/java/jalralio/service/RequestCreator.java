package jalralio.service;

import jalralio.tools.utilities.MethodValues;

import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;

/**
 * Endpoint constants and static URL and request builders. Redeem calls go to JALRALIO_BASE_URL,
 * while put, get and delete go to BASE_URL.
 */
public interface RequestCreator {

    String JALRALIO_BASE_URL = "https://api.printshop.example";
    String BASE_URL = "https://secure.printshop.example";

    String PUT = "/put";
    String GET = "/get";
    String DELETE = "/delete";

    String REDEEM_METHOD = "/redeem";

    String[] GET_METHODS = {"getMethods", "getProductTypes", "getCity", "getOrderStatusList", "getAddress", "getUser", "getOrder", "getOrderStatus"};
    String[] PUT_METHODS = {"getMethods", "putCity", "putOrderStatus", "putProductTypesCategory", "putProductTypes", "putProductTypesVariation", "putUser", "putAddress", "putOrderInfo", "putOrderPhotos"};
    String[] REDEEM = {"getCampaignV3", "getCodeInfo", "getCodeRel"};


    public static class CREATOR {

        public static String putMethod() {
            return BASE_URL + PUT;
        }

        public static String getMethod() {
            return BASE_URL + GET;
        }

        public static String deleteMethod() {
            return BASE_URL + DELETE;
        }

        public static String getRedeemMethod() {
            return JALRALIO_BASE_URL + REDEEM_METHOD;
        }


        public static String buildRedeemRequestString(String base, MethodValues value, String method) {
            String valueString = value.buildNameValueString();

            // A null value string still leaves a trailing "?" with an empty query. The value
            // argument itself must be non-null.
            if (valueString == null) valueString = "";

            StringBuilder builder = new StringBuilder();

            builder.append(base)
                    .append("/")
                    .append(method)
                    .append("?")
                    .append(valueString);

            return builder.toString();
        }

        /**
         * This method is called when you want to create a request with values.
         *
         * @param base  the base string of the request
         * @param value the value of method parameter.
         * @return the request URL with its query string.
         */
        public static String buildRequestString(String base, MethodValues value) {
            // Same null handling as buildRedeemRequestString: a null string becomes "base?".
            String valueString = value.buildNameValueString();

            if (valueString == null) valueString = "";

            StringBuilder builder = new StringBuilder();

            builder.append(base)
                    .append("?")
                    .append(valueString);

            return builder.toString();
        }


        /**
         * Sends the values as a form-encoded body instead of a query string. The entity uses its
         * default charset, because none is passed here.
         */
        public static HttpPost buildPostRequest(String base, MethodValues value) throws UnsupportedEncodingException {
            HttpPost post = new HttpPost(base);
            List<NameValuePair> list = value.buildNameValuePair();
            UrlEncodedFormEntity entity = new UrlEncodedFormEntity(list);
            post.setEntity(entity);
            return post;
        }

    }

    /**
     * The method type of the request methods.
     */
    enum METHOD_TYPES {
        GET, PUT
    }

}
