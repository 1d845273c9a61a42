/*
 * Wraps one reply as Meta information, a Data holding JalralioAddress items and a list of Error
 * entries. No constructor is declared, so only the default one exists and all three fields start
 * null.
 */
package jalralio.service.response;

import jalralio.service.objects.JalralioAddress;
import jalralio.service.objects.Data;
import jalralio.service.objects.Meta;

import java.util.List;

public class AddressResponse {
	private Meta meta;
	private Data<JalralioAddress> data;
	private List<jalralio.service.objects.Error> error;
	public Meta getMeta() {
		return meta;
	}
	public void setMeta(Meta meta) {
		this.meta = meta;
	}
	public Data<JalralioAddress> getData() {
		return data;
	}
	public void setData(Data<JalralioAddress> data) {
		this.data = data;
	}
	public List<jalralio.service.objects.Error> getError() {
		return error;
	}
	public void setError(List<jalralio.service.objects.Error> error) {
		this.error = error;
	}
}
