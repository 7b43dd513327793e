/*
 * Shows one card per activity name, each with an image and rows for distance or steps, duration
 * and start date and time, and turns what the user enters into a map handed to the registered
 * listener. The entered values live in adapter fields shared by every card, and valuesCard records
 * which card they belong to. Tapping any row first calls useValuesOf, so moving to another card
 * wipes the old card's values and labels. Each row opens its own dialog: number wheels for
 * distance, duration and steps, or a date-time picker limited to the span from six days ago up to
 * now. Tapping the add card runs performValidation, which sends the map only for the card that
 * owns nonzero values within the limits.
 */
package norsatro;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.jjobes.slidedatetimepicker.SlideDateTimeListener;
import com.github.jjobes.slidedatetimepicker.SlideDateTimePicker;
import com.evvario.flab.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import unnamed.GeneralHelpers;

/**
 * getItemCount comes from activitiesList, and activityImageList is read at the same positions, so
 * the image list needs at least as many entries as the name list.
 */
public class ActivityDetailsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Static, so each new adapter replaces the context for every instance. The holder's
     * constructor reads it to pick the transparent color, and showDateTimePicker casts it to
     * FragmentActivity, so it must be one for the date row to open.
     */
    public static Context mContext;
    public List<String> activitiesList;
    public List<Integer> activityImageList;
    /**
     * Overwritten on every bind with that position's name. performValidation reads the name back
     * from the card's own label instead, since by then this field holds whichever position was
     * bound last.
     */
    public String activityType;
    /**
     * Shared by setDistance and postSteps. Each call builds new pickers and replaces these
     * references, so they point only at the wheels of the most recently opened dialog.
     */
    public NumberPicker aNumberPickerKM;
    public NumberPicker aNumberPickerMeters;
    /**
     * Rebuilt by each of the three wheel dialogs; the fields keep only the latest builder and
     * dialog.
     */
    public AlertDialog.Builder alertBw;
    public AlertDialog alertDw;
    public NumberPicker aNumberPickerHours;
    public NumberPicker aNumberPickerMins;

    /**
     * Wheel readings tracked by the change listeners while the distance dialog is open. Done folds
     * them into activityDistance and then zeroes both.
     */
    public float kmSelected = 0, metersSelected = 0;
    /**
     * Wheel readings for the duration dialog, handled like the distance ones: Done turns them into
     * minutes and then zeroes both.
     */
    public float hoursSelecte = 0, minsSelected = 0;
    /**
     * Receives the map built by performValidation, which calls it directly, so it must be set
     * before the add card is tapped.
     */
    public OnItemClickListener onItemClickListener;
    /**
     * activityDistance is in kilometres with a fraction, so 5 km and 250 m is 5.25. activityTime
     * is in whole minutes. performValidation converts them to metres and seconds.
     */
    public float activityDistance = 0, activityTime = 0;
    /**
     * Step count as shown on the steps label; once a dialog or clearValues has set it, it is a
     * multiple of 100.
     */
    public int postSteps = 0;

    /**
     * Display format. setDate splits its output on the hyphen between the date part and the time
     * part, so the pattern must keep that single hyphen.
     */
    public SimpleDateFormat mFormatter = new SimpleDateFormat("MMM dd yyyy - hh:mm aa", Locale.ENGLISH);
    /**
     * Format for the start_time entry: 24-hour time followed by a numeric zone offset such as
     * +0530 after the seconds.
     */
    public SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ssZ", Locale.ENGLISH);

    /**
     * Start time sent by performValidation. clearValues resets it to now, and a pick in the
     * date-time picker replaces it.
     */
    public Date previousdateSelecred;
    /**
     * Last display string passed to setDate, coming either from a pick or from a bind.
     */
    public String dateSelected;
    // The card whose labels show activityDistance, activityTime, postSteps and the picked start
    public ActivityDetailsContentHolder valuesCard;

    /**
     * Keeps references to both lists as given, without copying them, and starts the start time at
     * now.
     */
    public ActivityDetailsAdapter(Context context, List<String> activitiesList, List<Integer> activityImageList) {
        this.mContext = context;
        this.activitiesList = activitiesList;
        previousdateSelecred = new Date();
        this.activityImageList = activityImageList;
    }



    @Override
    public int getItemCount() {
        return activitiesList.size();
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder aHolder, int position) {

        // The cast holds because onCreateViewHolder only ever creates this holder type.
        final ActivityDetailsContentHolder contentHolder = (ActivityDetailsContentHolder) aHolder;
        // A card bound again shows no values, so the values it held are dropped too.
        if (contentHolder == valuesCard)
            clearValues();
        // The list entry decides both the label and which of the steps or distance rows appear.
        activityType = activitiesList.get(position);
        contentHolder.ivActivity.setBackgroundResource(activityImageList.get(position));


        // Captures this card's date and time labels, so a pick is shown on the card whose row
        // opened the picker. useValuesOf runs before the picker opens, so that card is also
        // valuesCard when the pick lands.
        SlideDateTimeListener listener = new SlideDateTimeListener() {

            @Override
            public void onDateTimeSet(Date date) {
                previousdateSelecred = date;

                dateSelected = mFormatter.format(date);
                setDate(dateSelected, contentHolder.tvDateValue, contentHolder.tvTimeValue);
            }

            // Cancel leaves both the stored start time and the labels as they were.
            @Override
            public void onDateTimeCancel() {

            }
        };

        contentHolder.tvActivityName.setText(activityType);
        // Running and cycling get a distance row, the step activity gets a steps row, and every
        // other name gets neither. Duration and date rows are always shown. Names are compared
        // with the resource strings ignoring case.
        if (activityType.equalsIgnoreCase(mContext.getResources().getString(R.string.running)) ||
                activityType.equalsIgnoreCase(mContext.getResources().getString(R.string.cycling))) {
            contentHolder.clSteps.setVisibility(View.GONE);
            contentHolder.clDistance.setVisibility(View.VISIBLE);
            contentHolder.tvDistanceValue.setText(mContext.getResources().getString(R.string.label_0));

        } else if (activityType.equalsIgnoreCase(mContext.getResources().getString(R.string.step))) {
            contentHolder.clSteps.setVisibility(View.VISIBLE);
            contentHolder.clDistance.setVisibility(View.GONE);
            contentHolder.tvStepsValue.setText(mContext.getResources().getString(R.string.label_0));
        } else {
            contentHolder.clSteps.setVisibility(View.GONE);
            contentHolder.clDistance.setVisibility(View.GONE);
        }
        // Every bind resets the labels to 0, even on a recycled card. That is why values are
        // dropped above when the card being bound is valuesCard.
        contentHolder.tvDurationValue.setText(mContext.getResources().getString(R.string.label_0));
        // Each bind shows the date of now; previousdateSelecred holds a pick on valuesCard only.
        dateSelected = GeneralHelpers.formatNow(mFormatter);
        setDate(dateSelected, contentHolder.tvDateValue, contentHolder.tvTimeValue);
        // Every row calls useValuesOf before its dialog opens, so values entered from then on
        // belong to this card.
        contentHolder.clSteps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                useValuesOf(contentHolder);
                postSteps(contentHolder.tvStepsValue);
            }
        });
        contentHolder.clDuration.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                useValuesOf(contentHolder);
                setTime(contentHolder.tvDurationValue);
            }
        });
        contentHolder.clTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                useValuesOf(contentHolder);
                showDateTimePicker(listener);
            }
        });
        contentHolder.clDistance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                useValuesOf(contentHolder);
                setDistance(contentHolder.tvDistanceValue);
            }
        });
        // The add card does not call useValuesOf. performValidation instead checks that this card
        // already owns the values.
        contentHolder.cvAddActivity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                performValidation(contentHolder);
            }
        });

    }

    /**
     * The values are kept for one card at a time: before another card takes them, the card that
     * held them is set back to no values, labels included.
     */
    private void useValuesOf(ActivityDetailsContentHolder card) {
        // Only the adapter fields are cleared by clearValues. The old card's labels are reset here
        // by hand because nothing else redraws them.
        if (valuesCard != null && valuesCard != card) {
            clearValues();
            valuesCard.tvDistanceValue.setText(R.string.label_0);
            valuesCard.tvDurationValue.setText(R.string.label_0);
            valuesCard.tvStepsValue.setText(R.string.label_0);
            setDate(GeneralHelpers.formatNow(mFormatter), valuesCard.tvDateValue, valuesCard.tvTimeValue);
        }
        valuesCard = card;
    }

    /**
     * Leaves valuesCard pointing where it was. Callers decide which card the values belong to
     * next.
     */
    private void clearValues() {
        activityDistance = activityTime = postSteps = 0;
        previousdateSelecred = new Date();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup aViewGroup, int aI) {
        View viewGroup = GeneralHelpers.inflateView(aViewGroup, R.layout.adapter_activity_details, aViewGroup, false);
        return new ActivityDetailsContentHolder(viewGroup);
    }

    /**
     * Splits on the hyphen into the date part and the time part. For mFormatter output, the date
     * part keeps a trailing space and the time part a leading one. A string with no hyphen leaves
     * index 1 out of range and throws ArrayIndexOutOfBoundsException.
     */
    public void setDate(@NonNull String date, TextView tvDateValue, TextView tvTimeValue) {
        String[] splitDateTime = date.split("-");
        tvDateValue.setText(splitDateTime[0]);
        tvTimeValue.setText(splitDateTime[1]);
    }

    /**
     * Builds a dialog with a kilometre wheel from 0 to 99 and a metre wheel from 0 to 999 side by
     * side, each with a caption above. The wheels are new on each call and start at 0, so a wheel
     * that is never spun counts as 0.
     */
    public void setDistance(final TextView distance) {
        RelativeLayout rl = new RelativeLayout(mContext);
        aNumberPickerKM = new NumberPicker(mContext);
        aNumberPickerKM.setMaxValue(99);
        aNumberPickerKM.setMinValue(0);
        aNumberPickerKM.setClickable(false);
        aNumberPickerKM.setPadding(20, 10, 0, 0);
        // Blocking descendant focus keeps the wheel's text field from taking focus, so values
        // change by scrolling only.
        aNumberPickerKM.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        aNumberPickerMeters = new NumberPicker(mContext);
        aNumberPickerMeters.setMaxValue(999);
        aNumberPickerMeters.setMinValue(0);
        aNumberPickerMeters.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        aNumberPickerMeters.setClickable(false);
        aNumberPickerMeters.setPadding(20, 10, 0, 0);
        TextView tvKm = new TextView(mContext);
        tvKm.setText(R.string.label_KM);
        tvKm.setTextSize(14);
        TextView tvMeters = new TextView(mContext);
        tvMeters.setText(R.string.label_metres);
        tvMeters.setTextSize(14);
        RelativeLayout.LayoutParams layoutParamsTextKM = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        RelativeLayout.LayoutParams layoutParamsTextMeters = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Left margins in pixels place each caption over its wheel: captions at 150 and 340,
        // wheels at 100 and 340 and 40 pixels lower.
        layoutParamsTextKM.setMargins(150, 0, 0, 0);
        rl.addView(tvKm, layoutParamsTextKM);
        layoutParamsTextMeters.setMargins(340, 0, 0, 0);
        rl.addView(tvMeters, layoutParamsTextMeters);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(50, 50);
        RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams1.setMargins(100, 40, 0, 0);
        layoutParams2.setMargins(340, 40, 0, 0);
        rl.setLayoutParams(layoutParams);
        rl.addView(aNumberPickerKM, layoutParams1);
        rl.addView(aNumberPickerMeters, layoutParams2);
        rl.isClickable();
        // Only the newest value i1 is kept; the previous value i is ignored.
        aNumberPickerKM.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker numberPicker, int i, int i1) {
                kmSelected = i1;
            }
        });
        aNumberPickerMeters.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker numberPicker, int i, int i1) {
                metersSelected = i1;
            }
        });
        alertBw = new AlertDialog.Builder(mContext);
        alertBw.setView(rl);
        alertBw.setPositiveButton(R.string.done, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(@NonNull DialogInterface dialogInterface, int i) {
                // Metres become a fraction of a kilometre through float division. For example, 5
                // km and 250 m give 5 + 250/1000 = 5.25, shown on the label as "5.25 ".
                kmSelected = kmSelected + metersSelected / 1000;
                activityDistance = kmSelected;
                String formattedDistance = String.format("%s ", kmSelected);
                distance.setText(formattedDistance);
                // Zeroed so the next dialog, whose wheels start at 0 again, does not add to an old
                // reading.
                kmSelected = metersSelected = 0;
                dialogInterface.dismiss();
            }
        });
        alertBw.setNeutralButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(@NonNull DialogInterface dialogInterface, int i) {
                // Cancel sets the label, the distance and both wheels' values back to 0.
                dialogInterface.dismiss();
                distance.setText(R.string.label_0);
                activityDistance = kmSelected = metersSelected = 0;
            }
        });
        alertDw = alertBw.create();
        alertDw.show();
    }

    /**
     * Must be called before any add is tapped; see onItemClickListener.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }


    /**
     * The map holds strings only, so numbers arrive as their decimal text.
     */
    public interface OnItemClickListener {
        void onItemClick(HashMap<String, String> item);
    }

    /**
     * Uses the same layout as setDistance, with an hour wheel from 0 to 23 and a minute wheel from
     * 0 to 59. The most that can be picked is 23 h 59 min, which is 1439 minutes.
     */
    public void setTime(final TextView duration) {
        RelativeLayout rl = new RelativeLayout(mContext);
        aNumberPickerHours = new NumberPicker(mContext);
        aNumberPickerHours.setMaxValue(23);
        aNumberPickerHours.setMinValue(0);
        aNumberPickerHours.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        aNumberPickerHours.setClickable(false);
        aNumberPickerHours.setPadding(20, 10, 0, 0);
        aNumberPickerMins = new NumberPicker(mContext);
        aNumberPickerMins.setMaxValue(59);
        aNumberPickerMins.setMinValue(0);
        aNumberPickerMins.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        aNumberPickerMins.setClickable(false);
        aNumberPickerMins.setPadding(20, 10, 0, 0);
        TextView tvHours = new TextView(mContext);
        tvHours.setText(R.string.hours);
        tvHours.setTextSize(14);
        TextView tvMinutes = new TextView(mContext);
        tvMinutes.setText(R.string.mins);
        tvMinutes.setTextSize(14);
        RelativeLayout.LayoutParams layoutParamsMins = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        RelativeLayout.LayoutParams layoutParamsSecs = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParamsMins.setMargins(150, 0, 0, 0);
        rl.addView(tvHours, layoutParamsMins);
        layoutParamsSecs.setMargins(340, 0, 0, 0);
        rl.addView(tvMinutes, layoutParamsSecs);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(50, 50);
        RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams1.setMargins(100, 40, 0, 0);
        layoutParams2.setMargins(320, 40, 0, 0);
        rl.setLayoutParams(layoutParams);
        rl.addView(aNumberPickerHours, layoutParams1);
        rl.addView(aNumberPickerMins, layoutParams2);
        rl.isClickable();
        aNumberPickerHours.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker numberPicker, int i, int i1) {
                hoursSelecte = 0;
                hoursSelecte = i1;
            }
        });
        aNumberPickerMins.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker numberPicker, int i, int i1) {
                minsSelected = 0;
                minsSelected = i1;
            }
        });
        alertBw = new AlertDialog.Builder(mContext);
        alertBw.setView(rl);
        alertBw.setPositiveButton(R.string.done, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(@NonNull DialogInterface dialogInterface, int i) {
                // Stores minutes. For example, 1 h and 30 min give 1 * 60 + 30 = 90, shown as
                // "90.0 " because the value is a float.
                hoursSelecte = hoursSelecte * 60 + minsSelected;
                activityTime = hoursSelecte;
                String formattedDuration = String.format("%s ", hoursSelecte);
                duration.setText(formattedDuration);
                // Zeroed so the next duration dialog starts its count from its fresh wheels.
                hoursSelecte = minsSelected = 0;
                dialogInterface.dismiss();
            }
        });
        alertBw.setNeutralButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(@NonNull DialogInterface dialogInterface, int i) {
                // Like the distance dialog, cancel sets the label, activityTime and both wheels'
                // values back to 0.
                dialogInterface.dismiss();
                duration.setText(R.string.label_0);
                activityTime = hoursSelecte = minsSelected = 0;
            }
        });
        alertDw = alertBw.create();
        alertDw.show();
    }


    /**
     * Runs the checks in order and stops at the first that fails, showing a toast. Only when all
     * pass does it build the map and call the listener. Nothing is cleared after sending, so
     * another tap sends the same values again.
     */
    private void performValidation(ActivityDetailsContentHolder contentHolder) {
        // Read from the card's label, since the activityType field holds the name of the last
        // bound position.
        activityType = contentHolder.tvActivityName.getText().toString();
        // Add is refused when the values belong to another card, or all three are still zero. Any
        // single nonzero value of this card is enough to continue.
        if (contentHolder != valuesCard || (activityDistance == 0 && activityTime == 0 && postSteps == 0)) {
            Toast.makeText(mContext, R.string.add_data_for_Activity, Toast.LENGTH_LONG).show();
        } else if (!activityType.equals("Steps") && activityTime > 300) {
            Toast.makeText(mContext, R.string.invalid_duration_value, Toast.LENGTH_LONG).show();
        } else if (postSteps > 50000) {
            Toast.makeText(mContext, R.string.invalid_steps_value, Toast.LENGTH_LONG).show();
        } else {

            HashMap<String, String> hashMap = new HashMap<>();
            // The sent map has seven keys: source, activity_type, total_distance, duration, steps,
            // start_time and show_error.
            hashMap.put("source", "manual");

            // Maps the shown name to a fixed key with underscores, so the key sent does not depend
            // on the resource text. The first match in this chain wins.
            if (GeneralHelpers.equalsResourceString(mContext, R.string.aerobics, activityType)){
                hashMap.put("activity_type", "aerobics");
            } else if (GeneralHelpers.equalsResourceString(mContext, R.string.badminton, activityType)){
                hashMap.put("activity_type", "badminton");
            } else if (GeneralHelpers.equalsResourceString(mContext, R.string.baseball, activityType)){
                hashMap.put("activity_type", "baseball");
            } else if (GeneralHelpers.equalsResourceString(mContext, R.string.basketball, activityType)){
                hashMap.put("activity_type", "basketball");
            } else if (GeneralHelpers.equalsResourceString(mContext, R.string.boxing, activityType)){
                hashMap.put("activity_type", "boxing");
            } else if (GeneralHelpers.equalsResourceString(mContext, R.string.circuit_training, activityType)){
                hashMap.put("activity_type", "circuit_training");
            } else if (activityType.equalsIgnoreCase(mContext.getResources().getString(R.string.cricket))){
                hashMap.put("activity_type", "cricket");
            } else if (GeneralHelpers.equalsResourceString(mContext, R.string.cycling, activityType)){
                hashMap.put("activity_type", "cycling");
            } else if (GeneralHelpers.equalsResourceString(mContext, R.string.elliptical_training, activityType)){
                hashMap.put("activity_type", "elliptical_training");
            } else if (GeneralHelpers.equalsResourceString(mContext, R.string.football, activityType)){
                hashMap.put("activity_type", "football");
            }
            else if (GeneralHelpers.equalsResourceString(mContext, R.string.gardening, activityType)){
                hashMap.put("activity_type", "gardening");
            }
            else if (GeneralHelpers.equalsResourceString(mContext, R.string.golf, activityType)){
                hashMap.put("activity_type", "golf");
            }
            else if (GeneralHelpers.equalsResourceString(mContext, R.string.hiking, activityType)){
                hashMap.put("activity_type", "hiking");
            }
            else if (GeneralHelpers.equalsResourceString(mContext, R.string.hockey, activityType)){
                hashMap.put("activity_type", "hockey");
            }
            else if (GeneralHelpers.equalsResourceString(mContext, R.string.indoor_cycling, activityType)){
                hashMap.put("activity_type", "indoor_cycling");
            }
            else if (GeneralHelpers.equalsResourceString(mContext, R.string.kayaking, activityType)){
                hashMap.put("activity_type", "kayaking");
            }

            else if (GeneralHelpers.equalsResourceString(mContext, R.string.martial_arts, activityType)){
                hashMap.put("activity_type", "martial_arts");
            }
            else if (GeneralHelpers.equalsResourceString(mContext, R.string.netball, activityType)){
                hashMap.put("activity_type", "netball");
            }
            else if (GeneralHelpers.equalsResourceString(mContext, R.string.rugby, activityType)){
                hashMap.put("activity_type", "rugby");
            }
            else if (GeneralHelpers.equalsResourceString(mContext, R.string.running, activityType)){
                hashMap.put("activity_type", "running");
            }
            else if (GeneralHelpers.equalsResourceString(mContext, R.string.sailing, activityType)){
                hashMap.put("activity_type", "sailing");
            }
            else if (GeneralHelpers.equalsResourceString(mContext, R.string.scuba_diving, activityType)){
                hashMap.put("activity_type", "scuba_diving");
            }
            else if (GeneralHelpers.equalsResourceString(mContext, R.string.stair_climbing, activityType)){
                hashMap.put("activity_type", "stair_climbing");
            }
            else if (GeneralHelpers.equalsResourceString(mContext, R.string.step, activityType)){
                hashMap.put("activity_type", "step");
            }
            else if (GeneralHelpers.equalsResourceString(mContext, R.string.squash, activityType)){
                hashMap.put("activity_type", "squash");
            }
            else if (GeneralHelpers.equalsResourceString(mContext, R.string.sweeping_mopping, activityType)){
                // This is the only key containing an ampersand.
                hashMap.put("activity_type", "sweeping_&_mopping");
            }
            else if (GeneralHelpers.equalsResourceString(mContext, R.string.swimming, activityType)){
                hashMap.put("activity_type", "swimming");
            }
            else if (GeneralHelpers.equalsResourceString(mContext, R.string.table_tennis, activityType)){
                hashMap.put("activity_type", "table_tennis");
            }
            else if (GeneralHelpers.equalsResourceString(mContext, R.string.tennis, activityType)){
                hashMap.put("activity_type", "tennis");
            }
            else if (GeneralHelpers.equalsResourceString(mContext, R.string.washing_car, activityType)){
                hashMap.put("activity_type", "washing_car");
            }
            else if (GeneralHelpers.equalsResourceString(mContext, R.string.weight_training, activityType)){
                hashMap.put("activity_type", "weight_training");
            }
            else if (GeneralHelpers.equalsResourceString(mContext, R.string.work_out, activityType)){
                hashMap.put("activity_type", "work_out");
            }
            else if (GeneralHelpers.equalsResourceString(mContext, R.string.yoga, activityType)){
                hashMap.put("activity_type", "yoga");
            }
            else {
                hashMap.put("activity_type",
                        activityType.toLowerCase());
            }
            // Kilometres to whole metres, rounded: 5.25 gives 5250.
            hashMap.put("total_distance", String.valueOf(Math.round(activityDistance * 1000)));
            // The cast applies to activityTime before the multiply, turning minutes into seconds:
            // 90 gives 5400.
            hashMap.put("duration", String.valueOf((int) activityTime * 60));
            hashMap.put("steps", String.valueOf(postSteps));
            // Uses the 24-hour formatter with zone offset, not the display one.
            hashMap.put("start_time", formatter.format(previousdateSelecred));
            hashMap.put("show_error", "true");

            onItemClickListener.onItemClick(hashMap);
        }
    }

    /**
     * Shows a single wheel whose value v runs from 1 to 100 and is shown as v * 100, so the pick
     * spans 100 to 10000 steps.
     */
    private void postSteps(TextView steps) {
        RelativeLayout rl = new RelativeLayout(mContext);
        aNumberPickerKM = new NumberPicker(mContext);
        aNumberPickerKM.setMaxValue(100);
        aNumberPickerKM.setMinValue(1);

        // displayed values run from 100 to 10000 in steps of 100
        String[] nums = new String[100];
        int val = 0;

        // Entry i shows (i + 1) * 100, so index 0 shows 100 and index 99 shows 10000. Because the
        // minimum value is 1, value v shows entry v - 1, which matches v * 100.
        for (int i = 0; i < nums.length; i++) {
            val = val + 100;
            nums[i] = String.valueOf(val);
        }

        aNumberPickerKM.setDisplayedValues(nums);

        aNumberPickerKM.setClickable(false);
        aNumberPickerKM.setPadding(20, 10, 0, 0);
        aNumberPickerMeters = new NumberPicker(mContext);
        aNumberPickerMeters.setMaxValue(999);
        aNumberPickerMeters.setMinValue(0);
        aNumberPickerMeters.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        aNumberPickerMeters.setClickable(false);
        aNumberPickerMeters.setPadding(20, 10, 0, 0);
        TextView tvKm = new TextView(mContext);
        tvKm.setText(R.string.steps);
        tvKm.setTextSize(14);
        TextView tvMeters = new TextView(mContext);
        tvMeters.setText(R.string.label_steps);
        tvMeters.setTextSize(14);
        RelativeLayout.LayoutParams layoutParamsTextKM = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        RelativeLayout.LayoutParams layoutParamsTextMeters = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParamsTextKM.setMargins(400, 0, 0, 0);
        rl.addView(tvKm, layoutParamsTextKM);
        layoutParamsTextKM.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layoutParamsTextMeters.setMargins(450, 0, 0, 0);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(50, 50);
        RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // The wheel is centered horizontally in the container.
        layoutParams1.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layoutParams2.addRule(RelativeLayout.CENTER_HORIZONTAL);
        rl.setLayoutParams(layoutParams);
        rl.addView(aNumberPickerKM, layoutParams1);

        rl.isClickable();
        // Unlike the other dialogs, each spin writes postSteps and the label at once, so the card
        // changes before Done is pressed.
        aNumberPickerKM.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(@NonNull NumberPicker numberPicker, int i, int i1) {
                aNumberPickerKM.clearFocus();
                postSteps = numberPicker.getValue() * 100;
                steps.setText(String.valueOf(postSteps));
            }
        });
        aNumberPickerMeters.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker numberPicker, int i, int i1) {
                metersSelected = i1;
            }
        });
        alertBw = new AlertDialog.Builder(mContext);
        alertBw.setView(rl);
        alertBw.setPositiveButton(R.string.done, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(@NonNull DialogInterface dialogInterface, int i) {
                // Done reads the wheel again, so a wheel that was never spun still gives its
                // minimum: 1 * 100 = 100 steps.
                aNumberPickerKM.clearFocus();
                postSteps = aNumberPickerKM.getValue() * 100;
                steps.setText(String.valueOf(postSteps));
                dialogInterface.dismiss();
            }
        });
        alertBw.setNeutralButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(@NonNull DialogInterface dialogInterface, int i) {
                // The label and postSteps are set back to 0.
                dialogInterface.dismiss();
                steps.setText(R.string.label_0);
                postSteps = 0;
            }
        });
        alertDw = alertBw.create();
        alertDw.show();

    }

    /**
     * Needs mContext to be a FragmentActivity to reach the support fragment manager. The picker
     * opens at now and allows any moment from six days before now up to now, so a future start
     * time cannot be picked.
     */
    private void showDateTimePicker(SlideDateTimeListener listener) {
        FragmentManager fragmentManager = ((FragmentActivity) mContext).getSupportFragmentManager();
        Calendar date = Calendar.getInstance();
        date.add(Calendar.DATE, -6);
        Date minDate = date.getTime();
        new SlideDateTimePicker.Builder(fragmentManager)
                .setListener(listener)
                .setMinDate(minDate)
                .setInitialDate(new Date())
                .setMaxDate(new Date())
                .build()
                .show();
    }


    /**
     * Looks up every view of one card once. The static mContext must already be set, as the
     * adapter's constructor does, before a holder is built.
     */
    public static class ActivityDetailsContentHolder extends RecyclerView.ViewHolder {
        public TextView tvActivityName;
        public TextView tvStepsValue;
        public TextView tvDistanceValue;
        public TextView tvDurationValue;
        public TextView tvDateValue;
        public TextView tvTimeValue;
        public CardView cvAddActivity;
        public ImageView ivActivity;
        public ConstraintLayout clSteps;
        public ConstraintLayout clDistance;
        public ConstraintLayout clDuration;
        public ConstraintLayout clTime;
        public RelativeLayout rlDateTime;

        public ActivityDetailsContentHolder(View aView) {
            super(aView);
            clSteps = aView.findViewById(R.id.cl_steps);
            clDistance = aView.findViewById(R.id.cl_distance);
            clDuration = aView.findViewById(R.id.cl_duration);
            clTime = aView.findViewById(R.id.cl_time);
            tvActivityName = aView.findViewById(R.id.tv_activity_name);
            tvStepsValue = aView.findViewById(R.id.tv_steps_value);
            tvDistanceValue = aView.findViewById(R.id.tv_distance_value);
            tvDurationValue = aView.findViewById(R.id.tv_duration_value);
            tvDateValue = aView.findViewById(R.id.tv_date_value);
            tvTimeValue = aView.findViewById(R.id.tv_time_value);
            cvAddActivity = aView.findViewById(R.id.cv_add_activity);
            ivActivity = aView.findViewById(R.id.iv_activity);
            rlDateTime = aView.findViewById(R.id.rl_date_time);
            // Makes the add card's background see-through: below API 21 by zeroing the drawable's
            // alpha, and otherwise with a transparent color.
            if (Build.VERSION.SDK_INT < 21) {
                cvAddActivity.getBackground().setAlpha(0);
            } else {
                cvAddActivity.setBackgroundColor(ContextCompat.getColor(mContext, android.R.color.transparent));
            }
        }
    }
}
