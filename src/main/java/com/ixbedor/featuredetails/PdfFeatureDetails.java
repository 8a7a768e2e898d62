/*
 * Process-wide static state for a PDF feature: lists for file names, URLs, HTTP URLs and titles, a
 * second group of lists for mail recipients, subject and body, single strings for album, feature
 * and icon metadata, and a map of mail details. The lists start empty and the strings start null;
 * nothing here ties the lists' indices together.
 */
package com.ixbedor.featuredetails;

import java.util.ArrayList;
import java.util.HashMap;

public class PdfFeatureDetails {
	public static ArrayList<String> pdfNames = new ArrayList<String>();
	public static ArrayList<String> pdfUrls = new ArrayList<String>();
	public static ArrayList<String> pdfHttpPdfUrls = new ArrayList<String>();
	public static ArrayList<String> pdfTitles = new ArrayList<String>();

	public static ArrayList<String> pdfMailTo = new ArrayList<String>();
	public static ArrayList<String> pdfMailCC = new ArrayList<String>();
	public static ArrayList<String> pdfMailBcc = new ArrayList<String>();
	public static ArrayList<String> pdfMailSubject = new ArrayList<String>();
	public static ArrayList<String> pdfMailBody = new ArrayList<String>();
	public static String pdfAlbumName =null;
	public static String pdfAlbumId =null;
	public static String pdfFeatureId =null;
	public static String pdfFeatureType =null;
	public static String pdfFeatureIconUrl = null;
	public static String pdfFeatureDisplayName = null;
	public static String pdfFeatureIconName = null;
	public static String pdfFeatureSyncAvailable = null;
	public static HashMap<String, Object> pdfMailDetails = new HashMap<String, Object>();
}
