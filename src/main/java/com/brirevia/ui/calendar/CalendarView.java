/*
 * Draws one month as a grid of day cells in a table inflated from calendar_content, filling the
 * leading and trailing cells with the neighbouring months' day numbers in grey. init must follow
 * setParentActivity: it works out the grid offsets for the month, loads that month's trainings
 * through the parent activity, then walks every row after the first and every cell in order, with
 * a shared index counter giving each cell's grid position. Days with trainings get an orange
 * square and open the day screen with their training ids; other days of the month get a grey
 * square and open it with none.
 */
package com.brirevia.ui.calendar;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.brirevia.dataManagement.dataManagers.TrainingDataManager;
import com.brirevia.ui.calendar.workoutsDay.WorkoutsDayActivity;
import com.ralrivo.avantas.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

public class CalendarView extends TableLayout {    
    
    // current month
    private int index;
    /**
     * Grid position of day 1; positions from here up to lastIndex hold the month's days.
     */
    private int firstIndex;
    private int lastIndex;
    /**
     * Number of days in the previous month, used to number the leading cells.
     */
    private int prevTotal;

    // parent activity, used for data access and opening the day screen
    private CalendarActivity parentActivity; 
    
    private int greyColor;
    private Date currentDate;
    /**
     * Each entry holds a Long id at position 0 and a Date at position 1, as read by
     * getTrainingsInDay and haveTrainings.
     */
    private ArrayList<ArrayList<Object>> trainings;

