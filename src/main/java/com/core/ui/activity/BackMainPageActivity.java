/*
 * Adds a back header to the main page, and its button runs the onBack hook and then closes the
 * activity. Subclasses call onCreate(savedInstanceState, header), and the header is added into
 * header_layout, which the parent's layout must contain.
 */
package com.core.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.ralrivo.avantas.R;

public class BackMainPageActivity extends MainPageActivity {
	
	private View.OnClickListener backButtonOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			onBack();
			BackMainPageActivity.this.finish();
		}
	};
	
	protected void onCreate(Bundle savedInstanceState, String header) {
		super.onCreate(savedInstanceState, header);
		LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		RelativeLayout backHeader = (RelativeLayout) inflater.inflate(R.layout.back_header, null);
		RelativeLayout headerLayout = (RelativeLayout) findViewById(R.id.header_layout);
		headerLayout.addView(backHeader);
		Button backButton = (Button) backHeader.findViewById(R.id.back_button);
		backButton.setOnClickListener(backButtonOnClickListener);
	}
	
	/**
	 * Does nothing by default; an override runs just before finish().
	 */
	protected void onBack() {
	}
	
}
