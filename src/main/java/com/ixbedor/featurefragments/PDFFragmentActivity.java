/*
 * Lists the PDFs of one feature's albums and forwards the checked ones by email. Each onResume
 * clears the shared static lists in PdfFeatureDetails and PdfListHandler, reparses assets.txt to
 * refill them index-aligned, and then either attaches a PDFAdapter or shows an empty message. The
 * forward button gathers the local paths whose index is flagged true in
 * PdfListHandler.pdfToForward and starts EmailActivity. When exactly one new file is gathered,
 * that PDF's cc, bcc, subject and message are added to the intent.
 */
package com.ixbedor.featurefragments;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.ixbedor.adapters.PDFAdapter;
import com.ixbedor.constants.TouchbaseConstants;
import com.ixbedor.featuredetails.PdfFeatureDetails;
import com.ixbedor.featurehandlers.PdfListHandler;
import com.ixbedor.util.GetTouchbaseFolderPath;
import com.ixbedor.views.EmailActivity;
import com.ixbedor.widgets.TouchbaseShowAlertDialog;
import com.brivavan.R;

import java.io.File;
import java.io.FileInputStream;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.Charset;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class PDFFragmentActivity extends Fragment {

	TextView txtHeading;
	/**
	 * Static, so it refers to the button of the most recently created view.
	 */
	public static Button btnForward;
	ListView pdfList;
	PDFAdapter pdfAdapter;

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View myFragmentView = inflater.inflate(R.layout.pdf_activity,
				container, false);

		txtHeading = (TextView) myFragmentView.findViewById(R.id.txtPdfHeading);
		pdfList = (ListView) myFragmentView.findViewById(R.id.listPdf);
		btnForward = (Button) myFragmentView
				.findViewById(R.id.btnForwardAllPdfs);
		return myFragmentView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// loadData only appends, so the lists are cleared first to keep them free of duplicates
		// and aligned by index.
		if (!PdfFeatureDetails.pdfNames.isEmpty()) {
			PdfFeatureDetails.pdfNames.clear();
			PdfFeatureDetails.pdfUrls.clear();
			PdfFeatureDetails.pdfHttpPdfUrls.clear();
			PdfFeatureDetails.pdfTitles.clear();
		}
		// The selection is cleared too, so a resumed screen starts with nothing picked.
		if (!PdfListHandler.pdfListToForward.isEmpty()) {
			PdfListHandler.pdfListToForward.clear();
			PdfListHandler.pdfToForward.clear();
			PdfListHandler.pdfToForwardTitles.clear();
			PdfListHandler.pdfToForward.clear();
		}
		Bundle bundle = this.getArguments();
		// Needs a "FeatureId" argument; a missing bundle throws a NullPointerException here.
		loadData(bundle.getString("FeatureId"), getActivity());

		// The list is empty when no PDF entry matches or parsing failed.
		if (PdfFeatureDetails.pdfNames.size() > 0) {
			pdfAdapter = new PDFAdapter(getActivity());
			pdfList.setAdapter(pdfAdapter);
		} else {
			txtHeading.setText("No documents to load.");
			btnForward.setVisibility(View.GONE);
		}

		// Set again on every resume, replacing the previous listener.
		btnForward.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				int NoOfFilesToForward = 0;
				int FilePosition = 0;
				int sizeOfPdfs = PdfListHandler.pdfToForward.size();
				// Index i is used in both pdfToForward and pdfUrls, so the two must share the same
				// order; contains() keeps a URL from being added twice.
				for (int i = 0; i < sizeOfPdfs; i++) {

					if (PdfListHandler.pdfToForward.get(i) == true
							&& !PdfListHandler.pdfListToForward
									.contains(PdfFeatureDetails.pdfUrls.get(i))) {
						PdfListHandler.pdfListToForward
								.add(PdfFeatureDetails.pdfUrls.get(i));
						++NoOfFilesToForward;
						// Records the last newly added index. For example, flags [false, true,
						// false] give a count of 1 and FilePosition 1, so pdfNames.get(1) picks
						// the mail details.
						FilePosition = i;
					}

				}
				// This checks the list gathered across taps since the last resume, while
				// NoOfFilesToForward counts only the URLs added by this tap.
				if (PdfListHandler.pdfListToForward.size() == 0) {
					getActivity().runOnUiThread(new Runnable() {
						public void run() {
							TouchbaseConstants.killApp = false;
							new TouchbaseShowAlertDialog(getActivity(),
									"Touchbase",
									"No Document Selected\nSelect alteast 1 Document to forward."
											+ "",
									"pdfalert")
									.showDialog();
						}

					});

				} else {

				TouchbaseConstants.killApp = false;
				// Start Activity
				Intent intent = new Intent(getActivity(),
						EmailActivity.class);
				
				intent.putStringArrayListExtra("pdfUrls",
						PdfListHandler.pdfListToForward);
				// All titles are passed, not only those of the selected files.
				intent.putStringArrayListExtra("pdfTitles",
						PdfFeatureDetails.pdfTitles);

				if (NoOfFilesToForward == 1) {

					String s = PdfListHandler.pdfListToForward.get(0);
					String strFileName = PdfFeatureDetails.pdfNames
							.get(FilePosition);
					// pdfMailDetails is keyed by title and pdfNames holds titles, so the lookup
					// lines up; PDFs sharing a title share the last stored details.
					HashMap<String, String> hashMapValues = (HashMap<String, String>) PdfFeatureDetails.pdfMailDetails
							.get(strFileName);
					String strCc = hashMapValues.get("cc");
					String strBcc = hashMapValues.get("bcc");
					String strSubject = hashMapValues.get("subject");
					String strMessage = hashMapValues.get("message");
					intent.putExtra("cc", strCc);
					intent.putExtra("bcc", strBcc);
					intent.putExtra("message", strMessage);
					intent.putExtra("subject", strSubject);
				}
				getActivity().startActivity(intent);
				}
			}
		});

	}

	/**
	 * Parses assets.txt and, for the "PDF" entry with this id, stores the feature fields and
	 * appends each album item to the parallel lists in PdfFeatureDetails.
	 */
	@SuppressWarnings("unchecked")
	void loadData(String featureId, Context context) {

		File assetsUrl = new File(GetTouchbaseFolderPath.getFolderPath(context));
		String jString = null;
		try {
			File yourFile = new File(assetsUrl, "/assets.txt");
			FileInputStream stream = new FileInputStream(yourFile);
			try {
				FileChannel fc = stream.getChannel();
				MappedByteBuffer bb = fc.map(FileChannel.MapMode.READ_ONLY, 0,
						fc.size());
				jString = Charset.defaultCharset().decode(bb).toString();
			} finally {
				stream.close();
			}

			JSONObject json = new JSONObject(jString);
			JSONArray jsonArray = json.getJSONArray("response");
			for (int i = 0; i < jsonArray.length(); i++) {
				String _featureId = jsonArray.getJSONObject(i)
						.getString("FeatureID");
				String featureType = jsonArray.getJSONObject(i)
						.getString("FeatureType");
				String featureDisplayName = jsonArray.getJSONObject(i)
						.getString("FeatureDispName");
				String featureIconUrl = jsonArray.getJSONObject(i)
						.getString("feature_icon_url");
				String featureIconName = jsonArray.getJSONObject(i)
						.getString("icon_name");

				if (featureType.equals("PDF") && _featureId.equals(featureId)) {
					PdfFeatureDetails.pdfFeatureId = _featureId;
					PdfFeatureDetails.pdfFeatureType = featureType;
					PdfFeatureDetails.pdfFeatureDisplayName = featureDisplayName;
					PdfFeatureDetails.pdfFeatureIconUrl = featureIconUrl;
					PdfFeatureDetails.pdfFeatureIconName = featureIconName;
					JSONArray videoUrls = jsonArray.getJSONObject(i)
							.getJSONArray("feature_details");
					// Each album overwrites the album id, the album name and the heading, so the
					// last album's values remain.
					for (int j = 0; j < videoUrls.length(); j++) {

						PdfFeatureDetails.pdfAlbumId = videoUrls
								.getJSONObject(j).getString("album_id");
						PdfFeatureDetails.pdfAlbumName = videoUrls
								.getJSONObject(j).getString("album_name");

						txtHeading.setText(PdfFeatureDetails.pdfAlbumName);

						JSONArray albumDetailsArray = videoUrls
								.getJSONObject(j).getJSONArray("album_details");

						for (int k = 0; k < albumDetailsArray.length(); k++) {
							String _pdfTitle = albumDetailsArray
									.getJSONObject(k).getString("title");
							String _pdfName = albumDetailsArray
									.getJSONObject(k).getString("name");
							String _httpPdfUrl = albumDetailsArray
									.getJSONObject(k).getString("url");
							// For example, feature "7", album "3" and name "a.pdf" give
							// "<folder>/7/3/a.pdf".
							String _pdfUrl = assetsUrl + "/" + featureId + "/"
									+ PdfFeatureDetails.pdfAlbumId + "/"
									+ _pdfName;
							// Any mail_* key that is absent stays null in the map.
							String strCc = null;
							String strBcc = null;
							String strSubject = null;
							String strMessage = null;
							if (albumDetailsArray.getJSONObject(k).has(
									"mail_cc")) {
								strCc = albumDetailsArray.getJSONObject(k)
										.getString("mail_cc");
							}
							if (albumDetailsArray.getJSONObject(k).has(
									"mail_bcc")) {
								strBcc = albumDetailsArray.getJSONObject(k)
										.getString("mail_bcc");
							}
							if (albumDetailsArray.getJSONObject(k).has(
									"mail_subject")) {
								strSubject = albumDetailsArray
										.getJSONObject(k).getString(
												"mail_subject");
							}
							if (albumDetailsArray.getJSONObject(k).has(
									"mail_body")) {
								strMessage = albumDetailsArray.getJSONObject(k)
										.getString("mail_body");
							}
							HashMap<String, String> values = new HashMap<String, String>();
							values.put("cc", strCc);
							values.put("bcc", strBcc);
							values.put("subject", strSubject);
							values.put("message", strMessage);

							// Appends to all four lists at the same point, keeping them
							// index-aligned.
							PdfFeatureDetails.pdfMailDetails.put(_pdfTitle,
									values);
							PdfFeatureDetails.pdfUrls.add(_pdfUrl);
							PdfFeatureDetails.pdfTitles.add(_pdfTitle);
							PdfFeatureDetails.pdfNames.add(_pdfTitle);
							PdfFeatureDetails.pdfHttpPdfUrls.add(_httpPdfUrl);

						}

					}

				}

			}

		} catch (Exception e) {
			// Any exception ends parsing; the items added before it stay in the lists.
			Log.d("Testing", "Error on Image Fragment : " + e.toString());
		}
	}

}
