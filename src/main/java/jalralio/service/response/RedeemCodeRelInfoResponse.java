package jalralio.service.response;

import jalralio.service.objects.RedeemCodeRelResponse;
import jalralio.service.objects.Data;
import jalralio.service.objects.Meta;

import java.util.List;

/**
 * Reply envelope with RedeemCodeRelResponse entries inside a Data wrapper, plus meta and errors.
 */
public class RedeemCodeRelInfoResponse {
	private Meta meta;
	private Data<RedeemCodeRelResponse> data;
	private List<jalralio.service.objects.Error> error;

	public RedeemCodeRelInfoResponse(){}

	public Data<RedeemCodeRelResponse> getData() {
		return data;
	}
}
