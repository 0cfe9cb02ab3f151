/*
 * Single-date picker that returns the chosen time to its caller. The STATE extra ("BEGIN" or
 * "END") sets the selectable range and the result code, and DATE_TIME gives the starting date.
 * Every selection updates the accept button's text, and the accept button sends the millis back as
 * DATE_TIME and finishes.
 */
package com.dorrevex.dc.parent.actions;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import com.squareup.timessquare.CalendarPickerView;
import com.dorrevex.dc.parent.R;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import mehdi.sakout.fancybuttons.FancyButton;

public class CalendarSelectorActivity extends BaseAppCompatActivity
        implements View.OnClickListener, CalendarPickerView.OnDateSelectedListener {

    private CalendarPickerView calendarView;
    private FancyButton acceptButton;

    /**
     * Calendar months are zero-based, hence the +1. Example: 5 March gives year, 3, 5 for the
     * format string.
     */
    private void showSelectedDate(long milliseconds, boolean closeActivity) {
        Calendar selectedDate = Calendar.getInstance();
        selectedDate.setTimeInMillis(milliseconds);
        int year = selectedDate.get(Calendar.YEAR);
        int month = selectedDate.get(Calendar.MONTH) + 1;
        int day = selectedDate.get(Calendar.DATE);
        String acceptTitle = getString(R.string.format_selected_date, year, month, day);
        acceptButton.setText(acceptTitle);

        if (closeActivity) {
            Intent intent = new Intent();
            intent.putExtra("com.dc.parent.key.DATE_TIME", milliseconds);
            String selectType = getIntent().getStringExtra("com.dc.parent.key.STATE");
            // The STATE extra must be present. Only "BEGIN" and "END" set a result, and any other
            // value finishes without one.
            if (selectType.equals("BEGIN"))
                setResult(5413, intent);
            if (selectType.equals("END"))
                setResult(5417, intent);

            finish();
        }
    }

    @Override
    protected boolean isDisplayHomeAsUpEnabled() {
        return true;
    }

    @Override
    protected void setupViews() {
        calendarView = (CalendarPickerView) findViewById(R.id.base_calendar_pickerview);
        calendarView.setOnDateSelectedListener(this);

        acceptButton = (FancyButton) findViewById(R.id.base_calendar_accept);
        acceptButton.setOnClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.base_calendar_layout);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Both bounds start at the current time and are then moved according to the mode.
        Calendar minDate = Calendar.getInstance(TimeZone.getDefault(), Locale.CHINA);
        Calendar maxDate = Calendar.getInstance(TimeZone.getDefault(), Locale.CHINA);
        Date defDate = new Date();

        String selectType = getIntent().getStringExtra("com.dc.parent.key.STATE");
        long startTime = getIntent().getLongExtra("com.dc.parent.key.DATE_TIME", System.currentTimeMillis());
        // The button shows the start date before the picker is built.
        showSelectedDate(startTime, false);

        // BEGIN allows two months either side of now, with today selected.
        if (selectType.equals("BEGIN")) {
            minDate.add(Calendar.MONTH, -2);
            maxDate.add(Calendar.MONTH, 2);
        }
        // END limits the range to the start date through the end of its month, with the start date
        // selected.
        if (selectType.equals("END")) {
            minDate.setTimeInMillis(startTime);
            maxDate.setTimeInMillis(startTime);
            defDate = maxDate.getTime();
            int currentDay = maxDate.get(Calendar.DATE);
            // getMaximum gives 31 for any month. The checks below lower it for April, June,
            // September, November and February.
            int daysInMonth = maxDate.getMaximum(Calendar.DAY_OF_MONTH);

            int currentMonth = maxDate.get(Calendar.MONTH) + 1;
            if (currentMonth != 2) {
                if (currentMonth == 4 || currentMonth == 6 || currentMonth == 9 || currentMonth == 11) {
                    daysInMonth = 30;
                }
            } else {
                int currentYear = maxDate.get(Calendar.YEAR);
                // Example: February 2023 gives 2023 % 4 = 3, so 28 days.
                daysInMonth = currentYear % 4 == 0 ? 29 : 28;
            }
            // Example: start 10 April gives 30 - 10 = 20, and adding 21 days puts maxDate at 1
            // May, one day past the month's last day.
            int daysOffset = daysInMonth - currentDay;
            maxDate.add(Calendar.DATE, daysOffset + 1);
        }

        calendarView.init(minDate.getTime(), maxDate.getTime())
                .inMode(CalendarPickerView.SelectionMode.SINGLE)
                .withSelectedDate(defDate);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.base_calendar_accept) {
            Date selectedDate = calendarView.getSelectedDate();
            // Passing true makes showSelectedDate set the result and finish.
            showSelectedDate(selectedDate.getTime(), true);
        }
    }

    @Override
    public void onDateSelected(Date date) {
        // Only updates the button text; the activity stays open until accept is pressed.
        showSelectedDate(date.getTime(), false);
    }

    @Override
    public void onDateUnselected(Date date) {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            finish();
        }
        // super is BaseAppCompatActivity's handler, which reacts to the home item as well.
        return super.onOptionsItemSelected(item);
    }
}
