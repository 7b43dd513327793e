/*
 * Lets the user pick a date from a DatePicker with optional minimum and maximum bounds, and
 * returns it as a zero-padded "yyyy-MM-dd" string. The int passed to newInstance decides where the
 * result goes. A value of 1 sends it to the target fragment through onActivityResult; any other
 * value calls onComplete on the host Context. Bounds are set with setMinMaxDate before showing and
 * are carried across recreation through the saved instance state.
 */
package events;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.evvario.flab.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DatePickerDialog extends DialogFragment implements View.OnClickListener {

    public DatePicker datePicker;
    public Button btnCancel, btnSelect;
    /**
     * Static, so it holds the routing of the most recently attached dialog for all instances.
     */
    public static boolean isFromOtherDetails;
    public onCompleteListener mListener;
    public long minDate, maxDate;


    @NonNull
    public static DatePickerDialog newInstance(int value) {
        DatePickerDialog datepickerdialog = new DatePickerDialog();
        Bundle bundle = new Bundle();
        bundle.putInt("fromOtherDetails", value);
        datepickerdialog.setArguments(bundle);
        return datepickerdialog;
    }

    public void setMinMaxDate( long minDate, long maxDate){
        this.minDate = minDate;
        this.maxDate = maxDate;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong("minDate", minDate);
        outState.putLong("maxDate", maxDate);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Defaults to 0 when the argument is missing, which selects the host-listener route.
        int temp = getArguments().getInt("fromOtherDetails", 0);
        if (temp == 1) {
            isFromOtherDetails = true;
        } else {
            isFromOtherDetails = false;
        }

        if (!isFromOtherDetails) {
            try {
                // On this route the host must implement onCompleteListener; otherwise attaching
                // throws ClassCastException.
                mListener = (onCompleteListener) context;
            } catch (ClassCastException e) {
                throw new ClassCastException(e.toString());
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.date_picker_layout, null);
        datePicker = view.findViewById(R.id.datePicker);
        if (savedInstanceState != null) {
            // A recreated dialog is a new object whose bound fields start at 0, so the bounds are
            // restored here before they are applied.
            minDate = savedInstanceState.getLong("minDate", minDate);
            maxDate = savedInstanceState.getLong("maxDate", maxDate);
        }
        // A bound of 0 means no bound, so that side of the picker stays unrestricted.
        if(minDate !=0) {

			datePicker.setMinDate(minDate);
	    }

        if(maxDate !=0)
			datePicker.setMaxDate(maxDate);


        btnCancel = view.findViewById(R.id.btn_cancel);
        btnSelect = view.findViewById(R.id.btn_select);
        datePicker.setCalendarViewShown(false);

        btnSelect.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(@NonNull View v) {
        int id = v.getId();
        if (id == R.id.btn_select) {
                Integer monthpicker, dayPicker, yearpicker;

                dayPicker = datePicker.getDayOfMonth();
                // DatePicker months are zero-based, hence the +1.
                monthpicker = datePicker.getMonth() + 1;
                yearpicker = datePicker.getYear();

                // The string is built unpadded: month index 2 and day 5 give the segments "3" and
                // "5". Parsing and reformatting with the "yyyy-MM-dd" pattern pads them to "03"
                // and "05" in the delivered value.
                String strDate = Integer.valueOf(yearpicker).toString() + "-" + String.valueOf(monthpicker) + "-" + String.valueOf(dayPicker);

                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
                try {
                    Date date = format.parse(strDate);
                    String selDate = format.format(date);
                    getDate(selDate);

                } catch (ParseException e) {
                    e.printStackTrace();
                }

        } else if (id == R.id.btn_cancel) {
                dismiss();
        }
        // Reached for both buttons, so the dialog also closes after a selection whose parsing
        // failed.
        dismiss();
    }

    private void getDate(String strDate) {
        if (isFromOtherDetails) {
            sendResult(strDate);
        } else {
            mListener.onComplete(strDate);
        }
    }

    public interface onCompleteListener {
        void onComplete(String str);
    }

    private void sendResult(String str) {
        Intent intent = new Intent();
        intent.putExtra("selectedDate", str);
        // The caller must have set a target fragment and request code with setTargetFragment. The
        // date arrives under the extra "selectedDate" with RESULT_OK.
        getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, intent);
    }

}
