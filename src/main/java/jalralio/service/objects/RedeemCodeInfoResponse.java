/*
 * Holds the reply to a redeem code lookup: a description, a user value, a related id, an error
 * text, a String status and an exception array. responseSuccess turns the status into a boolean.
 */
package jalralio.service.objects;

public class RedeemCodeInfoResponse {

    private String RedeemDescription;
    private String RedeemUserValue;
    private String RedeemRelId;
    private String ErrorDesc;
    private String responseStatus;
    private String[] exception;

    public RedeemCodeInfoResponse() {
    }

    /**
     * Boolean.parseBoolean gives true only for "true" in any case. A null status left by the
     * no-argument constructor, or any other text, counts as failure.
     */
    public boolean responseSuccess()
    {
        return Boolean.parseBoolean(responseStatus);
    }

    /**
     * Fields whose names start with a capital letter are assigned without this, because their
     * parameters differ in case. responseStatus and exception share their parameter names, so they
     * need this.
     */
    public RedeemCodeInfoResponse(String redeemDescription, String redeemUserValue, String redeemRelId, String errorDesc, String responseStatus, String[] exception) {
        RedeemDescription = redeemDescription;
        RedeemUserValue = redeemUserValue;
        RedeemRelId = redeemRelId;
        ErrorDesc = errorDesc;
        this.responseStatus = responseStatus;
        this.exception = exception;
    }

    public String getRedeemDescription() {
        return RedeemDescription;
    }

    public void setRedeemDescription(String RedeemDescription) {
        this.RedeemDescription = RedeemDescription;
    }

    public String getRedeemUserValue() {
        return RedeemUserValue;
    }

    public void setRedeemUserValue(String RedeemUserValue) {
        this.RedeemUserValue = RedeemUserValue;
    }

    public String getRedeemRelId() {
        return RedeemRelId;
    }

    public void setRedeemRelId(String RedeemRelId) {
        this.RedeemRelId = RedeemRelId;
    }

    public String getErrorDesc() {
        return ErrorDesc;
    }

    public void setErrorDesc(String ErrorDesc) {
        this.ErrorDesc = ErrorDesc;
    }

    public String getResponseStatus() {
        return responseStatus;
    }

    public void setResponseStatus(String responseStatus) {
        this.responseStatus = responseStatus;
    }

    public String[] getException() {
        return exception;
    }

    public void setException(String[] exception) {
        this.exception = exception;
    }
}
