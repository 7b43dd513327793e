/*
 * Shows a sideways-scrolling pager of activity cards, one per name passed in its arguments, opened
 * at the card that was tapped, and posts the chosen card's data to the save-activity endpoint.
 * onCreateView binds the views and reads the arguments before building the adapter, because the
 * adapter needs the name list and the scroll position. A card click hands a parameter map to
 * callSaveActivityApi, and the reply comes back through onSuccess or onFailure tagged
 * ADD_ACTIVITY. A saved activity, or the close button, pops this fragment off the back stack.
 */
package norsatro;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import application.MyApplication;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.evvario.flab.R;

import constants.Constants;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import model.SaveActivityModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit.GlobalVariables;
import retrofit.MyCallback;
import retrofit.RestCallback;
import retrofit.RestService;

import retrofit2.Call;
import retrofit2.Response;

import utilities.MessageUtility;

public class ActivityDetails extends Fragment implements View.OnClickListener, RestCallback {
    public Context mContext;
    public List<String> activitiesList;
    /**
     * Starts as the full image table; setAdapter replaces it with images matched to the names that
     * were received.
     */
    public List<Integer> activityImageList = new ArrayList<>(Arrays.asList(Constants.images_activity_nuhs));
    public ImageView ivClose;
    public RecyclerView rvActivityDetails;
    /**
     * Index into activitiesList of the tile tapped on the previous screen; it stays 0 when no
     * arguments are set.
     */
    public int positionToScroll;
    public ActivityDetailsAdapter adapter;
    public MessageUtility messageUtility;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for the layout manager and the REST callback, which both need a context after
        // attachment.
        mContext = context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_activity_details, container, false);
        messageUtility = new MessageUtility();
        // Order matters here: views must exist before listeners attach to them, and
        // fetchDataFromIntent must fill activitiesList before setAdapter reads its size.
        initViews(view);
        initiListeners();
        fetchDataFromIntent();
        setAdapter();
        return view;
    }

    private void setAdapter() {
        // An empty list builds no adapter, so the pager stays blank and no save can be started.
        if (activitiesList.size() > 0) {
            // Each name takes the image at its index in the full sport list, so after a search the
            // images still line up with the filtered names.
            List<String> allActivities = Arrays.asList(getResources().getStringArray(R.array.array_sports_text));
            activityImageList = new ArrayList<>();
            for (String activity : activitiesList)
                activityImageList.add(Constants.images_activity_nuhs[allActivities.indexOf(activity)]);
            adapter = new ActivityDetailsAdapter(getActivity(), activitiesList, activityImageList);
            rvActivityDetails.setAdapter(adapter);
            // For example, tapping the third tile passes position 2, so the pager opens on the
            // third card rather than the first.
            rvActivityDetails.scrollToPosition(positionToScroll);

            adapter.setOnItemClickListener(new ActivityDetailsAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(HashMap<String, String> params) {
                    // The map comes from the tapped card and is sent unchanged as the request
                    // parameters.
                    callSaveActivityApi(params);
                }
            });
        }
    }

    private void fetchDataFromIntent() {
        if (getArguments() != null) {
            Bundle bundle = getArguments();
            // getInt returns 0 when the key is missing.
            positionToScroll = bundle.getInt("position");
            activitiesList = bundle.getStringArrayList("activitiesList");
        }
    }

    private void initiListeners() {
        ivClose.setOnClickListener(this);
    }

    private void initViews(View view) {
        ivClose = view.findViewById(R.id.iv_close);
        rvActivityDetails = view.findViewById(R.id.rv_activity_details);
        // A horizontal layout, so the cards page sideways one activity after another.
        rvActivityDetails.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close:
                closeFragment();
                break;
        }
    }

    private void closeFragment() {
        getActivity().getSupportFragmentManager().popBackStack();
    }

    @Override
    public void onSuccess(Response response, GlobalVariables.SERVICE_MODE serviceMode) {
        switch (serviceMode) {
            case ADD_ACTIVITY:
                SaveActivityModel saveActivityModel = (SaveActivityModel) response.body();
                // The typed reply is turned back into JSON text so that its error shapes can be
                // told apart by string checks. HTML escaping is off so that characters such as the
                // apostrophe in "can't" stay literal; Gson's default would write it as an escape,
                // and the contains check below would then miss it.
                String postResponse = new GsonBuilder().disableHtmlEscaping().create().toJson(saveActivityModel);
                try {
                    // A reply that serializes to a JSON array holds error texts, and its first
                    // entry is shown. An empty string would throw here and end up in the catch
                    // block.
                    if (postResponse.substring(0, 1).equals("[")) {
                        JSONArray jsonArray = new JSONArray(postResponse);
                        String errorMessage = jsonArray.optString(0);
                        messageUtility.showSnackBar(rvActivityDetails, errorMessage);
                    } else if (postResponse.contains("Activity date can't be older than 7 days")) {
                        JSONObject objError = new JSONObject(postResponse);
                        JSONArray jsonArray = objError.getJSONArray("start_time");
                        String errorMessage = jsonArray.optString(0);
                        messageUtility.showSnackBar(rvActivityDetails, errorMessage);
                    } else {
                        // Any other reply counts as saved: the confirmation is shown and the
                        // details page is popped.
                        messageUtility.showSnackBar(rvActivityDetails, getResources().getString(R.string.activity_saved));
                        closeFragment();
                    }
                } catch (Exception e) {
                    // Parse errors are only logged, and the user sees no message.
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    public void onFailure(Call call, Throwable t, GlobalVariables.SERVICE_MODE serviceMode) {
        switch (serviceMode) {
            case ADD_ACTIVITY:
            try {
                // The failure message is the JSON array of the server's error texts (see
                // MyCallback); any other text fails parsing, the error is only logged, and
                // nothing is shown.
                String msg = t.getLocalizedMessage();
                JSONArray jsonArray = new JSONArray(msg);
                String str = jsonArray.getString(0);
                messageUtility.showSnackBar(rvActivityDetails, str);
            } catch (JSONException e) {
                e.printStackTrace();
            }
                break;
        }
    }

    private void callSaveActivityApi(HashMap<String, String> params) {
        // Without a connection no request is made, and an alert is shown instead.
        if (MyApplication.isInternetConnected()) {
            String token = MyApplication.getInstance().getAuthToken();
            // The ADD_ACTIVITY mode routes the reply to the matching case in onSuccess and
            // onFailure.
            RestService.getInstance(mContext).saveActivity(token, params, new MyCallback<>(mContext, this, true, GlobalVariables.SERVICE_MODE.ADD_ACTIVITY));

        } else {
            MyApplication.getInstance().showAlerter(getActivity(), android.R.color.holo_red_light, getResources().getString(R.string.message_oops),
                    getResources().getString(R.string.no_internet));
        }
    }

}
