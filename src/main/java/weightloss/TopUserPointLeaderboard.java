/*
 * Activity that lists the leaderboard in a RecyclerView: each onResume requests it from
 * RestService with the stored auth token, and onSuccess builds a new WeightlossTopUserAdapter from
 * the response. The activity also serves as that adapter's private-profile listener and shows an
 * alert when notified. Both the back key and the dropdown image close it with a slide-down exit
 * animation.
 */
package weightloss;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import application.MyApplication;

import com.evvario.flab.R;

import model.LeaderBoardModel;

import retrofit.GlobalVariables;
import retrofit.MyCallback;
import retrofit.RestCallback;
import retrofit.RestService;

import retrofit2.Call;
import retrofit2.Response;

import utils.BaseActivity;

public class TopUserPointLeaderboard extends BaseActivity implements RestCallback, View.OnClickListener, WeightlossTopUserAdapter.OnProfilePrivateListener {

    public RecyclerView rvWeightLossLeaderboardTop10User;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.top_user_point_leaderboard);
        initViews();
    }

    private void callLeaderBoardAPITop10User() {
        String authToken = MyApplication.getInstance().getAuthToken();
        // The LEADERBOARD mode passed here is the value onSuccess switches on to recognise this
        // response.
        RestService.getInstance(this).getLeaderboard(authToken, new MyCallback<>(this, this, false, GlobalVariables.SERVICE_MODE.LEADERBOARD));
    }

    private void initViews() {
        rvWeightLossLeaderboardTop10User = findViewById(R.id.rvWeightLossLeaderboardTop10User);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        rvWeightLossLeaderboardTop10User.setLayoutManager(layoutManager);
        ImageView imageView = findViewById(R.id.iv_dropdown);
        imageView.setImageResource(R.drawable.downarrow_ldrbrd);
        imageView.setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // overridePendingTransition after finish replaces the default exit animation with the
        // slide-down one, the same pair the dropdown click uses.
        finish();
        overridePendingTransition(R.anim.stay, R.anim.slide_out_down);
    }

    @Override
    public void onClick(@NonNull View view) {
        switch (view.getId()) {
            case R.id.iv_dropdown:
                finish();
                overridePendingTransition(R.anim.stay, R.anim.slide_out_down);
                break;
            default:
                break;
        }
    }

    @Override
    public void onProfilePrivate() {
        MyApplication.getInstance().showAlerter(this, android.R.color.holo_purple, getString(R.string.label_message), getString(R.string.message_profile_not_public));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Requesting here rather than in onCreate refreshes the list every time the screen returns
        // to the front.
        callLeaderBoardAPITop10User();
    }

    @Override
    public void onFailure(Call call, Throwable t, GlobalVariables.SERVICE_MODE mode) {
    }

    @Override
    public void onSuccess(@NonNull Response response, @NonNull GlobalVariables.SERVICE_MODE mode) {
        switch (mode) {
            case LEADERBOARD:
                // The body is cast to LeaderBoardModel without a check, so this mode must only
                // carry that type.
                LeaderBoardModel leaderBoardModel = (LeaderBoardModel) response.body();
                // A fresh adapter replaces the previous one on every successful fetch, so the rows
                // always come from the latest response.
                WeightlossTopUserAdapter weightlossTopUserAdapter = new WeightlossTopUserAdapter(this, this, leaderBoardModel);
                rvWeightLossLeaderboardTop10User.setAdapter(weightlossTopUserAdapter);
                break;
        }
    }
}
