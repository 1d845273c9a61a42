/*
 * Persists the app's settings and order state in one private SharedPreferences file, storing each
 * value as a string, number or flag under a fixed key. Simple values are written directly.
 * Selections, photo lists and product info go through the createJson and createFromJson helpers of
 * their own classes, campaign code info goes through Gson, and product types are stored as JSON
 * entries joined by a separator. Photo-list and order-info keys can carry an order id suffix, so
 * several orders are kept apart. Each successful write commits at once, and
 * deleteAllTemporaryDatas clears everything except a set of long-lived keys.
 */
package jalralio.tools.utilities;

import android.content.Context;
import android.content.SharedPreferences;

import jalralio.object.JalralioOrder;
import jalralio.object.PhotosList;
import jalralio.object.ProductInfo;
import jalralio.object.SelectedPhotos;
import jalralio.service.objects.ProductTypes;
import jalralio.service.objects.RedeemCodeInfoResponse;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Usually reached through getInstance so the app shares one instance. The constructor is public as
 * well, and each instance it creates opens the same file with its own editor.
 */
public class ISharedPreferences {
    /**
     * These public key names are not in the keep list of deleteAllTemporaryDatas, so
     * registration_id and appVersion are removed along with the temporary values.
     */
    public static final String PROPERTY_REG_ID = "registration_id";
    public static final String PROPERTY_APP_VERSION = "appVersion";
    /**
     * BANNER_STORE, LAST_VERSION_CHECK, LAST_LOCALE and TEMPLATE_THUMB_URL survive
     * deleteAllTemporaryDatas, while PHOTO_ARRAY does not.
     */
    public final static String BANNER_STORE = "bannerStore";
    public final static String LAST_VERSION_CHECK = "lastVersionCheck";
    public final static String LAST_LOCALE = "lastLocale";
    public final static String PHOTO_ARRAY = "photoArray";
    public final static String TEMPLATE_THUMB_URL = "templateThumbUrl";

    /**
     * Name of the preferences file that every key below lives in. The key strings are what is on
     * disk, so renaming one leaves data already saved under the old string unreachable.
     */
    private final String PREF_NAME = "general_datas";
    private final String JALRALIO_ID = "cellografid";
    private final String USER_ID = "userID";
    private final String ORDER_ID = "orderid";
    private final String PRINT_TYPES = "printtypes";
    private final String PRINT_TYPE_TAG = "printtypetag";
    private final String PRINT_QUALITY_POSITION = "printqualityposition";
    private final String PRINT_MIN_RESOLUTION = "printminresolution";
    private final String SELECTED_PHOTOS = "selectedphotos";
    private final String ALL_SELECTED_PHOTOS = "allselectedphotos";
    private final String TOTAL_PRINT_COUNT = "totalprintcount";
    private final String UNIQUE_PRINT_COUNT = "uniqueprintcount";
    private final String QUALITY_OR_TYPE = "quality_or_type";
    private final String PRODUCT_TYPE = "product_type";
    private final String CHOSEN_PRODUCT_INF = "chosen_product";
    private final String PHOTOS_LIST = "photos_list";
    /**
     * Holds the order JSON produced by JalralioOrder.toJson, either alone or with an order id
     * appended directly after it.
     */
    private final String JALRALIO_ORDER_INFO = "serializable_string";
    private final String FREESHIPPING_PRICE = "freeshipping_price";
    private final String CAMPAIGN_CODE_INFO = "campaignCodeInfo";
    private final String JALRALIO_CAMPAIGN_COUNT = "jalralioCampaignCount";
    private final String JALRALIO_CAMPAIGN_AVAILABLE = "jalralioCampaignAvailable";
    private final String JALRALIO_CAMPAIGN_INFORMATION = "jalralioCampaignInformation";
    private final String APPROVE_COUNT = "approveCount";
    private final String APPROVE_AVAILABLE = "approveAvailable";
    private final String APPROVE_INFORMATION = "approveInformation";
    private final String ANY_PENDING_ORDER = "anyPendingOrder";
    /**
     * deleteAllTemporaryDatas keeps this key in every form, since a key such as all_photos_list_42
     * still contains it. The plain photos_list keys, with or without an id, are removed.
     */
    public static final String ALL_PHOTOS_LIST = "all_photos_list";
    public static final String BASKET_COUNT = "basketCount";
    public static final String MOBILE_PAYMENT_LIMIT = "mobilePaymentLimit";
    public static final String IS_BASKET_NOT_EMPTY = "isBasketNotEmpty";

