/*
 * Sets main_page_view as the content and shows the given header text. Subclasses must call this
 * overload themselves, because Android invokes only onCreate(Bundle).
 */
package com.core.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.ralrivo.avantas.R;

public class MainPageActivity extends Activity {
	
	protected void onCreate(Bundle savedInstanceState, String header) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_page_view);
		TextView textView = (TextView) findViewById(R.id.header_text);
		textView.setText(header);
	}
	
}
