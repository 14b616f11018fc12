/*
 * Replacement for ksoap2's MarshalBase64 (no registry serves ksoap2 for Android): registered on an
 * envelope, it lets byte[] properties go out as base64 text typed xsd:base64Binary.
 */
package org.ksoap2.serialization;

public class MarshalBase64 {

	public void register(SoapSerializationEnvelope envelope) {
		envelope.base64Registered = true;
	}
}
