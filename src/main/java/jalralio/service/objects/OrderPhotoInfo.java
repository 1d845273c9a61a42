/*
 * Holds one photo line of an order together with its price texts and basket link, and converts to
 * and from JSON with Gson through the Jsonable contract. Gson maps JSON keys to field names, so
 * the price keys are fiyat and fiyatNew even though the accessors call them PhotoPrice and
 * PhotoNewPrice. Most values are Strings. The gallery id, the basket id and noPhoto are
 * primitives, so they are never null and read as 0 or false when absent from the input.
 */
package jalralio.service.objects;

import jalralio.object.Jsonable;

import com.google.gson.Gson;

public class OrderPhotoInfo implements Jsonable {

	private String ID;
	private String order_ID;
	private String type_ID;
	private String adet;
	private String type_var_ID;
	private String photo_no;
	private String photo_md5;
	private String photo_exif;
	private String photo_name;
	/**
	 * A long, unlike the String ids around it. When its key is missing from the JSON it stays 0.
	 */
	private long photo_gallery_id;
	private String upload_date_start;
	private String upload_date_finish;
	private String status;
	private String details;
	private String photo_crop;
	private String photoPTName;
	private String photoPTVName;
	private String option_ID;
	/**
	 * Because the class has a no-argument constructor, Gson runs this initializer before filling
	 * the fields, so the value stays false when the key is absent.
	 */
	private boolean noPhoto = false;
	private String fiyat;
	private String fiyatNew;
	/**
	 * Stays 0 until set, and callers cannot tell that apart from a real basket id of 0.
	 */
	private int basket_ID;

	public String getID() {
		return ID;
	}

	public void setID(String iD) {
		ID = iD;
	}

	public String getOrder_ID() {
		return order_ID;
	}

	public void setOrder_ID(String order_ID) {
		this.order_ID = order_ID;
	}

	public String getType_ID() {
		return type_ID;
	}

	public void setType_ID(String type_ID) {
		this.type_ID = type_ID;
	}

	public String getAdet() {
		return adet;
	}

	public void setAdet(String adet) {
		this.adet = adet;
	}

	public String getType_var_ID() {
		return type_var_ID;
	}

	public void setType_var_ID(String type_var_ID) {
		this.type_var_ID = type_var_ID;
	}

	public String getPhoto_no() {
		return photo_no;
	}

	public void setPhoto_no(String photo_no) {
		this.photo_no = photo_no;
	}

	public String getPhoto_md5() {
		return photo_md5;
	}

	public void setPhoto_md5(String photo_md5) {
		this.photo_md5 = photo_md5;
	}

	public String getPhoto_exif() {
		return photo_exif;
	}

	public void setPhoto_exif(String photo_exif) {
		this.photo_exif = photo_exif;
	}

	public String getPhoto_name() {
		return photo_name;
	}

	public void setPhoto_name(String photo_name) {
		this.photo_name = photo_name;
	}

	public String getUpload_date_start() {
		return upload_date_start;
	}

	public void setUpload_date_start(String upload_date_start) {
		this.upload_date_start = upload_date_start;
	}

	public String getUpload_date_finish() {
		return upload_date_finish;
	}

	public void setUpload_date_finish(String upload_date_finish) {
		this.upload_date_finish = upload_date_finish;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getDetails() {
		return details;
	}

	public void setDetails(String details) {
		this.details = details;
	}

	public String getPhoto_crop() {
		return photo_crop;
	}

	public void setPhoto_crop(String photo_crop) {
		this.photo_crop = photo_crop;
	}

	public long getPhoto_gallery_id() {
		return photo_gallery_id;
	}

	public void setPhoto_gallery_id(long photo_gallery_id) {
		this.photo_gallery_id = photo_gallery_id;
	}
	

	@Override
	public Object toClass(String json) {
		return new Gson().fromJson(json, OrderPhotoInfo.class);
	}

	@Override
	public String toJson(Object object) {
		return new Gson().toJson(object);
	}


	public String getPhotoPTName() {
		return photoPTName;
	}

	public void setPhotoPTName(String photoPTName) {
		this.photoPTName = photoPTName;
	}

	public String getPhotoPTVName() {
		return photoPTVName;
	}

	public void setPhotoPTVName(String photoPTVName) {
		this.photoPTVName = photoPTVName;
	}

	/**
	 * The accessor name differs from the field: this reads fiyat, and getPhotoNewPrice reads
	 * fiyatNew.
	 */
	public String getPhotoPrice() {
		return fiyat;
	}

	public void setPhotoPrice(String photoPrice) {
		this.fiyat = photoPrice;
	}

	public String getPhotoNewPrice() {
		return fiyatNew;
	}

	public void setPhotoNewPrice(String photoNewPrice) {
		this.fiyatNew = photoNewPrice;
	}

	public String getOption_ID() {
		return option_ID;
	}

	public void setOption_ID(String option_ID) {
		this.option_ID = option_ID;
	}

	public boolean isNoPhoto() {
		return noPhoto;
	}

	public void setNoPhoto(boolean noPhoto) {
		this.noPhoto = noPhoto;
	}

	public int getBasket_ID() {
		return basket_ID;
	}

	public void setBasket_ID(int basket_ID) {
		this.basket_ID = basket_ID;
	}

}
