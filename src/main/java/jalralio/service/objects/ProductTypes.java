/*
 * Carries one product type together with one of its variants as a Serializable bean, and converts
 * it to and from JSON through Gson in toJson and createFromJson. Gson reads and writes the private
 * fields directly, so each JSON key is the exact field name, case included, and renaming a field
 * changes the key it maps to. Most values are kept as Strings even when they look numeric. Only
 * the image height, the two photo counts and the process type are ints. Nothing checks or links
 * the fields, so callers may fill and read them in any order.
 */
package jalralio.service.objects;

import com.google.gson.Gson;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java serialization derives one from the shape of the class.
 * Adding, removing or retyping a field changes that value, and data written before the change no
 * longer deserializes.
 */
public class ProductTypes implements Serializable
{
    private String pt_ID;
    private String pt_tanim;
    private String pt_header_title;
    private String pt_category_ID;
    private String ptc_tanim;
    private String ptv_ID;
    private String ptv_tanim;
    private String ptv_Fiyat;
    private String ptv_MinResolution;
    private String kargo_bedeli;
    private String kargo_suresi;
    private String user_warning;
    private String product_warning;
    private String pt_icon_format;
    private String pt_icon_filename;
    private String pt_renk;
    private String pt_home_image_filename;
    /**
     * The four int fields start at 0, and Gson leaves them at 0 when their key is absent from the
     * JSON, so a real 0 cannot be told apart from a missing value.
     */
    private int pt_home_image_h;
    /**
     * PhotoMax and PhotoMin start with a capital letter, so their JSON keys are capitalized too.
     * Their setters assign them without this, because the parameter names differ from the fields
     * in case.
     */
    private int PhotoMax;
    private int PhotoMin;
    private int ptv_process_type;
    private String ptv_thumb_filename;
    private String ptv_sablon_thumb_filename;

    /**
     * Used when the object is filled through setters or by Gson; every field stays null or 0 until
     * it is set.
     */
    public ProductTypes() {
    }

    /**
     * Sets eleven of the fields. The rest, such as kargo_suresi, the two warnings, pt_renk, the
     * image and thumbnail names and the four ints, stay null or 0.
     */
    public ProductTypes(String pt_ID, String pt_tanim, String pt_category_ID, String ptc_tanim, String ptv_ID, String ptv_tanim, String ptv_Fiyat, String ptv_MinResolution, String kargo_bedeli, String pt_icon_format, String pt_icon_filename) {
        this.pt_ID = pt_ID;
        this.pt_tanim = pt_tanim;
        this.pt_category_ID = pt_category_ID;
        this.ptc_tanim = ptc_tanim;
        this.ptv_ID = ptv_ID;
        this.ptv_tanim = ptv_tanim;
        this.ptv_Fiyat = ptv_Fiyat;
        this.ptv_MinResolution = ptv_MinResolution;
        this.kargo_bedeli = kargo_bedeli;
        this.pt_icon_format = pt_icon_format;
        this.pt_icon_filename = pt_icon_filename;
    }

    public String getPt_ID() {
        return pt_ID;
    }

    public void setPt_ID(String pt_ID) {
        this.pt_ID = pt_ID;
    }

    public String getPt_tanim() {
        return pt_tanim;
    }

    public void setPt_tanim(String pt_tanim) {
        this.pt_tanim = pt_tanim;
    }

    public String getPt_category_ID() {
        return pt_category_ID;
    }

    public void setPt_category_ID(String pt_category_ID) {
        this.pt_category_ID = pt_category_ID;
    }

    public String getPtc_tanim() {
        return ptc_tanim;
    }

    public void setPtc_tanim(String ptc_tanim) {
        this.ptc_tanim = ptc_tanim;
    }

    public String getPtv_ID() {
        return ptv_ID;
    }

    public void setPtv_ID(String ptv_ID) {
        this.ptv_ID = ptv_ID;
    }

    public String getPtv_tanim() {
        return ptv_tanim;
    }

