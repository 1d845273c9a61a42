package jalralio.service.response;

import jalralio.service.objects.ResultDiscount;
import jalralio.service.objects.Data;
import jalralio.service.objects.Meta;

import java.util.List;

/**
 * Reply envelope with ResultDiscount entries inside a Data wrapper, plus meta and errors.
 */
public class GetOrderDiscount {
	private Meta meta;
	private Data<ResultDiscount> data;
	private List<jalralio.service.objects.Error> error;

	public GetOrderDiscount(){}

	public Data<ResultDiscount> getData() {
		return data;
	}
}
