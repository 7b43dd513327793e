/*
 * Shows the user's favourite meals, lets them search meals on the server, and opens MealDetails
 * for a tapped meal. Favourites load on every onResume, and a submitted query runs a search. Both
 * replies come back through onSuccess, tagged MEAL_FAVORITES or MEAL_SEARCH, and go through
 * updateUi, which switches between the list and a not-found panel. isSearch records which kind of
 * list is showing, and onBackPressed uses it to go from search results back to favourites before
 * leaving. The heading shows either the favourites title or the number of matches.
 */
package norsatro;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import application.MyApplication;

import com.evvario.flab.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import model.MealModel;
import model.MealSearchModel;

import retrofit.DividerItemDecoration;
import retrofit.GlobalVariables;
import retrofit.MyCallback;
import retrofit.RestCallback;
import retrofit.RestService;

import retrofit2.Call;
import retrofit2.Response;

import utilities.StringUtility;

import utils.BaseActivity;

public class AddMeal extends BaseActivity implements RestCallback, SearchView.OnQueryTextListener, View.OnClickListener {
    public SearchView searchView;
    public RecyclerView rvMeals;
    public MealSearchModel mealSearchModel;
    /**
     * The last list received, either favourites or search results; updateUi takes it as a
     * parameter.
     */
    public List<MealModel> mealList;
    /**
     * True while search results are on screen. A search reply sets it, and a favourites reply or
     * the back button clears it.
     */
    public boolean isSearch;
    public RelativeLayout rlMealNotfound;
    public MealsListAdapter mealsListAdapter;
    public TextView tvRecentFood;

