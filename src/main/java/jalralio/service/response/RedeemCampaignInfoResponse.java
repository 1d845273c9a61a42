/*
 * Wraps one reply carrying RedeemCampaignResponse values in Data, together with Meta and a list of
 * Error entries; getters hand back the stored references without copying.
 */
package jalralio.service.response;

import jalralio.service.objects.Data;
import jalralio.service.objects.Meta;
import jalralio.service.objects.RedeemCampaignResponse;

import java.util.List;

public class RedeemCampaignInfoResponse {
	private Meta meta;
	private Data<RedeemCampaignResponse> data;
	/**
	 * Named with its full package so it does not resolve to java.lang.Error, which a bare Error
	 * would mean without an import.
	 */
	private List<jalralio.service.objects.Error> error;
	
	public RedeemCampaignInfoResponse(){}

	public RedeemCampaignInfoResponse(Meta meta, Data<RedeemCampaignResponse> data,
			List<jalralio.service.objects.Error> error) {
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

	public Data<RedeemCampaignResponse> getData() {
		return data;
	}

	public void setData(Data<RedeemCampaignResponse> data) {
		this.data = data;
	}

	public List<jalralio.service.objects.Error> getError() {
		return error;
	}

	public void setError(List<jalralio.service.objects.Error> error) {
		this.error = error;
	}
}
