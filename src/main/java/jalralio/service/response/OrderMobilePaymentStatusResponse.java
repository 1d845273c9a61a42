/*
 * Wraps one reply carrying OrderMobilePaymentStatus values in Data, together with Meta and a list
 * of Error entries; getters return the stored references unchanged.
 */
package jalralio.service.response;

import jalralio.service.objects.Data;
import jalralio.service.objects.Meta;
import jalralio.service.objects.OrderMobilePaymentStatus;

import java.util.List;

public class OrderMobilePaymentStatusResponse {
	private Meta meta;
	private Data<OrderMobilePaymentStatus> data;
	private List<jalralio.service.objects.Error> error;
	
	public OrderMobilePaymentStatusResponse(){}

	/**
	 * Assigns all three fields directly; the error list is the caller's own object, so later edits
	 * to it show here.
	 */
	public OrderMobilePaymentStatusResponse(Meta meta, Data<OrderMobilePaymentStatus> data,
			List<jalralio.service.objects.Error> error) {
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

	public Data<OrderMobilePaymentStatus> getData() {
		return data;
	}

	public void setData(Data<OrderMobilePaymentStatus> data) {
		this.data = data;
	}

	public List<jalralio.service.objects.Error> getError() {
		return error;
	}

	public void setError(List<jalralio.service.objects.Error> error) {
		this.error = error;
	}
}
