/*
 * Shows the user's results as two switchable lists, totals and best times, each backed by its own
 * adapter. onResume requests statistics with this activity as listener, and didReciveData stores
 * them in AppFacade and redraws both lists so the adapters read the new values. A Facebook login
 * started from either list header finishes through onActivityResult.
 */
package com.brirevia.ui.topList;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.core.ui.activity.MainPageActivity;
import com.torletor.facebook.FacebookManager;
import com.brirevia.app.AppFacade;
import com.brirevia.domain.statistics.Statistics;
import com.brirevia.services.network.NetworkService;
import com.brirevia.services.network.NetworkServiceListener;
import com.ralrivo.avantas.R;

public class ToplistActivity extends MainPageActivity implements NetworkServiceListener
{
	private ListView totalListView;
	private ListView bestListView;
	/**
	 * True while the total list is the visible one. The tab handlers read it, and showListView
	 * flips it.
	 */
	private boolean isTotalShow;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState, "Dine resultater");

		LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		RelativeLayout toplistView = (RelativeLayout) inflater.inflate(R.layout.toplist_view, null);
		RelativeLayout content = (RelativeLayout) findViewById(R.id.center_layout);
		content.addView(toplistView);
		
		LinearLayout button = (LinearLayout)toplistView.findViewById(R.id.toplist_total_button);
		button.setOnClickListener(totalButtonOnClickListener);
		
		button = (LinearLayout)toplistView.findViewById(R.id.toplist_best_button);
		button.setOnClickListener(bestButtonOnClickListener);

		InitLists();
		isTotalShow = true;
	}
	
	@Override
	protected void onResume() 
	{
		super.onResume();
		
		// Runs on every resume, so returning to the page fetches the statistics again.
		NetworkService.getInstance().getStatistics(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		super.onActivityResult(requestCode, resultCode, data);
		
		// Passes the result on so that a Facebook login begun by an adapter's header button can
		// complete.
		FacebookManager.getInstance(this).authorizeCallback(requestCode, resultCode, data);
	}
	
	@Override
	public void onBackPressed() 
	{
		// Goes to the main screen instead of calling the base back handling.
		AppFacade.getInstance().goToMainScreen();
	}

	private void InitLists() {
		// Total
		totalListView = (ListView) findViewById(R.id.toplist_total_list_view);
		String[] names = getResources().getStringArray(R.array.toplist_total_name);
		// The adapter indexes this array by row position minus one, so its order must match the
		// names array and the adapter's activity group order.
		totalListView.setAdapter(new ToplistTotalAdapter(this, R.layout.toplist_list_view_cell, names, new int[] { 
				R.drawable.sport_loping,
				R.drawable.sport_sykling, 
				R.drawable.sport_ski }));

		// Best
		bestListView = (ListView) findViewById(R.id.toplist_best_list_view);
		names = getResources().getStringArray(R.array.toplist_best_name);
		// Eleven images, one per best-time row, lined up index by index with the adapter's
		// activityGroupIds and minDistances.
		bestListView.setAdapter(new ToplistBestAdapter(this, R.layout.toplist_list_view_cell, names, new int[] { 
				R.drawable.sport_loping,
				R.drawable.sport_loping,
				R.drawable.sport_loping,
				R.drawable.sport_sykling, 
				R.drawable.sport_sykling, 
				R.drawable.sport_sykling, 
				R.drawable.sport_ski,
				R.drawable.sport_ski,
				R.drawable.sport_ski,
				R.drawable.sport_ski,
				R.drawable.sport_ski}));
	}

	private View.OnClickListener totalButtonOnClickListener = new View.OnClickListener() 
	{
		public void onClick(View view) 
		{
			if (!isTotalShow) 
			{
				hideListView(bestListView);
				showListView(totalListView);
			}
		}
	};

	private View.OnClickListener bestButtonOnClickListener = new View.OnClickListener() 
	{
		public void onClick(View view) 
		{
			if (isTotalShow) 
			{
				hideListView(totalListView);
				showListView(bestListView);
			}
		}
	};

	private void hideListView(ListView listView) 
	{
		// Scrolls back to the first row before hiding, so the list opens at the top the next time
		// it is shown.
		listView.setSelection(0);
		listView.setVisibility(View.INVISIBLE);
		listView.setClickable(false);
	}

	private void showListView(ListView listView) 
	{
		listView.setVisibility(View.VISIBLE);
		listView.setClickable(true);

		// Each tab switch calls this exactly once, so flipping the flag here keeps isTotalShow
		// matching the visible list.
		isTotalShow = isTotalShow ? false : true;
	}
	
	public void didReciveData(Object data)
	{
		AppFacade.getInstance().setStatistics((Statistics)data);
		
		// invalidateViews makes both lists rebuild their rows, and those rows read the statistics
		// just stored.
		bestListView.invalidateViews();
		totalListView.invalidateViews();
	}
	
	public void didFildData(Object error) 
	{
		
	}
}