    /**
     * Created lazily by getInstance and kept in a static field, together with the Context passed
     * on the first call.
     */
    private static  ISharedPreferences sInstance = null;
    private SharedPreferences mPreferences;
    private Context mContext;
    /**
     * One editor is shared by every save method. Each put is followed by commit, which writes
     * synchronously; the boolean success result it returns is ignored here.
     */
    private SharedPreferences.Editor mEditor;

    /**
     * Opens the file in private mode and creates the shared editor once, up front, so later saves
     * need no further setup.
     */
    public ISharedPreferences(Context context) {
        mContext = context;
        mPreferences = mContext.getSharedPreferences(PREF_NAME,
                Context.MODE_PRIVATE);
        mEditor = mPreferences.edit();
    }

    /**
     * Synchronized so two threads cannot both see null and build separate instances. Only the
     * first caller's context is used; contexts passed on later calls are ignored.
     */
    public static synchronized ISharedPreferences getInstance(Context context) {
        if (sInstance == null) sInstance = new ISharedPreferences(context);
        return sInstance;
    }

    /**
     * Exposes the underlying preferences, so callers can read keys that have no getter in this
     * class.
     */
    public SharedPreferences getPreferences() {
        return mPreferences;
    }

    public void saveUserID (String userID){
        mEditor.putString(USER_ID,userID).commit();
    }

    public void saveJalralioID (String jalralioId){
        mEditor.putString(JALRALIO_ID,jalralioId).commit();
    }

    public void saveOrderID (String orderId){
        mEditor.putString(ORDER_ID,orderId).commit();
    }

    public void savePrintTypes (int type){
        mEditor.putInt(PRINT_TYPES,type).commit();
    }

    public void saveTagName (String tagName){
        mEditor.putString(PRINT_TYPE_TAG,tagName).commit();
    }

    public void saveQualityPosition (int position){
        mEditor.putInt(PRINT_QUALITY_POSITION,position).commit();
    }

    public void saveMinResolution (String minResolution){
        mEditor.putString(PRINT_MIN_RESOLUTION,minResolution).commit();
    }

    /**
     * If createJson throws either reflection exception, nothing is written, the previous value
     * stays, and the caller is not told.
     */
    public void saveSelectedPhotos (SelectedPhotos photos) {
        try {
            String jsonString = SelectedPhotos.createJson(photos);
            mEditor.putString(SELECTED_PHOTOS,jsonString).commit();
        } catch (InstantiationException | IllegalAccessException e) { }
    }

    public void saveAllSelectedPhotos (SelectedPhotos photos) {
        try {
            String jsonString = SelectedPhotos.createJson(photos);
            mEditor.putString(ALL_SELECTED_PHOTOS,jsonString).commit();
        } catch (InstantiationException | IllegalAccessException e) { }
    }

    /**
     * Merges into the stored list instead of replacing it. The crop items and the uri-id pairs of
     * photos are added to the list rebuilt by createFromJson, then the whole list is written back.
     * When nothing is stored yet, photos itself is saved. A null argument changes nothing.
     */
    public void addAllSelectedPhotos (SelectedPhotos photos) {
        if(photos==null) return;
        try {
            String jsonString;
            SelectedPhotos storedPhotos = null;
            String currentPhotos = mPreferences.getString(ALL_SELECTED_PHOTOS,null);
            if(currentPhotos!=null){
                storedPhotos = SelectedPhotos.createFromJson(currentPhotos);
                storedPhotos.addItems(photos.getCropList());
                storedPhotos.addUriIdPairs(photos.getUris(),photos.getIds());
            }else{
                storedPhotos = photos;
            }
            jsonString = SelectedPhotos.createJson(storedPhotos);
            mEditor.putString(ALL_SELECTED_PHOTOS,jsonString).commit();
        } catch (InstantiationException | IllegalAccessException e) { }
    }

