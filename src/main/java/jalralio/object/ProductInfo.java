/*
 * Holds the pt and ptv ids, pt_tanim and ptv_tanim, photo limits, the NoPhoto flag, process type,
 * sablon thumb file name and warning string. These are filled from a ProductTypes record by
 * copyFromProductTypes and converted to and from JSON with Gson. The three-argument constructor
 * sets only the three ids; the other fields keep their defaults until copied or set.
 */
package jalralio.object;

import jalralio.service.objects.ProductTypes;

import com.google.gson.Gson;

public class ProductInfo implements Jsonable {
    /**
     * Gson writes and reads these fields under their own names, so renaming one, including the
     * capitalized PhotoMax, PhotoMin and NoPhoto, changes the JSON keys.
     */
    private String pt_tanim;
    private String ptv_tanim;
    private String pt_ID;
    private String pt_category_ID;
    private String ptv_ID;
    private int PhotoMax;
    private int PhotoMin;
    private boolean NoPhoto = false;
    private int ptv_process_type;
    private String ptv_sablon_thumb;
    private String product_warning;

    public ProductInfo() {
    }

    public ProductInfo(String pt_ID, String pt_category_ID, String ptv_ID) {
        this.pt_ID = pt_ID;
        this.pt_category_ID = pt_category_ID;
        this.ptv_ID = ptv_ID;
    }

    public String getPt_ID() {
        return pt_ID;
    }

    public void setPt_ID(String pt_ID) {
        this.pt_ID = pt_ID;
    }

    public String getPt_category_ID() {
        return pt_category_ID;
    }

    public void setPt_category_ID(String pt_category_ID) {
        this.pt_category_ID = pt_category_ID;
    }

    public String getPtv_ID() {
        return ptv_ID;
    }

    public void setPtv_ID(String ptv_ID) {
        this.ptv_ID = ptv_ID;
    }

    /**
     * A throwaway instance made through Class.newInstance only supplies toClass; the declared
     * exceptions come from that call.
     */
    public static ProductInfo createFromJson(String json) throws InstantiationException, IllegalAccessException {
        return (ProductInfo) ProductInfo.class.newInstance().toClass(json);
    }

    public static String createJson(ProductInfo productInfo) throws InstantiationException, IllegalAccessException {
        return ProductInfo.class.newInstance().toJson(productInfo);
    }

    /**
     * Overwrites every field from type, so calling it again fully replaces earlier values; NoPhoto
     * is derived from the limits rather than copied.
     */
    public void copyFromProductTypes(ProductTypes type) {
        setPt_category_ID(type.getPt_category_ID());
        setPt_ID(type.getPt_ID());
        setPtv_ID(type.getPtv_ID());
        setPtv_tanim(type.getPtv_tanim());
        setPt_tanim(type.getPt_tanim());
        setPtv_process_type(type.getPtv_process_type());
        setPtv_sablon_thumb(type.getPtv_sablon_thumb_filename());
        setPhotoMin(type.getPhotoMin());
        setPhotoMax(type.getPhotoMax());
        // NoPhoto is true when either limit is -1 and false only when both are set. Example: min 1
        // and max -1 give true; min 0 and max 0 give false, since 0 counts as set.
        if (getPhotoMax() != -1 && getPhotoMin() != -1) {
            setNoPhoto(false);
        } else {
            setNoPhoto(true);
        }
        setProduct_warning(type.getProduct_warning());
    }

    /**
     * Returns a new ProductInfo parsed from json; this object is not changed.
     */
    @Override
    public Object toClass(String json) {
        Gson gson = new Gson();
        return gson.fromJson(json, ProductInfo.class);
    }

    @Override
    public String toJson(Object item) {
        Gson gson = new Gson();
        return gson.toJson(item);
    }

    public String getPtv_tanim() {
        return ptv_tanim;
    }

    public void setPtv_tanim(String ptv_tanim) {
        this.ptv_tanim = ptv_tanim;
    }

    public String getPt_tanim() {
        return pt_tanim;
    }

    public void setPt_tanim(String pt_tanim) {
        this.pt_tanim = pt_tanim;
    }

    public int getPhotoMax() {
        return PhotoMax;
    }

    public void setPhotoMax(int photoMax) {
        PhotoMax = photoMax;
    }

    public int getPhotoMin() {
        return PhotoMin;
    }

    public void setPhotoMin(int photoMin) {
        PhotoMin = photoMin;
    }

    public boolean isNoPhoto() {
        return NoPhoto;
    }

    public void setNoPhoto(boolean noPhoto) {
        NoPhoto = noPhoto;
    }

    public int getPtv_process_type() {
        return ptv_process_type;
    }

    public void setPtv_process_type(int ptv_process_type) {
        this.ptv_process_type = ptv_process_type;
    }

    public String getPtv_sablon_thumb() {
        return ptv_sablon_thumb;
    }

    public void setPtv_sablon_thumb(String ptv_sablon_thumb) {
        this.ptv_sablon_thumb = ptv_sablon_thumb;
    }

    public String getProduct_warning() {
        return product_warning;
    }

    public void setProduct_warning(String product_warning) {
        this.product_warning = product_warning;
    }
}
