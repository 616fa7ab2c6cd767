/*
 * Builds the rows of the manual entry list from an array of labels and the TrainingMetaData shared
 * with ManualEntryActivity. Each getView call inflates a fresh cell and fills its name, value and
 * unit by position. An arrow marks the rows that the activity opens an editor for. Labels after
 * the first are read one index ahead, which skips label 1. Row 7 uses a separate comment layout.
 */
package com.brirevia.ui.calendar.workoutsDay;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirevia.app.AppConstants;
import com.brirevia.domain.TrainingMetaData;
import com.brirevia.utils.DateUtils;
import com.ralrivo.avantas.R;

import java.util.Date;

public class ManualEntryAdapter extends BaseAdapter {
	private TrainingMetaData metadata;
	private String[] items;
	private Context context;

	public ManualEntryAdapter(Context context, String[] items, TrainingMetaData metadata) {
		this.context = context;
		this.items = items;
		this.metadata = metadata;
	}

	public int getCount() {
		// One row fewer than labels because label index 1 is never shown. For example, 9 labels
		// give rows 0 to 7, and row 7 reads items[8].
		return items.length - 1;
	}

	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is ignored, so each call inflates a new cell.
		return fillDate(position);
	}

	public View fillDate(int position) {
		LayoutInflater li = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = li.inflate(R.layout.manual_entry_view_cell, null);

		TextView nameView = (TextView)view.findViewById(R.id.name_text);
		
		if (position == 0) {
			nameView.setText(items[position]);
		} else {
			nameView.setText(items[position + 1]);
		}

		TextView valueView = (TextView)view.findViewById(R.id.value_text);
		valueView.setText("");

		TextView measureView = (TextView)view.findViewById(R.id.measure_text);
		measureView.setText("");

		if (metadata != null) {
			switch (position) {
			case 0:
				// getType() is an index into both sport_name and SPORT_IMAGE_ID, so it must be
				// valid for both.
				valueView.setText(context.getResources().getStringArray(R.array.sport_name)[metadata.getType()]);
				ImageView soprtTypeImage = (ImageView)view.findViewById(R.id.sport_image);
				soprtTypeImage.setVisibility(View.VISIBLE);
				soprtTypeImage.setImageResource(AppConstants.SPORT_IMAGE_ID[metadata.getType()]);
				ImageView arrowImage = (ImageView)view.findViewById(R.id.arrow_image);
				arrowImage.setVisibility(View.VISIBLE);
				break;

			case 1:
				// Works on a clone, so the metadata's own Date object is left unchanged. The label
				// is replaced with "Dato" here.
				Date startDate = (Date)metadata.getStartDate().clone();
				startDate.setYear(startDate.getYear());
				nameView.setText("Dato");
				valueView.setText(DateUtils.getShortFormatedDate(startDate));
				break;

			case 2:
				// The cast to long drops any fraction of a second before formatting.
				valueView.setText(DateUtils.fullStringFromTime((long)metadata.getDuration()));
				ImageView arrowImageDuration = (ImageView)view.findViewById(R.id.arrow_image);
				arrowImageDuration.setVisibility(View.VISIBLE);
				break;

			case 3:
				// Two decimals in the default locale, so 5.0 is shown as "5.00", or "5,00" where a
				// comma is the decimal separator.
				valueView.setText(String.format("%.2f", metadata.getDistance()));
				measureView.setText("km");
				ImageView arrowImageDistance = (ImageView)view.findViewById(R.id.arrow_image);
				arrowImageDistance.setVisibility(View.VISIBLE);
				break;

			case 4:
				valueView.setText(String.format("%.2f", metadata.getAvgSpeed()));
				measureView.setText("km/t");
				ImageView arrowImageAvgSpeed = (ImageView)view.findViewById(R.id.arrow_image);
				arrowImageAvgSpeed.setVisibility(View.VISIBLE);
				break;

			case 5:
				// Truncated, not rounded: 312.9 kcal is shown as 312.
				valueView.setText(String.format("%d", (int)metadata.getKilocalories()));
				measureView.setText("kcal");
				break;

			case 6:
				ImageView feelingImage = (ImageView)view.findViewById(R.id.feeling_image);
				feelingImage.setVisibility(View.VISIBLE);
				// Feeling types start at 1, so type 1 maps to image index 0.
				feelingImage.setImageResource(AppConstants.FEELING_IMAGE_ID[metadata.getFeelingType() - 1]);
				ImageView arrowFeelingImage = (ImageView)view.findViewById(R.id.arrow_image);
				arrowFeelingImage.setVisibility(View.VISIBLE);
				break;

			case 7:
				// The whole cell is replaced, so the name, value and unit set above are dropped
				// and the label is set again.
				view = li.inflate(R.layout.manual_entry_comment_cell, null);
				nameView = (TextView)view.findViewById(R.id.name_text);
				nameView.setText(items[position + 1]);
				TextView commentText = (TextView)view.findViewById(R.id.comment_text);
				commentText.setText(metadata.getComment());
				break;
			}
		}
		return view;
	}
}