    public void saveChosenProductInf (ProductInfo product) {
        try {
            String jsonString = ProductInfo.createJson(product);
            mEditor.putString(CHOSEN_PRODUCT_INF,jsonString).commit();
        } catch (IllegalAccessException | InstantiationException e) {
        }
    }

    /**
     * Writes the key that has no order id. The overload below writes a separate per-order key, and
     * neither reads the other's value.
     */
    public void savePhotosList (PhotosList photos) {
        try {
            String jsonString = PhotosList.createJson(photos);
            mEditor.putString(PHOTOS_LIST, jsonString).commit();
        } catch (IllegalAccessException | InstantiationException e) {
        }
    }
    /**
     * The key is built from the caller's order id, e.g. "photos_list_42", not from the "orderid"
     * key name. The same holds in the other methods that take an order id.
     */
    public void savePhotosList (PhotosList photos, String orderId) {
        try {
            String jsonString = PhotosList.createJson(photos);
            mEditor.putString(PHOTOS_LIST+"_"+orderId, jsonString).commit();
        } catch (IllegalAccessException | InstantiationException e) {
        }
    }
    /**
     * Overwrites the whole accumulated list, whereas addAllPhotosList appends to it.
     */
    public void saveAllPhotosList (PhotosList photos) {
        try {
            String jsonString = PhotosList.createJson(photos);
            mEditor.putString(ALL_PHOTOS_LIST, jsonString).commit();
        } catch (IllegalAccessException | InstantiationException e) {
        }
    }
    public void saveAllPhotosList (PhotosList photos,String orderId) {
        try {
            String jsonString = PhotosList.createJson(photos);
            mEditor.putString(ALL_PHOTOS_LIST+"_"+orderId, jsonString).commit();
        } catch (IllegalAccessException | InstantiationException e) {
        }
    }

    /**
     * Read-modify-write on one key. The stored list is rebuilt, the buffer list and photo list of
     * photos are passed to addBufferList and addPhotoList, and the result replaces the old value.
     * With nothing stored yet, photos is saved as given.
     */
    public void addAllPhotosList (PhotosList photos) {
        try {
            String jsonString;
            PhotosList storedPhotos = null;
            String currentPhotos = mPreferences.getString(ALL_PHOTOS_LIST,null);
            if(currentPhotos!=null){
                storedPhotos = PhotosList.createFromJson(currentPhotos);
                storedPhotos.addBufferList(photos.getBufferList());
                storedPhotos.addPhotoList(photos.getPhotoList());
            }else{
                storedPhotos = photos;
            }
            jsonString = PhotosList.createJson(storedPhotos);
            mEditor.putString(ALL_PHOTOS_LIST,jsonString).commit();
        } catch (InstantiationException | IllegalAccessException e) {
        }
    }
    /**
     * Same merge as above, but on the per-order key, for example all_photos_list_42, so each order
     * accumulates separately.
     */
    public void addAllPhotosList (PhotosList photos,String orderId) {
        try {
            String jsonString;
            PhotosList storedPhotos = null;
            String currentPhotos = mPreferences.getString(ALL_PHOTOS_LIST+"_"+orderId,null);
            if(currentPhotos!=null){
                storedPhotos = PhotosList.createFromJson(currentPhotos);
                storedPhotos.addBufferList(photos.getBufferList());
                storedPhotos.addPhotoList(photos.getPhotoList());
            }else{
                storedPhotos = photos;
            }
            jsonString = PhotosList.createJson(storedPhotos);
            mEditor.putString(ALL_PHOTOS_LIST+"_"+orderId,jsonString).commit();
        } catch (InstantiationException | IllegalAccessException e) { }
    }

    /**
     * Both this count and the unique count read back as 0 when they were never saved.
     */
    public void saveTotalPrint (int printCount){
        mEditor.putInt(TOTAL_PRINT_COUNT,printCount).commit();
    }

    public void saveUniquePrint (int printCount){
        mEditor.putInt(UNIQUE_PRINT_COUNT,printCount).commit();
    }

