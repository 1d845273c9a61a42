/*
 * Wraps one reply with OrderStatus values in Data, plus Meta and a list of Error entries, each
 * field readable and writable through its getter and setter.
 */
package jalralio.service.response;

import jalralio.service.objects.Data;
import jalralio.service.objects.Meta;
import jalralio.service.objects.OrderStatus;

import java.util.List;

public class OrderStatusResponse {
	private Meta meta;
	private Data<OrderStatus> data;
	private List<jalralio.service.objects.Error> error;
	
	/**
	 * Leaves meta, data and error null until the setters assign them.
	 */
	public OrderStatusResponse(){}
	
	public OrderStatusResponse(Meta meta, Data<OrderStatus> data, List<jalralio.service.objects.Error> error) {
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
	public Data<OrderStatus> getData() {
		return data;
	}
	public void setData(Data<OrderStatus> data) {
		this.data = data;
	}
	public List<jalralio.service.objects.Error> getError() {
		return error;
	}
	public void setError(List<jalralio.service.objects.Error> error) {
		this.error = error;
	}
}
