/*
 * Shared static state for a video feature: lists of thumbnail URLs, album names, video URLs,
 * names, durations, titles, HTTP URLs, types, video thumbnail URLs, a second title list under
 * videoTitle, and loop status, plus feature strings. The lists start empty, and the uninitialized
 * String fields are null, as all Java static references are by default.
 */
package com.ixbedor.featuredetails;

import java.util.ArrayList;

public class VideoFeatureDetails {
	public static ArrayList<String> thumbUrls = new ArrayList<String>();
	public static ArrayList<String> albumNames = new ArrayList<String>();
	public static String videoFeatureAlbumName;

	public static ArrayList<String> videoUrls = new ArrayList<String>();

	public static ArrayList<String> videoNames = new ArrayList<String>();
	public static ArrayList<String> videoDurations = new ArrayList<String>();
	public static ArrayList<String> videoTitles = new ArrayList<String>();
	public static String videoFeatureId;
	public static String videoFeatureType;
	public static String videoFeatureIconUrl;
	public static String videoFeatureDisplayName;
	public static String videoFeatureIconName;
	public static String videoFeatureSyncAvailable;
	public static String videoFeatureAlbumId;
	public static ArrayList<String> httpVideoUrls = new ArrayList<String>();
	public static ArrayList<String> videoType = new ArrayList<String>();
	public static ArrayList<String> videoThumbUrls = new ArrayList<String>();
	public static ArrayList<String> videoTitle = new ArrayList<String>();
	public static ArrayList<String> videoLoopStatus = new ArrayList<String>();
}
