/*
 * Holds one app-wide map, filled by SearchFeatureHandler, from album name to a JSONArray of search
 * entries.
 */
package com.ixbedor.featurehandlers;

import java.util.HashMap;

public class SearchHandler {

	public static HashMap<String, Object> searchGalleryDetails = new HashMap<String, Object>();
	
}
