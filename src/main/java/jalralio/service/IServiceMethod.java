/*
 * Assembles request parameter sets for a remote service, with one static builder per server
 * operation covering reads (get), writes (put) and deletes. Each builder makes a new MethodValues
 * and puts the operation name under "method". It adds only the optional arguments that are
 * present, then usually appends identity keys read from ApplicationHandler.utilitiesHandlerObject.
 * The finished object is passed to addTest through a WeakReference and then returned to the
 * caller. Builders keep nothing between calls; the handler is the only shared state they touch,
 * and they read it without changing it.
 */
package jalralio.service;

import jalralio.ApplicationHandler;
import jalralio.tools.utilities.MethodValues;

import java.lang.ref.WeakReference;
import java.util.Locale;

/**
 * Static builders for service requests. Each returns a MethodValues whose "method" entry names the
 * server operation. Across the builders, an int argument of -1 or a String argument of null means
 * the key is left out of the request. Most builders then append the current Jalralio_ID and
 * channel_ID from ApplicationHandler.utilitiesHandlerObject, so that object must be set before any
 * of them is called, or the call throws NullPointerException.
 */
public final class IServiceMethod {
    /**
     * Because it is static final and initialized with a literal, this is a compile-time constant,
     * so any code that tests it has its branch fixed when compiled and must be recompiled to
     * change it.
     */
    public static final boolean IS_PRODUCTION = true;