    public void saveQualityOrType (String qualityOrType){
        mEditor.putString(QUALITY_OR_TYPE,qualityOrType).commit();
    }

    /**
     * Each product's JSON is followed by the separator xox. Two products A and B are stored as
     * AxoxBxox, and an empty list is stored as an empty string; getProductType reverses this. The
     * list must not be null, because the loop iterates it.
     */
    public void saveProducts (List<ProductTypes> products){
        StringBuilder productStrings = new StringBuilder();
        for(ProductTypes product: products){
            productStrings.append(ProductTypes.toJson(product));
            productStrings.append("xox");
        }
        mEditor.putString(PRODUCT_TYPE,productStrings.toString()).commit();
    }

    /**
     * Writes the key that has no id, separate from the per-order keys built by the overload below.
     */
    public void saveOrderInfo(JalralioOrder orderInfo) {
        mEditor.putString(JALRALIO_ORDER_INFO,orderInfo.toJson(orderInfo)).commit();
    }
    /**
     * Unlike the photo-list keys, no underscore is inserted here, so order id "42" gives the key
     * "serializable_string42". deleteAllTemporaryDatas keeps every such key because it matches the
     * "serializable_string" substring.
     */
    public void saveOrderInfo(JalralioOrder orderInfo,String orderId) {
        // Prints the order's own id before saving. The key, however, uses the orderId argument,
        // which does not have to equal it.
        System.out.println("FILECOUNT-SAVE.ORDER.INFO::"+orderInfo.getOrderId());
        mEditor.putString(JALRALIO_ORDER_INFO+orderId,orderInfo.toJson(orderInfo)).commit();
    }
    /**
     * Read back as 0 when never saved. deleteAllTemporaryDatas keeps this key.
     */
    public void saveFreeShippingPrice(float price){
        mEditor.putFloat(FREESHIPPING_PRICE,price).commit();
    }

    /**
     * Stores the whole response as Gson JSON for getRedeemCodeInfo to rebuild. A null response is
     * written as the text null, and reading that back gives null again.
     */
    public void saveCampaignCodeInfo(RedeemCodeInfoResponse campaignCodeInfo) {
        Gson gson = new Gson();
        String json = gson.toJson(campaignCodeInfo);
        mEditor.putString(CAMPAIGN_CODE_INFO, json).commit();
    }

    public void saveJalralioCampaignCount(int count) {
        mEditor.putInt(JALRALIO_CAMPAIGN_COUNT, count).commit();
    }

    /**
     * The Boolean is unboxed for putBoolean, so passing null throws NullPointerException. The same
     * holds for saveApproveAvailable and saveAnyPendingOrder.
     */
    public void saveJalralioCampaignAvailable(Boolean availability) {
        mEditor.putBoolean(JALRALIO_CAMPAIGN_AVAILABLE, availability).commit();
    }

    public void saveJalralioCampaignInformation(String information) {
        mEditor.putString(JALRALIO_CAMPAIGN_INFORMATION, information).commit();
    }

    public void saveApproveCount(int count) {
        mEditor.putInt(APPROVE_COUNT, count).commit();
    }

    public void saveApproveAvailable(Boolean availability) {
        mEditor.putBoolean(APPROVE_AVAILABLE, availability).commit();
    }

    public void saveApproveInformation(String information) {
        mEditor.putString(APPROVE_INFORMATION, information).commit();
    }

    public void saveAnyPendingOrder(Boolean anyPendingOrder) {
        mEditor.putBoolean(ANY_PENDING_ORDER, anyPendingOrder).commit();
    }

    public void saveMobilePaymentLimit(float mobilePaymentLimit) {
        mEditor.putFloat(MOBILE_PAYMENT_LIMIT, mobilePaymentLimit).commit();
    }

    public void saveBasketNotEmpty(boolean isNotEmpty) {
        mEditor.putBoolean(IS_BASKET_NOT_EMPTY, isNotEmpty).commit();
    }


    /**
     * The default is the string "-1", not null, when no resolution was saved.
     */
    public String getMinResolution (){
        return mPreferences.getString(PRINT_MIN_RESOLUTION,"-1");
    }

