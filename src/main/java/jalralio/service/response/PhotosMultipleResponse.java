/*
 * Wraps one reply carrying OrderPhotoInfo entries in Data, with Meta and a list of Error entries,
 * constructed empty or with all three values at once.
 */
package jalralio.service.response;

import jalralio.service.objects.Data;
import jalralio.service.objects.Meta;
import jalralio.service.objects.OrderPhotoInfo;

import java.util.List;

public class PhotosMultipleResponse {
	private Meta meta;
	private Data<OrderPhotoInfo> data;
	private List<jalralio.service.objects.Error> error;
	
	public PhotosMultipleResponse(){}
	
	/**
	 * Stores the arguments as given, with no copy and no null check.
	 */
	public PhotosMultipleResponse(Meta meta, Data<OrderPhotoInfo> data, List<jalralio.service.objects.Error> error) {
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


	public Data<OrderPhotoInfo> getData() {
		return data;
	}


	public void setData(Data<OrderPhotoInfo> data) {
		this.data = data;
	}

	public List<jalralio.service.objects.Error> getError() {
		return error;
	}

	public void setError(List<jalralio.service.objects.Error> error) {
		this.error = error;
	}
}
