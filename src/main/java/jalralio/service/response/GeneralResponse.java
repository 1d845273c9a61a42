/*
 * Wraps a reply whose data is a single PutData object rather than a Data wrapper, alongside Meta
 * and a list of Error entries.
 */
package jalralio.service.response;

import jalralio.service.objects.Meta;
import jalralio.service.objects.PutData;

import java.util.List;

public class GeneralResponse {
	private Meta meta;
	private PutData data;
	private List<jalralio.service.objects.Error> error;
	
	public GeneralResponse(){}
	
	/**
	 * Keeps each argument as passed, with no null check, so any of them may be null.
	 */
	public GeneralResponse(Meta meta, PutData data, List<jalralio.service.objects.Error> error) {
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
	public PutData getData() {
		return data;
	}
	public void setData(PutData data) {
		this.data = data;
	}
	public List<jalralio.service.objects.Error> getError() {
		return error;
	}
	public void setError(List<jalralio.service.objects.Error> error) {
		this.error = error;
	}
}
