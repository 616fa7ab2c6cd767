/*
 * Adapter that renders a day's trainings either as normal cells or, in delete mode, as cells with
 * a delete button. It holds the caller's list itself rather than a copy of it, so removing an
 * entry here also removes it from the activity's list. Deleting replaces the stored training with
 * a copy marked as deleted, then removes the row and refreshes the list.
 */
package com.brirevia.ui.calendar.workoutsDay;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.brirevia.app.AppConstants;
import com.brirevia.dataManagement.dataManagers.TrainingDataManager;
import com.brirevia.domain.TrainingMetaData;
import com.brirevia.utils.DateUtils;
import com.ralrivo.avantas.R;

import java.util.ArrayList;

public class WorkoutsDayAdapter extends BaseAdapter{
	
	private Context context;
	private ArrayList<TrainingMetaData> trainings;
	/**
	 * false on construction; only setDeleteState changes it, and getView picks the cell layout
	 * from it.
	 */
	private boolean isDeleteState;

	public WorkoutsDayAdapter(Context context, ArrayList<TrainingMetaData> trainings) {
		this.context = context;
		this.trainings = trainings;
	}

	@Override
	public int getCount() {
		return trainings.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than the training object.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View trainingDayItemView;
		
		// A new cell is always inflated and convertView is ignored, so flipping delete mode takes
		// effect on every row at the next refresh.
		if (!isDeleteState) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			trainingDayItemView = inflater.inflate(R.layout.workout_day_list_view_cell, null);
		} else {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			trainingDayItemView = inflater.inflate(R.layout.workout_day_list_delete_view_cell, null);
			
			ImageButton deleteButton = (ImageButton) trainingDayItemView.findViewById(R.id.delete_button);
			deleteButton.setOnClickListener(new OnDeleteClickListener(position));
		}
		
		TextView dateText = (TextView) trainingDayItemView.findViewById(R.id.date_text);
		dateText.setText(DateUtils.getFormatedDate(trainings.get(position).getStartDate()));
		
		TextView typeText = (TextView) trainingDayItemView.findViewById(R.id.type_text);
		// The training type is used as an index into the sport_name string array, so it must lie
		// within that array's bounds.
		typeText.setText(context.getResources().getStringArray(R.array.sport_name)[trainings.get(position).getType()]);
		
		TextView distanceText = (TextView) trainingDayItemView.findViewById(R.id.distance_text);
		// Distance is printed with two decimals, for example 5.5 becomes "5.50 km".
		distanceText.setText(String.format("%.2f km", trainings.get(position).getDistance()));
		
		return trainingDayItemView;
	}
	
	private class OnDeleteClickListener implements View.OnClickListener {
		
		/**
		 * The position captured when the cell was built; it stays valid only until the list
		 * changes and the cells are rebuilt.
		 */
		private int position;
		
		public OnDeleteClickListener(int position) {
			this.position = position;
		}
		
		@Override
		public void onClick(View v) {
			// The stored record is deleted by uid and then inserted again with the deleted status,
			// so it is kept as a deleted entry rather than simply dropped.
			TrainingDataManager.delete(context, trainings.get(position).getUid());
			TrainingDataManager.insert(context, trainings.get(position), AppConstants.TrainingDataStatus.eStatusDeleted.getValue());
			// Removing from the shared list also removes the row from the activity's
			// trainingsMetadates, which keeps item clicks aligned.
			trainings.remove(position);
			notifyDataSetChanged();
		}
	};
	
	public void setDeleteState(boolean b) {
		isDeleteState = b;
	}

	public boolean isDeleteState() {
		return isDeleteState;
	}

}
