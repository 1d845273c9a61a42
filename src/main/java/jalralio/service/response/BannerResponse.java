package jalralio.service.response;

import jalralio.service.objects.Banner;
import jalralio.service.objects.Data;
import jalralio.service.objects.Meta;

import java.util.List;

/**
 * Reply envelope with Banner entries inside a Data wrapper, plus meta and errors.
 */
public class BannerResponse {
	private Meta meta;
	private Data<Banner> data;
	private List<jalralio.service.objects.Error> error;

	public BannerResponse(){}

	public Data<Banner> getData() {
		return data;
	}
}
