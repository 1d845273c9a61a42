/*
 * A mutable bag of plain strings describing the device, the user's account and the app build,
 * filled one field at a time through setters. Only operatorID and telefon can be read back. Every
 * other field has no getter, so its value leaves the object only through serialization that reads
 * the fields directly. No setter checks or trims its input, and a field that is never set stays
 * null.
 */
package jalralio.object;

/**
 * Device and app details sent inside property_pairs_json. The field names are the JSON keys.
 */
public class GeneralInfos {

	/**
	 * Every field is a String, even numeric ones such as appVersionCode and screenDensity, so
	 * callers convert numbers to text before setting them.
	 */
	private String location;
	private String screenDensity;
	private String deviceID;
	private String screenSize;
	private String account;
	private String model;
	private String osversion;
	private String brand;
	private String manufacturer;
	private String macID;
	private String language;
	private String imei;
	private String operatorID;
	private String telefon;
	private String appVersionCode;
	private String appVersionName;
	private String appVersionPackage;

	public void setLocation(String location) {
		this.location = location;
	}

	public void setScreenDensity(String screenDensity) {
		this.screenDensity = screenDensity;
	}

	public void setDeviceID(String deviceID) {
		this.deviceID = deviceID;
	}

	public void setScreenSize(String screenSize) {
		this.screenSize = screenSize;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public void setOsversion(String osversion) {
		this.osversion = osversion;
	}

	public void setBrand(String brand) {
		this.brand = brand;
	}

	public void setManufacturer(String manufacturer) {
		this.manufacturer = manufacturer;
	}

	public void setMacID(String macID) {
		this.macID = macID;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public void setImei(String imei) {
		this.imei = imei;
	}

	public String getOperatorID() {
		return operatorID;
	}

	public void setOperatorID(String operatorID) {
		this.operatorID = operatorID;
	}

	/**
	 * Returns whatever was last set, or null if setTelefon was never called.
	 */
	public String getTelefon() {
		return telefon;
	}

	public void setTelefon(String telefon) {
		this.telefon = telefon;
	}

	public void setAppVersionCode(String appVersionCode) {
		this.appVersionCode = appVersionCode;
	}

	public void setAppVersionName(String appVersionName) {
		this.appVersionName = appVersionName;
	}

	public void setAppVersionPackage(String appVersionPackage) {
		this.appVersionPackage = appVersionPackage;
	}
}
