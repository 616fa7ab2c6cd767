/*
 * Presents a single-choice list of value types with checkbox images, on a page with a confirm
 * action. On confirm, the chosen row index is handed to the TrainingValueObserver given at launch.
 * The observer reaches this screen through a static field that startActivity sets, so the screen
 * must be opened through that method. A tap marks the row in ItemsAdapter, which keeps at most one
 * row checked, and then redraws the visible rows so their checkboxes update.
 */
package com.brirevia.ui.training.choices;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.core.ui.activity.ConfirmMainPageActivity;
import com.brirevia.observers.TrainingValueObserver;
import com.ralrivo.avantas.R;

public class ChoiceOptionsActivity extends ConfirmMainPageActivity {

    /**
     * Static and shared by every instance, so the most recent startActivity call decides which
     * observer receives the choice.
     */
    private static TrainingValueObserver observer;

    private ListView listView;
    private ItemsAdapter itemsAdapter;
    /**
     * Holds the tapped row, or -1 while nothing has been tapped; confirming without a tap passes
     * -1 to the observer.
     */
    private int pressedId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, "Velg");
        LayoutInflater inflater = (LayoutInflater)getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        RelativeLayout optionsView = (RelativeLayout) inflater.inflate(R.layout.workout_options_view, null);
        RelativeLayout mainLayout = (RelativeLayout) findViewById(R.id.center_layout);
        mainLayout.addView(optionsView);

        InitList();

        pressedId = -1;
    }

    public static void startActivity(final Activity parent, final int requestCode, final TrainingValueObserver observer){
        ChoiceOptionsActivity.observer = observer;
        Intent intent = new Intent(parent, ChoiceOptionsActivity.class);
        parent.startActivityForResult(intent, requestCode);
    }

    private void InitList() {
        listView = (ListView) findViewById(R.id.workout_options_list_view);

        String[] items = getResources().getStringArray(R.array.value_type_name);

        itemsAdapter = new ItemsAdapter(this, R.layout.workout_options_view_cell, items);
        listView.setAdapter(itemsAdapter);
        listView.setSelected(true);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
                // pressedId and the adapter's selectedIndex are set from the same position, so
                // they stay equal.
                pressedId = position;
                itemsAdapter.select(position);
                // Makes the list rebind its visible rows through getView, so the checkbox images
                // reflect the new selection. The item count does not change.
                listView.invalidateViews();
            }
        });
    }

    @Override
    protected void onConfirm() {
        // The index is delivered before the base confirm handling runs.
        observer.setIndex(pressedId);
        super.onConfirm();
    }

    /**
     * An inner class, so getView can use the enclosing activity's getSystemService.
     */
    private class ItemsAdapter extends BaseAdapter {

        private String[] items;
        /**
         * One flag per item; select keeps at most one flag true, at selectedIndex, which is -1
         * before the first selection.
         */
        private boolean[] selected;
        private int selectedIndex;

        public ItemsAdapter(Context context, int textViewResourceId, String[] items ) {
            this.items = items;
            this.selected = new boolean[items.length];
            for (int i = 0; i < selected.length; i++) {
                selected[i] = false;
            }
            selectedIndex = -1;

        }

        @Override
        public int getCount() {
            return items.length;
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
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;
            if (v == null) {
                LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = vi.inflate(R.layout.workout_options_view_cell, null);
            }

            TextView itemTextView = (TextView)v.findViewById(R.id.cell_text);
            itemTextView.setText(items[position]);

            ImageView checkboxImageView = (ImageView)v.findViewById(R.id.checkbox_image);

            // Both branches are needed because a recycled row may still show another row's
            // checkbox state.
            if (selected[position]) {
                checkboxImageView.setBackgroundResource(R.drawable.checkbox_on);
            } else {
                checkboxImageView.setBackgroundResource(R.drawable.checkbox_off);
            }

            return v;
        }

        /**
         * Clears the previous flag, then sets the new one. For example, with 2 selected, select(4)
         * sets selected[2] to false and selected[4] to true; selecting the same row again leaves
         * it checked.
         */
        public void select(int position) {
            if (selectedIndex != -1) {
                selected[selectedIndex] = false;
            }

            selectedIndex = position;

            selected[selectedIndex] = true;
        }
    }
}
