package com.ixbedor.http;

import java.util.Map;

/**
 * Callbacks that TouchbaseRequestHandler makes when a request answers: the body, an error, or the
 * header values it read.
 */
public interface TouchbaseResponseHandler {
	void onResponseReceived(String response);

	void onErrorReceived(String error);

	void onHeaderReceived(Map<String, Object> headerValues);
}
