/*
 * Keeps the shown year and zero-based month as a cursor for a SwipeViewSwitcher, moving it one
 * month forward in prepareLeft and one back in prepareRight, with year rollover. Each step shows
 * the activity's progress bar, requests that month's workouts with the activity as listener,
 * initializes the page view handed in, and reports the new month to the optional listener.
 * invalidate redraws the last prepared view once data arrives.
 */
package com.brirevia.ui.calendar;

import android.view.View;

import com.core.ui.view.swipeSwitcher.SwipeViewSwitcher;
import com.brirevia.services.network.NetworkService;

import java.util.Calendar;

public class CalendarAdapter implements SwipeViewSwitcher.ISwipeViewSwitcherAdapter
{
    private int year;
    private int month;
    private CalendarActivity parentActivity;
    private CalendarView calendarView;
    private ICalendarAdapterListener listener;
    
    /**
     * startMonth is stored as given and changes only in the prepare methods, so the first page
     * shown is one step away from it.
     */
    public CalendarAdapter(int startYear, int startMonth, CalendarActivity parent)
    {
        super();
        year = startYear; 
        month = startMonth;
        parentActivity = parent;
    }
    
    @Override
    public void prepareLeft(View view)
    {
        // right
        if (month == Calendar.DECEMBER)
        {
            // Rolls over the year: December (11) of year Y becomes January (0) of Y+1.
            month = Calendar.JANUARY;
            year++;
        }
        else
        {
            month++;
        }
        
        parentActivity.startUpdate();
        // getWorkout takes a one-based month, hence month+1; e.g. cursor 0 requests month 1.
        NetworkService.getInstance().getWorkout(year, month+1, parentActivity);
        // The view is kept so that invalidate can redraw it when the request answers.
        calendarView = (CalendarView) view;
        calendarView.init(month, year);
        
        if (null != listener)
            listener.onMonthChange(month, year);
    }
    
    @Override
    public void prepareRight(View view)
    {
        // left
        if (month == Calendar.JANUARY)
        {
            // Mirror rollover: January (0) of year Y becomes December (11) of Y-1.
            month = Calendar.DECEMBER;
            year--;
        }
        else
        {
            month--;
        }
        
        parentActivity.startUpdate();
        NetworkService.getInstance().getWorkout(year, month+1, parentActivity);
        
        calendarView = (CalendarView) view;
        calendarView.init(month, year);
        
        if (null != listener)
            listener.onMonthChange(month, year);
    }
    
    public void invalidate()
    {
        // Does nothing until a prepare method has supplied a view.
        if (null != calendarView)
            calendarView.init(month, year);
    }
    
    public interface ICalendarAdapterListener
    {
        void onMonthChange(int _month, int _year);
    }

    public ICalendarAdapterListener getListener() {
        return listener;
    }

    public void setListener(ICalendarAdapterListener listener) {
        this.listener = listener;
    }
}
