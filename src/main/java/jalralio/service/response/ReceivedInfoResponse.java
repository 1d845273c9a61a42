/*
 * Wraps one reply with ReceivedOrderInfo values in Data, plus Meta and a list of Error entries. It
 * can be built empty for the setters or filled through the three-argument constructor.
 */
package jalralio.service.response;

import jalralio.service.objects.Data;
import jalralio.service.objects.Meta;
import jalralio.service.objects.ReceivedOrderInfo;

import java.util.List;

public class ReceivedInfoResponse {
	private Meta meta;
	private Data<ReceivedOrderInfo> data;
	private List<jalralio.service.objects.Error> error;
	
	
	public ReceivedInfoResponse(){}

	/**
	 * Assigns the three references directly, so the caller's error list is shared rather than
	 * copied.
	 */
	public ReceivedInfoResponse(Meta meta, Data<ReceivedOrderInfo> data,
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

	public Data<ReceivedOrderInfo> getData() {
		return data;
	}

	public void setData(Data<ReceivedOrderInfo> data) {
		this.data = data;
	}

	public List<jalralio.service.objects.Error> getError() {
		return error;
	}

	public void setError(List<jalralio.service.objects.Error> error) {
		this.error = error;
	}
}
