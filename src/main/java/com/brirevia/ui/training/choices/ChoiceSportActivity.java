/*
 * Lists sport names from a string array. On a tap, the row index is recorded both as the user's
 * default sport type and as the type of the TrainingMetaData given at launch, and the screen then
 * finishes. The metadata arrives through a static field that startActivity sets, so the screen
 * must be opened through that method.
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
import com.brirevia.domain.TrainingMetaData;
import com.ralrivo.avantas.R;

public class ChoiceSportActivity extends BackMainPageActivity {

    /**
     * Static and shared by every instance; the last launch decides which object is updated, and it
     * is not cleared when the screen closes.
     */
    private static TrainingMetaData metadata;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate( savedInstanceState, "Velg aktivitet");
        LayoutInflater inflater = (LayoutInflater)getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        RelativeLayout sportView = (RelativeLayout) inflater.inflate(R.layout.sport_view, null);
        RelativeLayout mainLayout = (RelativeLayout) findViewById(R.id.center_layout);
        mainLayout.addView(sportView);

        InitSettingsList();
    }

    /**
     * Stores the metadata before starting the activity, because onItemClick writes to it later.
     */
    public static void startActivity(final Activity parent, final int requestCode, final TrainingMetaData metadata){
        ChoiceSportActivity.metadata = metadata;
        Intent intent = new Intent(parent, ChoiceSportActivity.class);
        parent.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void InitSettingsList() {
        final ListView sportListView = (ListView) findViewById(R.id.sport_list_view);

        String[] settingsName = getResources().getStringArray(R.array.sport_name);
        ChoiceSportAdapter adapter = new ChoiceSportAdapter(this, R.layout.sport_list_view_cell, settingsName);
        sportListView.setAdapter(adapter);

        sportListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
                // The row index itself becomes the sport type, so the order of sport_name defines
                // the type numbers, starting at 0.
                AppFacade.getInstance().getUserInfo().setDefaultSportType(position);
                metadata.setType(position);
                // No result is set before finishing; the chosen type reaches the caller only
                // through the shared user info and the metadata object.
                finish();
            }
        });
    }
}
