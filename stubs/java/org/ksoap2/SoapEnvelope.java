/*
 * Stand-in for org.ksoap2.SoapEnvelope of kSOAP2-android (no registry serves it).
 */
package org.ksoap2;

public class SoapEnvelope {
	public static final int VER11 = 110;
	public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

	public final int version;
	public Object bodyIn;
	public Object bodyOut;

	public SoapEnvelope(int version) {
		this.version = version;
	}

	public void setOutputSoapObject(Object soapObject) {
		bodyOut = soapObject;
	}
}