    public boolean getBasketNotEmpty() {
        return mPreferences.getBoolean(IS_BASKET_NOT_EMPTY, false);
    }

    public float getMobilePaymentLimit() {
        return mPreferences.getFloat(MOBILE_PAYMENT_LIMIT, 0);
    }

    public boolean getAnyPendingOrder(){
        return mPreferences.getBoolean(ANY_PENDING_ORDER,false);
    }

    /**
     * Returns null when no order id has been saved.
     */
    public String getOrderID (){
        return mPreferences.getString(ORDER_ID,null);
    }

    /**
     * Returns -1 when nothing was saved, like getQualityPosition.
     */
    public int getPrintType (){
        return mPreferences.getInt(PRINT_TYPES,-1);
    }

    public String getTagName (){
        return mPreferences.getString(PRINT_TYPE_TAG,null);
    }

    public int getQualityPosition (){
        return mPreferences.getInt(PRINT_QUALITY_POSITION,-1);
    }

    /**
     * Returns null both when nothing is stored and when createFromJson throws, so callers cannot
     * tell these two cases apart.
     */
    public SelectedPhotos getPhotosSelected (){
        SelectedPhotos selectedPhotos = null;
        try {
            String jsonStrings = mPreferences.getString(SELECTED_PHOTOS,null);
            if(jsonStrings!=null)
                selectedPhotos = SelectedPhotos.createFromJson(jsonStrings);
        } catch (InstantiationException | IllegalAccessException e) {
        }
        return selectedPhotos;
    }

    /**
     * Reads the list that addAllSelectedPhotos builds up. deleteAllTemporaryDatas removes this
     * key.
     */
    public SelectedPhotos  getAllPhotosSelected (){
        SelectedPhotos selectedPhotos = null;
        try {
            String jsonStrings = mPreferences.getString(ALL_SELECTED_PHOTOS,null);
            if(jsonStrings!=null)
                selectedPhotos = SelectedPhotos.createFromJson(jsonStrings);
        } catch (InstantiationException | IllegalAccessException e) {
        }
        return selectedPhotos;
    }

    public ProductInfo  getProductInfo (){
        ProductInfo productInfo = null;
        try {
            String jsonStrings = mPreferences.getString(CHOSEN_PRODUCT_INF,null);
            if(jsonStrings!=null)
                productInfo = ProductInfo.createFromJson(jsonStrings);
        } catch (IllegalAccessException | InstantiationException e) {

        }
        return productInfo;
    }

    /**
     * Reads only the key without an order id; getPhotosList(String) reads the per-order key.
     */
    public PhotosList  getPhotosList (){
        PhotosList photosList = null;
        try {
            String jsonStrings = mPreferences.getString(PHOTOS_LIST, null);
            if(jsonStrings!=null)
                photosList = PhotosList.createFromJson(jsonStrings);
        } catch (IllegalAccessException | InstantiationException e) {

        }
        return photosList;
    }

    /**
     * Joins the id with an underscore, which matches savePhotosList(photos, orderId).
     */
    public PhotosList  getPhotosList (String orderId){
        PhotosList photosList = null;
        try {
            String jsonStrings = mPreferences.getString(PHOTOS_LIST+"_"+orderId, null);
            if(jsonStrings!=null)
                photosList = PhotosList.createFromJson(jsonStrings);
        } catch (IllegalAccessException | InstantiationException e) {

        }
        return photosList;
    }

    public PhotosList  getAllPhotosList (){
        PhotosList allPhotosList = null;
        try {
            String jsonStrings = mPreferences.getString(ALL_PHOTOS_LIST, null);
            if(jsonStrings!=null)
                allPhotosList = PhotosList.createFromJson(jsonStrings);
        } catch (IllegalAccessException | InstantiationException e) {

        }
        return allPhotosList;
    }
    /**
     * Reads the per-order list that addAllPhotosList(photos, orderId) accumulates.
     */
    public PhotosList  getAllPhotosList (String orderId){
        PhotosList allPhotosList = null;
        try {
            String jsonStrings = mPreferences.getString(ALL_PHOTOS_LIST+"_"+orderId, null);
            if(jsonStrings!=null)
                allPhotosList = PhotosList.createFromJson(jsonStrings);
        } catch (IllegalAccessException | InstantiationException e) {

        }
        return allPhotosList;
    }

