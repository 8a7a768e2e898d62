package com.ixbedor.featurehandlers;

import java.util.HashMap;

/**
 * Maps a video file name to its web URL; SearchFeatureHandler fills it.
 */
public class GalleryFeatureLists {

	/*
	 * Video Urls for Gallery Feature List
	 */
	public static HashMap<String,String> galleryVideoUrls = new HashMap<String,String>();
}
