/*
 * Stand-in for org.ksoap2.serialization.SoapPrimitive of kSOAP2-android (no registry serves it):
 * a leaf element of an answer; toString() is its text.
 */
package org.ksoap2.serialization;

public class SoapPrimitive {
	private final String value;

	public SoapPrimitive(String value) {
		this.value = value;
	}

	@Override
	public String toString() {
		return value;
	}
}
