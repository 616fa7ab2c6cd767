/*
 * Feeds the per-kilometre rows to a ListView, with a header row first. Position 0 inflates the
 * header layout. Position n shows kilometre n from the value at n-1. That row holds its split
 * time, running total time and average speed.
 */
package com.brirevia.ui.session.times;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brirevia.utils.DateUtils;
import com.ralrivo.avantas.R;

import java.util.ArrayList;

public class TimesSessionAdapter extends BaseAdapter {

	private ArrayList<TimesValue> timesValues;
	private Context context;
	
	
	
	public TimesSessionAdapter(Context context, ArrayList<TimesValue> values) {
		this.context = context;
		timesValues = values;
	}

	@Override
	public int getCount() {
		// The extra row is the header at position 0.
		return timesValues.size() + 1;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		View cell = null;
		LayoutInflater vi = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (position == 0) {
		    cell = vi.inflate(R.layout.times_session_header_cell, null);
		} else {
		    cell = vi.inflate(R.layout.times_session_cell, null);
			TimesValue value = timesValues.get(position - 1);
			TextView kmView = (TextView) cell.findViewById(R.id.km_text_edit);
			kmView.setText(String.format("%d km", position));
			TextView splitView = (TextView) cell.findViewById(R.id.splitid_text_edit);
			// Durations are kept in milliseconds and divided by 1000 before formatting.
			splitView.setText(DateUtils.fullStringFromTime(value.getDuration() / 1000)); //time sec
			TextView totalView = (TextView) cell.findViewById(R.id.tid_text_edit);
			totalView.setText(DateUtils.fullStringFromTime(value.getTotalDuration() / 1000)); //time sec
			TextView avgSpeedView = (TextView) cell.findViewById(R.id.avgspeed_text_edit);
			// getAvgSpeed already gives km per hour.
			avgSpeedView.setText(String.format("%.2f km/t", value.getAvgSpeed()));//speed, two decimals
		}
		return cell;
	}
}
