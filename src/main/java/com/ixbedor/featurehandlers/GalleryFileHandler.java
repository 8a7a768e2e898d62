/*
 * Wraps one package-private list of strings that starts empty; the class has no methods.
 */
package com.ixbedor.featurehandlers;

import java.util.ArrayList;

public class GalleryFileHandler {
	
	ArrayList<String> galleryFileHandler = new ArrayList<String>();
}
