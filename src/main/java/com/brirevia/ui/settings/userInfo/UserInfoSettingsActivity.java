/*
 * Shows the user's settings as a list: the base back-button page is set up, the user info settings
 * layout is inflated into its center area, and the list view inside it gets a
 * UserInfoSettingsAdapter.
 */
package com.brirevia.ui.settings.userInfo;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.core.ui.activity.BackMainPageActivity;
import com.ralrivo.avantas.R;

public class UserInfoSettingsActivity extends BackMainPageActivity
{
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState, "Innstillinger");

		LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		RelativeLayout userInfoSettingsView = (RelativeLayout) inflater.inflate(R.layout.user_info_settings_view, null);
		RelativeLayout content = (RelativeLayout) findViewById(R.id.center_layout);
		content.addView(userInfoSettingsView);
		
		// The list is looked up through the activity, so this must run after the layout has been
		// added to the center area.
		InitLists();
	}

	private void InitLists()
	{
		ListView list = (ListView)findViewById(R.id.user_info_settings_list_view);
		list.setAdapter(new UserInfoSettingsAdapter(UserInfoSettingsActivity.this));
	}

}