    @SuppressWarnings("unused")
    public static String getMethods() {
        MethodValues values = new MethodValues();
        values.put("method", "getMethods");
        // Unlike every other builder here, this returns the output of buildNameValueString rather
        // than the MethodValues itself. It adds no Jalralio_ID or channel_ID and makes no addTest
        // call, so it does not depend on the handler being set.
        return values.buildNameValueString();
    }
    @SuppressWarnings("unused")
    public static MethodValues getProductTypes(int pt_category_ID, int pt_ID, int ptv_ID, boolean getOptions, int pt_home
    ) {
        MethodValues values = new MethodValues();
        values.put("method", "getProductTypes");
        // An argument of -1 means no filter, so -1 itself can never be sent as pt_category_ID.
        // Zero and other negative values are sent as given.
        if (pt_category_ID == -1) {
        } else {
            values.put("pt_category_ID", pt_category_ID);
        }
        if (pt_ID == -1) {
        } else {
            values.put("pt_ID", pt_ID);
        }
        if (ptv_ID == -1) {
        } else {
            values.put("ptv_ID", ptv_ID);
        }
        // Only a true flag is sent. False leaves getOptions out entirely rather than sending a
        // false value.
        if (getOptions == true) {
            values.put("getOptions", true);
        } else {
        }
        if (pt_home == -1) {
        } else {
            values.put("pt_home", pt_home);
        }
        // AppVersion is added by this builder alone, and so is lang below, so only product type
        // requests carry the app version and country.
        values.put("AppVersion",ApplicationHandler.utilitiesHandlerObject.getAppVersionCode());
        values.put("Jalralio_ID",ApplicationHandler.utilitiesHandlerObject.getJalralioID());
        values.put("channel_ID",ApplicationHandler.utilitiesHandlerObject.getChannelID());
        try{
            // getCountry gives the default locale's country code, for example "TR" for a tr_TR
            // locale. Any exception here only leaves lang out, and the request is still returned.
            values.put("lang",Locale.getDefault().getCountry());
        }catch(Exception ignore){}

        // Worked example: getProductTypes(-1, 5, -1, false, -1) yields method, pt_ID=5,
        // AppVersion, Jalralio_ID, channel_ID and lang. The three -1 arguments, the false flag and
        // the last -1 add nothing.
        addTest(new WeakReference<>(values));
        return values;
    }
    @SuppressWarnings("unused")
    public static MethodValues getCity(int ID) {
        MethodValues values = new MethodValues();
        values.put("method", "getCity");
        // getCity(34) sends ID=34 along with the two handler IDs, while getCity(-1) sends only
        // method and those IDs.
        if (ID == -1) {
        } else {
            values.put("ID", ID);
        }
        values.put("Jalralio_ID",ApplicationHandler.utilitiesHandlerObject.getJalralioID());
        values.put("channel_ID",ApplicationHandler.utilitiesHandlerObject.getChannelID());
        addTest(new WeakReference<>(values));
        return values;
    }
    @SuppressWarnings("unused")
    public static MethodValues getOrderStatusList(int ID) {
        MethodValues values = new MethodValues();
        values.put("method", "getOrderStatusList");
        // This follows the same -1 rule as getCity, and the two requests differ only in their
        // method name.
        if (ID == -1) {
        } else {
            values.put("ID", ID);
        }
        values.put("Jalralio_ID",ApplicationHandler.utilitiesHandlerObject.getJalralioID());
        values.put("channel_ID",ApplicationHandler.utilitiesHandlerObject.getChannelID());
        addTest(new WeakReference<>(values));
        return values;
    }
    @SuppressWarnings("unused")
    public static MethodValues getOrderStatus(String Jalralio_ID, String order_ID, String status_ID) {
        MethodValues values = new MethodValues();
        values.put("method", "getOrderStatus");
        // Jalralio_ID comes only from this argument. A null leaves the key out, and the handler's
        // Jalralio ID is not used in its place.
        if (Jalralio_ID == null) {
        } else {
            values.put("Jalralio_ID", Jalralio_ID);
        }
        if (order_ID == null) {
        } else {
            values.put("order_ID", order_ID);
        }
        if (status_ID == null) {
        } else {
            values.put("status_ID", status_ID);
        }
        // This is the only handler value read here, so the handler must still be set even when all
        // three arguments are null.
        values.put("channel_ID",ApplicationHandler.utilitiesHandlerObject.getChannelID());
        addTest(new WeakReference<>(values));
        return values;
    }
    @SuppressWarnings("unused")
    public static MethodValues getAddress(int user_ID, String Jalralio_ID, int ID) {
        MethodValues values = new MethodValues();
        values.put("method", "getAddress");
        // Sentinels are mixed in this builder: user_ID and ID use -1 for absent, while Jalralio_ID
        // uses null. The handler's Jalralio ID is not added.
        if (user_ID == -1) {
        } else {
            values.put("user_ID", user_ID);
        }
        if (Jalralio_ID == null) {
        } else {
            values.put("Jalralio_ID", Jalralio_ID);
        }
        if (ID == -1) {
        } else {
            values.put("ID", ID);
        }
        values.put("channel_ID",ApplicationHandler.utilitiesHandlerObject.getChannelID());
        addTest(new WeakReference<>(values));
        return values;
    }
    @SuppressWarnings("unused")
    public static MethodValues getUser(String JalralioID, int ID) {
        MethodValues values = new MethodValues();
        values.put("method", "getUser");

        // The parameter JalralioID maps to the key Jalralio_ID. With a null argument the request
        // carries no Jalralio_ID at all, because only channel_ID is taken from the handler.
        if (JalralioID == null) {
        } else {
            values.put("Jalralio_ID", JalralioID);
        }
        if (ID == -1) {
        } else {
            values.put("ID", ID);
        }
        values.put("channel_ID",ApplicationHandler.utilitiesHandlerObject.getChannelID());
        addTest(new WeakReference<>(values));
        return values;
    }

