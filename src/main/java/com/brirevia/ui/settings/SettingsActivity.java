/*
 * Shows the settings menu as a list built from the settings_array string resource. Tapping a row
 * opens a settings screen by name through ActivityManager, or the fourth row opens a logout
 * confirmation. reloadData builds a fresh adapter and click listener; it runs at creation and
 * again from every Facebook dialog callback. The row position doubles as the item id, so the order
 * of entries in settings_array must match the switch in StartSettingsActivity.
 */
package com.brirevia.ui.settings;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.core.ui.activity.MainPageActivity;
import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;
import com.brirevia.app.AppConstants;
import com.brirevia.app.AppFacade;
import com.brirevia.app.AppModel;
import com.brirevia.dataManagement.dataManagers.TrainingDataManager;
import com.brirevia.domain.UserInfo;
import com.brirevia.managers.ActivityManager;
import com.brirevia.services.TV2SportyService;
import com.ralrivo.avantas.R;

public class SettingsActivity extends MainPageActivity implements Facebook.DialogListener {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, "Innstillinger");
		LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The settings layout is inflated without a parent and then added into center_layout,
		// which comes from the base page layout, so super.onCreate must run first for findViewById
		// to find it.
		RelativeLayout setupViewTmp = (RelativeLayout) inflater.inflate(R.layout.settings_view, null);
		RelativeLayout layout = (RelativeLayout) findViewById(R.id.center_layout);
		layout.addView(setupViewTmp);

		reloadData();
	}
	
	/**
	 * Back does not call super, so this activity is not finished by default, and the facade
	 * decides where to go instead.
	 */
	public void onBackPressed() {
		AppFacade.getInstance().goToMainScreen();
	}

	private void reloadData() {
		ListView listView = (ListView) findViewById(R.id.setting_list_view);

		String[] settingsArray = getResources().getStringArray(R.array.settings_array);
		// The adapter keeps only the string array; it does not store the context or the layout id
		// passed here.
		ItemsAdapter adapter = new ItemsAdapter(this, R.layout.setting_list_view_cell, settingsArray);
		listView.setAdapter(adapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
				// id equals position because getItemId returns the position, so tapping the fourth
				// row (id 3) opens the logout dialog.
				StartSettingsActivity(id);
			}
		});
		listView.postInvalidate();
	}
	
	private void StartSettingsActivity(long id){
		// An id with no case, for example when settings_array has more than six entries, falls
		// through and does nothing.
		switch ((int)id) {
			case 0:
				ActivityManager.getInstance().startActivity(this, "UserInfoSettingsActivity");
				break;
			case 1: 
				ActivityManager.getInstance().startActivity(this, "WeightSettingsActivity");
				break;
			case 2:
				ActivityManager.getInstance().startActivity(this, "AgeSettingsActivity");
				break;
			case 3:
				onLogout();
				break;
			case 4:
				ActivityManager.getInstance().startActivity(this, "AudioSettingsActivity");
				break;
			case 5:
				ActivityManager.getInstance().startActivity(this, "GpsUpdateSettingsActivity");
				break;
		}
	}

//------------------------------------------------------
//	ListView adapter---------------------------------->	
	private class ItemsAdapter extends BaseAdapter {
		String[] items;

		public ItemsAdapter(Context context, int textViewResourceId, String[] objects) {
			this.items = objects;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			if (v == null) {
				LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.setting_list_view_cell, null);
			}

			TextView textView = (TextView) v.findViewById(R.id.cell_text);
			textView.setText(items[position]);

			return v;
		}

		@Override
		public int getCount() {
			return items.length;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
	}

	@Override
	public void onComplete(Bundle values) {
		// All four dialog outcomes just rebuild the list, so success, error and cancel look the
		// same on this screen.
		reloadData();
	}

	@Override
	public void onFacebookError(FacebookError e) {
		reloadData();
	}

	@Override
	public void onError(DialogError e) {
		reloadData();
	}

	@Override
	public void onCancel() {
		reloadData();
	}
	
	


	private void onLogout(){
		
		new AlertDialog.Builder(this)
				.setTitle("OBS!")
				.setMessage("Den p\u00e5g\u00e5ende \u00f8kten vil bli slettet. Vil du fortsette?")
				.setPositiveButton("JA", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();			
								// In-memory state is reset before writeSettings persists it, so
								// the empty user info and blank password are what get saved.
								AppFacade.getInstance().getTrainingData().clean();
								AppFacade.getInstance().getAppModel().setUserInfo(new UserInfo());
								AppFacade.getInstance().clearTrainingInfo();
								AppModel.setUserPassword("");
								AppModel.writeSettings(AppConstants.getContext());
								TrainingDataManager.clearAll(SettingsActivity.this);
								// The service is stopped and the login screen started before
								// finish, so login ends up on top and this screen leaves the back
								// stack.
								stopService(new Intent(SettingsActivity.this, TV2SportyService.class));
								ActivityManager.getInstance().startActivity(SettingsActivity.this, "LoginActivity");
								finish();
							}
				}).setNegativeButton("NEI", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
				}).show();

	}
	
}
