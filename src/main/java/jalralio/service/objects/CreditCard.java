package jalralio.service.objects;

/**
 * Result of a payment request: a bank or operator message, its code and the transaction id.
 */
public class CreditCard {

	private String message;
	private String code;
	private String transaction_id;

	public String getMessage() {
		return message;
	}

	public String getCode() {
		return code;
	}

	public String getTransaction_id() {
		return transaction_id;
	}
}
