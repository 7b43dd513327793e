/*
 * Shows the meals passed from the meal list as sideways-paged cards, opened at the tapped
 * position, and logs a meal for the user when its card is tapped. onCreateView binds the views and
 * reads the arguments before building the adapter, which needs both the list and the position. A
 * tap sends the meal's pk to the meal-log endpoint, and the reply comes back through onSuccess or
 * onFailure tagged MEAL_LOG. A logged meal, or the close button, pops this fragment off the back
 * stack.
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

import com.evvario.flab.R;

import java.util.List;

import model.Meal;
import model.MealModel;

import retrofit.GlobalVariables;
import retrofit.MyCallback;
import retrofit.RestCallback;
import retrofit.RestService;

import retrofit2.Call;
import retrofit2.Response;

import utilities.MessageUtility;

public class MealDetails extends Fragment implements View.OnClickListener, RestCallback {
    public Context mContext;
    public RecyclerView rvMealDetails;
    public List<MealModel> mealList;
    public MealDetailsAdapter mealDetailsAdapter;
    public ImageView ivClose;
    /**
     * Index of the tapped meal in mealList; it stays 0 when no arguments are set.
     */
    public int positionToScroll;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_meal_details, container, false);
        initViews(view);
        initiListeners();
        // Must run before setAdapter, which reads the size of mealList.
        fetchDataFromIntent();
        setAdapter();
        return view;
    }

    private void fetchDataFromIntent() {
        if (getArguments() != null){
            Bundle bundle = getArguments();
            positionToScroll = bundle.getInt("position");
            mealList = bundle.getParcelableArrayList("mealsList");
        }
    }

    private void initiListeners() {
        ivClose.setOnClickListener(this);
    }

    private void setAdapter() {
        // An empty list builds no adapter, so nothing can be logged.
        if (mealList.size() > 0) {
            mealDetailsAdapter = new MealDetailsAdapter(mContext, mealList);
            rvMealDetails.setAdapter(mealDetailsAdapter);
            rvMealDetails.scrollToPosition(positionToScroll);

            mealDetailsAdapter.setOnItemClickListener(new MealDetailsAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    // Only the meal's pk is sent. The card position maps to it through the same
                    // list the adapter shows.
                    logMealApi(mealList.get(position).getPk());
                }
            });
        }

    }

    private void initViews(View view) {
        ivClose = view.findViewById(R.id.iv_close);
        rvMealDetails = view.findViewById(R.id.rv_meal_details);
        // A horizontal layout, so the meals page sideways like the activity cards.
        rvMealDetails.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));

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
            case MEAL_LOG:
                MessageUtility messageUtility = new MessageUtility();
                // The snackbar is shown on the pager view before the fragment is popped.
                messageUtility.showSnackBar(rvMealDetails, getResources().getString(R.string.meal_added));
                closeFragment();
                break;
        }
    }

    @Override
    public void onFailure(Call call, Throwable t, GlobalVariables.SERVICE_MODE serviceMode) {
        switch (serviceMode) {
            case MEAL_LOG:
                // JSON punctuation and the "non_field_errors:" key are stripped so the raw error
                // text can be shown as plain text. A null message is shown as empty text.
                String raw = t.getLocalizedMessage() != null ? t.getLocalizedMessage() : "";
                // For example, the text {"non_field_errors":["X"]} loses its brackets and braces,
                // then its quotes, then the key, and ends up as "X".
                String msg = raw.replace("[", "").replace("]", "").
                        replace("{", "").replace("}", "").replace("\"","").replace("non_field_errors:","");
                MyApplication.getInstance().showAlerter(getActivity(), android.R.color.holo_red_light, getResources().getString(R.string.message_oops), msg);
                break;
        }
    }

    private void logMealApi(Integer pk) {
        if (MyApplication.isInternetConnected()) {
            Meal meal = new Meal();
            // The request body carries only the meal id.
            meal.setMealId(pk);

            String token = MyApplication.getInstance().getAuthToken();
            // The MEAL_LOG mode routes the reply to the matching cases in onSuccess and onFailure.
            RestService.getInstance(getActivity()).logMeal(token, meal, new MyCallback<>(getActivity(), this, true, GlobalVariables.SERVICE_MODE.MEAL_LOG));
        } else {
            MyApplication.getInstance().showAlerter(getActivity(), android.R.color.holo_red_light, getResources().getString(R.string.message_oops),
                    getResources().getString(R.string.no_internet));
        }
    }
}
