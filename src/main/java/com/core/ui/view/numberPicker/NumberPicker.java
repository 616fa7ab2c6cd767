/*
 * The app's number picker, built on the platform widget, which does the scrolling, the buttons and
 * the text entry. It adds the app's names: setRange, setCurrent (clamped, no listener call),
 * an OnChangedListener told of every change the user makes, and getCurrentFromText, which also
 * takes a number typed but not yet committed in the text field.
 */
package com.core.ui.view.numberPicker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

public class NumberPicker extends android.widget.NumberPicker {

	public interface OnChangedListener {
		void onChanged(NumberPicker picker, int oldVal, int newVal);
	}

	private OnChangedListener listener;

	public NumberPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setOnValueChangedListener(new android.widget.NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(android.widget.NumberPicker picker, int oldVal, int newVal) {
				notifyChange(oldVal, newVal);
			}
		});
	}

	public void setOnChangeListener(OnChangedListener listener) {
		this.listener = listener;
	}

	/**
	 * Both bounds must be >= 0 (the platform widget's rule); the current value is kept inside them.
	 */
	public void setRange(int min, int max) {
		if (min > getMaxValue()) {
			setMaxValue(max);
			setMinValue(min);
		} else {
			setMinValue(min);
			setMaxValue(max);
		}
	}

	/**
	 * A value outside the range is clamped to it (the platform widget would wrap it around).
	 */
	public void setCurrent(int current) {
		setValue(Math.max(getMinValue(), Math.min(getMaxValue(), current)));
	}

	/**
	 * The value shown, including a number typed in the text field that has not been committed yet;
	 * such a number inside the range becomes the current value (and is reported as a change).
	 * Anything else typed is ignored.
	 */
	public int getCurrentFromText() {
		EditText input = findInput(this);
		if (input != null) {
			try {
				int typed = Integer.parseInt(input.getText().toString().trim());
				int oldVal = getValue();
				if (typed >= getMinValue() && typed <= getMaxValue() && typed != oldVal) {
					setValue(typed);
					notifyChange(oldVal, typed);
				}
			} catch (NumberFormatException e) {
				// not a number: the current value stands
			}
		}
		return getValue();
	}

	private void notifyChange(int oldVal, int newVal) {
		if (listener != null) {
			listener.onChanged(this, oldVal, newVal);
		}
	}

	private static EditText findInput(ViewGroup group) {
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			if (child instanceof EditText) {
				return (EditText) child;
			}
			if (child instanceof ViewGroup) {
				EditText input = findInput((ViewGroup) child);
				if (input != null) {
					return input;
				}
			}
		}
		return null;
	}
}
