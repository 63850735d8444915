// Stand-in for Android-PickerView's TimePickerView (library not served by any registry): a dialog
// with one NumberPicker per date/time field that the type flags switch on, calling back with the
// picked date when 确定 is pressed.
package com.bigkoo.pickerview;

import android.content.Context;
import android.view.View;
import android.widget.NumberPicker;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TimePickerView {

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date, View v);
    }

    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};
    private static final String[] UNITS = {"年", "月", "日", "时", "分", "秒"};
    private static final int[] MIN = {1900, 1, 1, 0, 0, 0};
    private static final int[] MAX = {2100, 12, 31, 23, 59, 59};

    private final PickerDialog dialog;
    private final NumberPicker[] pickers = new NumberPicker[6];

    private TimePickerView(Builder b) {
        dialog = b.dialog;
        final OnTimeSelectListener listener = b.listener;
        dialog.create(b.context, new Runnable() {
            @Override
            public void run() {
                // The view argument is always null here, whereas the library passes the view that
                // was clicked to submit.
                listener.onTimeSelect(picked().getTime(), null);
            }
        });
        for (int i = 0; i < 6; i++) {
            final String unit = UNITS[i];
            NumberPicker p = dialog.addColumn(b.context);
            p.setMinValue(MIN[i]);
            p.setMaxValue(MAX[i]);
            p.setFormatter(new NumberPicker.Formatter() {
                @Override
                public String format(int value) {
                    return String.format(Locale.CHINA, "%02d", value) + unit;
                }
            });
            p.setWrapSelectorWheel(b.cyclic);
            // Hidden fields keep the value set by setDate.
            p.setVisibility(b.type[i] ? View.VISIBLE : View.GONE);
            pickers[i] = p;
        }
        NumberPicker.OnValueChangeListener monthLength = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                pickers[2].setMaxValue(daysIn(pickers[0].getValue(), pickers[1].getValue()));
            }
        };
        pickers[0].setOnValueChangedListener(monthLength);
        pickers[1].setOnValueChangedListener(monthLength);
        setDate(Calendar.getInstance());
    }

    /** Preselects this date and time. */
    public void setDate(Calendar date) {
        pickers[2].setMaxValue(daysIn(date.get(Calendar.YEAR), date.get(Calendar.MONTH) + 1));
        for (int i = 0; i < 6; i++) {
            int v = date.get(FIELDS[i]);
            pickers[i].setValue(FIELDS[i] == Calendar.MONTH ? v + 1 : v);
        }
    }

    public void show() {
        dialog.show();
    }

    private Calendar picked() {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(pickers[0].getValue(), pickers[1].getValue() - 1, 1);
        c.set(Calendar.DAY_OF_MONTH, Math.min(pickers[2].getValue(), c.getActualMaximum(Calendar.DAY_OF_MONTH)));
        c.set(Calendar.HOUR_OF_DAY, pickers[3].getValue());
        c.set(Calendar.MINUTE, pickers[4].getValue());
        c.set(Calendar.SECOND, pickers[5].getValue());
        return c;
    }

    private static int daysIn(int year, int month) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, 1);
        return c.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    public static class Builder {
        private final Context context;
        private final OnTimeSelectListener listener;
        private final PickerDialog dialog = new PickerDialog();
        private boolean[] type = {true, true, true, true, true, true};
        private boolean cyclic;

        public Builder(Context context, OnTimeSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        /** Which of year, month, day, hour, minute, second are picked. */
        public Builder setType(boolean[] type) {
            this.type = type;
            return this;
        }

        public Builder setSubmitText(String text) {
            dialog.submitText = text;
            return this;
        }

        public Builder setCancelText(String text) {
            dialog.cancelText = text;
            return this;
        }

        public Builder setSubmitColor(int color) {
            dialog.submitColor = color;
            return this;
        }

        public Builder setCancelColor(int color) {
            dialog.cancelColor = color;
            return this;
        }

        public Builder setTitleColor(int color) {
            dialog.titleColor = color;
            return this;
        }

        /** In sp. */
        public Builder setTitleSize(int size) {
            dialog.titleSize = size;
            return this;
        }

        /** In sp. */
        public Builder setContentSize(int size) {
            dialog.contentSize = size;
            return this;
        }

        public Builder setTextColorCenter(int color) {
            dialog.textColorCenter = color;
            return this;
        }

        public Builder setOutSideCancelable(boolean cancelable) {
            dialog.outSideCancelable = cancelable;
            return this;
        }

        /** Whether each wheel wraps from its last value to its first. */
        public Builder isCyclic(boolean cyclic) {
            this.cyclic = cyclic;
            return this;
        }

        /** Units always show with each value in the platform picker. */
        public Builder isCenterLabel(boolean centerLabel) {
            return this;
        }

        public TimePickerView build() {
            return new TimePickerView(this);
        }
    }
}
