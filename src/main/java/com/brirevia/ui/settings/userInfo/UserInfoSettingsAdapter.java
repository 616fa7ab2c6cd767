/*
 * Feeds the settings list one row per user info header name. Names and values are read from the
 * user info metadata in AppFacade on every call, so rows show the current data whenever the list
 * redraws.
 */
package com.brirevia.ui.settings.userInfo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brirevia.app.AppFacade;
import com.ralrivo.avantas.R;

public class UserInfoSettingsAdapter extends BaseAdapter
{
	private Context context;
	
	public UserInfoSettingsAdapter(Context context) 
	{
		this.context = context;
	}
	
	@Override
	public int getCount() 
	{
		// The row count follows the header names only. The values list needs at least as many
		// entries, because getView indexes both lists with the same position.
		return AppFacade.getInstance().getUserInfo().getUserInfoMetaData().getUserInfoHeaderNames().size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A new cell is inflated for every row; convertView is not reused.
		View view = inflater.inflate(R.layout.user_info_settings_list_view_cell, null);
		TextView name = (TextView)view.findViewById(R.id.cell_name);
		name.setText(AppFacade.getInstance().getUserInfo().getUserInfoMetaData().getUserInfoHeaderNames().get(position));
		
		TextView text = (TextView)view.findViewById(R.id.cell_text);
		text.setText(AppFacade.getInstance().getUserInfo().getUserInfoMetaData().getUserInfoValues().get(position));
		
		return view;
	}
}
