/*
 * Wraps one reply with ProductTypes values in Data, alongside Meta and a list of Error entries;
 * the class only stores and returns these three references.
 */
package jalralio.service.response;

import jalralio.service.objects.Data;
import jalralio.service.objects.Meta;
import jalralio.service.objects.ProductTypes;

import java.util.List;

public class ProductResponse {
	private Meta meta;
	private Data<ProductTypes> data;
	/**
	 * Uses the full package name because a bare Error would resolve to java.lang.Error.
	 */
	private List<jalralio.service.objects.Error> error;
	
	public ProductResponse(){}
	
	public ProductResponse(Meta meta, Data<ProductTypes> data, List<jalralio.service.objects.Error> error) {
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
	public Data<ProductTypes> getData() {
		return data;
	}
	public void setData(Data<ProductTypes> data) {
		this.data = data;
	}
	public List<jalralio.service.objects.Error> getError() {
		return error;
	}
	public void setError(List<jalralio.service.objects.Error> error) {
		this.error = error;
	}
}
