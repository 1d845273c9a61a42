/*
 * Carries the outcome of one mobile payment for an order as nine String fields, which are set and
 * read through plain accessors. Unlike the Jsonable types beside it, this class has no JSON
 * helper, so conversion is left to the code that uses it. Nothing checks the values or ties the
 * payment fields to the response fields.
 */
package jalralio.service.objects;

public class OrderMobilePaymentStatus {

	private String Order_ID;
	private String TransactionID;
	private String MSISDN;
	private String PaymentType;
	private String PaymentStatus;
	/**
	 * The four Response fields and PaymentStatus are set separately and never cross-checked, so
	 * any of them may be null while the others hold values.
	 */
	private String ResponseCode;
	private String ResponseMessage;
	private String ResponseStatus;
	private String ResponseStatusMessage;

	public void setOrder_ID(String Order_ID) {
		this.Order_ID = Order_ID;
	}
	public String getOrder_ID() {
		return Order_ID;
	}
	public void setTransactionID(String TransactionID) {
		this.TransactionID = TransactionID;
	}
	public String getTransactionID() {
		return TransactionID;
	}
	public void setMSISDN(String MSISDN) {
		this.MSISDN = MSISDN;
	}
	public String getMSISDN() {
		return MSISDN;
	}
	public void setPaymentType(String PaymentType) {
		this.PaymentType = PaymentType;
	}
	public String getPaymentType() {
		return PaymentType;
	}
	public void setPaymentStatus(String PaymentStatus) {
		this.PaymentStatus = PaymentStatus;
	}
	public String getPaymentStatus() {
		return PaymentStatus;
	}
	public void setResponseCode(String ResponseCode) {
		this.ResponseCode = ResponseCode;
	}
	public String getResponseCode() {
		return ResponseCode;
	}
	public void setResponseMessage(String ResponseMessage) {
		this.ResponseMessage = ResponseMessage;
	}
	public String getResponseMessage() {
		return ResponseMessage;
	}
	public void setResponseStatus(String ResponseStatus) {
		this.ResponseStatus = ResponseStatus;
	}
	public String getResponseStatus() {
		return ResponseStatus;
	}
	public void setResponseStatusMessage(String ResponseStatusMessage) {
		this.ResponseStatusMessage = ResponseStatusMessage;
	}
	public String getResponseStatusMessage() {
		return ResponseStatusMessage;
	}
}
