// Stand-in for com.whiteelephant.monthpicker.MonthPickerDialog: here only a year is picked, from a
// NumberPicker in an AlertDialog; the month reported is the activated one.
package com.whiteelephant.monthpicker;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.NumberPicker;

/**
 * Puts an AlertDialog around a year NumberPicker that runs from minYear to the larger of minYear
 * and maxYear. OK hands dateSetListener the month given to the Builder or setActivatedMonth,
 * unchanged, whereas the library's dialog reports the month the user taps in its month grid.
 * Cancel reports nothing.
 */
public class MonthPickerDialog {

    public interface OnDateSetListener {
        void onDateSet(int selectedMonth, int selectedYear);
    }

    public interface OnYearChangedListener {
        void onYearChanged(int selectedYear);
    }

    private final AlertDialog dialog;

    private MonthPickerDialog(final Builder b) {
        final NumberPicker years = new NumberPicker(b.context);
        years.setMinValue(b.minYear);
        years.setMaxValue(Math.max(b.minYear, b.maxYear));
        years.setValue(b.year);
        years.setWrapSelectorWheel(false);
        years.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                if (b.yearChangedListener != null) {
                    b.yearChangedListener.onYearChanged(newVal);
                }
            }
        });
        dialog = new AlertDialog.Builder(b.context)
                .setTitle(b.title)
                .setView(years)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        b.dateSetListener.onDateSet(b.month, years.getValue());
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }

    public void show() {
        dialog.show();
    }

    public static class Builder {
        private final Context context;
        private final OnDateSetListener dateSetListener;
        private OnYearChangedListener yearChangedListener;
        private int year, month, minYear, maxYear;
        private String title;

        public Builder(Context context, OnDateSetListener listener, int year, int month) {
            this.context = context;
            this.dateSetListener = listener;
            this.year = year;
            this.month = month;
            minYear = maxYear = year;
        }

        public Builder setActivatedMonth(int month) {
            this.month = month;
            return this;
        }

        public Builder setActivatedYear(int year) {
            this.year = year;
            return this;
        }

        public Builder setMinYear(int minYear) {
            this.minYear = minYear;
            return this;
        }

        public Builder setMaxYear(int maxYear) {
            this.maxYear = maxYear;
            return this;
        }

        public Builder setYearRange(int minYear, int maxYear) {
            this.minYear = minYear;
            this.maxYear = maxYear;
            return this;
        }

        /** Months are not picked here, so their range has no effect. */
        public Builder setMonthRange(int minMonth, int maxMonth) {
            return this;
        }

        /** Only years are picked here in any case. */
        public Builder showYearOnly() {
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setOnYearChangedListener(OnYearChangedListener listener) {
            this.yearChangedListener = listener;
            return this;
        }

        public MonthPickerDialog build() {
            return new MonthPickerDialog(this);
        }
    }
}
