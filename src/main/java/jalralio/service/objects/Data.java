/*
 * Generic envelope that Gson fills from a service reply. It holds a status flag and result count,
 * a list of T items, and extra settings such as shipping and payment thresholds, option entries
 * and image path strings, all exposed through plain getters and setters.
 */
package jalralio.service.objects;

import jalralio.object.Options;

import java.util.ArrayList;
import java.util.List;

/**
 * Gson knows T only when the enclosing declaration fixes it; if a raw Data is parsed, the results
 * elements come back as Gson's own map objects instead of T.
 */
public class Data<T> {

    private boolean status;
    private int total_result;
    private IconSizeTypes pt_icon_url_path_sizes;
    /**
     * May be null when the reply has no results key, so check for null before iterating.
     */
    private List<T> results;
    private float free_shipping_value;
    private float mobile_payment_limit;
    private ArrayList<Options> options;
    private String pt_home_images_path;
    private String ptv_sablon_thumb_url_path;
    private String ptv_thumb_url_path;
    /**
     * Has no accessor in this class, so its value is reachable only through reflection such as
     * Gson's field mapping.
     */
    private String SignUp_Date;
    private ArrayList<UserApprove> userApproveList;

    /**
     * Gson uses this no-argument constructor, so every field starts at null, 0 or false until the
     * JSON sets it.
     */
    public Data(){}

    public ArrayList<UserApprove> getUserApproveList() {
        return userApproveList;
    }

    public void setUserApproveList(ArrayList<UserApprove> userApproveList) {
        this.userApproveList = userApproveList;
    }

    /**
     * Sets only five fields; options, mobile_payment_limit, the image path strings, SignUp_Date
     * and userApproveList stay null or 0.
     */
    public Data(boolean status, int total_result, IconSizeTypes pt_icon_url_path_sizes, List<T> results, float free_shipping_value) {
        this.status = status;
        this.total_result = total_result;
        this.pt_icon_url_path_sizes = pt_icon_url_path_sizes;
        this.results = results;
        this.free_shipping_value = free_shipping_value;
    }

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public int getTotal_result() {
        return total_result;
    }

    public void setTotal_result(int total_result) {
        this.total_result = total_result;
    }

    public IconSizeTypes getPt_icon_url_path_sizes() {
        return pt_icon_url_path_sizes;
    }

    public void setPt_icon_url_path_sizes(IconSizeTypes pt_icon_url_path_sizes) {
        this.pt_icon_url_path_sizes = pt_icon_url_path_sizes;
    }

    public float getFree_shipping_value() {
        return free_shipping_value;
    }

    public void setFree_shipping_value(float free_shipping_value) {
        this.free_shipping_value = free_shipping_value;
    }

    public float getMobile_payment_limit() {
        return mobile_payment_limit;
    }

    public void setMobile_payment_limit(float mobile_payment_limit) {
        this.mobile_payment_limit = mobile_payment_limit;
    }

    public List<T> getResults() {
        return results;
    }

    public void setResults(List<T> results) {
        this.results = results;
    }

    public ArrayList<Options> getOptions() {
        return options;
    }

    public void setOptions(ArrayList<Options> options) {
        this.options = options;
    }

    public String getPt_home_images_path() {
        return pt_home_images_path;
    }

    public void setPt_home_images_path(String pt_home_images_path) {
        this.pt_home_images_path = pt_home_images_path;
    }

    public String getPtv_thumb_url_path() {
        return ptv_thumb_url_path;
    }

    public void setPtv_thumb_url_path(String ptv_thumb_url_path) {
        this.ptv_thumb_url_path = ptv_thumb_url_path;
    }

    public String getPtv_sablon_thumb_url_path() {
        return ptv_sablon_thumb_url_path;
    }

    public void setPtv_sablon_thumb_url_path(String ptv_sablon_thumb_url_path) {
        this.ptv_sablon_thumb_url_path = ptv_sablon_thumb_url_path;
    }



}
