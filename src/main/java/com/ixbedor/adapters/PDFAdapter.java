/*
 * Lists PDFs, one row per entry of PdfFeatureDetails.pdfNames, and reads pdfUrls and pdfTitles at
 * the same index. Tapping a row logs an analytics record and saves the URL and title to the
 * "touchbasePreference" preferences. It then finds the mail details by title and opens
 * MuPDFActivity with the URL and the cc, bcc, subject and message extras. Each row's toggle button
 * marks that PDF for forwarding in PdfListHandler.pdfToForward by position, and in
 * pdfToForwardTitles from URL to title. Because every row has its own view type, a row's view is
 * only recycled for that same position.
 */
package com.ixbedor.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.artifex.mupdfdemo.MuPDFActivity;
import com.ixbedor.constants.TouchbaseConstants;
import com.ixbedor.constants.TouchbaseHintsConstant;
import com.ixbedor.featuredetails.PdfFeatureDetails;
import com.ixbedor.featurehandlers.PdfListHandler;
import com.brivavan.R;

import java.util.HashMap;

public class PDFAdapter extends BaseAdapter {
	/**
	 * Overwritten on every getView call. The listeners capture position, URL and title, not this
	 * field.
	 */
	ViewHolder viewHolder;
	Activity context;
	SharedPreferences touchbasePreference;
	LayoutInflater inflater;
	public PDFAdapter(Activity context) {
		this.context = context;
		// Appends one false for each entry of pdfHttpPdfUrls, because the toggle listener later
		// calls set(position, ...), which needs an entry at that index.
		for (int i = 0; i < PdfFeatureDetails.pdfHttpPdfUrls.size(); i++) {
			PdfListHandler.pdfToForward.add(false);
		}
	}

	@Override
	public int getCount() {
		int totalNoOfPdf = PdfFeatureDetails.pdfNames.size();
		return totalNoOfPdf;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	// One view type per row, so rows are never recycled into other positions
	@Override
	public int getViewTypeCount() {
	    // The framework needs at least 1 view type, so an empty list still gives 1. With 5 PDFs
	    // there are 5 types, and position 3 uses type 3.
	    return Math.max(1, PdfFeatureDetails.pdfNames.size());
	}
	
	@Override
	public int getItemViewType(int position) {
	    return position;
	}
	
	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		View vi = view;
		// With no PDFs the passed-in view is returned untouched.
		if(PdfFeatureDetails.pdfNames.size() != 0)
		{
			if (view == null) {
				viewHolder = new ViewHolder();
				inflater = context.getLayoutInflater();
				vi = inflater.inflate(R.layout.pdf_view, null);
				viewHolder.imgDisplay = (ImageView)vi.findViewById(R.id.imgDisplay);
				viewHolder.pdfTitle = (TextView)vi.findViewById(R.id.pdfTitle);
				viewHolder.selectPdf = (ToggleButton)vi.findViewById(R.id.selectpdf);
				viewHolder.rowTouch = (LinearLayout)vi.findViewById(R.id.rowtouch);
				vi.setTag(viewHolder);
			}
			else {
				viewHolder =(ViewHolder)vi.getTag();
			}
			// Only the second row (position 1) stores its container, toggle and title views in the
			// static TouchbaseHintsConstant fields.
			if(position==1)
			{
				TouchbaseHintsConstant.pdfContainer = viewHolder.rowTouch;
				TouchbaseHintsConstant.btnCheckListPdf = viewHolder.selectPdf;
				TouchbaseHintsConstant.lblPdfTitle = viewHolder.pdfTitle;
			}
			final String strPdfUrl = PdfFeatureDetails.pdfUrls.get(position);
			final String strTitle = PdfFeatureDetails.pdfTitles.get(position);
			viewHolder.pdfTitle.setText(PdfFeatureDetails.pdfNames.get(position));				
			viewHolder.rowTouch.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					TouchbaseConstants.databaseHandler.insertRecordToAnalyticsTable(PdfFeatureDetails.pdfFeatureId,PdfFeatureDetails.pdfFeatureType,PdfFeatureDetails.pdfFeatureIconName,PdfFeatureDetails.pdfFeatureDisplayName,PdfFeatureDetails.pdfAlbumId,PdfFeatureDetails.pdfAlbumName,null, PdfFeatureDetails.pdfNames.get(position), strTitle, null, null, null, "1", "0");
					// commit() writes synchronously, so the URL and file name are saved before the
					// viewer starts.
					touchbasePreference = context.getSharedPreferences("touchbasePreference",Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = touchbasePreference.edit();
					editor.putString("pdfToSend",strPdfUrl);
					editor.putString("fileName", strTitle);
					editor.commit();
					// Mail details are looked up by the PDF title. A title with no entry gives
					// null here.
					HashMap<String, String> hashMapValues = (HashMap<String, String>) PdfFeatureDetails.pdfMailDetails.get(strTitle);
					String strCc = hashMapValues.get("cc");
					String strBcc = hashMapValues.get("bcc");
					String strSubject = hashMapValues.get("subject");
					String strMessage = hashMapValues.get("message");
					TouchbaseConstants.killApp = false;
					Intent intent = new Intent(context,MuPDFActivity.class);
					// The viewer gets the URL both as the intent data, with a PDF MIME type, and
					// as the "pdfUrl" extra.
					intent.setAction(android.content.Intent.ACTION_VIEW);
            		intent.setDataAndType(Uri.parse(strPdfUrl), "application/pdf");
            		intent.putExtra("pdfUrl",strPdfUrl);
					intent.putExtra("fileName", strTitle);
					intent.putExtra("cc", strCc);
					intent.putExtra("bcc", strBcc);
					intent.putExtra("message", strMessage);
					intent.putExtra("subject", strSubject);
					context.startActivity(intent);
				}
			});		
			// Set again on each getView. Since a row view only serves one position, the captured
			// position always matches this toggle.
			viewHolder.selectPdf.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if(isChecked)
					{
						PdfListHandler.pdfToForward.set(position, true);
						PdfListHandler.pdfToForwardTitles.put(strPdfUrl, strTitle);
					}else
					{
						PdfListHandler.pdfToForward.set(position, false);
						// The URL is removed only when the map has entries. Unchecking one toggle
						// never affects another PDF's entry.
						if(PdfListHandler.pdfToForwardTitles.size() > 0)
							PdfListHandler.pdfToForwardTitles.remove(strPdfUrl);
					}
				}
			});
		}
		return vi;
	}
	public static class ViewHolder {
		protected ImageView imgDisplay;
		protected ToggleButton selectPdf;
		protected LinearLayout rowTouch;
		protected TextView pdfTitle;
	}
}
