/*
 * Keeps the range and the preselected date in fields until makeCenterView builds the wheels;
 * before that the getters return the stored selection, and afterwards they read the wheels. Each
 * year or month change narrows the month and day wheels to the range, and onSubmit narrows them
 * again before reporting.
 */
package cn.qqtheme.framework.picker;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.Calendar;
import java.util.Locale;

/**
 * Stand-in for AndroidPicker's DatePicker: year, month and day wheels within the given range;
 * reports the date as "yyyy", "MM", "dd" texts.
 */
public class DatePicker extends WheelPicker {

    private int startYear = 1970, startMonth = 1, startDay = 1;
    private int endYear = 2050, endMonth = 12, endDay = 31;
    private int selectedYear = startYear, selectedMonth = 1, selectedDay = 1;
    private int topPadding;
    private NumberPicker yearWheel, monthWheel, dayWheel;
    private OnYearMonthDayPickListener pickListener;
    private OnWheelListener wheelListener;

    public DatePicker(Activity activity) {
        super(activity);
    }

    public void setRangeStart(int year, int month, int day) {
        startYear = year;
        startMonth = month;
        startDay = day;
    }

    public void setRangeEnd(int year, int month, int day) {
        endYear = year;
        endMonth = month;
        endDay = day;
    }

    public void setSelectedItem(int year, int month, int day) {
        selectedYear = year;
        selectedMonth = month;
        selectedDay = day;
    }

    public void setTopPadding(int topPadding) {
        this.topPadding = topPadding;
    }

    /** Look setting; the stand-in keeps its plain look. */
    public void setUseWeight(boolean useWeight) {
    }

    /** Kept as given: changing the year or month keeps the other wheels where they are (clamped to the range). */
    public void setResetWhileWheel(boolean resetWhileWheel) {
    }

    public void setTitleText(CharSequence title) {
        setTitle(title);
    }

    public void setOnDatePickListener(OnYearMonthDayPickListener listener) {
        this.pickListener = listener;
    }

    public void setOnWheelListener(OnWheelListener listener) {
        this.wheelListener = listener;
    }

    public String getSelectedYear() {
        return String.valueOf(yearWheel != null ? yearWheel.getValue() : selectedYear);
    }

    public String getSelectedMonth() {
        return twoDigits(monthWheel != null ? monthWheel.getValue() : selectedMonth);
    }

    public String getSelectedDay() {
        return twoDigits(dayWheel != null ? dayWheel.getValue() : selectedDay);
    }

    private static String twoDigits(int value) {
        return String.format(Locale.US, "%02d", value);
    }

    @Override
    View makeCenterView() {
        LinearLayout row = new LinearLayout(activity);
        row.setPadding(0, topPadding, 0, 0);
        yearWheel = new NumberPicker(activity);
        monthWheel = new NumberPicker(activity);
        dayWheel = new NumberPicker(activity);
        NumberPicker.Formatter formatter = new NumberPicker.Formatter() {
            @Override
            public String format(int value) {
                return twoDigits(value);
            }
        };
        monthWheel.setFormatter(formatter);
        dayWheel.setFormatter(formatter);
        row.addView(yearWheel, wheelParams());
        row.addView(monthWheel, wheelParams());
        row.addView(dayWheel, wheelParams());

        yearWheel.setMaxValue(endYear);
        yearWheel.setMinValue(startYear);
        yearWheel.setValue(selectedYear);
        updateMonths();
        monthWheel.setValue(selectedMonth);
        updateDays();
        dayWheel.setValue(selectedDay);

        yearWheel.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                updateMonths();
                updateDays();
                if (wheelListener != null) wheelListener.onYearWheeled(newVal - startYear, getSelectedYear());
            }
        });
        monthWheel.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                updateDays();
                if (wheelListener != null) wheelListener.onMonthWheeled(newVal - picker.getMinValue(), getSelectedMonth());
            }
        });
        dayWheel.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                if (wheelListener != null) wheelListener.onDayWheeled(newVal - picker.getMinValue(), getSelectedDay());
            }
        });
        return row;
    }

    /** Months of the selected year that lie in the range. */
    private void updateMonths() {
        int year = yearWheel.getValue();
        monthWheel.setMaxValue(year == endYear ? endMonth : 12);
        monthWheel.setMinValue(year == startYear ? startMonth : 1);
    }

    /** Days of the selected month that lie in the range. */
    private void updateDays() {
        int year = yearWheel.getValue();
        int month = monthWheel.getValue();
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, 1);
        int last = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        // With a range ending 2050-02-31 and the wheels on year 2050, month 2, last is 28 because
        // 2050 is not a leap year, so the day wheel's maximum is min(31, 28) = 28.
        dayWheel.setMaxValue(year == endYear && month == endMonth ? Math.min(endDay, last) : last);
        dayWheel.setMinValue(year == startYear && month == startMonth ? startDay : 1);
    }

    @Override
    void onSubmit() {
        // keeps month and day inside the range of the chosen year and month
        updateMonths();
        updateDays();
        if (pickListener != null) pickListener.onDatePicked(getSelectedYear(), getSelectedMonth(), getSelectedDay());
    }

    public interface OnYearMonthDayPickListener {
        void onDatePicked(String year, String month, String day);
    }

    public interface OnWheelListener {
        void onYearWheeled(int index, String year);

        void onMonthWheeled(int index, String month);

        void onDayWheeled(int index, String day);
    }
}