    public static MethodValues getOrder(String JalralioID, String user_ID, String status_ID, String ID) {
        // This convenience overload passes -1 for valid, so requests built through it never
        // include a valid key.
        return getOrder(JalralioID, user_ID, status_ID, ID,-1);
    }
    /**
     * The IDs here are Strings, so null rather than -1 marks an absent filter. Only valid uses the
     * -1 sentinel. Jalralio_ID comes from the argument alone.
     */
    public static MethodValues getOrder(String JalralioID, String user_ID, String status_ID, String ID, int valid) {
        MethodValues values = new MethodValues();
        values.put("method", "getOrder");
        if (JalralioID == null) {
        } else {
            values.put("Jalralio_ID", JalralioID);
        }
        if (user_ID == null) {
        } else {
            values.put("user_ID", user_ID);
        }
        if (status_ID == null) {
        } else {
            values.put("status_ID", status_ID);
        }
        if (ID == null) {
        } else {
            values.put("ID", ID);
        }
        // Any value other than -1, including 0, is sent, so a call ending in 1 adds valid=1 and
        // one ending in 0 adds valid=0.
        if(valid!=-1){
            values.put("valid",valid);
        }

        values.put("channel_ID",ApplicationHandler.utilitiesHandlerObject.getChannelID());
        addTest(new WeakReference<>(values));
        return values;
    }
    @SuppressWarnings("unused")
    public static MethodValues getOrderMobilePaymentStatus(String transaction_ID) {
        MethodValues values = new MethodValues();
        values.put("method", "getOrderMobilePaymentStatus");
        // transaction_ID is put without a null check, unlike the optional keys in other builders,
        // so a null argument reaches MethodValues.put unchanged.
        values.put("transaction_ID", transaction_ID);
        values.put("Jalralio_ID",ApplicationHandler.utilitiesHandlerObject.getJalralioID());
        values.put("channel_ID",ApplicationHandler.utilitiesHandlerObject.getChannelID());
        addTest(new WeakReference<>(values));
        return values;
    }
    @SuppressWarnings("unused")
    public static MethodValues getCargo() {
        MethodValues values = new MethodValues();
        // It takes no arguments, so the request is just the method name and the two handler IDs.
        values.put("method", "getCargo");
        values.put("Jalralio_ID",ApplicationHandler.utilitiesHandlerObject.getJalralioID());
        values.put("channel_ID",ApplicationHandler.utilitiesHandlerObject.getChannelID());
        addTest(new WeakReference<>(values));
        return values;
    }
    @SuppressWarnings("unused")
    public static MethodValues getOrderDiscount(String order_ID) {
        MethodValues values = new MethodValues();
        values.put("method", "getOrderDiscount");
        // The handler's Jalralio ID is sent twice, under sUniqueID and under Jalralio_ID.
        values.put("sUniqueID", ApplicationHandler.utilitiesHandlerObject.getJalralioID());
        if (order_ID == null) {
        } else {
            values.put("order_ID", order_ID);
        }
        values.put("Jalralio_ID",ApplicationHandler.utilitiesHandlerObject.getJalralioID());
        values.put("channel_ID",ApplicationHandler.utilitiesHandlerObject.getChannelID());
        addTest(new WeakReference<>(values));
        return values;
    }

    public static MethodValues getBanner(int typeId) {
        MethodValues values = new MethodValues();
        values.put("method", "getBanner");
        // The argument typeId is sent under the key type_ID, and -1 leaves it out.
        if(typeId==-1){
        }else{
            values.put("type_ID",typeId);
        }
        values.put("Jalralio_ID",ApplicationHandler.utilitiesHandlerObject.getJalralioID());
        values.put("channel_ID",ApplicationHandler.utilitiesHandlerObject.getChannelID());
        addTest(new WeakReference<>(values));
        return values;
    }

    //Put

    public static MethodValues putCity(int ID, String name) {
        MethodValues values = new MethodValues();
        values.put("method", "putCity");
        if (ID == -1) {
        } else {
            values.put("ID", ID);
        }
        // A null name leaves the key out, so putCity(5, null) sends only ID=5 with the handler
        // IDs.
        if (name == null) {
        } else {
            values.put("name", name);
        }
        values.put("Jalralio_ID",ApplicationHandler.utilitiesHandlerObject.getJalralioID());
        values.put("channel_ID",ApplicationHandler.utilitiesHandlerObject.getChannelID());
        addTest(new WeakReference<>(values));
        return values;
    }

    public static MethodValues putOrderStatus(int ID, String name) {
        MethodValues values = new MethodValues();
        // The shape matches putCity: an int ID with the -1 sentinel and a String name with the
        // null sentinel.
        values.put("method", "putOrderStatus");
        if (ID == -1) {
        } else {
            values.put("ID", ID);
        }
        if (name == null) {
        } else {
            values.put("name", name);
        }
        values.put("Jalralio_ID",ApplicationHandler.utilitiesHandlerObject.getJalralioID());
        values.put("channel_ID",ApplicationHandler.utilitiesHandlerObject.getChannelID());
        addTest(new WeakReference<>(values));
        return values;
    }