    public ImageView ivBack;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_meal);

        initViews();
        initListeners();

    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every return to the screen, so favourites are reloaded and replace any search
        // results once the reply arrives.
        callFavoriteMealsApi();
    }

    private void initListeners() {
        searchView.setOnQueryTextListener(this);
        ivBack.setOnClickListener(this);
    }

    private void initViews() {
        searchView = findViewById(R.id.search_view);
        searchView.setQueryHint(getResources().getString(R.string.hint_search_food));
        searchView.setIconified(false);
        searchView.clearFocus();

        rvMeals = findViewById(R.id.rv_meals);
        rvMeals.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        rvMeals.addItemDecoration(new DividerItemDecoration(this, null));

        rlMealNotfound = findViewById(R.id.rl_no_meals_found);
        tvRecentFood = findViewById(R.id.tv_recent_food);

        ivBack = findViewById(R.id.iv_back);

    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // The query is lowercased before it is sent, and focus is cleared so the keyboard closes.
        callSearchMealApi(query.toLowerCase());
        searchView.clearFocus();
        return true;
    }

    private void callSearchMealApi(String s) {
        if (MyApplication.isInternetConnected()) {
            String token = MyApplication.getInstance().getAuthToken();
            HashMap<String, String> params = new HashMap<>();
            // The query goes out as the "search" parameter of the request.
            params.put("search", s);

            RestService.getInstance(this).searchMeal(token, params, new MyCallback<>(this, this, true, GlobalVariables.SERVICE_MODE.MEAL_SEARCH));
        } else {
            MyApplication.getInstance().showAlerter(this, android.R.color.holo_red_light, getResources().getString(R.string.message_oops),
                    getResources().getString(R.string.no_internet));
        }
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Clearing the query blanks the heading, but the list stays until the next reply.
        // Returning false lets the SearchView handle the change itself.
        if(!StringUtility.isNotNullOrEmpty(newText))
            tvRecentFood.setText("");
        return false;
    }

    @Override
    public void onSuccess(Response response, GlobalVariables.SERVICE_MODE serviceMode) {
        switch (serviceMode) {
            case MEAL_FAVORITES:
                // A favourites reply ends search mode, so a later back press leaves the screen.
                isSearch = false;
                tvRecentFood.setText(getResources().getString(R.string.recently_added_food));
                mealList = (List<MealModel>) response.body();
                updateUi(mealList);

                break;
            case MEAL_SEARCH:
                isSearch = true;
                mealSearchModel = (MealSearchModel) response.body();
                mealList = mealSearchModel.getMeals();
                updateUi(mealList);

                // Set after updateUi. For example, a reply with 3 meals reads "3 " followed by the
                // matches-found text; with 0 meals the not-found panel is shown and the heading
                // reads "0 " followed by that text.
                tvRecentFood.setText(String.format("%d %s", mealList.size(), getResources().getString(R.string.matches_found)));
                break;
        }
    }

    @Override
    public void onFailure(Call call, Throwable t, GlobalVariables.SERVICE_MODE serviceMode) {
        switch (serviceMode) {
            case MEAL_FAVORITES:
                // For both requests, the error text comes straight from the throwable.
                MyApplication.getInstance().showAlerter(this, android.R.color.holo_red_light, getResources().getString(R.string.message_oops),
                        t.getLocalizedMessage());

                break;
            case MEAL_SEARCH:
                MyApplication.getInstance().showAlerter(this, android.R.color.holo_red_light, getResources().getString(R.string.message_oops),
                        t.getLocalizedMessage());
                break;
        }
    }

    private void callFavoriteMealsApi() {
        if (MyApplication.isInternetConnected()) {
            String token = MyApplication.getInstance().getAuthToken();
            RestService.getInstance(this).getFavoriteMeals(token, new MyCallback<>(this, this, true, GlobalVariables.SERVICE_MODE.MEAL_FAVORITES));
        } else {
            MyApplication.getInstance().showAlerter(this, android.R.color.holo_red_light, getResources().getString(R.string.message_oops),
                    getResources().getString(R.string.no_internet));
        }
    }

    private void updateUi(List<MealModel> mealList) {
        // An empty list hides the list and shows the not-found panel; the previous adapter is left
        // in place.
        if (mealList.size() == 0) {
            rvMeals.setVisibility(View.GONE);
            rlMealNotfound.setVisibility(View.VISIBLE);
        } else {
            rvMeals.setVisibility(View.VISIBLE);
            rlMealNotfound.setVisibility(View.GONE);

            // A fresh adapter is built for each reply rather than the old one being updated.
            mealsListAdapter = new MealsListAdapter(this, mealList);
            rvMeals.setAdapter(mealsListAdapter);
            mealsListAdapter.notifyDataSetChanged();

            mealsListAdapter.setOnItemClickListener(new MealsListAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    searchView.clearFocus();
                    // The listener captures this reply's list, so the position indexes the same
                    // items the adapter shows.
                    openMealDetails(position, mealList);
                }
            });

        }
    }

    private void openMealDetails(int position, List<MealModel> mealList) {
        Fragment fragment = new MealDetails();

        Bundle bundle = new Bundle();
        bundle.putInt("position",position);
        // The meals are passed as a parcelable list. The cast holds only when the reply's list is
        // an ArrayList of Parcelable meals.
        bundle.putParcelableArrayList("mealsList", (ArrayList<? extends Parcelable>) mealList);
        fragment.setArguments(bundle);
        // Added into its own container and put on the back stack, so close or back pops it.
        getSupportFragmentManager().beginTransaction().add(R.id.fragment_container_meal, fragment).addToBackStack(null).commit();

    }

    @Override
    public void onBackPressed() {
        // While search results are shown, back clears the query, reloads favourites and pops any
        // details fragment, and it stays on this screen. isSearch is cleared here, so a further
        // press leaves the screen whether or not the favourites reply arrives.
        if (isSearch){
            isSearch = false;
            searchView.setQuery("", false);
            callFavoriteMealsApi();
            closeFragment();
        }else
            super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_back:
                // The back icon finishes the screen directly, skipping the search check in
                // onBackPressed.
                finish();
                break;
        }
    }

    private void closeFragment() {
        getSupportFragmentManager().popBackStack();
    }
}
