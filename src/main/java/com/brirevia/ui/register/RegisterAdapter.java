/*
 * Supplies one labelled text field per registration item and mirrors each field's text into a
 * result array that RegisterActivity reads when registering. Because list rows are recycled, each
 * bind moves the field's text watcher to the new position and restores that position's saved text.
 * Key handling lets Enter step through the fields and submit from the last one, Delete in an empty
 * field step back, and Back close the activity.
 */
package com.brirevia.ui.register;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.ralrivo.avantas.R;

public class RegisterAdapter extends BaseAdapter
{
	RegisterActivity registerActivity;
	private Context context;
	private String items[];
	/**
	 * Starts as empty strings, not nulls, so RegisterActivity can test every entry's length before
	 * any field is typed in.
	 */
	private String result[];
	/**
	 * Holds the field last bound to each position; Enter and Delete use it to move focus between
	 * rows.
	 */
	private EditText editTexts[];
	
	public RegisterAdapter(RegisterActivity context, int textViewResourceId, 
			String[] items)
	{
		super();
		this.registerActivity = context;
		this.context = context;
		this.items = items;
		result = new String[items.length];
		for(int i=0; i<result.length; i++)
			result[i] = "";
		editTexts = new EditText[items.length];
	}

	public int getCount() {
		return items.length;
	}

	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		View v = convertView;
		
		if (v == null) {
			LayoutInflater vi = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(R.layout.register_view_cell, null);
	    }
			
		TextView tt = (TextView) v.findViewById(R.id.cell_text);
		tt.setText(items[position]);

	    EditText et = (EditText)v.findViewById(R.id.cell_edit_text);
	    // a recycled cell still holds the watcher of its former row
	    if (et.getTag() != null)
	    	et.removeTextChangedListener((TextWatcher) et.getTag());
	    TextWatcher watcher = new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			public void afterTextChanged(Editable s) {
				result[position] = s.toString();
			}	    	
	    };
	    et.addTextChangedListener(watcher);
	    et.setTag(watcher);
	    et.setOnKeyListener(new View.OnKeyListener() {
			private int index = position;
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Enter and Back are consumed on both down and up events. Delete is left
				// unconsumed so the character is still removed.
				boolean hendled = keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_BACK;
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					if(keyCode == KeyEvent.KEYCODE_ENTER) {
						// The next row's field may not have been bound yet, in which case focus
						// stays put.
						if(index < getCount() - 1 && index >= 0 && editTexts[index+1] != null)
							editTexts[index+1].requestFocus();
						else if(index == getCount() - 1)
							registerActivity.register();
					} else if(keyCode == KeyEvent.KEYCODE_DEL) {
						EditText et = (EditText)v;
						if(et.getText().toString().length() == 0 && index > 0)
							editTexts[index - 1].requestFocus();
						hendled = false;
					} else if(keyCode == KeyEvent.KEYCODE_BACK) {
						registerActivity.finish();
					}
				}
				return hendled;
			}
		});
	    // Runs after the new watcher is attached, so restoring the text writes the same value back
	    // into result[position].
	    et.setText(result[position]);		
		editTexts[position] = et;
		
		// Rows 0 and 1 get capitalised text, and rows 3 and 4 get password input. Rows 2 and any
		// later rows keep the layout's input type.
		if(position == 0 || position == 1) {
			et.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
		} else if(position == 3 || position == 4) {
			et.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		}
		return v;
	}
	
	public String[] getResult(){
		return result;
	}

}
