/*
 * Opens a plain page with the main page layout and sets its header text to "Facebook". It adds no
 * other content or behaviour.
 */
package com.brirevia.ui.settings.facebook;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.ralrivo.avantas.R;

public class FacebookSettingsActivity extends Activity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_page_view);

		TextView headerText = (TextView)this.findViewById(R.id.header_text);
		headerText.setText("Facebook");
	}
}
