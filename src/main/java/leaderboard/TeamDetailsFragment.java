/*
 * Shows one team's members in a bottom sheet. Arguments are read in onCreate, before setupDialog
 * inflates the layout and calls showDetails, so the data fields are set by the time the views are
 * bound. With the isWeightlossTeamMember flag the rows come from the serialized "users" argument.
 * Without it they come from the static TeamFragment.teamMembersArray, which TeamFragment fills
 * just before adding this sheet. Either source goes to a TeamDetailsAdapter; when the source is
 * empty, the list is hidden and a no-members message is shown instead.
 */
package leaderboard;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.evvario.flab.R;

import java.util.Collections;
import java.util.List;

import model.WeightlossLeaderboardModel;

import org.json.JSONArray;

/**
 * A simple {@link BottomSheetDialogFragment} subclass.
 */
public class TeamDetailsFragment extends BottomSheetDialogFragment {
    public RecyclerView rvTeamDetails;
    public List<WeightlossLeaderboardModel.Team.User> weightlossUsersList;
    public String teamName;
    public TextView tvTeamName;
    public Context mContext;
    public JSONArray nonWeightlossMembersArray;
    public boolean isWeightlossTeamMember;
    public String nonWeightlossMembers;
    public TextView tvNoActiveUsers;
    public ImageView ivBack;

    public TeamDetailsFragment() {
        // Required empty public constructor
    }

    /**
     * Dismisses the fragment once the sheet is dragged to the hidden state, so no empty dialog is
     * left on screen. Allowing state loss keeps the dismiss from throwing after the host has saved
     * its state.
     */
    public BottomSheetBehavior.BottomSheetCallback
            mBottomSheetBehaviorCallback = new BottomSheetBehavior.BottomSheetCallback() {

        @Override
        public void onStateChanged(@NonNull View bottomSheet, int newState) {
            if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                dismissAllowingStateLoss();
            }
        }

        @Override
        public void onSlide(@NonNull View bottomSheet, float slideOffset) {

        }
    };

    /**
     * Arguments must be set before the fragment is created. TeamFragment.openTeamDetails puts only
     * "team", so getBoolean falls back to false and the static array is used rather than "users".
     */
    private void getDataFromBundle() {
        Bundle args = getArguments();
        teamName = args.getString("team");
        isWeightlossTeamMember = args.getBoolean("isWeightlossTeamMember");
        if (isWeightlossTeamMember) {
            weightlossUsersList = (List<WeightlossLeaderboardModel.Team.User>) args.getSerializable("users");
        } else {
            nonWeightlossMembersArray = TeamFragment.teamMembersArray;
        }
    }

    private void showDetails(boolean isWeightlossTeamMember) {
        TeamDetailsAdapter adapter;

        if (isWeightlossTeamMember) {
            tvTeamName.setText(teamName);

            if (weightlossUsersList.size() > 0) {

                // Orders members by ascending percentage lost, using the compareTo of the value
                // getPercentageLost returns. The list is sorted in place.
                Collections.sort(weightlossUsersList,
                        (user1, user2) -> user1.getPercentageLost().compareTo(user2.getPercentageLost()));

                adapter = new TeamDetailsAdapter(mContext, weightlossUsersList, isWeightlossTeamMember);
                rvTeamDetails.setAdapter(adapter);

            } else {
                // Both branches handle an empty source the same way: the list is hidden and the
                // message is shown in its place.
                rvTeamDetails.setVisibility(View.GONE);
                tvNoActiveUsers.setVisibility(View.VISIBLE);
            }

        } else {
            tvTeamName.setText(teamName);

            // A null array counts as empty, for example when the static field was never assigned.
            if (nonWeightlossMembersArray != null && nonWeightlossMembersArray.length() > 0) {
                adapter = new TeamDetailsAdapter(mContext, nonWeightlossMembersArray, isWeightlossTeamMember);
                rvTeamDetails.setAdapter(adapter);
            } else {
                rvTeamDetails.setVisibility(View.GONE);
                tvNoActiveUsers.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    @SuppressLint("RestrictedApi")
    public void setupDialog(Dialog dialog, int style) {
        super.setupDialog(dialog, style);
        // Inflated without a parent because setContentView below gives the view its place in the
        // dialog.
        View contentView = View.inflate(mContext, R.layout.fragment_team_details, null);
        tvTeamName = contentView.findViewById(R.id.tv_teamName);
        rvTeamDetails = contentView.findViewById(R.id.rv_teamDetails);
        tvNoActiveUsers = contentView.findViewById(R.id.tv_no_team_members);
        ivBack = contentView.findViewById(R.id.back_arrow);

        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        rvTeamDetails.setLayoutManager(layoutManager);

        // The selected state lets the title scroll if its layout uses marquee ellipsizing.
        tvTeamName.setSelected(true);

        dialog.setContentView(contentView);
        // Read after setContentView, because only then does the content view sit inside the sheet
        // container. That container's layout params are cast to CoordinatorLayout params to reach
        // its behavior.
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) ((View) contentView.getParent()).getLayoutParams();
        CoordinatorLayout.Behavior behavior = params.getBehavior();

        if (behavior != null && behavior instanceof BottomSheetBehavior) {
            ((BottomSheetBehavior) behavior).setBottomSheetCallback(mBottomSheetBehaviorCallback);
        }

        // Runs here because the views now exist, and it relies on the fields getDataFromBundle
        // filled in onCreate.
        showDetails(isWeightlossTeamMember);

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
            }
        });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getDataFromBundle();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return super.onCreateDialog(savedInstanceState);
    }
}
