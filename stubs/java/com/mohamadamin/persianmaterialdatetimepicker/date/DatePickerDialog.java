// Stand-in for PersianMaterialDateTimePicker (com.mohamadamin.persianmaterialdatetimepicker), which no registry
// serves: a dialog with day, month and year wheels in the Jalali calendar that returns the picked date.
package com.mohamadamin.persianmaterialdatetimepicker.date;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

public class DatePickerDialog extends DialogFragment {
    private static final String[] MONTHS = {"فروردین", "اردیبهشت", "خرداد", "تیر", "مرداد", "شهریور",
            "مهر", "آبان", "آذر", "دی", "بهمن", "اسفند"};
    private static final int MIN_YEAR = 1300;
    private static final int MAX_YEAR = 1450;

    public interface OnDateSetListener {
        /** monthOfYear is zero-based. */
        void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth);
    }

    private OnDateSetListener callBack;
    private int year;
    private int month;
    private int day;

    /** year, monthOfYear (zero-based) and dayOfMonth are Jalali, as PersianCalendar gives them. */
    public static DatePickerDialog newInstance(OnDateSetListener callBack, int year, int monthOfYear, int dayOfMonth) {
        DatePickerDialog dialog = new DatePickerDialog();
        dialog.callBack = callBack;
        dialog.year = year;
        dialog.month = monthOfYear;
        dialog.day = dayOfMonth;
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The date is picked with three NumberPicker wheels inside an AlertDialog, unlike the
        // library, which shows a day grid for each month and a separate year list.
        LinearLayout wheels = new LinearLayout(getActivity());
        wheels.setGravity(Gravity.CENTER);
        final NumberPicker yearPicker = picker(MIN_YEAR, MAX_YEAR, Math.max(MIN_YEAR, Math.min(MAX_YEAR, year)));
        final NumberPicker monthPicker = picker(0, 11, month);
        monthPicker.setDisplayedValues(MONTHS);
        final NumberPicker dayPicker = picker(1, monthLength(yearPicker.getValue(), month), day);
        NumberPicker.OnValueChangeListener fixDays = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                dayPicker.setMaxValue(monthLength(yearPicker.getValue(), monthPicker.getValue()));
            }
        };
        yearPicker.setOnValueChangedListener(fixDays);
        monthPicker.setOnValueChangedListener(fixDays);
        wheels.addView(dayPicker);
        wheels.addView(monthPicker);
        wheels.addView(yearPicker);
        return new AlertDialog.Builder(getActivity())
                .setView(wheels)
                .setPositiveButton("تایید", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        year = yearPicker.getValue();
                        month = monthPicker.getValue();
                        day = dayPicker.getValue();
                        if (callBack != null) {
                            callBack.onDateSet(DatePickerDialog.this, year, month, day);
                        }
                    }
                })
                .setNegativeButton("انصراف", null)
                .create();
    }

    private NumberPicker picker(int min, int max, int value) {
        NumberPicker picker = new NumberPicker(getActivity());
        picker.setMinValue(min);
        picker.setMaxValue(max);
        picker.setValue(Math.max(min, Math.min(max, value)));
        return picker;
    }

    /** 31 days in the first six months, 30 in the next five, Esfand 30 in a leap year, else 29. */
    private static int monthLength(int year, int month) {
        if (month < 6) {
            return 31;
        }
        if (month < 11) {
            return 30;
        }
        return daysBefore(year + 1) - daysBefore(year) == 366 ? 30 : 29;
    }

    /** Day count up to 1 Farvardin of the year, by the same 33-year arithmetic as PersianCalendar. */
    private static int daysBefore(int year) {
        int y = year + 1595;
        return 365 * y + (y / 33) * 8 + ((y % 33) + 3) / 4;
    }
}
