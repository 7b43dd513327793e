/*
 * Shows a time picker in an untitled dialog, preset to the next full hour, and reports the chosen
 * time to the hosting context as text. The constructor takes the context as the onTimeListener.
 * onCreate builds the views and presets the picker. onClick formats the selection as a 12-hour
 * time with an AM/PM marker, passes it through getTime to the listener, and closes the dialog on
 * either button.
 */
package events;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TimePicker;

import androidx.annotation.NonNull;

import com.evvario.flab.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import unnamed.GeneralHelpers;

//Custom Dialog which allows user to set time
public class TimePickerDialog extends Dialog implements View.OnClickListener {

    public TimePicker timePicker;
    public Button btnCancel, btnSelect;
    public onTimeListener mListener;

    //Ensure calling class properly implements interface
    public TimePickerDialog(@NonNull Context context) {
        super(context);
        try {
            // The context must implement onTimeListener; otherwise a ClassCastException with the
            // same message is thrown from the constructor.
            mListener = (onTimeListener) context;
        } catch (ClassCastException e) {
            throw  new ClassCastException(e.getMessage());
        }
    }

    private void getTime(String time) {
        mListener.onTimeComplete(time);
    }

    @Override
    public void onClick(@NonNull View v) {
        switch (v.getId()) {
            case R.id.btn_cancel:
                dismiss();
                break;
            case R.id.btn_select:
                Integer hourObject, minObject;
                String amPM = "";
                // The picker reports the hour in 24-hour form, 0 to 23.
                hourObject = timePicker.getCurrentHour();
                minObject = timePicker.getCurrentMinute();

                // Today's date with the picked hour and minute; only the time fields matter
                // because the date is used just for formatting.
                Calendar date = Calendar.getInstance();
                date.set(Calendar.HOUR_OF_DAY, hourObject);
                date.set(Calendar.MINUTE, minObject);

                // "hh" is the zero-padded 12-hour field, so 19:05 formats as "07:05".
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("hh:mm", Locale.ENGLISH);

                // The marker is derived from HOUR_OF_DAY, so hour 19 gives "PM" and hour 0 gives
                // "AM" with the time shown as "12".
                if (date.get(Calendar.AM_PM) == Calendar.AM) {
                    amPM = "AM";
                } else if (date.get(Calendar.AM_PM) == Calendar.PM) {
                    amPM = "PM";
                }
                String time = simpleDateFormat.format(date.getTime());
                // The formatted time, a space and the marker are passed to
                // GeneralHelpers.concatThreeStringsPlain, and its result is sent to the listener.
                time = GeneralHelpers.concatThreeStringsPlain(time," ",amPM);

                getTime(time);
                break;
        }
        // Runs after either case, so the select path closes the dialog only after the listener has
        // received the time.
        dismiss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Hide Decorations for custom dialog
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // requestWindowFeature must be called before setContentView, so the no-title request comes
        // first.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.time_picker_layout);
        timePicker = findViewById(R.id.timePicker);
        btnCancel = findViewById(R.id.btn_cancel);
        btnSelect = findViewById(R.id.btn_select);
        // Preselect the next full hour
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // for API 23 and above
            timePicker.setMinute(0);
            // The hour wraps back to zero, so at 23 this asks the picker for 0.
            timePicker.setHour((timePicker.getHour() + 1) % 24);
        } else {
            //for API upto 22
            timePicker.setCurrentMinute(0);
            // The same next-hour step using the Integer accessors: 14 becomes 15, and 23 becomes
            // 0.
            Integer currentHour = timePicker.getCurrentHour();
            currentHour = (currentHour + 1) % 24;
            timePicker.setCurrentHour(currentHour);
        }
        btnSelect.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
    }

    public interface onTimeListener {
        void onTimeComplete(String time);
    }

}
