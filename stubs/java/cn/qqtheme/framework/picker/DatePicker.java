// Stands in for the WheelPicker library's date picker (not served), as a DatePickerDialog.
package cn.qqtheme.framework.picker;

import android.app.Activity;
import android.app.DatePickerDialog;

import java.util.Calendar;
import java.util.Locale;

/** Picks a date and calls back with year, month and day; month and day are two digits ("05"). */
public class DatePicker {

    public interface OnYearMonthDayPickListener {
        void onDatePicked(String year, String month, String day);
    }

    private final Activity activity;
    private OnYearMonthDayPickListener listener;
    private int startYear = 1970;
    private int startMonth = 1;
    private int startDay = 1;
    private int yearIndex = -1;
    private int month;
    private int day;

    public DatePicker(Activity activity) {
        this.activity = activity;
    }

    public void setOnDatePickListener(OnYearMonthDayPickListener listener) {
        this.listener = listener;
    }

    /** The earliest date that can be picked; month counts from 1. */
    public void setRangeStart(int year, int month, int day) {
        this.startYear = year;
        this.startMonth = month;
        this.startDay = day;
    }

    /** The date shown first: the year as an index counted from the range start, month from 1. */
    public void setSelectedItem(int yearIndex, int month, int day) {
        this.yearIndex = yearIndex;
        this.month = month;
        this.day = day;
    }

    public void show() {
        Calendar selected = Calendar.getInstance();
        if (yearIndex >= 0) {
            selected.set(startYear + yearIndex, month - 1, day);
        }
        DatePickerDialog dialog = new DatePickerDialog(activity, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(android.widget.DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                if (listener != null) {
                    listener.onDatePicked(String.valueOf(year),
                            String.format(Locale.US, "%02d", monthOfYear + 1),
                            String.format(Locale.US, "%02d", dayOfMonth));
                }
            }
        }, selected.get(Calendar.YEAR), selected.get(Calendar.MONTH), selected.get(Calendar.DAY_OF_MONTH));
        Calendar start = Calendar.getInstance();
        start.clear();
        start.set(startYear, startMonth - 1, startDay);
        dialog.getDatePicker().setMinDate(start.getTimeInMillis());
        dialog.show();
    }
}
