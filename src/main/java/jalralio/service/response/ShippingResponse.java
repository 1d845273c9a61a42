/*
 * Wraps one reply with Shipping values in Data, alongside Meta and a list of Error entries,
 * settable at construction or one field at a time.
 */
package jalralio.service.response;

import jalralio.service.objects.Data;
import jalralio.service.objects.Meta;
import jalralio.service.objects.Shipping;

import java.util.List;

public class ShippingResponse{
	private Meta meta;
	private Data<Shipping> data;
	private List<jalralio.service.objects.Error> error;
	
	/**
	 * Leaves meta, data and error null until they are set.
	 */
	public ShippingResponse(){}
	
	public ShippingResponse(Meta meta, Data<Shipping> data, List<jalralio.service.objects.Error> error) {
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
	public Data<Shipping> getData() {
		return data;
	}
	public void setData(Data<Shipping> data) {
		this.data = data;
	}
	public List<jalralio.service.objects.Error> getError() {
		return error;
	}
	public void setError(List<jalralio.service.objects.Error> error) {
		this.error = error;
	}
}
