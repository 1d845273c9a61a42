/*
 * Holds application-wide constants in an interface, so every field is implicitly public, static
 * and final and can be read by any class. Most string values are keys wrapped in double colons,
 * the ints are numeric codes, and two nested classes group a mutable pair of general values and a
 * fixed set of VPOS parameters.
 */
package jalralio.tools.vars;

public interface Const {

    int GALLERY_ACTIVITY_ID = 2006;

    /**
     * A nested enum in an interface is implicitly static, so it is used as Const.PAYMENT_TYPE
     * without any instance.
     */
    enum PAYMENT_TYPE {
        MOBILE, CC, NONE
    }

    String FROM_PROPERTIESPAGE = "::fromproperties::";
    /**
     * Image Preview
     */
    String IMAGE_PREVIEW_DATA = "::image_preview_data::";
    String IMAGE_PREVIEW_FROM_CHOICE = "::fromchoice::";
    String IMAGE_PREVIEW_BY_PASS_THUMB_VIEWS = "::bypassthumbs::";
    String IMAGE_PREVIEW_USE_URLS = "::use_urls::";
    String IMAGE_PREVIEW_CHECKED_ITEM = "::checked_items::";
    String IMAGE_PREVIEW_CURRENT_ITEM = "::current_item::";
    String IMAGE_PREVIEW_EDITABLE = "::previeweditable::";
    /**
     * CanvasOptions
     */
    String PRINT_PHOTOS_THUMB = "::printphotosthumbs::";
    String PRINT_QUALITY_OR_TYPE = "::printqualityortype::";
    String PRINT_QUALITY_POSITION = "::printqualityortype::";
    String PRINT_COUNT = "::printcount::";
    /**
     * PURCHASE
     */
    String PURCHASE_PRICE = "::purchaseprice::";
    String PRINTTYPES = "::printtypes::";
    /**
     * UNIQUE COUNT
     */
    String PRINT_UNIQUE_COUNT = "::printuniquecount::";
    /**
     * Address Works
     */
    String ADDRESS_BILL = "::addressbill::";
    String ADDRESS_DELIVERY = "::addressdelivery::";
    String ADDRESSUPDATE_ADDRESS = ":addressupdateaddress::";
    String ADDRESSUPDATE_ID = "::addressupdateid::";
    /**
     * Continue Upload
     */
    String CONTINUE_UPLOAD = "::continueupload::";
    /**
     * Campaign reference tracking endpoint.
     */
    String CAMPAIGN_TRACK = "http://api.app.example/reftrack.php";
    /**
     * Print types.
     */
    int PHOTO_PRINT = 1;
    /**
     * The values are not in declaration order: GIFT_PRINT is 3 and CANVAS_PRINT is 2, so code must
     * compare by constant, not by position.
     */
    int GIFT_PRINT = 3;
    int CANVAS_PRINT = 2;
    /**
     * IP/PORT Service to Retrieve MSISDN
     */
    String IP_PORT_MSISDN = "http://wap.t-market.com/getmsisdn.jsp";
    String MINT = "YOUR_MINT";
    /**
     * OnActvityResult ID For MainActivity
     */
    int MAINACTIVITY_CALLBACK_ID = 901;
    /**
     * OnActivityresult Bundle Key When Application Closed
     */
    String APP_CLOSE = "::app_close::";
    /**
     * AddressID
     */
    int ADDRESS_ID = 2002;

    /**
     * Nested classes in an interface are implicitly public and static.
     */
    final class GENERAL_INFO {
        /**
         * Unlike the interface fields, these two are neither final nor per-instance, so one
         * assignment anywhere changes the value every reader sees. Both start as the string "0".
         */
        public static String OPERATOR_ID = "0";
        public static String MSISDN = "0";
    }

    /**
     * VPOS Parameters
     */
    final class VPOS {
        /**
         * These are compile-time constants, so callers get their values inlined.
         */
        public static final String RESPONSE_TYPE = "XML";
        public static final String INSTALLMENT = "";
        public static final String CCTYPE = "1";
        public static final String BANK_NAME = "Akbank";
    }

    /**
     * GCM Project Number
     */
    String GCM_PROJECT_NUMBER = "YOUR_GCM_PROJECT_NUMBER";
}