    public static MethodValues putProductTypesCategory(int ID, String name) {
        MethodValues values = new MethodValues();
        // The keys are the same as in putCity and putOrderStatus, and the three requests differ
        // only in the method name.
        values.put("method", "putProductTypesCategory");
        if (ID == -1) {
        } else {
            values.put("ID", ID);
        }
        if (name == null) {
        } else {
            values.put("name", name);
        }
        values.put("Jalralio_ID",ApplicationHandler.utilitiesHandlerObject.getJalralioID());
        values.put("channel_ID",ApplicationHandler.utilitiesHandlerObject.getChannelID());
        addTest(new WeakReference<>(values));
        return values;
    }

    public static MethodValues putProductTypes(int ID, int category_ID, String name) {
        MethodValues values = new MethodValues();
        values.put("method", "putProductTypes");
        if (ID == -1) {
        } else {
            values.put("ID", ID);
        }
        // category_ID also uses -1 for absent. For example, ID 3, category -1 and name "A" produce
        // ID=3 and name=A with no category_ID.
        if (category_ID == -1) {
        } else {
            values.put("category_ID", category_ID);
        }
        if (name == null) {
        } else {
            values.put("name", name);
        }
        values.put("Jalralio_ID",ApplicationHandler.utilitiesHandlerObject.getJalralioID());
        values.put("channel_ID",ApplicationHandler.utilitiesHandlerObject.getChannelID());
        addTest(new WeakReference<>(values));
        return values;
    }

    @SuppressWarnings("unused")
    public static MethodValues putProductTypesVariation(int ID, int type_ID, String name) {
        MethodValues values = new MethodValues();
        values.put("method", "putProductTypesVariation");
        if (ID == -1) {
        } else {
            values.put("ID", ID);
        }
        // type_ID here is an int with the -1 sentinel, whereas putOrderPhotos takes type_ID as a
        // String that is left out when null.
        if (type_ID == -1) {
        } else {
            values.put("type_ID", type_ID);
        }
        if (name == null) {
        } else {
            values.put("name", name);
        }
        values.put("Jalralio_ID",ApplicationHandler.utilitiesHandlerObject.getJalralioID());
        values.put("channel_ID",ApplicationHandler.utilitiesHandlerObject.getChannelID());
        addTest(new WeakReference<>(values));
        return values;
    }

    /**
     * Unlike the other builders, this one neither appends the handler's Jalralio ID or channel ID
     * nor calls addTest. Every field comes only from the arguments, and channel_ID is sent only
     * when channelID is non-null. Several keys differ from their parameter names: operatorId is
     * sent as operator_ID, msisdn as telefon, and property as property_pairs_json.
     */
    public static MethodValues putUser(String JalralioID, String Jalralio_Password, String account_email, String ad_soyad, String eposta, String operatorId, String msisdn, String channelID,String KPN_REL_ID,String property,String reg_ID) {
        MethodValues values = new MethodValues();
        values.put("method", "putUser");

        if (JalralioID == null) {
        } else {
            values.put("Jalralio_ID", JalralioID);
        }
        if (Jalralio_Password == null) {
        } else {
            values.put("Jalralio_Password", Jalralio_Password);
        }
        if (account_email == null) {
        } else {
            values.put("account_email", account_email);
        }
        if (ad_soyad == null) {
        } else {
            values.put("ad_soyad", ad_soyad);
        }
        if (eposta == null) {
        } else {
            values.put("eposta", eposta);
        }
        if (operatorId == null) {
        } else {
            values.put("operator_ID", operatorId);
        }
        if (msisdn == null) {
        } else {
            values.put("telefon", msisdn);
        }
        // channel_ID is sent only from this argument, and the handler is never read. putUser
        // therefore still works when utilitiesHandlerObject is null.
        if (channelID == null) {
        } else {
            values.put("channel_ID", channelID);
        }
        if (KPN_REL_ID == null) {
        } else {
            values.put("KPN_REL_ID", KPN_REL_ID);
        }
        if (property == null) {
        } else {
            values.put("property_pairs_json", property);
        }
        if (reg_ID == null) {
        } else {
            values.put("reg_ID", reg_ID);
        }

        return values;
    }

