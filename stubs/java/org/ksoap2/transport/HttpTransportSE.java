/*
 * Replacement for ksoap2's HttpTransportSE (no registry serves ksoap2 for Android): posts a SOAP 1.1
 * envelope to one URL with java.net.HttpURLConnection (text/xml; charset=utf-8, a quoted SOAPAction
 * header, the given timeout for connect and read) and hands the reply to the envelope to parse.
 * An HTTP error whose body is no SOAP envelope is an IOException.
 */
package org.ksoap2.transport;

import org.ksoap2.serialization.SoapSerializationEnvelope;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpTransportSE {

	private final String url;
	private final int timeout;

	public HttpTransportSE(String url, int timeout) {
		this.url = url;
		this.timeout = timeout;
	}

	public void call(String soapAction, SoapSerializationEnvelope envelope) throws IOException {
		byte[] request = envelope.createRequestData();
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(timeout);
			conn.setReadTimeout(timeout);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
			conn.setRequestProperty("SOAPAction", "\"" + (soapAction == null ? "" : soapAction) + "\"");
			conn.setFixedLengthStreamingMode(request.length);
			OutputStream out = conn.getOutputStream();
			try {
				out.write(request);
			} finally {
				out.close();
			}
			int code = conn.getResponseCode();
			InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
			if (in == null) {
				throw new IOException("HTTP " + code + " from " + url);
			}
			try {
				envelope.parseResponse(in);
			} catch (IOException e) {
				// A SOAP Fault comes with status 500; any other error reply is the HTTP error.
				throw code >= 400 ? new IOException("HTTP " + code + " from " + url) : e;
			} finally {
				in.close();
			}
		} finally {
			conn.disconnect();
		}
	}
}
