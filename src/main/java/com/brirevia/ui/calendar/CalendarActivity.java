/*
 * Shows a month calendar that the user moves through by swiping or by two arrow labels, and keeps
 * local training records in step with the server. onCreate builds the header and the calendar
 * pages, hands the pages to a SwipeViewSwitcher through a CalendarAdapter, and retitles the header
 * whenever the adapter reports a new month. Each month change and each resume asks NetworkService
 * for that month's workouts with this activity as listener. didReciveData stores records not yet
 * held locally and redraws the shown month, and either callback hides the progress bar that
 * startUpdate showed.
 */
package com.brirevia.ui.calendar;

import android.content.Context;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.core.ui.activity.MainPageActivity;
import com.core.ui.view.swipeSwitcher.SwipeViewSwitcher;
import com.brirevia.app.AppConstants;
import com.brirevia.app.AppFacade;
import com.brirevia.dataManagement.dataManagers.TrainingDataManager;
import com.brirevia.domain.TrainingMetaData;
import com.brirevia.services.network.NetworkService;
import com.brirevia.services.network.NetworkServiceListener;
import com.brirevia.utils.DateUtils;
import com.ralrivo.avantas.R;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Date;

public class CalendarActivity extends MainPageActivity implements NetworkServiceListener
{
    private GestureDetector gestDetector;
    private CalendarAdapter adapter;
    private String[] months = null;
    private ProgressBar progressBar;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // The findViewById lookups below rely on the base onCreate having installed a layout that
        // contains header_layout, center_layout and the month title and arrow views.
        super.onCreate(savedInstanceState, "Kalender");
        
        LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        
        // Inflated with no parent, so addView gives the header default layout params rather than
        // those of its XML root.
        RelativeLayout topBar = (RelativeLayout) inflater.inflate(R.layout.calendar_header, null);
        
        RelativeLayout headerLayout = (RelativeLayout) findViewById(R.id.header_layout);
        headerLayout.addView(topBar);
        
        progressBar = (ProgressBar)topBar.findViewById(R.id.calendar_loading);
        
        LinearLayout calendarContent = (LinearLayout) inflater.inflate(R.layout.calendar_view, null);
        
        RelativeLayout mainLayout = (RelativeLayout) findViewById(R.id.center_layout);
        mainLayout.addView(calendarContent);
        
        // Both pages need the activity before any init call, because init queries
        // TrainingDataManager with it and cell clicks open the day screen from it; so this must
        // happen before the adapter is set.
        CalendarView currentView = (CalendarView) calendarContent.findViewById(R.id.view_calendar_current);
        currentView.setParentActivity(this);
        
        CalendarView nextView = (CalendarView) calendarContent.findViewById(R.id.view_calendar_next);
        nextView.setParentActivity(this);
        
        DateFormatSymbols dfs = new DateFormatSymbols();
        // The listener below indexes this array with the adapter's zero-based month, the same
        // numbering as Calendar.JANUARY = 0.
        months = dfs.getMonths();
        
        SwipeViewSwitcher switcher = (SwipeViewSwitcher) calendarContent.findViewById(R.id.view_switcher_calendar);
        // Kept so that onTouchEvent can pass touches anywhere on the activity to the switcher's
        // swipe detection.
        gestDetector = switcher.getGestureDetector();
        switcher.setAnimations(R.anim.pagein_left, R.anim.pageout_left, R.anim.pagein_right, R.anim.pageout_right);
        
        Date curentDate = DateUtils.getCurrentDate();
        
        // The adapter counts months from zero like Calendar, so getMonth()+1 puts its cursor one
        // month past today's; e.g. in March (getMonth() 2) it starts at 3, and one step of
        // prepareRight brings it back to 2.
        adapter = new CalendarAdapter(curentDate.getYear(), curentDate.getMonth()+1, this);
        
        final TextView monthTitle = (TextView) findViewById(R.id.month_name_calendar);

        adapter.setListener(new CalendarAdapter.ICalendarAdapterListener() {
            
            @Override
            public void onMonthChange(int month, int year) {
                
                monthTitle.setText(months[month] + " " + year);
            }
        });
        switcher.setAdapter(adapter);
        // Nothing is drawn and the title stays unset until the adapter prepares a page, so one
        // swipe is issued at start.
        switcher.onSwipeRight();
        
        TextView leftArrow = (TextView) findViewById(R.id.month_left_arrow);
        leftArrow.setText("<");
        // The arrows send the opposite-named swipes: the left arrow calls onSwipeRight and the
        // right arrow onSwipeLeft, pairing with the adapter, where prepareRight steps back a month
        // and prepareLeft steps forward.
        leftArrow.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                
                switcher.onSwipeRight();
                
            }
        });
        
        TextView rightArrow = (TextView) findViewById(R.id.month_right_arrow);
        rightArrow.setText(">");
        rightArrow.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                
                switcher.onSwipeLeft();
            }
        });
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        
        Date curentDate = DateUtils.getCurrentDate();
        // The bar is shown before the request, and the response, success or failure, hides it
        // again through didReciveData or didFildData.
        startUpdate();
        // getWorkout takes a one-based month, hence the +1 on Date's zero-based getMonth().
        NetworkService.getInstance().getWorkout(curentDate.getYear(), curentDate.getMonth()+1, this);
        NetworkService.getInstance().handleWorkoutSynchronization();
    }
    
    public boolean onTouchEvent(MotionEvent event)
    {
        // gestDetector is only assigned in onCreate, so this relies on onCreate having run first.
        return gestDetector.onTouchEvent(event);
    }
    
    @Override
    public void onBackPressed()
    {
        // Back goes to the main screen through AppFacade instead of the default finish, since
        // super is not called.
        AppFacade.getInstance().goToMainScreen();
    }

    @Override
    public void didReciveData(Object data) {
        // Success data must be an ArrayList of TrainingMetaData; this cast is unchecked.
        ArrayList<TrainingMetaData> list = (ArrayList<TrainingMetaData>) data;
        
        for (TrainingMetaData metaData : list)
        {
            // Only records whose uid is not stored yet are inserted, marked as on the server and
            // local but without data, so repeated responses for the same month add no duplicates.
            if (!TrainingDataManager.existValue(this, metaData.getUid()))
                TrainingDataManager.insert(this, metaData, AppConstants.TrainingDataStatus.eStatusOnServerAndLocalWithoutData.getValue());   
        }
        
        NetworkService.getInstance().handleWorkoutSynchronization(); 
        // Redraws the last prepared page so that newly inserted trainings turn their days orange.
        adapter.invalidate();
        endUpdate();
    }

    @Override
    public void didFildData(Object error) {
        // On failure nothing is stored or redrawn; only the progress bar is hidden.
        endUpdate();
    }
    
    public void startUpdate()
    {
        progressBar.setVisibility(View.VISIBLE);
    }
    
    public void endUpdate()
    {
        // INVISIBLE rather than GONE keeps the bar's space in the header, so the layout does not
        // shift.
        progressBar.setVisibility(View.INVISIBLE);
    }
}