    /**
     * Jalralio_ID comes only from the argument. Several keys differ from their parameter names:
     * sehir_id is sent as sehir_ID, zipcode as posta_kodu, address as adres, and email as eposta.
     */
    @SuppressWarnings("unused")
    public static MethodValues putAddress(int ID, String JalralioID, String ad_soyad, int sehir_id, String semt, String zipcode, String address, String operatorId, String telefon, String ilce, String email, String TCK, String VergiNo) {
        MethodValues values = new MethodValues();
        values.put("method", "putAddress");
        if (ID == -1) {
        } else {
            values.put("ID", ID);
        }
        if (JalralioID == null) {
        } else {
            values.put("Jalralio_ID", JalralioID);
        }
        if (ad_soyad == null) {
        } else {
            values.put("ad_soyad", ad_soyad);
        }
        // sehir_id is an int, so -1 rather than null marks it absent. Every other optional field
        // except ID is a String with null as its sentinel.
        if (sehir_id == -1) {
        } else {
            values.put("sehir_ID", sehir_id);
        }
        if (semt == null) {
        } else {
            values.put("semt", semt);
        }
        if (ilce == null) {
        } else {
            values.put("ilce", ilce);
        }
        if (zipcode == null) {
        } else {
            values.put("posta_kodu", zipcode);
        }
        if (address == null) {
        } else {
            values.put("adres", address);
        }
        if (operatorId == null) {
        } else {
            values.put("operator_ID", operatorId);
        }
        if (telefon == null) {
        } else {
            values.put("telefon", telefon);
        }
        if (email == null) {
        } else {
            values.put("eposta", email);
        }
        if (TCK == null) {
        } else {
            values.put("TCK", TCK);
        }
        if (VergiNo == null) {
        } else {
            values.put("VergiNo", VergiNo);
        }
        // channel_ID always comes from the handler here, and it is the only value this builder
        // reads from utilitiesHandlerObject.
        values.put("channel_ID", ApplicationHandler.utilitiesHandlerObject.getChannelID());
        addTest(new WeakReference<>(values));
        return values;
    }

    @SuppressWarnings("unused")
    public static MethodValues putOrderInfo(String ID, String user_ID, String address_ID_delivery, String address_ID_billing, String hediye, String payment, String status_id,String channelId) {
        MethodValues values = new MethodValues();
        values.put("method", "putOrderInfo");
        if (ID == null) {
        } else {
            values.put("ID", ID);
        }
        // user_ID is sent under the Jalralio_ID key. The handler's Jalralio ID is not added.
        if (user_ID == null) {
        } else {
            // With a null user_ID, the request has no Jalralio_ID key at all.
            values.put("Jalralio_ID", user_ID);
        }
        if (address_ID_delivery == null) {
        } else {
            values.put("address_ID_delivery", address_ID_delivery);
        }
        if (address_ID_billing == null) {
        } else {
            values.put("address_ID_billing", address_ID_billing);
        }
        if (hediye == null) {
        } else {
            values.put("hediye", hediye);
        }
        if (payment == null) {
        } else {
            values.put("payment", payment);
        }
        // The parameter status_id is sent under the key status_ID, matching the key used by
        // getOrderStatus and getOrder.
        if (status_id == null) {
        } else {
            values.put("status_ID", status_id);
        }
        if (channelId == null) {
        } else {
            values.put("channel_ID", channelId);
        }
        // This handler-based put comes after the channelId argument's put, so both calls target
        // the same channel_ID key.
        values.put("channel_ID", ApplicationHandler.utilitiesHandlerObject.getChannelID());
        addTest(new WeakReference<>(values));
        return values;
    }
    @SuppressWarnings("unused")
    public static MethodValues deleteOrderPhotos(String order_ID) {
        MethodValues values = new MethodValues();
        values.put("method", "deleteOrderPhotos");
        // A null order_ID still produces a request, carrying only method and the two handler IDs.
        if (order_ID == null) {
        } else {
            values.put("order_ID", order_ID);
        }
        values.put("Jalralio_ID", ApplicationHandler.utilitiesHandlerObject.getJalralioID());
        values.put("channel_ID", ApplicationHandler.utilitiesHandlerObject.getChannelID());
        addTest(new WeakReference<>(values));
        return values;
    }

