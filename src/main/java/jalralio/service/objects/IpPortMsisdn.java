package jalralio.service.objects;

/**
 * The operator's answer for this connection: the phone number and the operator id.
 */
public class IpPortMsisdn {

	private String msisdn;
	private int opreratorId;

	public String getMsisdn() {
		return msisdn;
	}

	public int getOpreratorId() {
		return opreratorId;
	}
}
