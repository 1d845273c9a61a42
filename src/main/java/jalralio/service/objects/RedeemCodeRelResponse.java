/*
 * Carries one redeem-code result as a set of mostly String fields, with a list of
 * RedeemCodeRelResponseCategory entries, a boolean flag and two extra strings that only setters
 * fill. The fourteen-argument constructor sets the fourteen original fields and leaves category,
 * checkCodeValue, valueOriginal and responseInformation at null or false until their setters run.
 * ResultDiscount keeps one of these as its kupon next to the computed totals. No method copies or
 * checks a value: getters hand back the stored references, and dates, amounts and status stay as
 * text that is never parsed here.
 */
package jalralio.service.objects;

import java.util.List;

public class RedeemCodeRelResponse{
	private String kpnRelID;
	/**
	 * The array is stored and returned as the same object, so a caller that edits the array from
	 * getException also changes this response.
	 */
	private String[] exception;
	private String dayExpire;
	private String RETURNDESC;
	private String clientID;
	private String dateExpire;
	private String code;
	private String dateClient;
	private String valueUnit;
	private String hourAvailable;
	private String responseStatus;
	private String codeValue;
	private String visitorID;
	private String dateCode;
	private List<RedeemCodeRelResponseCategory> category;
	/**
	 * False until setCheckCodeValue is called, since neither constructor touches it.
	 */
	private boolean checkCodeValue;
	private String valueOriginal;
	private String responseInformation;
	
	
	public String getResponseInformation() {
		return responseInformation;
	}
	public void setResponseInformation(String responseInformation) {
		this.responseInformation = responseInformation;
	}
	/**
	 * Leaves every String and the list null and the flag false, so callers fill the fields through
	 * the setters.
	 */
	public RedeemCodeRelResponse(){}
	/**
	 * Assigns only the fourteen fields named in its parameters; the parameter rETURNDESC goes into
	 * the upper-case RETURNDESC field.
	 */
	public RedeemCodeRelResponse(String kpnRelID, String[] exception, String dayExpire, String rETURNDESC,
			String clientID, String dateExpire, String code, String dateClient, String valueUnit, String hourAvailable,
			String responseStatus, String codeValue, String visitorID, String dateCode) {
		
		this.kpnRelID = kpnRelID;
		this.exception = exception;
		this.dayExpire = dayExpire;
		this.RETURNDESC = rETURNDESC;
		this.clientID = clientID;
		this.dateExpire = dateExpire;
		this.code = code;
		this.dateClient = dateClient;
		this.valueUnit = valueUnit;
		this.hourAvailable = hourAvailable;
		this.responseStatus = responseStatus;
		this.codeValue = codeValue;
		this.visitorID = visitorID;
		this.dateCode = dateCode;
	}
	public String getKpnRelID() {
		return kpnRelID;
	}
	public void setKpnRelID(String kpnRelID) {
		this.kpnRelID = kpnRelID;
	}
	public String[] getException() {
		return exception;
	}
	public void setException(String[] exception) {
		this.exception = exception;
	}
	public String getDayExpire() {
		return dayExpire;
	}
	public void setDayExpire(String dayExpire) {
		this.dayExpire = dayExpire;
	}
	public String getRETURNDESC() {
		return RETURNDESC;
	}
	public void setRETURNDESC(String rETURNDESC) {
		this.RETURNDESC = rETURNDESC;
	}
	public String getClientID() {
		return clientID;
	}
	public void setClientID(String clientID) {
		this.clientID = clientID;
	}
	public String getDateExpire() {
		return dateExpire;
	}
	public void setDateExpire(String dateExpire) {
		this.dateExpire = dateExpire;
	}
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public String getDateClient() {
		return dateClient;
	}
	public void setDateClient(String dateClient) {
		this.dateClient = dateClient;
	}
	public String getValueUnit() {
		return valueUnit;
	}
	public void setValueUnit(String valueUnit) {
		this.valueUnit = valueUnit;
	}
	public String getHourAvailable() {
		return hourAvailable;
	}
	public void setHourAvailable(String hourAvailable) {
		this.hourAvailable = hourAvailable;
	}
	public String getResponseStatus() {
		return responseStatus;
	}
	public void setResponseStatus(String responseStatus) {
		this.responseStatus = responseStatus;
	}
	public String getCodeValue() {
		return codeValue;
	}
	public void setCodeValue(String codeValue) {
		this.codeValue = codeValue;
	}
	public String getVisitorID() {
		return visitorID;
	}
	public void setVisitorID(String visitorID) {
		this.visitorID = visitorID;
	}
	public String getDateCode() {
		return dateCode;
	}
	public void setDateCode(String dateCode) {
		this.dateCode = dateCode;
	}
	/**
	 * Null until setCategory runs; the list is held by reference, so adding to the returned list
	 * changes this object.
	 */
	public List<RedeemCodeRelResponseCategory> getCategory() {
		return category;
	}
	public void setCategory(List<RedeemCodeRelResponseCategory> category) {
		this.category = category;
	}
	public boolean isCheckCodeValue() {
		return checkCodeValue;
	}
	public void setCheckCodeValue(boolean checkCodeValue) {
		this.checkCodeValue = checkCodeValue;
	}
	public String getValueOriginal() {
		return valueOriginal;
	}
	public void setValueOriginal(String valueOriginal) {
		this.valueOriginal = valueOriginal;
	}
}
