/*
 * Wraps one reply holding CreditCard items in Data, next to Meta and a list of Error entries; the
 * no-argument constructor leaves all three null for the setters to fill.
 */
package jalralio.service.response;

import jalralio.service.objects.CreditCard;
import jalralio.service.objects.Data;
import jalralio.service.objects.Meta;

import java.util.List;

public class CreditCardResponse {
	private Meta meta;
	private Data<CreditCard> data;
	private List<jalralio.service.objects.Error> error;
	public CreditCardResponse(){}

	/**
	 * Stores the three references as given, without copying the list or checking for null.
	 */
	public CreditCardResponse(Meta meta, Data<CreditCard> data, List<jalralio.service.objects.Error> error) {
		this.meta = meta;
		this.data = data;
		this.error = error;
	}
	public Meta getMeta() {
		return meta;
	}
	public void setMeta(Meta meta) {
		this.meta = meta;
	}
	public Data<CreditCard> getData() {
		return data;
	}
	public void setData(Data<CreditCard> data) {
		this.data = data;
	}
	public List<jalralio.service.objects.Error> getError() {
		return error;
	}
	public void setError(List<jalralio.service.objects.Error> error) {
		this.error = error;
	}
}
