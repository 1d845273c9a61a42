/*
 * Stand-in for org.ksoap2.serialization.SoapObject of kSOAP2-android (no registry serves it):
 * a named element with ordered, named properties.
 */
package org.ksoap2.serialization;

import java.util.ArrayList;
import java.util.List;

public class SoapObject {
	final String namespace;
	final String name;
	final List<String> names = new ArrayList<String>();
	final List<Object> values = new ArrayList<Object>();

	public SoapObject(String namespace, String name) {
		this.namespace = namespace;
		this.name = name;
	}

	public SoapObject addProperty(String name, Object value) {
		names.add(name);
		values.add(value);
		return this;
	}

	public Object getProperty(int index) {
		return values.get(index);
	}

	/** The first property with that name, or null. */
	public Object getProperty(String name) {
		int index = names.indexOf(name);
		return index < 0 ? null : values.get(index);
	}

	@Override
	public String toString() {
		StringBuilder text = new StringBuilder(name).append('{');
		for (int i = 0; i < names.size(); i++)
			text.append(names.get(i)).append('=').append(values.get(i)).append("; ");
		return text.append('}').toString();
	}
}
