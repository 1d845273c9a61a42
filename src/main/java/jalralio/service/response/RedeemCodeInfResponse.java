package jalralio.service.response;

import jalralio.service.objects.RedeemCodeInfoResponse;
import jalralio.service.objects.Data;
import jalralio.service.objects.Meta;

import java.util.List;

/**
 * Reply envelope with RedeemCodeInfoResponse entries inside a Data wrapper, plus meta and errors.
 */
public class RedeemCodeInfResponse {
	private Meta meta;
	private Data<RedeemCodeInfoResponse> data;
	private List<jalralio.service.objects.Error> error;

	public RedeemCodeInfResponse(){}

	public Data<RedeemCodeInfoResponse> getData() {
		return data;
	}
}
