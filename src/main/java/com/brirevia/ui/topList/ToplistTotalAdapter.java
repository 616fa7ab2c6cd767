/*
 * Builds the totals list. Row 0 is a header with a Facebook button, and each later row shows a
 * name, an image and the total time from AppFacade's statistics for one activity group. getView
 * records each formatted row in bestResult. Once the Facebook button's authorization completes,
 * the recorded rows are joined into one message and posted. Entries are filled as rows are drawn,
 * so the message holds only rows already shown.
 */
package com.brirevia.ui.topList;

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
import com.brirevia.utils.DateUtils;
import com.ralrivo.avantas.R;

import java.util.ArrayList;
import java.util.Collections;

public class ToplistTotalAdapter extends BaseAdapter
{
	private Activity parentActivity;
	private String[] names;
	private int[] imageIds;
	/**
	 * Starts as names.length null slots. Row position p writes slot p - 1, and slots never filled
	 * are skipped in the post.
	 */
	private ArrayList<String> bestResult;

	public ToplistTotalAdapter(Activity activity, int textViewResourceId, String[] names,
			int[] imageIds) 
	{
		this.parentActivity = activity;
		this.names = names;
		this.imageIds = imageIds;
		
		bestResult = new ArrayList<String>(Collections.nCopies(names.length, (String) null));
	}

	@Override
	public int getCount() 
	{
		return names.length + 1;
	}

	@Override
	public Object getItem(int position) 
	{
		return position;
	}

	@Override
	public long getItemId(int position) 
	{
		return position;
	}
	
	/**
	 * Entry i is the group for row i + 1, so with three entries names may hold at most three
	 * items.
	 */
	private int[] activityGroupIds =
	{
			AppConstants.ActivityGroupIds.eActivityWalking.getValue(),
			AppConstants.ActivityGroupIds.eActivityCycling.getValue(),
			AppConstants.ActivityGroupIds.eActivityIceskating.getValue()
	};

	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		View view;
		if (position == 0) 
		{
			LayoutInflater inflater = (LayoutInflater)parentActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(R.layout.toplist_list_view_header, null);
			view.findViewById(R.id.facebook_button).setOnClickListener(onFacebook);
		} 
		else 
		{
			LayoutInflater inflater = (LayoutInflater)parentActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(R.layout.toplist_list_view_cell, null);

			TextView textView = (TextView) view.findViewById(R.id.toplist_name);
			textView.setText(names[position - 1]);
			
			// Unlike the best list, a zero total is still formatted and shown, through the
			// seconds-only branch.
			double duration = AppFacade.getInstance().getStatistics().getTotalValue(activityGroupIds[position - 1]);
			
			TextView resultTextView = (TextView) view.findViewById(R.id.toplist_result);
			String result;
			// The value is treated as seconds: 3600 gives 3600/3600 = 1, so hours, minutes and
			// seconds are shown; 59 shows seconds only; values in between show minutes and
			// seconds.
			if(duration / 60 < 1)
				result = String.format("%s sek", DateUtils.getSeconds((long)duration));
			else if(duration / 3600 >= 1)
				result = String.format("%s timer %s min %s sek", DateUtils.getHours((long)duration), DateUtils.getMinutes((long)duration, true), DateUtils.getSeconds((long)duration));
			else
				result = String.format("%s min %s sek", DateUtils.getMinutes((long)duration, true), DateUtils.getSeconds((long)duration));
			
			resultTextView.setText(result);

			ImageView imageView = (ImageView) view.findViewById(R.id.toplist_image);
			imageView.setBackgroundResource(imageIds[position - 1]);
			
			// The list was sized to names.length in the constructor, so each row replaces its own
			// entry with set.
			if (bestResult.size() < names.length)
				bestResult.add(String.format("%s : %s", textView.getText(), resultTextView.getText()));
			else
				bestResult.set(position - 1, String.format("%s : %s", textView.getText(), resultTextView.getText()));
		}

		return view;
	}
	
	private View.OnClickListener onFacebook = new View.OnClickListener()
	{
		public void onClick(View v) {
			FacebookManager manager = FacebookManager.getInstance(parentActivity);
			// Set before authorize so that a completed login calls totalListener.
			manager.setListener(totalListener);
			manager.authorize();
		}
	};
	
	private Facebook.DialogListener totalListener = new Facebook.DialogListener()
	{
		public void onComplete(Bundle values) 
		{
			String message = "";
			// Non-null entries are joined in row order, one per line, into the posted message. The
			// error and cancel callbacks do nothing.
			for(int i = 0; i < bestResult.size(); i++)
			{
				if (bestResult.get(i) != null)
					message += bestResult.get(i) + "\n";
			}
			AppFacade.getInstance().postToFacebook(parentActivity, String.format("Her er mine beste resultater i Avantas appen:\n%s\n", message));
		}
		
		public void onFacebookError(FacebookError e) 
		{
		}
		
		public void onError(DialogError e) 
		{
		}
		
		public void onCancel() 
		{
		}
	};
}