    public CalendarView(Context context) {
        super(context);
        inflate(context, R.layout.calendar_content, this);
        
        greyColor = context.getResources().getColor(R.color.Calendar_Day_text_grey);
    }
    
    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.calendar_content, this);
        
        greyColor = context.getResources().getColor(R.color.Calendar_Day_text_grey);
    }
    
    public void init(int month, int year) {
        
        // The cell counter restarts because init runs again on the same view for each month change
        // and redraw.
        index           = 0;
        
        firstIndex      = getFirstIndex(month, year);
        lastIndex       = getLastIndex(month, year, firstIndex);
        prevTotal       = getPrevMonthTotalDays(month, year);
        
        Date fromTime = new Date();
        
        // setDate(1) comes before setMonth so that a current day such as the 31st cannot roll into
        // the next month when the target month is shorter; e.g. the 31st with setMonth(1) would
        // land in March.
        fromTime.setDate(1);fromTime.setYear(year-1900);fromTime.setMonth(month);fromTime.setDate(1);fromTime.setHours(0);fromTime.setMinutes(0);fromTime.setSeconds(0);
        
        Calendar cal = Calendar.getInstance();
        // Day 1 keeps the month from rolling, so getActualMaximum gives that month's length, e.g.
        // 29 for February of a leap year.
        cal.set(year, month, 1);
        
        Date toTime = new Date();

        // Ending at 23:59:59 on the last day keeps trainings at any time of that day inside the
        // range.
        toTime.setDate(1);toTime.setYear(year-1900);toTime.setMonth(month);toTime.setDate(cal.getActualMaximum(Calendar.DATE));toTime.setHours(23);toTime.setMinutes(59);toTime.setSeconds(59);
        
        // Starts on day 1 of the shown month; a click only changes its day before passing it on.
        currentDate = new Date();
        currentDate.setDate(1);currentDate.setYear(year-1900);currentDate.setMonth(month);
        
        trainings = TrainingDataManager.getTrainings(parentActivity, fromTime, toTime);
        
        // children
        int count = getChildCount();
        // Row 0 is skipped and not numbered; from row 1 the cells are filled left to right, row by
        // row, each one advancing index by one.
        for (int i = 1; i < count; i++) {
            TableRow tRow = (TableRow) getChildAt(i);
            initRow(tRow);
        }
    }
    
    public void setParentActivity(CalendarActivity activity)
    {
        parentActivity = activity;
    }
    
    private void initRow(TableRow tRow) {
        
        int count = tRow.getChildCount();
        for (int j = 0; j < count; j++) {
            TextView tv = (TextView) tRow.getChildAt(j);
            initCell(tv);
        }
    }
    
    private void initCell(TextView cell) {

        int curIndex = 0;

        // current month
        if (index >= firstIndex && index <= lastIndex) {           
            // Day number of this cell; e.g. with firstIndex 3, position 3 is day 1 and position 9
            // is day 7.
            curIndex = index - firstIndex + 1;
            
            if (!haveTrainings(index - firstIndex + 1))
            {
                // Colour and background are set in every branch because cells are reused across
                // init calls and may still carry an earlier month's look.
                cell.setTextColor(Color.WHITE);
                cell.setBackgroundResource(R.drawable.grey_square);
                cell.setOnClickListener(new OnClickListener() {
                    
                    // Captured when the listener is built, because index keeps rising while the
                    // rest of the grid is filled.
                    private final int day = index - firstIndex + 1;
                    
                    @Override
                    public void onClick(View v) {
                        
                        // The shared currentDate is changed in place and passed on, so it holds
                        // the most recently clicked day.
                        currentDate.setDate(day);
                        WorkoutsDayActivity.startActivity(parentActivity, "", null, currentDate);
                    }
                });
            }
            else
            {
                cell.setTextColor(Color.WHITE);
                cell.setBackgroundResource(R.drawable.orange_square);
                cell.setOnClickListener(new OnClickListener() {
                    
                    private final int day = index - firstIndex + 1;
                    
                    @Override
                    public void onClick(View v) {

                        currentDate.setDate(day);
                        WorkoutsDayActivity.startActivity(parentActivity, "", 
                                getTrainingsInDay(day), currentDate);
                    }
                });
            }

        } else {
            // grey text, white square
            cell.setTextColor(greyColor);
            cell.setBackgroundResource(R.drawable.white_square);

            // previous month
            if (index < firstIndex) {
                // Counts back from the previous month's last day; e.g. firstIndex 3 and prevTotal
                // 31 give 29, 30 and 31 for positions 0 to 2.
                curIndex = prevTotal - (firstIndex - index) + 1;
            }
            
            // next month
            if (index > lastIndex) {
                // Counts forward from 1; e.g. lastIndex 32 gives position 33 the number 1.
                curIndex = index - lastIndex;
            }
            
            // A reused cell may still hold a click listener from an earlier month, so it is
            // removed and clicks are disabled.
            cell.setOnClickListener(null);
            cell.setClickable(false);
        }

        cell.setText(Integer.toString(curIndex));

        index++;
    }

    private int getPrevMonthTotalDays(int month, int year) {

        Calendar gCalendar = GregorianCalendar.getInstance(TimeZone
                .getDefault());

        // previous is December
        if (month == Calendar.JANUARY) {
            gCalendar.set(year - 1, 12, 1);
        }
        // previous is another
        else {
            // Day 1 keeps the month from rolling before getActualMaximum is read.
            gCalendar.set(year, month - 1, 1);
        }

        return gCalendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    private int getLastIndex(int month, int year, int firstIndex) {

        Calendar gCalendar = GregorianCalendar.getInstance(TimeZone
                .getDefault());

        gCalendar.set(year, month, 1);

        // Grid position of the last day; e.g. a 30-day month with firstIndex 3 ends at 32.
        return gCalendar.getActualMaximum(Calendar.DAY_OF_MONTH) + firstIndex
                - 1;
    }

    private int getFirstIndex(int month, int year) {

        Calendar gCalendar = GregorianCalendar.getInstance(TimeZone
                .getDefault());

        gCalendar.set(year, month, 1);

        // DAY_OF_WEEK runs from SUNDAY = 1 to SATURDAY = 7, so the offset is 0 to 6 and a month
        // starting on Sunday begins in the first cell; e.g. Wednesday (4) gives 3.
        return gCalendar.get(Calendar.DAY_OF_WEEK) - 1;
    }
    
    private ArrayList<Long> getTrainingsInDay(int day)
    {
        // Only called after haveTrainings has found a match, so trainings is non-null here.
        ArrayList<Long> trainingsDay = new ArrayList<Long>();
        
        for (ArrayList<Object> training : trainings)
        {
            Date date = (Date) training.get(1);
            
            // Comparing the day of month alone is enough because the list only covers the shown
            // month's date range.
            if (date.getDate() == day)
            {
                trainingsDay.add((Long)training.get(0));
            }
            
        }
        
        return trainingsDay;
    }
    
    private boolean haveTrainings(int day)
    {
        // No list or an empty list means no orange days.
        if (trainings == null)
            return  false;
        
        if (trainings.size() == 0)
            return false;
        
        for (ArrayList<Object> training : trainings)
        {
            Date date = (Date) training.get(1);
            
            if (date.getDate() == day)
            {
                return true;
            }
            
        }
        
        return false;
    }
}
