/*
 * Lets the user set a numeric goal for one value type. On confirm, it builds a GoalValueObserver
 * with that target and installs it on the shared training data and the user's defaults. The type
 * arrives through a static field that startActiviy sets, and it decides the title, which pickers
 * are configured, how the summary text is formatted and how the value is computed. Each picker's
 * listener stores its number in a field and refreshes the summary, and onConfirm later reads those
 * fields.
 */
package com.brirevia.ui.training.choices;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.core.ui.activity.ConfirmMainPageActivity;
import com.core.ui.view.numberPicker.NumberPicker;
import com.brirevia.app.AppFacade;
import com.brirevia.observers.GoalValueObserver;
import com.ralrivo.avantas.R;

public class PickerActivity extends ConfirmMainPageActivity {

    /**
     * Static, so it must be set by startActiviy before the activity is created, and it is shared
     * by all instances.
     */
    private static int type;

    /**
     * The target for the single-picker types; for types the switch does not configure it stays 0.
     */
    private int defaultValue;

    private int kmValue;
    private int metersValue;

    private TextView valueTextView;

    private NumberPicker.OnChangedListener onDefaultPicker = new NumberPicker.OnChangedListener() {
        @Override
        public void onChanged(NumberPicker picker, int oldVal, int newVal) {
            defaultValue = newVal;

            onChangePickerValue();
        }
    };

    private NumberPicker.OnChangedListener onKmPicker = new NumberPicker.OnChangedListener() {
        @Override
        public void onChanged(NumberPicker picker, int oldVal, int newVal) {
            kmValue = newVal;

            onChangePickerValue();
        }
    };

    private NumberPicker.OnChangedListener onMetersPicker = new NumberPicker.OnChangedListener() {
        @Override
        public void onChanged(NumberPicker picker, int oldVal, int newVal) {
            metersValue = newVal;

            onChangePickerValue();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Uses the entry of value_type_name at the type's index as the title when the array is
        // long enough; otherwise the fixed fallback title is used.
        if (getResources().getStringArray(R.array.value_type_name).length > type) {
            super.onCreate( savedInstanceState, getResources().getStringArray(R.array.value_type_name)[type]);
        } else {
            super.onCreate( savedInstanceState, "Sett m\u00e5l");
        }

        initContent();
    }

    /**
     * Always uses request code 0.
     */
    public static void startActiviy(final Activity parent, final int type){
        PickerActivity.type = type;
        Intent intent = new Intent(parent, PickerActivity.class);
        parent.startActivityForResult(intent, 0);
    }

    @Override
    protected void onConfirm() {
        // a number typed but not yet committed reaches the picker's listener
        for (int id : new int[] {R.id.picker_default, R.id.picker_km, R.id.picker_m}) {
            ((NumberPicker) findViewById(id)).getCurrentFromText();
        }
        GoalValueObserver observer = new GoalValueObserver();

        // Distance combines the two pickers into kilometres: 5 km and 250 m give 5 + 250/1000.0 =
        // 5.25. Dividing by 1000.0 keeps the fraction that integer division would drop.
        double value = defaultValue;

        if (type == 1) {
            value = kmValue + (metersValue / 1000.0);
        }

        observer.setTargetDouble(value);
        observer.setTrainingData(AppFacade.getInstance().getTrainingData());
        // The observer's index is the type number, and the same number is saved as the user's
        // default observer.
        observer.setIndex(type);

        // Replaces any goal already on the shared training data.
        AppFacade.getInstance().getTrainingData().setGoalObserver(observer);
        AppFacade.getInstance().getUserInfo().setDefaultSportObserver(type);
        AppFacade.getInstance().getUserInfo().setDefaultSportObserverValue(value);
        super.onConfirm();
    }

    /**
     * The picker layout is added before the init methods run, because they look up views inside
     * it.
     */
    private void initContent() {
        LayoutInflater inflater = (LayoutInflater)getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        RelativeLayout pickerView = (RelativeLayout) inflater.inflate(R.layout.picker_view, null);
        RelativeLayout mainLayout = (RelativeLayout) findViewById(R.id.center_layout);
        mainLayout.addView(pickerView);

        // 1: distance, 6: calories, 10: heart rate
        switch (type) {
            case 1:
                initDistance();
                break;
            case 6:
                initCalories();
                break;
            case 10:
                initHeartrate();
                break;
            default:
                break;
        }

        // valueTextView is assigned before the call below, which shows the starting values.
        valueTextView = (TextView) findViewById(R.id.value_text);
        onChangePickerValue();
    }

    private void initDistance() {
        TextView kmTextView = (TextView) findViewById(R.id.km_text);
        kmTextView.setVisibility(View.VISIBLE);

        TextView metersTextView = (TextView) findViewById(R.id.m_text);
        metersTextView.setVisibility(View.VISIBLE);

        NumberPicker kmPicker = (NumberPicker) findViewById(R.id.picker_km);
        kmPicker.setVisibility(View.VISIBLE);
        // Range 0–20 km. The field is set directly before setCurrent, so it holds the start value
        // whether or not setCurrent notifies the listener.
        kmPicker.setRange(0, 20);
        kmValue = 0;
        kmPicker.setOnChangeListener(onKmPicker);
        kmPicker.setCurrent(kmValue);

        NumberPicker metersPicker = (NumberPicker) findViewById(R.id.picker_m);
        metersPicker.setVisibility(View.VISIBLE);
        metersPicker.setRange(0, 999);
        // Starts at 100 m, so the summary first reads 0.10 km.
        metersValue = 100;
        metersPicker.setOnChangeListener(onMetersPicker);
        metersPicker.setCurrent(metersValue);

        NumberPicker defaultPicker = (NumberPicker) findViewById(R.id.picker_default);
        // INVISIBLE hides the single picker but keeps its space in the layout.
        defaultPicker.setVisibility(View.INVISIBLE);
    }

    private void initCalories() {
        NumberPicker defaultPicker = (NumberPicker) findViewById(R.id.picker_default);
        // Calories range from 200 to 5000 and start at 200.
        defaultPicker.setRange(200, 5000);
        defaultValue = 200;
        defaultPicker.setOnChangeListener(onDefaultPicker);
        defaultPicker.setCurrent(defaultValue);
    }

    private void initHeartrate() {
        NumberPicker defaultPicker = (NumberPicker) findViewById(R.id.picker_default);
        // Heart rate ranges from 50 to 100 and is shown with a percent sign.
        defaultPicker.setRange(50, 100);
        defaultValue = 50;
        defaultPicker.setOnChangeListener(onDefaultPicker);
        defaultPicker.setCurrent(defaultValue);
    }

    /**
     * Rewrites the summary text from the current fields for the active type; for other types the
     * text is left unchanged.
     */
    private void onChangePickerValue() {
        switch (type) {
            case 1:
                // Shows two decimals by dividing the metres by 10, which truncates: 3 km and 275 m
                // display as 3.27 km, while onConfirm stores 3.275.
                valueTextView.setText(String.format("%d.%02d km", kmValue, metersValue / 10));
                break;
            case 6:
                valueTextView.setText(String.format("%d kcal", defaultValue));
                break;
            case 10:
                valueTextView.setText(String.format("%d %s",defaultValue,"%"));
                break;
            default:
                break;
        }
        valueTextView.invalidate();
    }
}
