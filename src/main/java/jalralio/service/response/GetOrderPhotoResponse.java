/*
 * Wraps one reply with GetOrderPhotoItem entries in Data, plus Meta and a list of Error entries.
 * It can be built empty and filled by the setters, or built in one step through the constructor.
 */
package jalralio.service.response;

import jalralio.service.objects.Data;
import jalralio.service.objects.GetOrderPhotoItem;
import jalralio.service.objects.Meta;

import java.util.List;

public class GetOrderPhotoResponse {
	private Meta meta;
	private Data<GetOrderPhotoItem> data;
	/**
	 * Uses the full package name, since a bare Error would mean java.lang.Error here.
	 */
	private List<jalralio.service.objects.Error> error;
	
	public GetOrderPhotoResponse(){}
	
	public GetOrderPhotoResponse(Meta meta, Data<GetOrderPhotoItem> data, List<jalralio.service.objects.Error> error) {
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
	public Data<GetOrderPhotoItem> getData() {
		return data;
	}
	public void setData(Data<GetOrderPhotoItem> data) {
		this.data = data;
	}
	public List<jalralio.service.objects.Error> getError() {
		return error;
	}
	public void setError(List<jalralio.service.objects.Error> error) {
		this.error = error;
	}
}