    @SuppressWarnings("unused")
    public static MethodValues putOrderPhotos(String ID, String order_ID, String type_ID,String type_var_ID, String count, String photo_no, String photo_md5,String photo_exif,String photo_name,String upload_date_start,String upload_date_finish,String status,String details) {
        // Every argument is a String with null meaning absent, so callers must format any numeric
        // IDs, counts or dates as text before passing them.
        MethodValues values = new MethodValues();
        values.put("method", "putOrderPhotos");
        if (ID == null) {
        } else {
            values.put("ID", ID);
        }
        if (order_ID == null) {
        } else {
            values.put("order_ID", order_ID);
        }
        if (type_ID == null) {
        } else {
            values.put("type_ID", type_ID);
        }
        if (type_var_ID == null) {
        } else {
            values.put("type_var_ID", type_var_ID);
        }
        if (count == null) {
        } else {
            // count is sent under the key adet, and every other optional field here keeps its
            // parameter name as its key.
            values.put("adet", count);
        }
        if (photo_no == null) {
        } else {
            values.put("photo_no", photo_no);
        }
        if (photo_md5 == null) {
        } else {
            values.put("photo_md5", photo_md5);
        }
        if (photo_exif == null) {
        } else {
            values.put("photo_exif", photo_exif);
        }
        if (photo_name == null) {
        } else {
            values.put("photo_name", photo_name);
        }
        if (upload_date_start == null) {
        } else {
            values.put("upload_date_start", upload_date_start);
        }
        if (upload_date_finish == null) {
        } else {
            values.put("upload_date_finish", upload_date_finish);
        }
        if (status == null) {
        } else {
            values.put("status", status);
        }
        if (details == null) {
        } else {
            values.put("details", details);
        }
        values.put("Jalralio_ID", ApplicationHandler.utilitiesHandlerObject.getJalralioID());
        values.put("channel_ID", ApplicationHandler.utilitiesHandlerObject.getChannelID());
        addTest(new WeakReference<>(values));
        return values;
    }

    @SuppressWarnings("unused")
    public static MethodValues putOrderPhotosCrop(String order_ID) {
        MethodValues values = new MethodValues();
        values.put("method", "putOrderPhotosCrop");
        if (order_ID == null) {
        } else {
            // A null order_ID again still yields a request made up of only method and the handler
            // IDs.
            values.put("order_ID", order_ID);
        }
        values.put("Jalralio_ID", ApplicationHandler.utilitiesHandlerObject.getJalralioID());
        values.put("channel_ID", ApplicationHandler.utilitiesHandlerObject.getChannelID());
        addTest(new WeakReference<>(values));
        return values;
    }

    @SuppressWarnings("unused")
    public static MethodValues deleteAddress(int addressId) {
        MethodValues values = new MethodValues();
        values.put("method", "deleteAddress");
        // ID is put unconditionally, so unlike the int builders above, an argument of -1 is sent
        // as ID=-1 rather than dropped.
        values.put("ID", addressId);
        values.put("Jalralio_ID", ApplicationHandler.utilitiesHandlerObject.getJalralioID());
        values.put("channel_ID", ApplicationHandler.utilitiesHandlerObject.getChannelID());
        addTest(new WeakReference<>(values));
        return values;
    }

