package welmelin;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evvario.flab.R;
import com.google.gson.Gson;

import model.ActivityHistoryModel;

/**
 * Weekly tab of the activity history: lists the week that the parent ActivityHistoryFragment
 * loaded last, steps chart first, then one row per activity type.
 */
public class FragmentWeekData extends Fragment implements AdapterActivityHistory.OnNoDataAvailable {

    public Context mContext;
    public RecyclerView rvActivityHistory;
    public TextView tvNoData;

    public FragmentWeekData() {
        // Required empty public constructor
    }

    @NonNull
    public static FragmentWeekData newInstance() {
        return new FragmentWeekData();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_activity_history_data, container, false);
        rvActivityHistory = view.findViewById(R.id.rv_activity_history);
        tvNoData = view.findViewById(R.id.tv_no_data);
        rvActivityHistory.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
        // The week is read from the parent whenever the view is made, so a pager rebuilt after an
        // arrow press shows the week just loaded.
        ActivityHistoryFragment parent = (ActivityHistoryFragment) getParentFragment();
        ActivityHistoryModel model = parent != null ? new Gson().fromJson(periodData(parent), ActivityHistoryModel.class) : null;
        if (model == null || model.getHistoryData() == null) {
            showMessage();
        } else {
            rvActivityHistory.setAdapter(new AdapterActivityHistory(mContext, model, isWeek(), this,
                    parent.getWeekStartDate(), parent.getWeekEndDate(), parent.getMonthEndDate()));
        }
        return view;
    }

    /** The history JSON this tab lists. */
    protected String periodData(ActivityHistoryFragment parent) {
        return parent.getWeekData();
    }

    protected boolean isWeek() {
        return true;
    }

    @Override
    public void showMessage() {
        rvActivityHistory.setVisibility(View.GONE);
        tvNoData.setVisibility(View.VISIBLE);
    }
}
