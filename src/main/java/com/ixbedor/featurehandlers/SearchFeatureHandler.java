/*
 * Builds a flat search index from the assets.txt manifest in the app folder.
 * initializeSearchFeature reads and parses the manifest and walks each feature in its "response"
 * array. For the types Info, Images, Video, Single website and PDF it appends result objects to
 * resultsJson: one per Info feature, and one per album item for the others. Local file paths are
 * built as folder/FeatureID/album_id/name. As side effects it fills
 * GalleryFeatureLists.galleryVideoUrls and SearchHandler.searchGalleryDetails. getJSONResult
 * returns resultsJson as text, so it holds results only after initializeSearchFeature has run.
 */
package com.ixbedor.featurehandlers;

import android.content.Context;
import android.util.Log;

import com.ixbedor.util.GetTouchbaseFolderPath;

import java.io.File;
import java.io.FileInputStream;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.Charset;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchFeatureHandler {

	Context context;
	/**
	 * Grows with each initializeSearchFeature call and is not cleared in this class, so calling it
	 * twice lists every item twice; entries added before an exception stay.
	 */
	public JSONArray resultsJson = new JSONArray();

	public SearchFeatureHandler(Context context) {
		this.context = context;
	}

	public String getJSONResult() {
		return resultsJson.toString();
	}

	public void initializeSearchFeature() {

		File assetsUrl = new File(GetTouchbaseFolderPath
				.getFolderPath(context));

		try {

			File touchbaseAssetsFile = new File(assetsUrl, "/assets.txt");

			FileInputStream stream = new FileInputStream(touchbaseAssetsFile);
			String jString = null;
			try {
				// The whole file is mapped read-only and decoded at once with the default charset,
				// which is UTF-8 on Android.
				FileChannel fc = stream.getChannel();
				MappedByteBuffer bb = fc.map(FileChannel.MapMode.READ_ONLY, 0,
						fc.size());
				jString = Charset.defaultCharset().decode(bb).toString();
			} finally {
				stream.close();
			}

			// Any parse error or missing key from here on jumps to the catch below, which logs it
			// and stops processing the remaining features.
			JSONObject json = new JSONObject(jString);

			JSONArray jsonArray = json.getJSONArray("response");

			for (int i = 0; i < jsonArray.length(); i++) {

				String featureId = jsonArray.getJSONObject(i)
						.getString("FeatureID");

				String featureType = jsonArray.getJSONObject(i)
						.getString("FeatureType");

				String featureDisplayName = jsonArray.getJSONObject(i)
						.getString("FeatureDispName");

				// Feature types other than the five handled here are skipped without output.
				if (featureType.equals("Info")) {

					String content = jsonArray.getJSONObject(i)
							.getString("feature_details");

					JSONObject jsonObject = new JSONObject();

					jsonObject.put("type", featureType);
					jsonObject.put("content", content);
					jsonObject.put("title", featureDisplayName);
					resultsJson.put(jsonObject);

				} else if (featureType.equals("Images")) {

                      if(jsonArray.getJSONObject(i).has("feature_details")){
						
						String strFeatureDetails = jsonArray.getJSONObject(i).getString("feature_details").replace("!@#$%", "\n");

						// getString on an array returns its JSON text, so this check skips
						// feature_details only when it is an empty string.
						if (!strFeatureDetails.equals("")) {

							JSONArray jsonFeatureDetailsArray = jsonArray.getJSONObject(i).getJSONArray("feature_details");



                   	    for (int j = 0; j < jsonFeatureDetailsArray.length(); j++) {

						String albumId = jsonFeatureDetailsArray.getJSONObject(
								j).getString("album_id");

						// Collects {title, path} pairs for this album; the array is stored under
						// the album name once all of its items are read.
						JSONArray jsonSearchValues = new JSONArray();

						String albumName = jsonFeatureDetailsArray
								.getJSONObject(j).getString("album_name")
								.toString();

						JSONArray albumDetails = jsonFeatureDetailsArray
								.getJSONObject(j).getJSONArray("album_details");

							for (int k = 0; k < albumDetails.length(); k++) {

								String title = albumDetails.getJSONObject(k)
										.getString("title");
								String name = albumDetails.getJSONObject(k)
										.getString("name");
								String thumbName = albumDetails
										.getJSONObject(k)
										.getString("thumb_name");
								String videoWeburl = albumDetails
										.getJSONObject(k).getString("url")
										.toString();

								// Names ending in ".mp4", ".m4v" or "mov" take the video branch;
								// e.g. "a.jpg" in album 7 of feature 3 becomes folder/3/7/a.jpg.
								if (!name.endsWith(".mp4")
										&& !name.endsWith(".m4v")
										&& !name.endsWith("mov")) {

									String imageFilePath = assetsUrl + "/"
											+ featureId + "/" + albumId + "/"
											+ name;

									JSONObject jobject = new JSONObject();
									jobject.put("title", title);
									jobject.put("path", imageFilePath);
									jsonSearchValues.put(jobject);

									JSONObject jsonObject = new JSONObject();

									jsonObject.put("title", title);
									jsonObject.put("type", featureType);
									jsonObject.put("imageFilePath",
											imageFilePath);
									// position is the item's index k within its album, counted
									// from 0.
									jsonObject.put("position", k);
									jsonObject.put("albumname", albumName);
									jsonObject.put("isVideo", "false");
									resultsJson.put(jsonObject);

								} else {

									// Videos live in a Videos subfolder and thumbnails in
									// VideoThumbs under thumb_name. The album search entry points
									// at VideoThumbs/<name>, which uses the video's own file name.
									String videoFilePath = assetsUrl + "/"
											+ featureId + "/" + albumId
											+ "/Videos/" + name;

									String videoThumbPath = assetsUrl + "/"
											+ featureId + "/" + albumId
											+ "/VideoThumbs/" + thumbName;

									String videoThumbPath1 = assetsUrl + "/"
											+ featureId + "/" + albumId
											+ "/VideoThumbs/" + name;

									// Maps the video file name to its web URL; a later item with
									// the same name replaces the earlier URL.
									GalleryFeatureLists.galleryVideoUrls.put(name,videoWeburl);

									JSONObject jobject = new JSONObject();
									jobject.put("title", title);
									jobject.put("path", videoThumbPath1);
									jsonSearchValues.put(jobject);

									JSONObject jsonObject = new JSONObject();
									jsonObject.put("title", title);
									jsonObject.put("type", featureType);
									jsonObject.put("videoFilePath",
											videoFilePath);
									jsonObject.put("position", k);
									jsonObject.put("albumname", albumName);
									jsonObject.put("videoThumbPath",
											videoThumbPath);
									jsonObject.put("url", videoWeburl);
									jsonObject.put("isVideo", "true");
									resultsJson.put(jsonObject);

								}
					
							}

							// Albums with an empty name are not stored, and a repeated album name
							// replaces the earlier album's entries.
							if (!albumName.equals("")) {
								SearchHandler.searchGalleryDetails.put(
										albumName, jsonSearchValues);
							}
				       }
                 }
				  
		
			  }	

			} else if (featureType.equals("Video")) {

					JSONArray jsonFeatureDetailsArray = jsonArray
							.getJSONObject(i).getJSONArray("feature_details");

					for (int j = 0; j < jsonFeatureDetailsArray.length(); j++) {

						String albumId = jsonFeatureDetailsArray
								.getJSONObject(j).getString("album_id")
								.toString();

						JSONArray albumDetails = jsonFeatureDetailsArray
								.getJSONObject(j).getJSONArray("album_details");

						for (int k = 0; k < albumDetails.length(); k++) {

							String title = albumDetails.getJSONObject(k)
									.getString("title");

							String name = albumDetails.getJSONObject(k)
									.getString("name");

							String thumbName = albumDetails.getJSONObject(k)
									.getString("thumb_name");

							// Video-type entries carry category and url but no position or
							// albumname, and nothing is added to the shared maps.
							String category = albumDetails.getJSONObject(k)
									.getString("category");

							String videoFilePath = assetsUrl + "/"
									+ featureId + "/" + albumId + "/Videos/"
									+ name;

							String videoThumbPath = assetsUrl + "/"
									+ featureId + "/" + albumId
									+ "/VideoThumbs/" + thumbName;

							String videoWeburl = albumDetails.getJSONObject(k)
									.getString("url");

							JSONObject jsonObject = new JSONObject();
							jsonObject.put("title", title);
							jsonObject.put("type", featureType);
							jsonObject.put("videoFilePath", videoFilePath);
							jsonObject.put("videoThumbPath", videoThumbPath);
							jsonObject.put("isVideo", "true");
							jsonObject.put("category", category);
							jsonObject.put("url", videoWeburl);
							resultsJson.put(jsonObject);

						}

					}

				} else if (featureType.equals("Single website")) {

					JSONArray jsonFeatureDetailsArray = jsonArray
							.getJSONObject(i).getJSONArray("feature_details");

					for (int j = 0; j < jsonFeatureDetailsArray.length(); j++) {

						JSONArray albumDetails = jsonFeatureDetailsArray
								.getJSONObject(j).getJSONArray("album_details");

						for (int k = 0; k < albumDetails.length(); k++) {

							String title = albumDetails.getJSONObject(k)
									.getString("title");

							String url = albumDetails.getJSONObject(k)
									.getString("url");

							// Single website entries hold only title, type and url; album_id is
							// not read.
							JSONObject jsonObject = new JSONObject();
							jsonObject.put("title", title);
							jsonObject.put("type", featureType);
							jsonObject.put("url", url);
							resultsJson.put(jsonObject);

						}

					}

				} else if (featureType.equals("PDF")) {

					JSONArray jsonFeatureDetailsArray = jsonArray
							.getJSONObject(i).getJSONArray("feature_details");

					for (int j = 0; j < jsonFeatureDetailsArray.length(); j++) {

						String albumId = jsonFeatureDetailsArray
								.getJSONObject(j).getString("album_id")
								.toString();

						JSONArray albumDetails = jsonFeatureDetailsArray
								.getJSONObject(j).getJSONArray("album_details");

						for (int k = 0; k < albumDetails.length(); k++) {

							String title = albumDetails.getJSONObject(k)
									.getString("title");

							String name = albumDetails.getJSONObject(k)
									.getString("name");

							// E.g. a PDF named "guide.pdf" in album 2 of feature 5 gives
							// folder/5/2/guide.pdf.
							String pdfFilePath = assetsUrl + "/" + featureId
									+ "/" + albumId + "/" + name;

							JSONObject jsonObject = new JSONObject();
							jsonObject.put("title", title);
							jsonObject.put("type", featureType);
							jsonObject.put("filePath", pdfFilePath);
							resultsJson.put(jsonObject);

						}

					}

				}

			}

		} catch (Exception e) {

			Log.d("Testing", "SearchFeatueHandler.java Error : "
					+ e.toString());

		}

	}
}
