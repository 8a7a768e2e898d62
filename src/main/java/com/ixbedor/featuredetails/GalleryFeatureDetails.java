/*
 * Static slots for the selected image gallery: ImageFragmentActivity.loadData fills them from the
 * matching assets.txt entry, and galleryDetails gets that entry's feature_details array.
 */
package com.ixbedor.featuredetails;

import org.json.JSONArray;

public class GalleryFeatureDetails {
	public static String galleryFeatureAlbumId = null;
	public static String galleryFeatureAlbumName  = null;
	public static String galleryFeatureId  = null;
	public static String galleryFeatureType  = null;
	public static String galleryFeatureDispName  = null;
	public static String galleryFeatureIconUrl = null;
	public static String galleryFeatureIconName  = null;
	public static JSONArray galleryDetails =null;
}
