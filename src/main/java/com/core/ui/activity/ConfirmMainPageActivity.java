/*
 * Adds a confirm header after the back header, so both sit in header_layout. Pressing confirm
 * calls onConfirm, which by default only closes the activity. An override that should still close
 * must call finish() or super.onConfirm().
 */
package com.core.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.ralrivo.avantas.R;

public class ConfirmMainPageActivity extends BackMainPageActivity { 
	
	private View.OnClickListener confirmButtonOnClickListener = new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			onConfirm();
		}
	};
	
	protected void onCreate(Bundle savedInstanceState, String header) {
		super.onCreate(savedInstanceState, header);
		LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		RelativeLayout confirmHeader = (RelativeLayout) inflater.inflate(R.layout.confirm_header, null);
		RelativeLayout headerLayout = (RelativeLayout) findViewById(R.id.header_layout);
		// Added after the back header, so it is the later child in the RelativeLayout.
		headerLayout.addView(confirmHeader);
		Button confirmButton = (Button) confirmHeader.findViewById(R.id.confirm_button);
		confirmButton.setOnClickListener(confirmButtonOnClickListener);
	}
	
	protected void onConfirm() {
		finish();
	}
	
}
