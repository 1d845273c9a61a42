/*
 * Holds a title, a boolean answer and two String fields for the positive and the negative case,
 * read and written only through plain getters and setters.
 */
package jalralio.service.objects;

public class UserApprove {
	private String approveTitle;
	/**
	 * False until setApproveValue is called, as no constructor sets it.
	 */
	private boolean approveValue;
	private String negativeCall;
	private String positiveCall;
	
	public String getPositiveCall() {
		return positiveCall;
	}
	public void setPositiveCall(String positiveCall) {
		this.positiveCall = positiveCall;
	}
	public String getNegativeCall() {
		return negativeCall;
	}
	public void setNegativeCall(String negativeCall) {
		this.negativeCall = negativeCall;
	}
	public String getApproveTitle() {
		return approveTitle;
	}
	public void setApproveTitle(String approveTitle) {
		this.approveTitle = approveTitle;
	}
	public boolean isApproveValue() {
		return approveValue;
	}
	public void setApproveValue(boolean approveValue) {
		this.approveValue = approveValue;
	}
}
