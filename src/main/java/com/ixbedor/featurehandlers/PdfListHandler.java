/*
 * App-wide static PDF forwarding state: a flag list, a string list and a string map, each created
 * empty.
 */
package com.ixbedor.featurehandlers;

import java.util.ArrayList;
import java.util.HashMap;

public class PdfListHandler {

	public static ArrayList<Boolean> pdfToForward = new ArrayList<Boolean>();
	public static ArrayList<String> pdfListToForward = new ArrayList<String>();
	public static HashMap<String, String> pdfToForwardTitles = new HashMap<String,String>();
}
