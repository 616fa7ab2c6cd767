/*
 * Builds the read-only rows of the workout result list from an array of labels and a
 * TrainingMetaData. Each getView call inflates a fresh cell and fills it by position; when
 * metadata is null, only the labels are shown. Row 8 uses a comment layout with a Facebook button.
 * Tapping it authorizes through FacebookManager with facebookListener, and a completed
 * authorization posts the workout through AppFacade.
 */
package com.brirevia.ui.calendar.workoutsDay;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;
import com.torletor.facebook.FacebookManager;
import com.brirevia.app.AppConstants;
import com.brirevia.app.AppFacade;
import com.brirevia.domain.TrainingMetaData;
import com.brirevia.utils.DateUtils;
import com.ralrivo.avantas.R;

public class WorkoutResultAdapter extends BaseAdapter {
	private TrainingMetaData metadata;
	private String[] items;
	private Activity parentActivity;
	
	public WorkoutResultAdapter(Activity activity, String[] items, TrainingMetaData metadata) {
		this.parentActivity = activity;
		this.items = items;
		this.metadata = metadata;
	}
	
	public int getCount() {
		// Every label gets a row. Positions past 8 match no case and show only their label.
		return items.length;
	}
	public Object getItem(int position) {
		return position;
	}
	public long getItemId(int position) {
		return position;
	}
	public View getView(int position, View convertView, ViewGroup parent) {
		return fillDate(position);
	}

	public View fillDate(int position) {
		
		LayoutInflater li = (LayoutInflater)parentActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = li.inflate(R.layout.workout_result_cell, null);
        
        TextView nameView = (TextView)view.findViewById(R.id.name_text);
        nameView.setText(items[position]);
        
        TextView valueView = (TextView)view.findViewById(R.id.value_text);
        valueView.setText("");
        
        TextView measureView = (TextView)view.findViewById(R.id.measure_text);
    	measureView.setText("");
        
		if(metadata != null){
	        switch (position) {
				case 0:
					// getType() indexes both sport_name and SPORT_IMAGE_ID and must be valid for
					// both.
					valueView.setText(parentActivity.getResources().getStringArray(R.array.sport_name)[metadata.getType()]);
					ImageView soprtTypeImage = (ImageView)view.findViewById(R.id.sport_image);
					soprtTypeImage.setVisibility(View.VISIBLE);
					soprtTypeImage.setImageResource(AppConstants.SPORT_IMAGE_ID[metadata.getType()]);
					break;
				case 1:
					// Start and end use the full date format, unlike the short date on the manual
					// entry screen.
					valueView.setText(DateUtils.getFormatedDate(metadata.getStartDate()));
					break;
				case 2:
					valueView.setText(DateUtils.getFormatedDate(metadata.getEndDate()));
					break;
				case 3:
					// Duration is truncated to whole seconds before formatting.
					valueView.setText(DateUtils.fullStringFromTime((long)metadata.getDuration()));
					break;
				case 4:
					valueView.setText(String.format("%.2f", metadata.getDistance()));
					measureView.setText("km");
					break;
				case 5:
					valueView.setText(String.format("%.2f", metadata.getAvgSpeed()));
					measureView.setText("km/t");
					break;
				case 6:
					valueView.setText(String.format("%d", (int)metadata.getKilocalories()));
					measureView.setText("kcal");
					break;
				case 7:
					ImageView feelingImage = (ImageView)view.findViewById(R.id.feeling_image);
					feelingImage.setVisibility(View.VISIBLE);
					// Feeling types start at 1, so type 1 selects image index 0.
					feelingImage.setImageResource(AppConstants.FEELING_IMAGE_ID[metadata.getFeelingType() - 1]);
					break;
				case 8:
					// Replaces the whole cell, so the label is set again on the new name view.
					view = li.inflate(R.layout.session_comment_cell, null);
					view.findViewById(R.id.facebook_button).setOnClickListener(onFacebook);
					nameView = (TextView)view.findViewById(R.id.name_text);
					nameView.setText(items[position]);
					TextView commentText = (TextView)view.findViewById(R.id.comment_text);
					commentText.setText(metadata.getComment());
					break;
				default:
					break;
			}
		} 
		return view;
	}
	
	private View.OnClickListener onFacebook = new View.OnClickListener(){
		public void onClick(View v) {
			FacebookManager facebookManager = FacebookManager.getInstance(parentActivity);
			// The listener is set before authorize, so the authorization result reaches
			// facebookListener.
			facebookManager.setListener(facebookListener);
			facebookManager.authorize();
		}
	};
	private Facebook.DialogListener facebookListener = new Facebook.DialogListener() {
		
		public void onFacebookError(FacebookError e) {
		}
		
		public void onError(DialogError e) {
		}
		
		public void onComplete(Bundle values) {
			// Only a completed authorization leads to a post. Errors and cancellation do nothing.
			AppFacade.getInstance().postToFacebook(parentActivity, metadata);
		}
		
		public void onCancel() {
		}
	};
	/**
	 * Does not call notifyDataSetChanged, so rows already drawn keep the old values until the list
	 * asks for views again.
	 */
	public void setMetadata(TrainingMetaData metadata){
		this.metadata = metadata;
	}
}
