package welmelin;

import androidx.annotation.NonNull;

/**
 * Monthly tab of the activity history: lists the month that the parent ActivityHistoryFragment
 * loaded last, as the weekly tab lists its week. The month is read from the parent whenever the
 * view is made, so a pager rebuilt after an arrow press shows the month just loaded.
 */
public class FragmentMonthData extends FragmentWeekData {

    public FragmentMonthData() {
        // Required empty public constructor
    }

    @NonNull
    public static FragmentMonthData newInstance() {
        return new FragmentMonthData();
    }

    @Override
    protected String periodData(ActivityHistoryFragment parent) {
        return parent.getMonthData();
    }

    @Override
    protected boolean isWeek() {
        return false;
    }
}
