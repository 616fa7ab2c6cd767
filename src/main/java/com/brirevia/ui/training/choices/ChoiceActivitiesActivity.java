/*
 * Shows a list of goal choices, each row with a name, description and icon, inside the center
 * layout of a back-navigating base page. The rows come from two string arrays and a four-entry
 * drawable table, which are passed to ChoiceActivitiesAdapter. Tapping the first row clears the
 * current goal; tapping row 1 or 2 opens PickerActivity for the mapped goal type. Either way this
 * screen then finishes.
 */
package com.brirevia.ui.training.choices;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.core.ui.activity.BackMainPageActivity;
import com.brirevia.app.AppFacade;
import com.ralrivo.avantas.R;

public class ChoiceActivitiesActivity extends BackMainPageActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The base page is set up first, so that center_layout can be found and filled below.
        super.onCreate( savedInstanceState, "Velg dine m\u00e5l");
        LayoutInflater inflater = (LayoutInflater)getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        RelativeLayout activitiesView = (RelativeLayout) inflater.inflate(R.layout.activities_view, null);
        RelativeLayout mainLayout = (RelativeLayout) findViewById(R.id.center_layout);
        mainLayout.addView(activitiesView);

        InitList();

    }

    /**
     * Launches with startActivityForResult, so the parent's onActivityResult receives requestCode
     * when this screen ends.
     */
    public static void startActivity(final Activity parent, final int requestCode){
        Intent intent = new Intent(parent, ChoiceActivitiesActivity.class);
        parent.startActivityForResult(intent, requestCode);
    }

    private void InitList() {
        final ListView acitivitiesListView = (ListView) findViewById(R.id.activities_list_view);

        String[] activitiesName = getResources().getStringArray(R.array.activities_name);
        String[] activitiesDescription = getResources().getStringArray(R.array.activities_description);

        // The order must match the two string arrays, because the adapter reads all three at the
        // same position.
        int[] imageid = { R.drawable.activities_start, R.drawable.activities_distance,
                R.drawable.activities_kalorier, R.drawable.activities_hjwfekwefisv};

        ChoiceActivitiesAdapter adapter = new ChoiceActivitiesAdapter(this, R.layout.activities_list_view_cell, activitiesName, activitiesDescription, imageid);
        acitivitiesListView.setAdapter(adapter);
        acitivitiesListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view,
                                    int position, long id) {

                // Maps a row position to the goal type for PickerActivity: position 1 gives 1
                // (distance) and position 2 gives 6 (calories). Position 0 never reads the table,
                // because it is handled by the branch below.
                int[] types = new int[]{-1, 1, 6};

                // The first row removes any goal. It resets the user's default observer to -1 with
                // value 0 and detaches the goal observer from the shared training data.
                if (position == 0) {
                    AppFacade.getInstance().getUserInfo().setDefaultSportObserver(-1);
                    AppFacade.getInstance().getUserInfo().setDefaultSportObserverValue(0d);
                    AppFacade.getInstance().getTrainingData().setGoalObserver(null);
                } else {
                    PickerActivity.startActiviy(ChoiceActivitiesActivity.this, types[position]);
                }
                // Runs in both branches, so the list closes right after a choice; if a picker was
                // started, it stays on screen.
                ChoiceActivitiesActivity.this.finish();
            }
        });
    }
}
