/*
 * Wraps one reply carrying City items in Data, together with Meta and a list of Error entries,
 * filled either through the three-argument constructor or through the setters.
 */
package jalralio.service.response;

import jalralio.service.objects.City;
import jalralio.service.objects.Data;
import jalralio.service.objects.Meta;

import java.util.List;

public class CityResponse {
	private Meta meta;
	private Data<City> data;
	/**
	 * Written with its full package name because, without an import, a bare Error would resolve to
	 * java.lang.Error.
	 */
	private List<jalralio.service.objects.Error> error;
	
	public CityResponse(){};
	public CityResponse(Meta meta, Data<City> data, List<jalralio.service.objects.Error> error) {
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
	public Data<City> getData() {
		return data;
	}
	public void setData(Data<City> data) {
		this.data = data;
	}
	public List<jalralio.service.objects.Error> getError() {
		return error;
	}
	public void setError(List<jalralio.service.objects.Error> error) {
		this.error = error;
	}
}
