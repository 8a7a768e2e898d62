/*
 * Holds one background feature's settings in mutable static fields shared across the process: a
 * list of image names, a JSON array of details, and album, feature, icon and sync strings that
 * stay null until assigned.
 */
package com.ixbedor.featuredetails;

import java.util.ArrayList;

import org.json.JSONArray;

public class BackgroundFeatureDetails {
	public static ArrayList<String> backgroundImages =new ArrayList<String>();
	public static JSONArray backgroundFeatureDetails = new JSONArray();
	public static String backgroundAlbumId = null;
	public static String backgroundAlbumName = null;
	public static String backgroundFeatureId = null;
	public static String backgroundFeatureType = null;
	public static String backgroundDisplayName = null;
	public static String backgroundIconUrl = null;
	public static String backgroundIconName = null;
	public static String backgroundSynAvailable = null;
}
