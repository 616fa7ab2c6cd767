/*
 * Builds the best-times list. Row 0 is a header with a Facebook button, and each later row shows a
 * name, an image and the fastest time that AppFacade's statistics give for one activity group and
 * minimum distance. getView records each formatted row in bestResult. When the Facebook button is
 * pressed and authorization completes, the non-null entries are joined into one message and
 * posted. Entries are filled only as rows are drawn, so the post holds only rows already shown.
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

public class ToplistBestAdapter extends BaseAdapter
{
	private Activity parentActivity;
	private String[] names;
	private int[] imageIds;
	/**
	 * Holds one slot per name, indexed by row position minus one. It starts as names.length nulls,
	 * so each row writes its own slot with set, and slots with no recorded time stay null and are
	 * left out of the post.
	 */
	private ArrayList<String> bestResult;

	public ToplistBestAdapter(Activity context, int textViewResourceId, String[] names,
			int[] imageIds) 
	{
		this.parentActivity = context;
		this.names = names;
		this.imageIds = imageIds;

		bestResult = new ArrayList<String>(Collections.nCopies(names.length, (String) null));
	}

	@Override
	public int getCount() 
	{
		// One extra row for the header at position 0.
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
	 * Parallel to minDistances, names and imageIds: entry i describes row i + 1, so names must not
	 * be longer than these eleven entries.
	 */
	private int[] activityGroupIds =
	{
			AppConstants.ActivityGroupIds.eActivityWalking.getValue(),
			AppConstants.ActivityGroupIds.eActivityWalking.getValue(),
			AppConstants.ActivityGroupIds.eActivityWalking.getValue(),
			AppConstants.ActivityGroupIds.eActivityCycling.getValue(),
			AppConstants.ActivityGroupIds.eActivityCycling.getValue(),
			AppConstants.ActivityGroupIds.eActivityCycling.getValue(),
			AppConstants.ActivityGroupIds.eActivityIceskating.getValue(),
			AppConstants.ActivityGroupIds.eActivityIceskating.getValue(),
			AppConstants.ActivityGroupIds.eActivityIceskating.getValue(),
			AppConstants.ActivityGroupIds.eActivityIceskating.getValue(),
			AppConstants.ActivityGroupIds.eActivityIceskating.getValue()
	};

	private int[] minDistances =
	{
			1,
			10,
			20,
			10,
			30,
			100,
			1,
			10,
			15,
			30,
			50
	};

	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		View view;
		if (position == 0) 
		{
			LayoutInflater inflater = (LayoutInflater) parentActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(R.layout.toplist_list_view_header, null);
			view.findViewById(R.id.facebook_button).setOnClickListener(onFacebook);
			TextView textView = (TextView) view.findViewById(R.id.toplist_header_result);
			textView.setText("Min tid");
		} 
		else 
		{
			LayoutInflater inflater = (LayoutInflater)parentActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(R.layout.toplist_list_view_cell, null);

			TextView textView = (TextView) view.findViewById(R.id.toplist_name);
			textView.setText(names[position - 1]);
			
			// Row position 4 reads index 3, which is distance 10 in the cycling group.
			double minDuration = AppFacade.getInstance().getStatistics().getValue(minDistances[position - 1], activityGroupIds[position - 1]);

			ImageView imageView = (ImageView) view.findViewById(R.id.toplist_image);
			imageView.setBackgroundResource(imageIds[position - 1]);

			TextView resultTextView = (TextView) view.findViewById(R.id.toplist_result);
			// A zero value is shown as "-" and is not recorded, so that row's slot in bestResult
			// stays null.
			if(minDuration == 0)
			{
				resultTextView.setText("-");
			}
			else
			{
				String result;
				// The value is treated as seconds: under 60 shows seconds only, 3600 or more adds
				// hours, and anything between shows minutes and seconds. For 75, 75/60 = 1.25 and
				// 75/3600 is below 1, so the minutes branch runs.
				if(minDuration / 60 < 1)
					result = String.format("%s sek", DateUtils.getSeconds((long)minDuration));
				else if(minDuration / 3600 >= 1)
					result = String.format("%s timer %s min %s sek", DateUtils.getHours((long)minDuration), DateUtils.getMinutes((long)minDuration, true), DateUtils.getSeconds((long)minDuration));
				else
					result = String.format("%s min %s sek", DateUtils.getMinutes((long)minDuration, true), DateUtils.getSeconds((long)minDuration));
				
				resultTextView.setText(result);
		
				if (bestResult.size() < names.length)
					bestResult.add(String.format("%s : %s", textView.getText(), resultTextView.getText()));
				else
					bestResult.set(position - 1, String.format("%s : %s", textView.getText(), resultTextView.getText()));
			}
		}

		return view;
	}
	
	private View.OnClickListener onFacebook = new View.OnClickListener()
	{
		public void onClick(View v) {
			FacebookManager manager = FacebookManager.getInstance(parentActivity);
			// The listener is set before authorize so that completing the login calls
			// facebookListener.onComplete.
			manager.setListener(facebookListener);
			manager.authorize();
		}
	};
	
	private Facebook.DialogListener facebookListener = new Facebook.DialogListener()
	{
		public void onComplete(Bundle values) 
		{
			String message = "";
			// Non-null entries are joined in row order, one per line. The error and cancel
			// callbacks below do nothing, so no post is made in those cases.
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
