/*
 * Shows a NumberPicker for each field flagged in type, with years bounded by start and end or else
 * 1900 to 2100. setDate clamps into range and shows months from 1; onSubmit reads the wheels back,
 * caps the day at the month's length, clamps again and reports the time.
 */
package com.bigkoo.pickerview.view;

import android.content.Context;
import android.view.View;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.util.Calendar;

/**
 * Stand-in for Android-PickerView's TimePickerView (not served): a wheel for each shown field of
 * year, month, day, hour, minute and second. Hidden fields keep the value of the set date; the
 * confirmed time is kept within the range.
 */
public class TimePickerView extends PickerDialog {
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};

    private final OnTimeSelectListener mListener;
    private final Calendar mStart;
    private final Calendar mEnd;
    private final NumberPicker[] mWheels = new NumberPicker[FIELDS.length];
    private Calendar mDate;

    public TimePickerView(Context context, OnTimeSelectListener listener, boolean[] type, Calendar start, Calendar end,
                          int cancelColor, int submitColor) {
        super(context, cancelColor, submitColor);
        mListener = listener;
        mStart = start;
        mEnd = end;
        int[][] ranges = {{start != null ? start.get(Calendar.YEAR) : 1900, end != null ? end.get(Calendar.YEAR) : 2100},
                {1, 12}, {1, 31}, {0, 23}, {0, 59}, {0, 59}};
        for (int i = 0; i < FIELDS.length; i++) {
            if (type[i]) {
                mWheels[i] = addWheel();
                mWheels[i].setMinValue(ranges[i][0]);
                mWheels[i].setMaxValue(ranges[i][1]);
            }
        }
        setDate(Calendar.getInstance());
    }

    public void setDate(Calendar date) {
        mDate = clamp((Calendar) date.clone());
        for (int i = 0; i < FIELDS.length; i++) {
            if (mWheels[i] != null) {
                mWheels[i].setValue(mDate.get(FIELDS[i]) + (FIELDS[i] == Calendar.MONTH ? 1 : 0));
            }
        }
    }

    private Calendar clamp(Calendar date) {
        if (mStart != null && date.before(mStart)) {
            return (Calendar) mStart.clone();
        }
        if (mEnd != null && date.after(mEnd)) {
            return (Calendar) mEnd.clone();
        }
        return date;
    }

    @Override
    void onSubmit(View v) {
        Calendar date = (Calendar) mDate.clone();
        int day = mWheels[2] != null ? mWheels[2].getValue() : date.get(Calendar.DAY_OF_MONTH);
        date.set(Calendar.DAY_OF_MONTH, 1);
        for (int i = 0; i < FIELDS.length; i++) {
            if (mWheels[i] != null && FIELDS[i] != Calendar.DAY_OF_MONTH) {
                date.set(FIELDS[i], mWheels[i].getValue() - (FIELDS[i] == Calendar.MONTH ? 1 : 0));
            }
        }
        date.set(Calendar.DAY_OF_MONTH, Math.min(day, date.getActualMaximum(Calendar.DAY_OF_MONTH)));
        mListener.onTimeSelect(clamp(date).getTime(), v);
    }
}
