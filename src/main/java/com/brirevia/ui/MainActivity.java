/*
 * Serves as the app's root screen: a TabActivity that builds five tabs, each hosting its own
 * activity behind a custom indicator view made from R.layout.tab. onCreate stores this activity as
 * the shared context in AppConstants, hands the TabHost to the app model through AppFacade and
 * starts TV2SportyService. onDestroy stops that service, so the service's setup and teardown
 * follow this activity's creation and destruction.
 */
package com.brirevia.ui;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TabHost.TabSpec;
import android.widget.TextView;

import com.brirevia.app.AppConstants;
import com.brirevia.app.AppFacade;
import com.brirevia.services.TV2SportyService;
import com.brirevia.ui.calendar.CalendarActivity;
import com.brirevia.ui.session.SessionActivity;
import com.brirevia.ui.settings.SettingsActivity;
import com.brirevia.ui.topList.ToplistActivity;
import com.brirevia.ui.training.TrainingActivity;
import com.ralrivo.avantas.R;

public class MainActivity extends TabActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_tabhost_view);
        // Set before the service starts, because NetworkService and TrainingDataManager calls read
        // their context from AppConstants.
        AppConstants.setContext(this);
        
        /* TabHost will have Tabs */
        TabHost tabHost = getTabHost();
        
        /*
         * TabSpec used to create a new tab.
         * By using TabSpec only we can able to setContent to the tab.
         * By using TabSpec setIndicator() we can set name to tab.
         */
        
        /* Tab for Training */
        TabSpec train = createTab(TrainingActivity.class,"training","Trening",R.drawable.tab_icon_trening);
       
        /* Tab for Sessions */
        TabSpec session = createTab(SessionActivity.class,"session","Siste \u00f8kt",R.drawable.tab_icon_siste);
       
        /* Tab for Toplist */
        TabSpec topList = createTab(ToplistActivity.class,"top","Toppliste",R.drawable.tab_icon_top);

        /* Tab for Calendar */
        TabSpec calendar = createTab(CalendarActivity.class,"calendar","Kalender",R.drawable.tab_icon_kalender);

        /* Tab for Settings*/
        TabSpec settingsTab = createTab(SettingsActivity.class,"settings","Innstillinger",R.drawable.tab_icon_settings);

        /* Adding all TabSpec to TabHost */
        tabHost.addTab(train);
        // Tabs appear in the order added, so training is first and is the tab shown initially.
        tabHost.addTab(session);
        tabHost.addTab(topList);
        tabHost.addTab(calendar);
        tabHost.addTab(settingsTab);
        // Code reaching the app model through AppFacade can then use this same TabHost.
        AppFacade.getInstance().getAppModel().setMainTabHost(tabHost);
        // If the service is already running, startService does not create it again and only
        // delivers another start command.
        startService(new Intent(this,TV2SportyService.class));
      
    }
   
    @Override
    protected void onDestroy() {
     // An explicit stopService ends the service for good; START_STICKY restarts only after the
     // system kills it.
     stopService(new Intent(this,TV2SportyService.class));
     super.onDestroy();
    }
    /**
     * Builds a tab whose content is an intent launching intentClass inside the tab; e.g.
     * CalendarActivity.class, "calendar", "Kalender" gives a tab tagged "calendar" labelled
     * Kalender.
     */
    private TabSpec createTab(Class<?> intentClass,String tag, String name,int drawable) {
        Intent intent;
        intent = new Intent().setClass(this, intentClass);
    // With a null parent, the layout parameters of the inflated view's root are not applied.
    View tabIndicator = LayoutInflater.from(getTabHost().getContext()).inflate(R.layout.tab, null);
        TextView title = (TextView) tabIndicator.findViewById(R.id.tab_text);
        title.setText(name);
        ImageView icon = (ImageView) tabIndicator.findViewById(R.id.tab_icon);
        icon.setImageResource(drawable);
    
        
        return getTabHost().newTabSpec(tag).setIndicator(tabIndicator).setContent(intent);
    }
}
