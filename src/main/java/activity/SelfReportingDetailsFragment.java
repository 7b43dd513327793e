/*
 * Shown by SelfReportingActivity over its grid for a tapped tile. It lists the five
 * SelfReportingDetailsAdapter cards side by side, one card per screen, opening at the tapped
 * position. A date chosen in the host's DatePickerDialog comes back through setDateTime and goes
 * into the date field of the card on screen. A valid card posts its entry through the ADD_ACTIVITY
 * service, and a saved entry closes the fragment by popping the back stack.
 */
package activity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import application.MyApplication;

import com.evvario.flab.R;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

import retrofit.GlobalVariables;
import retrofit.MyCallback;
import retrofit.RestCallback;
import retrofit.RestService;

import retrofit2.Call;
import retrofit2.Response;

import utilities.MessageUtility;

public class SelfReportingDetailsFragment extends Fragment implements View.OnClickListener, RestCallback,
        SelfReportingDetailsAdapter.OnSelfReportSubmission {
    public Context mContext;
    public List<String> activitiesList;
    public ImageView ivClose;
    public RecyclerView rvSelfReportingDetails;
    public LinearLayoutManager layoutManager;
    public int positionToScroll;
    public SelfReportingDetailsAdapter adapter;
    public MessageUtility messageUtility;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_activity_details, container, false);
        messageUtility = new MessageUtility();
        initViews(view);
        ivClose.setOnClickListener(this);
        fetchDataFromArguments();
        setAdapter();
        return view;
    }

    private void fetchDataFromArguments() {
        if (getArguments() != null) {
            positionToScroll = getArguments().getInt("position");
            activitiesList = getArguments().getStringArrayList("activitiesList");
        }
    }

    private void initViews(View view) {
        ivClose = view.findViewById(R.id.iv_close);
        rvSelfReportingDetails = view.findViewById(R.id.rv_activity_details);
        layoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
        rvSelfReportingDetails.setLayoutManager(layoutManager);
        // Each card is as wide as the list, so snapping keeps exactly one card on screen.
        new PagerSnapHelper().attachToRecyclerView(rvSelfReportingDetails);
    }

    private void setAdapter() {
        // The adapter casts its context to SelfReportingActivity for the picker and the alerts.
        adapter = new SelfReportingDetailsAdapter(getActivity(), this);
        rvSelfReportingDetails.setAdapter(adapter);
        // The tile position is also the card position, as both follow the self_reporting order.
        if (positionToScroll >= 0 && positionToScroll < adapter.getItemCount()) {
            rvSelfReportingDetails.scrollToPosition(positionToScroll);
        }
    }

    /**
     * Called by the host with the date picked in its DatePickerDialog ("yyyy-MM-dd"). The picker
     * was opened from the date field of the card on screen, so the date goes into that field.
     */
    public void setDateTime(String dateTime) {
        int position = layoutManager.findFirstCompletelyVisibleItemPosition();
        if (position == RecyclerView.NO_POSITION) {
            position = layoutManager.findFirstVisibleItemPosition();
        }
        if (position == RecyclerView.NO_POSITION) {
            position = positionToScroll;
        }
        AppCompatEditText dateField = null;
        switch (position) {
            case 0:
                dateField = adapter.acetMeal;
                break;
            case 1:
                dateField = adapter.acetSleep;
                break;
            case 2:
                dateField = adapter.acetRefresh;
                break;
            case 3:
                dateField = adapter.acetCancer;
                break;
            case 4:
                dateField = adapter.acetMedical;
                break;
        }
        if (dateField != null) {
            dateField.setText(dateTime);
        }
    }

    @Override
    public void onSelfReportSubmit(HashMap<String, String> params) {
        if (MyApplication.isInternetConnected()) {
            String token = MyApplication.getInstance().getAuthToken();
            RestService.getInstance(mContext).saveActivity(token, params, new MyCallback<>(mContext, this, true, GlobalVariables.SERVICE_MODE.ADD_ACTIVITY));
        } else {
            MyApplication.getInstance().showAlerter(getActivity(), android.R.color.holo_red_light, getResources().getString(R.string.message_oops),
                    getResources().getString(R.string.no_internet));
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_close) {
            closeFragment();
        }
    }

    private void closeFragment() {
        getActivity().getSupportFragmentManager().popBackStack();
    }

    @Override
    public void onSuccess(Response response, GlobalVariables.SERVICE_MODE serviceMode) {
        switch (serviceMode) {
            case ADD_ACTIVITY:
                messageUtility.showSnackBar(rvSelfReportingDetails, getResources().getString(R.string.activity_saved));
                closeFragment();
                break;
        }
    }

    @Override
    public void onFailure(Call call, Throwable t, GlobalVariables.SERVICE_MODE serviceMode) {
        switch (serviceMode) {
            case ADD_ACTIVITY:
                // MyCallback passes a refused entry as the JSON array of the server's messages;
                // the first is shown. Any other text, such as a network error, is shown as is.
                String message = t.getLocalizedMessage();
                if (message != null) {
                    try {
                        message = new JSONArray(message).getString(0);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    messageUtility.showSnackBar(rvSelfReportingDetails, message);
                }
                break;
        }
    }
}
