/*
 * Collects a reward-point value and an event category, then hands both to the host activity when
 * the close icon is tapped. Categories are held in a static list set by newInstance and shown in a
 * Spinner through CategoryAdapter, with a "please select" placeholder inserted at the top. In edit
 * mode, values from the fragment arguments are applied first. Anything saved in the
 * "Events_Detail" SharedPreferences then overrides them, and onPause rewrites those preferences on
 * every pause. The host Context must implement CloseDetails.
 */
package events;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.evvario.flab.R;

import java.util.ArrayList;
import java.util.List;

import model.CategoryModel;

import utils.SharedDatabase;

public class AddDetailsFragment extends Fragment {
    public Context mContext;
    public CloseDetails mCloseDetails;

    public ImageView ivClose;
    public EditText edPointReward;
    public Spinner spinner;
    /**
     * This list is static, so every instance shares the list last passed to newInstance. The
     * placeholder added in onCreateView goes into that same list object the caller supplied.
     */
    public static List<CategoryModel> listCategoryModel = new ArrayList<>();
    public int categoryID;
    public SharedPreferences sharedPreferences; //save the values
    /**
     * Spinner position of the chosen category. This is the value that gets saved, while categoryID
     * holds the matching pk that is sent to the host.
     */
    public int index;
    public static final String KEY_POINT = "point_reward";
    public static final String KEY_CATEGORY_POSITION = "cat_egory_positi_on";

    @NonNull
    public static AddDetailsFragment newInstance(List<CategoryModel> listCategoryModel) {
        AddDetailsFragment addDetailsFragment = new AddDetailsFragment();
        // No Bundle is created here. In edit mode the caller must set arguments carrying KEY_POINT
        // and "categoryID" before the view is built.
        AddDetailsFragment.listCategoryModel = listCategoryModel;
        return addDetailsFragment;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mContext = context;
        mCloseDetails = (CloseDetails) context;
        sharedPreferences = context.getSharedPreferences("Events_Detail", Context.MODE_PRIVATE);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.event_other_details, null);

        ivClose = view.findViewById(R.id.iv_close_details);
        edPointReward = view.findViewById(R.id.ed_point_reward);
        spinner = view.findViewById(R.id.spinner_categoty);

        if (listCategoryModel.size() > 0) {
            // The pk -9999 marks the placeholder. Checking index 0 first stops a second
            // placeholder being added when the view is rebuilt over the same static list. Choosing
            // the placeholder sets categoryID to -9999.
            if (listCategoryModel.get(0).getPk() != -9999)
                listCategoryModel.add(0, new CategoryModel(-9999, getString(R.string.message_please_select).toUpperCase()));

            CategoryAdapter categoryAdapter = new CategoryAdapter(getActivity(), R.layout.row_category, listCategoryModel);
            spinner.setAdapter(categoryAdapter);
            spinner.setVisibility(View.VISIBLE);
        } else {
            spinner.setVisibility(View.GONE);
        }

        if (AddEventsActivity.isEditEvent) {

            String value = getArguments().getString(KEY_POINT);
            edPointReward.setText(value);

            categoryID = getArguments().getInt("categoryID");
            // Maps the argument's category pk to a spinner position. If no pk matches, index keeps
            // its previous value, which is 0 (the placeholder) on a fresh fragment.
            for (int i = 0; i < listCategoryModel.size(); i++) {
                if (listCategoryModel.get(i).getPk() == categoryID) {
                    index = i;
                    break;
                }
            }
            spinner.setSelection(index);
        }

        // Runs after the edit-mode values, so saved preferences win. For example, if the arguments
        // give "50" points but "80" is saved, the field shows 80.
        reloadSavedData();

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long l) {
                categoryID = listCategoryModel.get(pos).getPk();
                index = pos;
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty field skips the limit check and is passed on as "". Non-numeric or
                // overflowing input is rejected like an over-limit value.
                if (edPointReward.getText().toString().length() > 0) {
                    // The limit falls back to 0 when it was never stored, so any positive entry is
                    // then rejected. With a limit of 100, "100" passes, while "150" shows the
                    // limit toast and keeps the fragment open.
                    int maxRewardPoint = SharedDatabase.getInstance(mContext).getPreferenceValue("max_points_awarded", 0);
                    boolean overLimit;
                    try {
                        overLimit = Integer.parseInt(edPointReward.getText().toString()) > maxRewardPoint;
                    } catch (NumberFormatException e) {
                        overLimit = true;
                    }
                    if (overLimit) {
                        String message = String.format("%s %s ", getString(R.string.max_rewards_points_limit), maxRewardPoint);
                        Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
                        Log.e("TAG", "Event not created, max rewarded point should be less");
                    } else {
                        // In both branches closeOtherDetailsFragment is called before the values
                        // are passed on.
                        mCloseDetails.closeOtherDetailsFragment();
                        mCloseDetails.getRewardPointAndCategoryId(String.valueOf(edPointReward.getText().toString()), categoryID);
                    }
                } else {
                    mCloseDetails.closeOtherDetailsFragment();
                    mCloseDetails.getRewardPointAndCategoryId(String.valueOf(edPointReward.getText().toString()), categoryID);
                }
            }
        });

        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        saveState();
    }

    //Interface to common method from this Fragment
    public interface CloseDetails {

        void closeOtherDetailsFragment();

        void getData(String str1, String str2, String str3, String str4);

        void getRewardPointAndCategoryId(String pointReward, int categoryId);
    }

    //Restores the saved reward points and category selection
    private void reloadSavedData() {
        String str = sharedPreferences.getString(KEY_POINT, "");
        if (!str.trim().equals("")) {
            edPointReward.setText(str);
        }

        int position = sharedPreferences.getInt(KEY_CATEGORY_POSITION, -1);
        // -1 means nothing was saved. The size check guards against a position saved while the
        // category list was longer.
        if (position != -1 && position < listCategoryModel.size()) {
            spinner.setSelection(position);
            categoryID = listCategoryModel.get(position).getPk();
        }
    }

    //Method for Save SharedPreference
    private void saveState() {
        // Saves the raw text and the spinner position rather than the pk. Restoring therefore
        // relies on the category list keeping the same order.
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(KEY_POINT, edPointReward.getText().toString());
        editor.putInt(KEY_CATEGORY_POSITION, index);
        editor.apply();
    }
}
