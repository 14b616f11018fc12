/*
 * Replacement for ksoap2's SoapObject (no registry serves ksoap2 for Android): the call to a SOAP
 * operation, a namespace and a name with named properties kept in the order they are added.
 * SoapSerializationEnvelope writes it as the body of a SOAP 1.1 request.
 */
package org.ksoap2.serialization;

import java.util.ArrayList;
import java.util.List;

public class SoapObject {

	private final String namespace;
	private final String name;
	private final List<String> propertyNames = new ArrayList<String>();
	private final List<Object> propertyValues = new ArrayList<Object>();

	public SoapObject(String namespace, String name) {
		this.namespace = namespace;
		this.name = name;
	}

	public SoapObject addProperty(String name, Object value) {
		propertyNames.add(name);
		propertyValues.add(value);
		return this;
	}

	String getNamespace() {
		return namespace;
	}

	String getName() {
		return name;
	}

	int getPropertyCount() {
		return propertyNames.size();
	}

	String getPropertyName(int index) {
		return propertyNames.get(index);
	}

	Object getProperty(int index) {
		return propertyValues.get(index);
	}
}
