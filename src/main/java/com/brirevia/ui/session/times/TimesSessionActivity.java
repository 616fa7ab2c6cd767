/*
 * Splits a workout track into one row per completed kilometre and shows the rows in a list.
 * startActivity sets the static metadata before launching. onCreate inflates the list into the
 * base activity's center layout. convertCoordinates walks the coordinates once, feeding each into
 * a TimesValue that adds up distance and time until a whole-kilometre boundary is crossed.
 */
package com.brirevia.ui.session.times;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.core.ui.activity.BackMainPageActivity;
import com.brirevia.domain.TrackLocation;
import com.brirevia.domain.TrainingMetaData;
import com.ralrivo.avantas.R;

import java.util.ArrayList;

public class TimesSessionActivity extends BackMainPageActivity{
	
	private static TrainingMetaData metadata = null;
	public static void startActivity(Activity parent, TrainingMetaData metadata) {
		TimesSessionActivity.metadata = metadata;
		Intent intent = new Intent(parent, TimesSessionActivity.class);
		parent.startActivityForResult(intent, 0);
	}
	
	@Override
    protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, "");
		initContent();
	}
	
	private void initContent() {
		LayoutInflater vi = (LayoutInflater)getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		RelativeLayout timesView = (RelativeLayout)vi.inflate(R.layout.times_session_view, null);
		RelativeLayout centerLayout = (RelativeLayout) findViewById(R.id.center_layout);
		centerLayout.addView(timesView);
		ListView list = (ListView)timesView.findViewById(R.id.times_session_list);
		list.setAdapter(new TimesSessionAdapter(this, convertCoordinates()));
   }
	
	private ArrayList<TimesValue> convertCoordinates(){
		ArrayList<TimesValue> result;
		// An empty or missing track yields an empty list, so the adapter shows only its header.
		if (metadata == null || metadata.getCoordinates().size() == 0) {
			result = new ArrayList<TimesValue>();
		} else {
			result = new ArrayList<TimesValue>();
			long startTime;
			startTime = metadata.getCoordinates().get(0).getTime();
			TimesValue value = new TimesValue();
			value.setStartTime(startTime);
			double finishedDistance = 0;
			value.setLocation(metadata.getCoordinates().get(0));
			for (int i = 0; i < metadata.getCoordinates().size(); i++) {
				TrackLocation location = metadata.getCoordinates().get(i);
				if (location != null) {
					// A fresh segment has no location yet, so it is anchored here to avoid
					// measuring from null.
					if (value.getLocation() == null){
						value.setLocation(location);
					}
					double stepDistance = Math.abs(location.distanceTo(value.getLocation()));
					stepDistance = Math.max(0.0f, stepDistance);
					stepDistance /= 1000;
					// Kilometres are counted on the running total, which is finished segments plus
					// the open one. Example: at 0.98 km, a 0.05 km step gives floors 0 and 1, so
					// this point closes the first kilometre at 1.03 km.
					int previosKm = (int) Math  .floor(value.getDistance() + finishedDistance);
					int currentKm = (int) Math.floor(value.getDistance() + finishedDistance + stepDistance);
					if (currentKm != previosKm){
						// The crossing point is added to the closing segment first, so that
						// segment includes the step over the boundary.
						value.addLocation(location);
						long totalDuration = value.getTotalDuration();
						finishedDistance += value.getDistance();
						result.add(value);
						value = new TimesValue();
						// The new segment carries the running total time forward, while its own
						// split time starts at zero.
						value.setTotalDuration(totalDuration);
						value.setStartTime(startTime);
					} 
					// After a split this only anchors the new segment, because its location is
					// null. Distance after the last boundary never reaches result, so only
					// complete kilometres are listed.
					value.addLocation(location);
				}
			}
		}
		return result;
	}	
}
