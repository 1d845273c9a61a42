/*
 * Holds one photo record of an order as plain String fields and converts between this shape and
 * JSON through Gson, as the Jsonable contract requires. Gson reads and writes the private fields
 * directly, so the JSON keys are the field names as written (ID, Order_ID, Type_Var_ID, noPhoto
 * and so on), not the accessor names, which often differ in case. An instance is either built
 * empty and filled by setters, built by the eighteen-argument constructor, or produced by toClass.
 * Nothing is validated or converted, and every value stays text, the noPhoto flag included.
 */
package jalralio.service.objects;

import jalralio.object.Jsonable;

import com.google.gson.Gson;

public class GetOrderPhotoItem implements Jsonable {

	private String ID;
	private String Order_ID;
	private String Type_ID;
	private String Adet;
	private String Type_Var_ID;
	private String Photo_No;
	private String Photo_MD5;
	private String Photo_EXIF;
	private String Photo_Name;
	private String Photo_Gallery_ID;
	private String Upload_Date_Start;
	private String Upload_Date_Finish;
	private String Status;
	private String Details;
	private String Photo_Crop;
	private String Tanim_Type;
	private String Tanim_Variation;
	/**
	 * Kept as a String, not a boolean, and isNoPhoto returns the text as stored, so it is null
	 * when the flag was never set and callers must compare strings.
	 */
	private String noPhoto;

	public GetOrderPhotoItem() {
		super();
	}

	/**
	 * All arguments are Strings taken by position, so swapping two of them still compiles, and the
	 * field then silently holds the wrong value. The parameter Photo_Gallery_ID has the same name
	 * as the field and shadows it, which is why that one assignment needs this.
	 */
	public GetOrderPhotoItem(String iD, String order_ID, String type_ID,
			String adet, String type_Var_ID, String photo_No, String photo_MD5,
			String photo_EXIF, String photo_Name, String Photo_Gallery_ID, String upload_Date_Start,
			String upload_Date_Finish, String status, String details,
			String photo_Crop, String mTanim_Type, String mTanim_Variation, String noPhoto) {
		super();
		ID = iD;
		Order_ID = order_ID;
		Type_ID = type_ID;
		Adet = adet;
		Type_Var_ID = type_Var_ID;
		Photo_No = photo_No;
		Photo_MD5 = photo_MD5;
		Photo_EXIF = photo_EXIF;
		Photo_Name = photo_Name;
		this.Photo_Gallery_ID = Photo_Gallery_ID;
		Upload_Date_Start = upload_Date_Start;
		Upload_Date_Finish = upload_Date_Finish;
		Status = status;
		Details = details;
		Photo_Crop = photo_Crop;
		Tanim_Type = mTanim_Type;
		Tanim_Variation = mTanim_Variation;
		this.noPhoto = noPhoto;
	}

	public String getID() {
		return ID;
	}

	public void setID(String iD) {
		ID = iD;
	}

	public String getOrder_ID() {
		return Order_ID;
	}

	public void setOrder_ID(String order_ID) {
		Order_ID = order_ID;
	}

	public String getType_ID() {
		return Type_ID;
	}

	public void setType_ID(String type_ID) {
		Type_ID = type_ID;
	}

	public String getAdet() {
		return Adet;
	}

	public void setAdet(String adet) {
		Adet = adet;
	}

	public String getType_var_ID() {
		return Type_Var_ID;
	}

	public void setType_var_ID(String type_var_ID) {
		Type_Var_ID = type_var_ID;
	}

	public String getPhoto_no() {
		return Photo_No;
	}

	public void setPhoto_no(String photo_no) {
		Photo_No = photo_no;
	}

	public String getPhoto_md5() {
		return Photo_MD5;
	}

	public void setPhoto_md5(String photo_md5) {
		Photo_MD5 = photo_md5;
	}

	public String getPhoto_exif() {
		return Photo_EXIF;
	}

	public void setPhoto_exif(String photo_exif) {
		Photo_EXIF = photo_exif;
	}

	public String getPhoto_name() {
		return Photo_Name;
	}

	public void setPhoto_name(String photo_name) {
		Photo_Name = photo_name;
	}

	public String getUpload_date_start() {
		return Upload_Date_Start;
	}

	public void setUpload_date_start(String upload_date_start) {
		Upload_Date_Start = upload_date_start;
	}

	public String getUpload_date_finish() {
		return Upload_Date_Finish;
	}

	public void setUpload_date_finish(String upload_date_finish) {
		Upload_Date_Finish = upload_date_finish;
	}

	public String getStatus() {
		return Status;
	}

	public void setStatus(String status) {
		Status = status;
	}

	public String getDetails() {
		return Details;
	}

	public void setDetails(String details) {
		Details = details;
	}

	public String getPhoto_crop() {
		return Photo_Crop;
	}

	public void setPhoto_crop(String photo_crop) {
		Photo_Crop = photo_crop;
	}

	/**
	 * Reads the same field as getUpload_date_start. This pair and the getUpdate_date_finish pair
	 * are second names for the upload-date fields, so a write through either name is seen through
	 * both.
	 */
	public String getUpdate_date_start() {
		return Upload_Date_Start;
	}

	public void setUpdate_date_start(String update_date_start) {
		Upload_Date_Start = update_date_start;
	}

	public String getUpdate_date_finish() {
		return Upload_Date_Finish;
	}

	public void setUpdate_date_finish(String update_date_finish) {
		Upload_Date_Finish = update_date_finish;
	}

	public String getTanim_Type() {
		return Tanim_Type;
	}

	public void setTanim_Type(String tanim_Type) {
		Tanim_Type = tanim_Type;
	}

	public String getTanim_Variation() {
		return Tanim_Variation;
	}

	public void setTanim_Variation(String tanim_Variation) {
		Tanim_Variation = tanim_Variation;
	}

	@Override
	public Object toClass(String json) {
		return new Gson().fromJson(json, GetOrderPhotoItem.class);
	}

	@Override
	public String toJson(Object object) {
		return new Gson().toJson(object);
	}
	
	public String getPhoto_Gallery_ID() {
		return Photo_Gallery_ID;
	}

	public void setPhoto_Gallery_ID(String photo_Gallery_ID) {
		Photo_Gallery_ID = photo_Gallery_ID;
	}
	

	public String isNoPhoto() {
		return noPhoto;
	}

	public void setNoPhoto(String noPhoto) {
		this.noPhoto = noPhoto;
	}

}
