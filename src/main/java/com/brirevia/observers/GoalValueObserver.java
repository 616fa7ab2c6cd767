/*
 * A goal on one TrainingData value, chosen by index. Each handle call refreshes the optional
 * labels with what is left and checks the goal, announcing it through SoundManager when the value
 * first reaches the target. The announcement happens only while recording and only when the user
 * has activities enabled. encode and decode keep just the index and target; the training data and
 * labels must be set separately.
 */
package com.brirevia.observers;

import android.widget.TextView;

import com.brirevia.app.AppConstants;
import com.brirevia.app.AppFacade;
import com.brirevia.domain.BaseCodeObject;
import com.brirevia.domain.TrainingData;
import com.brirevia.managers.SoundManager;
import com.ralrivo.avantas.R;

import org.json.JSONException;
import org.json.JSONObject;

// a target for one value of the training data; shows what is left and says when it is reached
public class GoalValueObserver implements BaseCodeObject {

	private static final String INDEX = "index";
	private static final String TARGET = "target";

	private TrainingData trainingData;
	private int index;
	private double targetDouble;
	/**
	 * Holds the result of the last check, so the goal is announced only when the value moves from
	 * below the target to at or above it. Falling back below resets it.
	 */
	private boolean reached = false;

	private TextView lblValueType;
	private TextView lblValue;

	public void handle() {
		// Only lblValueType is null-checked, so both labels must be set together.
		if (lblValueType != null) {
			lblValueType.setText(getType());
			lblValue.setText(getValueMessage());
		}
		// Reaching the target exactly counts as reached.
		boolean isReached = trainingData.getValue(index) >= targetDouble;
		if (isReached && !reached && trainingData.isRecording()
				&& AppFacade.getInstance().getUserInfo().getEnabledActivities()) {
			SoundManager sound = SoundManager.getInstance();
			if (sound.getWords().isEmpty()) {
				sound.speakSentence("YouReachedTheGoal");
			} else {
				// a sentence is being spoken (the kilometre's): the goal follows it
				sound.getWords().add("YouReachedTheGoal");
			}
		}
		// Updated even when no announcement was made, for example when not recording, so a goal
		// reached while paused is not announced later.
		reached = isReached;
	}

	public String getType() {
		return AppConstants.getContext().getResources().getStringArray(R.array.value_type_name)[index];
	}

	public String getValueMessage() {
		// Example: a target of 10 km at 7.5 km leaves 2.50 km; past the target this shows 0 rather
		// than a negative value.
		double left = Math.max(0, targetDouble - trainingData.getValue(index));
		return TrainingValueObserver.formatValue(index, left) + " " + TrainingValueObserver.MEASURES[index];
	}

	public void setTrainingData(TrainingData trainingData) {
		this.trainingData = trainingData;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public void setTargetDouble(double targetDouble) {
		this.targetDouble = targetDouble;
	}

	public void setLblValueType(TextView lblValueType) {
		this.lblValueType = lblValueType;
	}

	public void setLblValue(TextView lblValue) {
		this.lblValue = lblValue;
	}

	@Override
	public JSONObject encode() throws JSONException {
		JSONObject object = new JSONObject();
		object.put(INDEX, index);
		object.put(TARGET, targetDouble);
		return object;
	}

	@Override
	public void decode(JSONObject input) throws JSONException {
		// Restores only the index and target; the reached flag keeps its current value.
		index = input.getInt(INDEX);
		targetDouble = input.getDouble(TARGET);
	}
}
