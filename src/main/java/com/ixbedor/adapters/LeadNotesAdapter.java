/*
 * Lists lead notes, each row showing LeadCaptureHandler.imageNotes and
 * LeadCaptureHandler.capturedTime at the same index, with recycled rows holding their text views
 * in a ViewHolder.
 */
package com.ixbedor.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixbedor.featurehandlers.LeadCaptureHandler;
import com.brivavan.R;

public class LeadNotesAdapter extends BaseAdapter {
	Activity activity;
	LayoutInflater inflater;
	public LeadNotesAdapter(Activity activity) {
		this.activity = activity;
		inflater = activity.getLayoutInflater();
	}

	@Override
	public int getCount() {
		// Only imageNotes sets the count. capturedTime must have at least as many entries, or
		// getView fails on get(position).
		int size = LeadCaptureHandler.imageNotes.size();
		return size;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder;
		View vi = view;
		if (view == null) { 
			holder = new ViewHolder();
			vi = inflater.inflate(R.layout.layout_leadnotes, null);
			holder.txtNotes = (TextView)vi.findViewById(R.id.txtLeadNoteText);
			holder.txtCapturedTime = (TextView)vi.findViewById(R.id.txtCapturedTime);
			vi.setTag(holder);
		}
		else 
			holder = (ViewHolder)vi.getTag();
		// For example, position 2 shows imageNotes.get(2) next to capturedTime.get(2).
		holder.txtNotes.setText(LeadCaptureHandler.imageNotes.get(position));
		holder.txtCapturedTime.setText(LeadCaptureHandler.capturedTime.get(position));
		return vi;
	}
	public class ViewHolder {
		protected TextView txtNotes;
		protected TextView txtCapturedTime;
	}
}
