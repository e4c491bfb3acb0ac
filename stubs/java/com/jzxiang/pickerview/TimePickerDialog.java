// Stand-in for TimePickerDialog 1.0.1 (not served): a dialog with an android.widget.DatePicker bounded by
// min/max; the sure button reports the picked day (local midnight, in millis). The wheel look settings
// (cyclic, item colours, text size) and the type are accepted, but the platform DatePicker always shows
// year-month-day with its own wheels.
package com.jzxiang.pickerview;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.DatePicker;
import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.listener.OnDateSetListener;
import java.util.Calendar;

public class TimePickerDialog extends DialogFragment {
    private Builder b;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final DatePicker picker = new DatePicker(getActivity());
        if (b.min != null) picker.setMinDate(b.min);
        if (b.max != null) picker.setMaxDate(b.max);
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(b.current);
        picker.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        return new AlertDialog.Builder(getActivity()).setTitle(b.title).setView(picker)
                .setNegativeButton(b.cancel, null)
                .setPositiveButton(b.sure, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        Calendar day = Calendar.getInstance();
                        day.clear();
                        day.set(picker.getYear(), picker.getMonth(), picker.getDayOfMonth());
                        if (b.callBack != null) b.callBack.onDateSet(TimePickerDialog.this, day.getTimeInMillis());
                    }
                }).create();
    }

    @Override
    public void onStart() {
        super.onStart();
        AlertDialog d = (AlertDialog) getDialog();
        if (b.themeColor != 0 && d != null) {
            d.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(b.themeColor);
            d.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(b.themeColor);
        }
    }

    public static class Builder {
        private OnDateSetListener callBack;
        private String cancel = "Cancel", sure = "Sure", title;
        private Long min, max;
        private long current = System.currentTimeMillis();
        private int themeColor;

        public Builder setCallBack(OnDateSetListener l) { callBack = l; return this; }
        public Builder setCancelStringId(String s) { cancel = s; return this; }
        public Builder setSureStringId(String s) { sure = s; return this; }
        public Builder setTitleStringId(String s) { title = s; return this; }
        public Builder setCyclic(boolean cyclic) { return this; }
        public Builder setMinMillseconds(long ms) { min = ms; return this; }
        public Builder setMaxMillseconds(long ms) { max = ms; return this; }
        public Builder setCurrentMillseconds(long ms) { current = ms; return this; }
        public Builder setThemeColor(int color) { themeColor = color; return this; }
        /**
         * Ignored here. With HOURS_MINS the library shows only time wheels, but this stub still
         * shows the date picker and drops the time of day from the current value.
         */
        public Builder setType(Type type) { return this; }
        public Builder setWheelItemTextNormalColor(int color) { return this; }
        public Builder setWheelItemTextSelectorColor(int color) { return this; }
        public Builder setWheelItemTextSize(int size) { return this; }

        public TimePickerDialog build() {
            TimePickerDialog d = new TimePickerDialog();
            d.b = this;
            return d;
        }
    }
}
