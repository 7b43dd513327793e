/*
 * Shows exactly five fixed cards, each a form for one self-reported activity: meal, sleep, relax,
 * cancer screening and health checkup. The position picks the view type, and the view type picks
 * the layout and view holder. Binding makes the date field open a date picker, limited to the last
 * seven days or to the April-to-March year, and makes the register card check the input and then
 * submit it. A valid form becomes a map holding activity_type, source "manual" and a UTC
 * start_time built from the typed date plus the current local clock time, which is passed to the
 * OnSelfReportSubmission callback. The context must be a SelfReportingActivity, because both the
 * picker and the alerts cast it.
 */
package activity;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import application.MyApplication;

import com.evvario.flab.R;

import events.DatePickerDialog;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Locale;

import unnamed.GeneralHelpers;

import utilities.CalendarUtility;

public class SelfReportingDetailsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The view type values are the same as positions 0 to 4, so each card's type equals its
     * position.
     */
    public final int VIEW_TYPE_MEAL = 0;
    public final int VIEW_TYPE_SLEEP = 1;
    public final int VIEW_TYPE_REFRESH = 2;
    public final int VIEW_TYPE_CANCER = 3;
    public final int VIEW_TYPE_MEDICAL = 4;

    public Context mContext;
    /**
     * These fields keep the most recently bound holder and date field of each kind, and every bind
     * overwrites them.
     */
    public RecyclerView.ViewHolder mHolder;
    public AppCompatEditText acetMeal;
    public AppCompatEditText acetSleep;
    public AppCompatEditText acetRefresh;
    public AppCompatEditText acetCancer;
    public AppCompatEditText acetMedical;
    public OnSelfReportSubmission onSelfReportSubmission;

    public SelfReportingDetailsAdapter(Context context, OnSelfReportSubmission onSelfReportSubmission) {
        mContext = context;
        this.onSelfReportSubmission = onSelfReportSubmission;
    }

    /**
     * Fields are not zero-padded, so 9:05:07 becomes "9:5:7"; it supplies the time part of
     * start_time.
     */
    private String getCurrentTime() {
        Calendar calendar = Calendar.getInstance(Locale.getDefault());
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        int second = calendar.get(Calendar.SECOND);
        return String.format("%s:%s:%s", hour, minute, second);
    }

    /**
     * Limits the picker to the April 1 to March 31 year that contains today. In June of year Y the
     * range is April 1 of Y to March 31 of Y+1; in February of Y it is April 1 of Y-1 to March 31
     * of Y.
     */
    private void openDatePickerFor1Year() {
        Calendar calendar = GregorianCalendar.getInstance();
        calendar.setTime(new Date());
        Date startDate;
        Date endDate;
        // Calendar.MONTH is zero-based, with APRIL as 3, so January to March take the else branch.
        if (calendar.get(Calendar.MONTH) >= Calendar.APRIL) {
            // Calendar.getInstance starts from the current moment, and only year, month and day
            // are changed, so both bounds carry the current time of day, not midnight.
            Calendar calendar1 = Calendar.getInstance();
            calendar1.set(Calendar.YEAR, calendar.get(Calendar.YEAR));
            calendar1.set(Calendar.MONTH, Calendar.APRIL);
            calendar1.set(Calendar.DAY_OF_MONTH, 1);
            startDate = calendar1.getTime();

            Calendar calendar2 = Calendar.getInstance();
            calendar2.set(Calendar.YEAR, Calendar.getInstance().get(Calendar.YEAR) + 1);
            calendar2.set(Calendar.MONTH, Calendar.MARCH);
            calendar2.set(Calendar.DAY_OF_MONTH, 31);
            endDate = calendar2.getTime();
        } else {
            Calendar calendar1 = Calendar.getInstance();
            calendar1.set(Calendar.YEAR, Calendar.getInstance().get(Calendar.YEAR) - 1);
            calendar1.set(Calendar.MONTH, Calendar.APRIL);
            calendar1.set(Calendar.DAY_OF_MONTH, 1);
            startDate = calendar1.getTime();

            Calendar calendar2 = Calendar.getInstance();
            calendar2.set(Calendar.YEAR, calendar.get(Calendar.YEAR));
            calendar2.set(Calendar.MONTH, Calendar.MARCH);
            calendar2.set(Calendar.DAY_OF_MONTH, 31);
            endDate = calendar2.getTime();
        }
        showDatePicker(startDate, endDate);
    }

    /**
     * Going back six days from today gives seven days counting today; if today is the 10th, the
     * range is the 4th to the 10th.
     */
    private void openDatePickerFor7Days() {
        Calendar calendar = GregorianCalendar.getInstance();
        calendar.setTime(new Date());
        calendar.add(Calendar.DAY_OF_YEAR, -6);
        showDatePicker(calendar.getTime(), new Date());
    }

    private void showDatePicker(Date startDate, Date endDate) {
        DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(-1);
        datePickerDialog.setMinMaxDate(startDate.getTime(),
                endDate.getTime());
        // Casting mContext here means the adapter must have been created with a
        // SelfReportingActivity, or this throws ClassCastException.
        datePickerDialog.show(((SelfReportingActivity) mContext).getSupportFragmentManager(), "Calendar");
    }

    @Override
    public int getItemViewType(int position) {
        // Positions 0 to 4 each map to their own card type; anything else falls through to
        // RecyclerView's default type, 0.
        switch (position) {
            case 0:
                return VIEW_TYPE_MEAL;
            case 1:
                return VIEW_TYPE_SLEEP;
            case 2:
                return VIEW_TYPE_REFRESH;
            case 3:
                return VIEW_TYPE_CANCER;
            case 4:
                return VIEW_TYPE_MEDICAL;
            default:
                return super.getItemViewType(position);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        mHolder = holder;
        // The holder class, decided by the view type in onCreateViewHolder, picks the branch, so
        // each card gets its own activity_type and date range.
        if (holder instanceof MealViewHolder) {
            MealViewHolder mealViewHolder = (MealViewHolder) holder;
            acetMeal = mealViewHolder.acetTargetDate;
            acetMeal.setOnClickListener(v -> openDatePickerFor7Days());
            mealViewHolder.cvRegister.setBackgroundResource(R.drawable.pink_round_bg);
            mealViewHolder.cvRegister.setOnClickListener(v -> {
                MealViewHolder viewHolder = (MealViewHolder) holder;
                String targetDate = GeneralHelpers.trimmedText(viewHolder.acetTargetDate);
                // Checked after trimming, so a date field that holds only spaces counts as empty;
                // the alert is shown and nothing is submitted.
                if (TextUtils.isEmpty(targetDate)) {
                    MyApplication.getInstance().showAlerter((SelfReportingActivity) mContext, android.R.color.holo_red_dark, mContext.getString(R.string.error),
                            mContext.getString(R.string.please_enter_target_date));
                } else {
                    HashMap<String, String> params = new HashMap<>();
                    params.put("activity_type", "three_meals");
                    params.put("source", "manual");
                    // The typed date and the current local time are joined as "<date>T<h:m:s>Z",
                    // the form CalendarUtility reads as local time before converting it to UTC.
                    params.put("start_time", CalendarUtility.getUTCDateTimeFromLocal(String.format("%sT%sZ", targetDate, getCurrentTime())));
                    onSelfReportSubmission.onSelfReportSubmit(params);
                }
            });
        } else if (holder instanceof SleepViewHolder) {
            SleepViewHolder sleepViewHolder = (SleepViewHolder) holder;
            acetSleep = sleepViewHolder.acetTargetDate;
            acetSleep.setOnClickListener(v -> openDatePickerFor7Days());
            sleepViewHolder.cvRegister.setBackgroundResource(R.drawable.pink_round_bg);
            sleepViewHolder.cvRegister.setOnClickListener(v -> {
                SleepViewHolder viewHolder = (SleepViewHolder) holder;
                String targetDate = GeneralHelpers.trimmedText(viewHolder.acetTargetDate);
                if (TextUtils.isEmpty(targetDate)) {
                    MyApplication.getInstance().showAlerter((SelfReportingActivity) mContext, android.R.color.holo_red_dark, mContext.getString(R.string.error),
                            mContext.getString(R.string.please_enter_target_date));
                } else {
                    HashMap<String, String> params = new HashMap<>();
                    params.put("activity_type", "sleep_six_hours");
                    params.put("source", "manual");
                    params.put("start_time", CalendarUtility.getUTCDateTimeFromLocal(String.format("%sT%sZ", targetDate, getCurrentTime())));
                    onSelfReportSubmission.onSelfReportSubmit(params);

                }
            });
        } else if (holder instanceof RefreshViewHolder) {
            RefreshViewHolder refreshViewHolder = (RefreshViewHolder) holder;
            acetRefresh = refreshViewHolder.acetTargetDate;
            acetRefresh.setOnClickListener(v -> openDatePickerFor7Days());
            refreshViewHolder.cvRegister.setBackgroundResource(R.drawable.pink_round_bg);
            refreshViewHolder.cvRegister.setOnClickListener(v -> {
                RefreshViewHolder viewHolder = (RefreshViewHolder) holder;
                // The relax card checks the activity name before the date, so if both are empty
                // only the name alert appears.
                String activityName = GeneralHelpers.trimmedText(viewHolder.acetActivityName);
                if (TextUtils.isEmpty(activityName)) {
                    MyApplication.getInstance().showAlerter((SelfReportingActivity) mContext, android.R.color.holo_red_dark, mContext.getString(R.string.error),
                            mContext.getString(R.string.please_enter_activity_name));
                } else {
                    String targetDate = GeneralHelpers.trimmedText(viewHolder.acetTargetDate);
                    if (TextUtils.isEmpty(targetDate)) {
                        MyApplication.getInstance().showAlerter((SelfReportingActivity) mContext, android.R.color.holo_red_dark, mContext.getString(R.string.error),
                                mContext.getString(R.string.please_enter_target_date));
                    } else {
                        HashMap<String, String> params = new HashMap<>();
                        params.put("activity_type", "relax");
                        params.put("source", "manual");
                        // Only the relax card sends raw_activity_type, holding the name the user
                        // typed.
                        params.put("raw_activity_type", activityName);
                        params.put("start_time", CalendarUtility.getUTCDateTimeFromLocal(String.format("%sT%sZ", targetDate, getCurrentTime())));
                        onSelfReportSubmission.onSelfReportSubmit(params);
                    }
                }
            });
        } else if (holder instanceof CancerViewHolder) {
            CancerViewHolder cancerViewHolder = (CancerViewHolder) holder;
            acetCancer = cancerViewHolder.acetTargetDate;
            // Cancer screening and health checkup use the yearly April-to-March window; the other
            // three cards use the seven-day window.
            acetCancer.setOnClickListener(v -> openDatePickerFor1Year());
            cancerViewHolder.cvRegister.setBackgroundResource(R.drawable.pink_round_bg);
            cancerViewHolder.cvRegister.setOnClickListener(v -> {
                CancerViewHolder viewHolder = (CancerViewHolder) holder;
                String targetDate = GeneralHelpers.trimmedText(viewHolder.acetTargetDate);
                if (TextUtils.isEmpty(targetDate)) {
                    MyApplication.getInstance().showAlerter((SelfReportingActivity) mContext, android.R.color.holo_red_dark, mContext.getString(R.string.error),
                            mContext.getString(R.string.please_enter_target_date));
                } else {
                    HashMap<String, String> params = new HashMap<>();
                    params.put("activity_type", "cancer_screening");
                    params.put("source", "manual");
                    params.put("start_time", CalendarUtility.getUTCDateTimeFromLocal(String.format("%sT%sZ", targetDate, getCurrentTime())));
                    onSelfReportSubmission.onSelfReportSubmit(params);
                }
            });
        } else if (holder instanceof MedicalViewHolder) {
            MedicalViewHolder medicalViewHolder = (MedicalViewHolder) holder;
            acetMedical = medicalViewHolder.acetTargetDate;
            acetMedical.setOnClickListener(v -> openDatePickerFor1Year());
            medicalViewHolder.cvRegister.setBackgroundResource(R.drawable.pink_round_bg);
            medicalViewHolder.cvRegister.setOnClickListener(v -> {
                MedicalViewHolder viewHolder = (MedicalViewHolder) holder;
                String targetDate = GeneralHelpers.trimmedText(viewHolder.acetTargetDate);
                if (TextUtils.isEmpty(targetDate)) {
                    MyApplication.getInstance().showAlerter((SelfReportingActivity) mContext, android.R.color.holo_red_dark, mContext.getString(R.string.error),
                            mContext.getString(R.string.please_enter_target_date));
                } else {
                    HashMap<String, String> params = new HashMap<>();
                    params.put("activity_type", "health_checkup");
                    params.put("source", "manual");
                    params.put("start_time", CalendarUtility.getUTCDateTimeFromLocal(String.format("%sT%sZ", targetDate, getCurrentTime())));
                    onSelfReportSubmission.onSelfReportSubmit(params);
                }
            });
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // viewType always comes from getItemViewType, and with five items only types 0 to 4 ever
        // arrive here.
        switch (viewType) {
            case VIEW_TYPE_MEAL:
                return new MealViewHolder(GeneralHelpers.inflateView(parent, R.layout.adapter_meal_details, parent, false));
            case VIEW_TYPE_SLEEP:
                return new SleepViewHolder(GeneralHelpers.inflateView(parent, R.layout.adapter_sleep_details, parent, false));
            case VIEW_TYPE_REFRESH:
                return new RefreshViewHolder(GeneralHelpers.inflateView(parent, R.layout.adater_refresh_details, parent, false));
            case VIEW_TYPE_CANCER:
                return new CancerViewHolder(GeneralHelpers.inflateView(parent, R.layout.adapter_cancer_details, parent, false));
            case VIEW_TYPE_MEDICAL:
                return new MedicalViewHolder(GeneralHelpers.inflateView(parent, R.layout.adapter_medical_details, parent, false));
            default:
                return null;
        }
    }

    @Override
    public int getItemCount() {
        // Fixed at five, one per card type; it must stay in step with the switches in
        // getItemViewType and onCreateViewHolder.
        return 5;
    }

    /**
     * Receives one new map per valid submission; the adapter keeps no reference to it.
     */
    public interface OnSelfReportSubmission {
        void onSelfReportSubmit(HashMap<String, String> params);
    }


    /**
     * All five holders look up the same cv_register and acetTargetDate ids, each in its own
     * layout.
     */
    public static class MealViewHolder extends RecyclerView.ViewHolder {
        public AppCompatEditText acetTargetDate;
        public CardView cvRegister;

        public MealViewHolder(View itemView) {
            super(itemView);
            cvRegister = itemView.findViewById(R.id.cv_register);
            acetTargetDate = itemView.findViewById(R.id.acetTargetDate);
        }
    }

    public static class SleepViewHolder extends RecyclerView.ViewHolder {
        public AppCompatEditText acetTargetDate;
        public CardView cvRegister;

        public SleepViewHolder(View itemView) {
            super(itemView);
            cvRegister = itemView.findViewById(R.id.cv_register);
            acetTargetDate = itemView.findViewById(R.id.acetTargetDate);
        }
    }

    public static class RefreshViewHolder extends RecyclerView.ViewHolder {
        /**
         * Only the relax layout has an activity name field, which its register handler requires
         * before it checks the date.
         */
        public AppCompatEditText acetActivityName;
        public AppCompatEditText acetTargetDate;
        public CardView cvRegister;

        public RefreshViewHolder(View itemView) {
            super(itemView);
            cvRegister = itemView.findViewById(R.id.cv_register);
            acetActivityName = itemView.findViewById(R.id.acetActivityName);
            acetTargetDate = itemView.findViewById(R.id.acetTargetDate);
        }
    }

    public static class CancerViewHolder extends RecyclerView.ViewHolder {
        public AppCompatEditText acetTargetDate;
        public CardView cvRegister;

        public CancerViewHolder(View itemView) {
            super(itemView);
            cvRegister = itemView.findViewById(R.id.cv_register);
            acetTargetDate = itemView.findViewById(R.id.acetTargetDate);
        }
    }

    public static class MedicalViewHolder extends RecyclerView.ViewHolder {
        public AppCompatEditText acetTargetDate;
        public CardView cvRegister;

        public MedicalViewHolder(View itemView) {
            super(itemView);
            cvRegister = itemView.findViewById(R.id.cv_register);
            acetTargetDate = itemView.findViewById(R.id.acetTargetDate);
        }
    }
}
