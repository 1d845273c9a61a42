/*
 * Wraps a reply whose data is a single PutUser object instead of a Data wrapper, next to Meta and
 * a list of Error entries.
 */
package jalralio.service.response;

import jalralio.service.objects.Meta;
import jalralio.service.objects.PutUser;

import java.util.List;

public class PutUserResponse {
	private Meta meta;
	private PutUser data;
	private List<jalralio.service.objects.Error> error;
	
	/**
	 * Leaves all three fields null for the setters to fill.
	 */
	public PutUserResponse(){}
	
	public PutUserResponse(Meta meta, PutUser data, List<jalralio.service.objects.Error> error) {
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
	public PutUser getData() {
		return data;
	}
	public void setData(PutUser data) {
		this.data = data;
	}
	public List<jalralio.service.objects.Error> getError() {
		return error;
	}
	public void setError(List<jalralio.service.objects.Error> error) {
		this.error = error;
	}
}