    public void setPtv_tanim(String ptv_tanim) {
        this.ptv_tanim = ptv_tanim;
    }

    public String getPtv_Fiyat() {
        return ptv_Fiyat;
    }

    public void setPtv_Fiyat(String ptv_Fiyat) {
        this.ptv_Fiyat = ptv_Fiyat;
    }

    public String getPtv_MinResolution() {
        return ptv_MinResolution;
    }

    public void setPtv_MinResolution(String ptv_MinResolution) {
        this.ptv_MinResolution = ptv_MinResolution;
    }

    public String getKargo_bedeli() {
        return kargo_bedeli;
    }

    public void setKargo_bedeli(String kargo_bedeli) {
        this.kargo_bedeli = kargo_bedeli;
    }

    public String getPt_icon_format() {
        return pt_icon_format;
    }

    public void setPt_icon_format(String pt_icon_format) {
        this.pt_icon_format = pt_icon_format;
    }

    public String getPt_icon_filename() {
        return pt_icon_filename;
    }

    public void setPt_icon_filename(String pt_icon_filename) {
        this.pt_icon_filename = pt_icon_filename;
    }

    public String getUser_warning() {
        return user_warning;
    }

    public void setUser_warning(String user_warning) {
        this.user_warning = user_warning;
    }

    public String getKargo_suresi() {
        return kargo_suresi;
    }

    public void setKargo_suresi(String kargo_suresi) {
        this.kargo_suresi = kargo_suresi;
    }

    /**
     * Builds a new Gson on each call and writes every non-transient field. With default Gson
     * settings, null fields are left out of the output, so an unset field produces no key at all.
     */
    public static String toJson(ProductTypes productTypes) {
        return new Gson().toJson(productTypes);
    }

    /**
     * Parses the string into a new instance. Keys with no matching field are ignored, and fields
     * with no key keep their defaults. Malformed JSON makes Gson throw JsonSyntaxException, and a
     * null input returns null.
     */
    public static ProductTypes createFromJson(String productString) {
        return new Gson().fromJson(productString, ProductTypes.class);
    }

    public String getPt_renk() {
        return pt_renk;
    }

    public void setPt_renk(String pt_renk) {
        this.pt_renk = pt_renk;
    }

    public String getPt_home_image_filename() {
        return pt_home_image_filename;
    }

    public void setPt_home_image_filename(String pt_home_image_filename) {
        this.pt_home_image_filename = pt_home_image_filename;
    }

    public int getPt_home_image_h() {
        return pt_home_image_h;
    }

    public void setPt_home_image_h(int pt_home_image_h) {
        this.pt_home_image_h = pt_home_image_h;
    }

    public String getPt_header_title() {
        return pt_header_title;
    }

    public void setPt_header_title(String pt_header_title) {
        this.pt_header_title = pt_header_title;
    }

    public String getPtv_thumb_filename() {
        return ptv_thumb_filename;
    }

    public void setPtv_thumb_filename(String ptv_thumb_filename) {
        this.ptv_thumb_filename = ptv_thumb_filename;
    }

    public int getPhotoMin() {
        return PhotoMin;
    }

    public void setPhotoMin(int photoMin) {
        PhotoMin = photoMin;
    }

    public int getPhotoMax() {
        return PhotoMax;
    }

    public void setPhotoMax(int photoMax) {
        PhotoMax = photoMax;
    }

    public int getPtv_process_type() {
        return ptv_process_type;
    }

    public void setPtv_process_type(int ptv_process_type) {
        this.ptv_process_type = ptv_process_type;
    }

    public String getPtv_sablon_thumb_filename() {
        return ptv_sablon_thumb_filename;
    }

    public void setPtv_sablon_thumb_filename(String ptv_sablon_thumb_filename) {
        this.ptv_sablon_thumb_filename = ptv_sablon_thumb_filename;
    }

    public String getProduct_warning() {
        return product_warning;
    }

    public void setProduct_warning(String product_warning) {
        this.product_warning = product_warning;
    }
}