    public int getTotalCount (){
        return mPreferences.getInt(TOTAL_PRINT_COUNT,0);
    }

    public int getUniqueCount (){
        return mPreferences.getInt(UNIQUE_PRINT_COUNT,0);
    }

    public String getQualityOrType (){
        return mPreferences.getString(QUALITY_OR_TYPE,null);
    }

    /**
     * Returns null when nothing was ever saved. Otherwise it returns a new list with one entry per
     * stored JSON piece, in the order they were saved.
     */
    public List<ProductTypes> getProductType (){
        List<ProductTypes> products = null;
        String productStrings = mPreferences.getString(PRODUCT_TYPE,null);
        if(productStrings !=null){
            // String.split drops trailing empty strings, so the separator after the last entry
            // adds no empty element. An empty list is stored as "", which holds no entry.
            String[] strings = productStrings.isEmpty() ? new String[0] : productStrings.split("xox");
            products = new ArrayList<>();
            for(String product : strings){
                products.add(ProductTypes.createFromJson(product));
            }

        }
        return products;
    }

    /**
     * The stored string is passed to toClass on a new JalralioOrder even when it is null, and the
     * result is cast to JalralioOrder.
     */
    public JalralioOrder getOrderInfo (){
        String order = mPreferences.getString(JALRALIO_ORDER_INFO, null);
        return (JalralioOrder) new JalralioOrder().toClass(order);
    }
    /**
     * Reads the key written by saveOrderInfo(JalralioOrder, String), so the id must be given in
     * the same form, with no underscore.
     */
    public JalralioOrder getOrderInfo (String orderId){
        String order = mPreferences.getString(JALRALIO_ORDER_INFO+orderId, null);
        return (JalralioOrder) new JalralioOrder().toClass(order);
    }

    public float getFreeShippingPrice() {
        return mPreferences.getFloat(FREESHIPPING_PRICE, 0);
    }

    /**
     * Returns null when nothing is stored. Otherwise Gson rebuilds the response that
     * saveCampaignCodeInfo wrote.
     */
    public RedeemCodeInfoResponse getRedeemCodeInfo() {
        String jsonText = mPreferences.getString(CAMPAIGN_CODE_INFO, null);
        RedeemCodeInfoResponse campaignCodeInfo = null;
        if(jsonText != null) {
            Gson gson= new Gson();
            campaignCodeInfo = gson.fromJson(jsonText, RedeemCodeInfoResponse.class);
        }
        return campaignCodeInfo;
    }

    public int getJalralioCampaignCount() {
        return mPreferences.getInt(JALRALIO_CAMPAIGN_COUNT, 0);
    }

    /**
     * Boxes the stored flag, which defaults to false when missing, so the result is never null.
     */
    public Boolean getJalralioCampaignAvailable() {
        return mPreferences.getBoolean(JALRALIO_CAMPAIGN_AVAILABLE, false);
    }

    /**
     * Returns an empty string rather than null when missing, as getApproveInformation does.
     */
    public String getJalralioCampaignInformation() {
        return mPreferences.getString(JALRALIO_CAMPAIGN_INFORMATION, "");
    }

    public int getApproveCount() {
        return mPreferences.getInt(APPROVE_COUNT, 0);
    }

    public Boolean getApproveAvailable() {
        return mPreferences.getBoolean(APPROVE_AVAILABLE, false);
    }

    public String getApproveInformation() {
        return mPreferences.getString(APPROVE_INFORMATION, "");
    }

    public int getCurrentBasketCount(){
        return mPreferences.getInt(BASKET_COUNT, 0);
    }

