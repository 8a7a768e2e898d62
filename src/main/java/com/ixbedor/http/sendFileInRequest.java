package com.ixbedor.http;

import android.app.Activity;

import java.util.Map;

/**
 * The lead uploader: a request handler set up from the map as TouchbaseProvision does, whose
 * upload headers the caller reads back.
 */
public class sendFileInRequest extends TouchbaseRequestHandler {

	public sendFileInRequest(Map<String, Object> data, Activity activity) {
		TouchbaseProvision(data, activity, null);
	}

	public Map<String, Object> getHeaderValues() {
		return headerValues;
	}
}
