/*
 * Feeds the session list. Each row shows one label from the given array and, once setMetadata has
 * supplied data, a value chosen by its position from the last stored session. Every getView call
 * inflates a fresh cell and rereads the session from TrainingDataManager, so rows reflect storage
 * rather than only the object passed in. Row 8 swaps in a comment layout with a Facebook button;
 * pressing it authorizes through FacebookManager, and on completion the last session is posted.
 */
package com.brirevia.ui.session;

import android.app.Activity;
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
import com.brirevia.dataManagement.dataManagers.TrainingDataManager;
import com.brirevia.domain.TrainingMetaData;
import com.brirevia.utils.DateUtils;
import com.ralrivo.avantas.R;

public class SessionDataAdapter extends BaseAdapter{

	private Activity parentActivity;
	private String[] items;
	private TrainingMetaData metadata;
	
	public SessionDataAdapter(Activity parent, int textviewid, String[] items) {  
		parentActivity = parent;  
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.length;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the label.
		return position;
	}

	@Override
	public long getItemId(int position) {		
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// convertView is not reused; fillDate inflates a new cell on every call.
		return fillDate(position);
	}
	
	public View fillDate(int position)
	{
		LayoutInflater inflater = (LayoutInflater) parentActivity.getSystemService(android.content.Context.LAYOUT_INFLATER_SERVICE);
		View listCell = inflater.inflate(R.layout.session_list_view_cell, null);    	
    	TextView nameText = (TextView) listCell.findViewById(R.id.name_text);
    	nameText.setText(items[position]);
    	TextView valueText = (TextView) listCell.findViewById(R.id.value_text);
    	// Value and unit start blank, so without metadata a row shows only its label.
    	valueText.setText("");
    	TextView measureText = (TextView) listCell.findViewById(R.id.measure_text);
    	measureText.setText("");

    	if(metadata != null)
    	{
	    	// The null check only decides whether values are filled; the values shown come from
	    	// this reread of the last stored session, which also overwrites the field.
	    	metadata = TrainingDataManager.getLastSessionMetadata(parentActivity);
    		    		
    		switch (position) {
	    		case 0:
	    			// getType indexes both the sport_name array and SPORT_IMAGE_ID, so it must be
	    			// a valid index in both.
	    			valueText.setText(parentActivity.getResources().getStringArray(R.array.sport_name)[metadata.getType()]);	    			
	    			ImageView sportTypeImage = (ImageView)listCell.findViewById(R.id.sport_image); 
	    			sportTypeImage.setVisibility(View.VISIBLE);
	    			sportTypeImage.setImageResource(AppConstants.SPORT_IMAGE_ID[metadata.getType()]);	    			
					break;
				case 1:
					valueText.setText(DateUtils.getFormatedDate(metadata.getStartDate()));
					break;
				case 2:
					valueText.setText(DateUtils.getFormatedDate(metadata.getEndDate()));
					break;	
				case 3:
					valueText.setText(DateUtils.fullStringFromTime((long) metadata.getDuration()));
					break;
				case 4:
					// Formats to two decimals in the default locale, so 5.0 becomes "5.00".
					valueText.setText(String.format("%.2f", metadata.getDistance()));
					measureText.setText("km");
					break;
				case 5:
					valueText.setText(String.format("%.2f",metadata.getAvgSpeed()));
					measureText.setText("km/t");
					break;
				case 6:					
					// The cast truncates, so 312.8 kcal shows as 312.
					valueText.setText(String.format("%d",(int) metadata.getKilocalories()));
					measureText.setText("kcal");
					break;
				case 7:
					ImageView feelingTypeImage = (ImageView)listCell.findViewById(R.id.feeling_image); 
					feelingTypeImage.setVisibility(View.VISIBLE);
					// Feeling types are one-based: type 1 selects FEELING_IMAGE_ID[0].
					feelingTypeImage.setImageResource(AppConstants.FEELING_IMAGE_ID[metadata.getFeelingType() - 1]);
					break;
				case 8:
					// Replaces the standard cell, so the earlier value and unit views are
					// discarded and the label is set again on the new layout.
					listCell = inflater.inflate(R.layout.session_comment_cell, null);	
					listCell.findViewById(R.id.facebook_button).setOnClickListener(onFacebook);
					
					nameText = (TextView) listCell.findViewById(R.id.name_text);
			    	nameText.setText(items[position]);
			    	 
			    	valueText = (TextView) listCell.findViewById(R.id.comment_text);	    
			    	valueText.setText(metadata.getComment());
					break;
				default:
					break;
			}		    
    	}
    	
	    return listCell;
	}
	
	private View.OnClickListener onFacebook = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			FacebookManager facebookManager = FacebookManager.getInstance(parentActivity);
			facebookManager.setListener(facebookListener);
			// The outcome of authorization arrives in facebookListener.
			facebookManager.authorize();
		}
	};
	
    private Facebook.DialogListener facebookListener = new Facebook.DialogListener() {
		
		// Errors and cancellation take no action; only completion leads to a post.
		@Override
		public void onFacebookError(FacebookError e) {
		}
		
		@Override
		public void onError(DialogError e) {
		}
		
		@Override
		public void onComplete(Bundle values) {
			// Rereads the session at completion time so the post uses the session stored at that
			// moment.
			metadata = TrainingDataManager.getLastSessionMetadata(parentActivity);
			
			AppFacade.getInstance().postToFacebook(parentActivity, metadata);
		}
		
		@Override
		public void onCancel() {			
		}
	};
	
	public void setMetadata(TrainingMetaData data){
		// Takes effect on the next getView; the caller invalidates the list views so the rows are
		// redrawn.
		metadata = data;
	}
	 
}
