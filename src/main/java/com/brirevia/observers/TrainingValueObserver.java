/*
 * Shows one TrainingData value, chosen by index, in three labels of the training screen and lets
 * the user pick another value by tapping the field. handle refreshes the labels from the current
 * data. The tap opens ChoiceOptionsActivity with this observer, whose choice comes back through
 * setIndex. Only the index is encoded and decoded.
 */
package com.brirevia.observers;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.brirevia.app.AppFacade;
import com.brirevia.domain.BaseCodeObject;
import com.brirevia.domain.TrainingData;
import com.brirevia.ui.training.choices.ChoiceOptionsActivity;
import com.brirevia.utils.DateUtils;
import com.ralrivo.avantas.R;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

// shows one value of the training data (TrainingMetaData.getValue index) in a field of the training screen
public class TrainingValueObserver implements BaseCodeObject {

	private static final String INDEX = "index";
	private static final int CHOICE_OPTIONS = 9;

	// units in TrainingMetaData.getValue order
	static final String[] MEASURES = { "", "km", "km/t", "km/t", "km/t", "m", "kcal" };

	private TrainingData trainingData;
	private int index;
	private Activity parentActivity;

	private TextView nameText;
	private TextView valueText;
	private TextView measureText;

	/**
	 * Index 0 is the duration, formatted by DateUtils; every other value gets two decimals with a
	 * dot, so 12.345 shows as 12.35.
	 */
	static String formatValue(int index, double value) {
		return index == 0 ? DateUtils.fullStringFromTime((long) value) : String.format(Locale.US, "%.2f", value);
	}

	public void addUiListener(View view, TextView nameText, TextView valueText, TextView measureText) {
		this.nameText = nameText;
		this.valueText = valueText;
		this.measureText = measureText;
		view.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// While the AppModel is locked, taps do nothing, so the field cannot be changed.
				if (!AppFacade.getInstance().getAppModel().isLocked()) {
					ChoiceOptionsActivity.startActivity(parentActivity, CHOICE_OPTIONS, TrainingValueObserver.this);
				}
			}
		});
	}

	public void handle() {
		// Before addUiListener has set the labels, handle does nothing.
		if (valueText == null) {
			return;
		}
		// The index also selects the name from R.array.value_type_name and the unit from MEASURES,
		// so all three lists must share one order.
		nameText.setText(nameText.getResources().getStringArray(R.array.value_type_name)[index]);
		valueText.setText(formatValue(index, trainingData.getValue(index)));
		measureText.setText(MEASURES[index]);
	}

	public void setTrainingData(TrainingData trainingData) {
		this.trainingData = trainingData;
	}

	// ChoiceOptionsActivity confirms -1 when no row was picked: the field keeps its value
	public void setIndex(int index) {
		if (index >= 0) {
			this.index = index;
		}
	}

	public void setParentActivity(Activity parentActivity) {
		this.parentActivity = parentActivity;
	}

	@Override
	public JSONObject encode() throws JSONException {
		JSONObject object = new JSONObject();
		object.put(INDEX, index);
		return object;
	}

	@Override
	public void decode(JSONObject input) throws JSONException {
		// Restores only the index; training data, parent activity and labels are set separately.
		index = input.getInt(INDEX);
	}
}
