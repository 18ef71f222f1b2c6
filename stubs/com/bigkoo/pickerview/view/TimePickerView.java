// Stand-in for Android-PickerView's TimePickerView: year / month / day wheels between a start and an end date.
package com.bigkoo.pickerview.view;

import android.content.Context;
import android.view.View;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnTimeSelectChangeListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.util.Calendar;
import java.util.Date;

public class TimePickerView extends BasePickerView {
    private final OnTimeSelectListener timeSelectListener;
    private final OnTimeSelectChangeListener changeListener;
    private final Calendar start;
    private final Calendar end;
    private final String[] labels;
    private NumberPicker year;
    private NumberPicker month;
    private NumberPicker day;

    public TimePickerView(Context context, OnTimeSelectListener timeSelectListener, OnTimeSelectChangeListener changeListener,
                          int layoutRes, CustomListener customListener, Calendar date, Calendar start, Calendar end,
                          String[] labels, boolean isDialog, int bgColor, View.OnClickListener cancelListener) {
        super(context);
        this.timeSelectListener = timeSelectListener;
        this.changeListener = changeListener;
        this.isDialog = isDialog;
        this.bgColor = bgColor;
        this.cancelListener = cancelListener;
        this.labels = labels;
        this.start = start != null ? start : defaultCalendar(1900, 0, 1);
        this.end = end != null ? end : defaultCalendar(2100, 11, 31);
        initViews(layoutRes, customListener, "timepicker");
        year = addWheel();
        month = addWheel();
        day = addWheel();
        year.setMinValue(this.start.get(Calendar.YEAR));
        year.setMaxValue(Math.max(this.start.get(Calendar.YEAR), this.end.get(Calendar.YEAR)));
        month.setMinValue(1);
        month.setMaxValue(12);
        NumberPicker.OnValueChangeListener listener = (picker, oldVal, newVal) -> {
            updateDays();
            if (this.changeListener != null) this.changeListener.onTimeSelectChanged(selectedDate());
        };
        year.setOnValueChangedListener(listener);
        month.setOnValueChangedListener(listener);
        day.setOnValueChangedListener(listener);
        setDate(date != null ? date : Calendar.getInstance());
    }

    private static Calendar defaultCalendar(int y, int m, int d) {
        Calendar c = Calendar.getInstance();
        c.set(y, m, d);
        return c;
    }

    public void setDate(Calendar date) {
        Calendar c = (Calendar) date.clone();
        if (c.before(start)) c = (Calendar) start.clone();
        if (c.after(end)) c = (Calendar) end.clone();
        year.setValue(c.get(Calendar.YEAR));
        month.setValue(c.get(Calendar.MONTH) + 1);
        updateDays();
        day.setValue(c.get(Calendar.DAY_OF_MONTH));
    }

    private void updateDays() {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year.getValue(), month.getValue() - 1, 1);
        day.setMinValue(1);
        day.setMaxValue(c.getActualMaximum(Calendar.DAY_OF_MONTH));
        if (labels != null && labels.length >= 3) {
            year.setFormatter(v -> v + labels[0]);
            month.setFormatter(v -> v + labels[1]);
            day.setFormatter(v -> v + labels[2]);
        }
    }

    private Date selectedDate() {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year.getValue(), month.getValue() - 1, day.getValue());
        if (c.before(start)) return start.getTime();
        if (c.after(end)) return end.getTime();
        return c.getTime();
    }

    /** Hands the chosen date to the OnTimeSelectListener. */
    public void returnData() {
        if (timeSelectListener != null) timeSelectListener.onTimeSelect(selectedDate(), clickView);
    }
}