    /**
     * Pre-increment keeps the stored and returned values equal. With 3 stored, 4 is written and
     * returned; with nothing stored, 1 is written and returned.
     */
    public int incrementBasketCount() {
        int count = mPreferences.getInt(BASKET_COUNT, 0);
        mEditor.putInt(BASKET_COUNT,++count).commit();
        return count;
    }
    /**
     * Stores 0 rather than removing the key, so deleteAllTemporaryDatas still keeps it.
     */
    public void clearBasketCount() {
        mEditor.putInt(BASKET_COUNT,0).commit();
    }

    public void saveBannerStore(String bannerStore) {
        mEditor.putString(BANNER_STORE, bannerStore).commit();
    }

    public String getBannerStore() {
        return mPreferences.getString(BANNER_STORE, null);
    }

    /**
     * Returns 0 when no check was saved. The stored long is whatever the caller passed to
     * saveLastVersionCheck.
     */
    public long getLastVersionCheck() {
        return mPreferences.getLong(LAST_VERSION_CHECK, 0);
    }

    public void saveLastVersionCheck(long time) {
        mEditor.putLong(LAST_VERSION_CHECK, time).commit();
    }
    public String getLastLocale() {
        return mPreferences.getString(LAST_LOCALE, null);
    }

    public void saveLastLocale(String locale) {
        mEditor.putString(LAST_LOCALE, locale).commit();
    }

    /**
     * Returns an empty string when missing. Unlike the template thumbnail url,
     * deleteAllTemporaryDatas removes this value.
     */
    public String getPhotoArray() {
        return mPreferences.getString(PHOTO_ARRAY, "");
    }

    public void savePhotoArray(String photoArray) {
        mEditor.putString(PHOTO_ARRAY, photoArray).commit();
    }

    public String getTemplateThumbUrl() {
        return mPreferences.getString(TEMPLATE_THUMB_URL, "");
    }

    public void saveTemplateThumbUrl(String thumbUrl) {
        mEditor.putString(TEMPLATE_THUMB_URL, thumbUrl).commit();
    }

    // Removes every stored value except the persistent keys listed below.
    public void deleteAllTemporaryDatas (){
        // Exact case-insensitive matches keep single keys, while contains keeps whole families.
        // For example, serializable_string42 and all_photos_list_42 stay, but photos_list_42,
        // selectedphotos, product_type and campaignCodeInfo are removed.
        Map<String,?> keys = mPreferences.getAll();
        for(String key : keys.keySet()){
            if(key.equalsIgnoreCase(JALRALIO_ID) ||
                    key.equalsIgnoreCase(USER_ID)
                    || key.equalsIgnoreCase(FREESHIPPING_PRICE)
                    || key.equalsIgnoreCase(IS_BASKET_NOT_EMPTY)
                    || key.toLowerCase().contains(JALRALIO_ORDER_INFO.toLowerCase())
                    ||key.equalsIgnoreCase(JALRALIO_CAMPAIGN_COUNT)
                    ||key.equalsIgnoreCase(JALRALIO_CAMPAIGN_AVAILABLE)
                    ||key.equalsIgnoreCase(JALRALIO_CAMPAIGN_INFORMATION)
                    ||key.equalsIgnoreCase(APPROVE_COUNT)
                    ||key.equalsIgnoreCase(APPROVE_AVAILABLE)
                    ||key.equalsIgnoreCase(APPROVE_INFORMATION)
                    ||key.toLowerCase().contains(ALL_PHOTOS_LIST.toLowerCase())
                    ||key.toLowerCase().contains(ORDER_ID.toLowerCase())
                    ||key.toLowerCase().contains(MOBILE_PAYMENT_LIMIT.toLowerCase())
                    ||key.toLowerCase().contains(BASKET_COUNT.toLowerCase())
                    ||key.toLowerCase().contains(BANNER_STORE.toLowerCase())
                    ||key.toLowerCase().contains(LAST_VERSION_CHECK.toLowerCase())
                    ||key.toLowerCase().contains(LAST_LOCALE.toLowerCase())
                    ||key.toLowerCase().contains(TEMPLATE_THUMB_URL.toLowerCase())
                    ){
                continue;
            }
            // Each removal uses its own new editor and commits at once, so every key is deleted in
            // a separate write rather than in one batch.
            mPreferences.edit().remove(key).commit();
        }
    }


}
