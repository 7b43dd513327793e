// Stand-in for SlideDateTimePicker (not served here): shows the platform date picker and then the
// time picker as one dialog fragment, within the min/max dates, and hands the result to the
// listener (or reports a cancel).
package com.github.jjobes.slidedatetimepicker;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.widget.DatePicker;
import android.widget.TimePicker;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import java.util.Calendar;
import java.util.Date;

public class SlideDateTimePicker {

    public static final String TAG = "tagSlideDateTimeDialogFragment";

    private final FragmentManager fragmentManager;
    private final SlideDateTimeListener listener;
    private final Date initialDate;
    private final Date minDate;
    private final Date maxDate;

    private SlideDateTimePicker(Builder builder) {
        this.fragmentManager = builder.fragmentManager;
        this.listener = builder.listener;
        this.initialDate = builder.initialDate != null ? builder.initialDate : new Date();
        this.minDate = builder.minDate;
        this.maxDate = builder.maxDate;
    }

    public void show() {
        PickerDialogFragment fragment = new PickerDialogFragment();
        fragment.picker = this;
        fragment.show(fragmentManager, TAG);
    }

    public static class Builder {
        private final FragmentManager fragmentManager;
        private SlideDateTimeListener listener;
        private Date initialDate;
        private Date minDate;
        private Date maxDate;

        public Builder(FragmentManager fm) {
            this.fragmentManager = fm;
        }

        public Builder setListener(SlideDateTimeListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder setInitialDate(Date initialDate) {
            this.initialDate = initialDate;
            return this;
        }

        public Builder setMinDate(Date minDate) {
            this.minDate = minDate;
            return this;
        }

        public Builder setMaxDate(Date maxDate) {
            this.maxDate = maxDate;
            return this;
        }

        public SlideDateTimePicker build() {
            return new SlideDateTimePicker(this);
        }
    }

    /** The date step; picking a date opens the time step, cancelling reports a cancel. */
    public static class PickerDialogFragment extends DialogFragment {
        SlideDateTimePicker picker;

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            if (picker == null) {
                // Recreated by the system without its picker: nothing to report to.
                dismissAllowingStateLoss();
                return super.onCreateDialog(savedInstanceState);
            }
            final Calendar calendar = Calendar.getInstance();
            calendar.setTime(picker.initialDate);
            DatePickerDialog dialog = new DatePickerDialog(requireContext(), new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                    calendar.set(year, month, dayOfMonth);
                    showTimeStep(calendar);
                }
            }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
            if (picker.minDate != null) {
                dialog.getDatePicker().setMinDate(picker.minDate.getTime());
            }
            if (picker.maxDate != null) {
                dialog.getDatePicker().setMaxDate(picker.maxDate.getTime());
            }
            return dialog;
        }

        @Override
        public void onCancel(DialogInterface dialog) {
            super.onCancel(dialog);
            if (picker != null && picker.listener != null) {
                picker.listener.onDateTimeCancel();
            }
        }

        /**
         * Unlike the library, which shows the date and the time on two sliding tabs of one dialog,
         * this stub opens a separate platform time dialog only after a date has been set.
         */
        private void showTimeStep(final Calendar calendar) {
            final SlideDateTimePicker current = picker;
            TimePickerDialog timeDialog = new TimePickerDialog(requireContext(), new TimePickerDialog.OnTimeSetListener() {
                @Override
                public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                    calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                    calendar.set(Calendar.MINUTE, minute);
                    calendar.set(Calendar.SECOND, 0);
                    calendar.set(Calendar.MILLISECOND, 0);
                    if (current.listener != null) {
                        current.listener.onDateTimeSet(calendar.getTime());
                    }
                }
            }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), DateFormat.is24HourFormat(requireContext()));
            timeDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    if (current.listener != null) {
                        current.listener.onDateTimeCancel();
                    }
                }
            });
            timeDialog.show();
        }
    }
}
