/*
 * Holds the reply to a campaign redemption request: codes, texts for the message, popup, legal and
 * warning areas, dialog flags and an exception array. Apart from plain getters and setters, the
 * only logic is responseSuccess, which turns the String responseStatus into a boolean. No
 * constructor is declared, so every String and the array start null and the three booleans start
 * false.
 */
package jalralio.service.objects;

public class RedeemCampaignResponse {

    private String campaignId;
    private String campaignOnLoad;
    private String responseCode;
    private String responseContent;
    private String responseLegal;
    private String responseMessage;
    private String responsePopup;
    private String responseStatus;
    private String campaignCategoryId;
    /**
     * The boolean fields keep the is prefix in their own names, so their getters are
     * isRedeemCampaign, isApproveDialog and isShowCloseButton. Their setters drop the prefix, as
     * in setShowCloseButton.
     */
    private boolean isRedeemCampaign;
    private boolean isApproveDialog;
    private boolean isShowCloseButton;
    private String responseWarningText;
    private String responseWarningButtonText;
    private String responsePopupCount;
    /**
     * The exception getter and setter pass the array reference itself, so an element changed
     * through one side shows through the other.
     */
    private String[] exception;

    public String getResponseWarningText() {
        return responseWarningText;
    }

    public void setResponseWarningText(String responseWarningText) {
        this.responseWarningText = responseWarningText;
    }

    public String getResponseWarningButtonText() {
        return responseWarningButtonText;
    }

    public void setResponseWarningButtonText(String responseWarningButtonText) {
        this.responseWarningButtonText = responseWarningButtonText;
    }

    public boolean isShowCloseButton() {
        return isShowCloseButton;
    }

    public void setShowCloseButton(boolean showCloseButton) {
        isShowCloseButton = showCloseButton;
    }

    public boolean isApproveDialog() {
        return isApproveDialog;
    }

    public void setApproveDialog(boolean approveDialog) {
        isApproveDialog = approveDialog;
    }

    /**
     * Returns true only when responseStatus equals "true", ignoring case. A null status, "1",
     * "yes" or any other text gives false, so an object whose status was never set reports
     * failure.
     */
    public boolean responseSuccess()
    {
        return Boolean.parseBoolean(responseStatus);
    }

    public String getCampaignId() {
        return campaignId;
    }

    public void setCampaignId(String campaignId) {
        this.campaignId = campaignId;
    }

    public String getCampaignOnLoad() {
        return campaignOnLoad;
    }

    public void setCampaignOnLoad(String campaignOnLoad) {
        this.campaignOnLoad = campaignOnLoad;
    }

    /**
     * Despite its is prefix, this returns the raw String, the same value as getResponseStatus;
     * responseSuccess is the boolean form.
     */
    public String isResponseStatus() {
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

    public String getCampaignCategoryId() {
        return campaignCategoryId;
    }

    public void setCampaignCategoryId(String campaignCategoryId) {
        this.campaignCategoryId = campaignCategoryId;
    }

    public String getResponseCode() {
        return responseCode;
    }

    public void setResponseCode(String responseCode) {
        this.responseCode = responseCode;
    }

    public String getResponseContent() {
        return responseContent;
    }

    public void setResponseContent(String responseContent) {
        this.responseContent = responseContent;
    }

    public void setResponseLegal(String responseLegal) {
        this.responseLegal = responseLegal;
    }

    public String getResponseLegal() {
        return responseLegal;
    }

    public String getResponseMessage() {
        return responseMessage;
    }

    public void setResponseMessage(String responseMessage) {
        this.responseMessage = responseMessage;
    }

    public String getResponsePopup() {
        return responsePopup;
    }

    public void setResponsePopup(String responsePopup) {
        this.responsePopup = responsePopup;
    }

    public String getResponseStatus() {
        return responseStatus;
    }

    public void setResponsePopupCount(String responsePopupCount) {
        this.responsePopupCount = responsePopupCount;
    }

    public String getResponsePopupCount() {
        return responsePopupCount;
    }

    public boolean isRedeemCampaign() {
        return isRedeemCampaign;
    }

    public void setRedeemCampaign(boolean redeemCampaign) {
        isRedeemCampaign = redeemCampaign;
    }

}