    /**
     * Builds the campaign request from device details. Only userAgent and brand are checked for
     * null. Every other argument is put exactly as given, so a null there reaches MethodValues.put
     * unchanged. The handler's Jalralio ID goes in under both sUniqueID and Jalralio_ID. The
     * channel appears twice: as nChannelID from the argument and as channel_ID from the handler.
     */
    public static MethodValues getCampaignInfo(String userAgent, String location,String deviceID,String screenSize,String screenDensity,String account,String model,String osversion,String brand,String manufacturer,String macID,String language,String msisdn,String operatorID,String imei,String vendorID,String domainID,String channelID) {
        MethodValues values = new MethodValues();
        // The operation name is read from the first element of RequestCreator.REDEEM instead of a
        // literal, so that array must have at least one element when this runs.
        values.put("method", RequestCreator.REDEEM[0]);
        values.put("sUniqueID", ApplicationHandler.utilitiesHandlerObject.getJalralioID());
        if(userAgent==null){}else{
            values.put("sUserAgent",userAgent);
        }
        // From here on, the device fields are sent under s- or n-prefixed keys that differ from
        // their parameter names, such as location under sLocations and imei under nIMEI.
        values.put("sLocations",location);
        values.put("sDeviceID",deviceID);
        values.put("sScreenSize",screenSize);
        values.put("sScreenDensity",screenDensity);
        values.put("sAccountInfo",account);
        values.put("sModel",model);
        values.put("sOSVersion",osversion);
        if(brand==null){}else{
            values.put("sBrand",brand);
        }
        values.put("sManufacturer",manufacturer);
        values.put("sMACID",macID);
        values.put("sLanguage",language);
        values.put("nMSISDN",msisdn);
        values.put("nOperatorID",operatorID);
        values.put("nIMEI",imei);
        values.put("nVendorID",vendorID);
        values.put("nDomainID",domainID);
        values.put("nChannelID",channelID);
        // nVisitorID is always the constant 0, and no argument feeds it.
        values.put("nVisitorID",0);

        values.put("Jalralio_ID",ApplicationHandler.utilitiesHandlerObject.getJalralioID());
        values.put("channel_ID",ApplicationHandler.utilitiesHandlerObject.getChannelID());
        addTest(new WeakReference<>(values));
        return values;
    }

    public static MethodValues getCampaignCodeInfo(String campID, String onLoadInput, String channelID) {
        MethodValues values = new MethodValues();
        // The operation name sent is getCodeInfo, which differs from this Java method's name.
        values.put("method", "getCodeInfo");
        values.put("sUniqueID", ApplicationHandler.utilitiesHandlerObject.getJalralioID());
        if(campID==null){}else{
            values.put("nCampID",campID);
        }
        if(onLoadInput==null){}else{
            values.put("sOnLoadInput",onLoadInput);
        }
        // nChannelID is put without a null check, whereas nCampID and sOnLoadInput are left out
        // when null.
        values.put("nChannelID",channelID);

        values.put("Jalralio_ID",ApplicationHandler.utilitiesHandlerObject.getJalralioID());
        values.put("channel_ID",ApplicationHandler.utilitiesHandlerObject.getChannelID());
        addTest(new WeakReference<>(values));
        return values;
    }

    /**
     * The server operation is getCodeRel. The handler's Jalralio ID goes under both sUniqueId and
     * Jalralio_ID.
     */
    public static MethodValues getCampaignCodeRel() {
        MethodValues values = new MethodValues();
        values.put("method", "getCodeRel");
        values.put("sUniqueId", ApplicationHandler.utilitiesHandlerObject.getJalralioID());
        values.put("Jalralio_ID",ApplicationHandler.utilitiesHandlerObject.getJalralioID());
        values.put("channel_ID",ApplicationHandler.utilitiesHandlerObject.getChannelID());
        addTest(new WeakReference<>(values));
        return values;
    }
    /**
     * Each builder wraps its own freshly built request in a WeakReference before calling this, so
     * this method gets the values without holding a strong reference of its own.
     */
    public static void addTest(WeakReference<MethodValues> valuesRef){
        MethodValues values = valuesRef.get();
        // get() returns null only once the referent has been collected. For the builders, their
        // local variable still strongly references the request at this point, so here it is
        // non-null.
        if(values==null) return;
    }
}
