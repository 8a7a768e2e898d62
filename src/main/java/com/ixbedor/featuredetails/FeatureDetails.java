/*
 * Six static string lists for feature ids, names, icon URLs, display names, icon names and sync
 * flags, shared process-wide; nothing here keeps their lengths or order matched.
 */
package com.ixbedor.featuredetails;

import java.util.ArrayList;

public class FeatureDetails {
	public static ArrayList<String> featureIds =new ArrayList<String>();
	public static ArrayList<String> featureName =new ArrayList<String>();
	public static ArrayList<String> featureIconUrl =new ArrayList<String>();
	public static ArrayList<String> featureDisplayName =new ArrayList<String>();
	public static ArrayList<String> featureIconName =new ArrayList<String>();
	public static ArrayList<String> featureSyncAvailable =new ArrayList<String>();
}
