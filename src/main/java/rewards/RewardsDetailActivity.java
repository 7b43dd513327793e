/*
 * Shows one reward and lets the user redeem it with their points. onCreate restores the chosen
 * server URLs from preferences, binds the views, reads the reward's pk (and where the screen was
 * opened from) from the launching intent and requests rewards/{pk}/ through RestService. The reply
 * is a JSON string that updateScreen reads into the title, image, points, validity, description
 * and locations. Redeem asks for confirmation (and for the place, when the reward has several),
 * posts the redemption and opens RedeemedRewardzActivity on the new redemption; a refusal, such as
 * a reward the user cannot afford, shows the server's message.
 */
package rewards;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.text.HtmlCompat;

import application.MyApplication;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.evvario.flab.R;
import com.google.gson.Gson;

import dashboard.MainActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import model.Location;
import model.RedeemRewardModel;
import model.RewardsModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit.GlobalVariables;
import retrofit.MyCallback;
import retrofit.RestCallback;
import retrofit.RestService;

import retrofit2.Call;
import retrofit2.Response;

import unnamed.GeneralHelpers;

import utilities.ImageUtility;
import utilities.StringUtility;

import utils.BaseActivity;
import utils.SharedDatabase;

public class RewardsDetailActivity extends BaseActivity implements View.OnClickListener, RestCallback {

    public ImageView ivBackArrow, ivReward;
    public TextView tvTitle, tvPoints, tvValidity, tvDescription, tvLocations;
    public LinearLayout llValidity;
    public Button btnRedeem;

    /**
     * From the "pk" extra; 0 when the extra is missing.
     */
    public int rewardPk;
    /**
     * Set when the screen was opened from a geofence or push notification. Leaving the screen then
     * opens the rewards list, since no app screen lies under it.
     */
    public boolean isGeoPush, isFromPush;
    /**
     * The reward last shown; null until the detail reply (or the "jsonobject" extra) is read.
     */
    public RewardsModel.Result reward;
    /**
     * Index into the reward's locations of the place to redeem at.
     */
    public int selectedLocation = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reward_detail);
        // Stored server choices are applied only when non-empty, before the detail request.
        String baseUrl = SharedDatabase.getInstance(this).getPreferenceValue("SELECTED_SERVER", "");
        String imgBaseUrl = SharedDatabase.getInstance(this).getPreferenceValue("SELECTED_IMAGE_SERVER", "");
        if (!baseUrl.equals("")) {
            ((MyApplication) getApplicationContext()).setBaseUrl(baseUrl);
        }
        if (!imgBaseUrl.equals("")) {
            ((MyApplication) getApplicationContext()).setImgBaseUrl(imgBaseUrl);
        }

        ivBackArrow = findViewById(R.id.back_arrow);
        ivReward = findViewById(R.id.reward_image);
        tvTitle = findViewById(R.id.reward_title);
        tvPoints = findViewById(R.id.reward_points);
        llValidity = findViewById(R.id.ll_validity);
        tvValidity = findViewById(R.id.reward_validity);
        tvDescription = findViewById(R.id.reward_description);
        tvLocations = findViewById(R.id.reward_locations);
        btnRedeem = findViewById(R.id.btn_redeem);

        ivBackArrow.setOnClickListener(this);
        btnRedeem.setOnClickListener(this);
        // Nothing can be redeemed until the reward is known.
        btnRedeem.setVisibility(View.GONE);

        Intent intent = getIntent();
        rewardPk = intent.getIntExtra("pk", 0);
        isGeoPush = intent.getBooleanExtra("is_geo_push", false);
        isFromPush = intent.getBooleanExtra("isFromPush", false);
        // A reward passed along as JSON is shown at once; the request below then refreshes it.
        String rewardJson = intent.getStringExtra("jsonobject");
        if (StringUtility.isNotNullOrEmpty(rewardJson)) {
            updateScreen(rewardJson);
        }
        fetchRewardDetail();
    }

    private void fetchRewardDetail() {
        RestService.getInstance(this).rewardDetail(MyApplication.getInstance().getAuthToken(),
                String.valueOf(rewardPk), new HashMap<>(),
                new MyCallback<>(this, this, true, GlobalVariables.SERVICE_MODE.REWARD_DETAIL));
    }

    @Override
    public void onSuccess(Response response, GlobalVariables.SERVICE_MODE serviceMode) {
        switch (serviceMode) {
            case REWARD_DETAIL:
                updateScreen((String) response.body());
                break;
            case REDEEM_REWARD:
                openRedemption((RedeemRewardModel) response.body());
                break;
        }
    }

    @Override
    public void onFailure(Call call, Throwable throwable, GlobalVariables.SERVICE_MODE serviceMode) {
        switch (serviceMode) {
            case REWARD_DETAIL:
                Toast.makeText(this, throwable.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                break;
            case REDEEM_REWARD:
                // The points are not spent; the server says why (not enough points, already
                // redeemed, out of stock ...).
                new AlertDialog.Builder(this)
                        .setTitle(R.string.error)
                        .setMessage(readErrorText(throwable))
                        .setPositiveButton(R.string.ok, null)
                        .show();
                break;
        }
    }

    /**
     * The error text comes as a JSON array of messages; they are shown one a line. Any other text
     * is shown as it came.
     */
    private String readErrorText(Throwable throwable) {
        String message = throwable.getLocalizedMessage();
        if (message == null) {
            return getString(R.string.something_went_wrong);
        }
        try {
            JSONArray messages = new JSONArray(message);
            List<String> lines = new ArrayList<>();
            for (int i = 0; i < messages.length(); i++) {
                lines.add(messages.getString(i));
            }
            return TextUtils.join("\n", lines);
        } catch (JSONException e) {
            return message;
        }
    }

    private void updateScreen(String json) {
        reward = new Gson().fromJson(json, RewardsModel.Result.class);
        if (reward == null) {
            return;
        }
        tvTitle.setText(reward.getName());

        // The same wording as the rewards list: "1 Pt", "2 pts".
        int cost = (int) reward.getCost();
        if (cost >= 2) {
            tvPoints.setText(String.format("%d %s", cost, getString(R.string.pts)));
        } else {
            tvPoints.setText(String.format("%d %s", cost, getString(R.string.label_pt)));
        }

        // The detail image is preferred, then the list image; without either the default stays.
        String image = StringUtility.isNotNullOrEmpty(reward.getDisplayImg()) ? reward.getDisplayImg() : reward.getImg();
        if (StringUtility.isNotNullOrEmpty(image) && ImageUtility.isValidContextForGlide(this)) {
            Glide.with(this)
                    .load(MyApplication.getInstance().getImgBaseUrl() + image)
                    .apply(((RequestOptions) GeneralHelpers.placeholderOptions(R.drawable.rewarddetail_defaultimage))
                            .error(R.drawable.rewarddetail_defaultimage))
                    .into(ivReward);
        }

        // The description is HTML.
        if (reward.getDescription() != null) {
            tvDescription.setText(HtmlCompat.fromHtml(reward.getDescription(), HtmlCompat.FROM_HTML_MODE_COMPACT));
        }

        // The reward model has no validity, so it is read from the JSON itself; a reward without
        // an end date hides the line.
        String validUntil = "";
        try {
            JSONObject object = new JSONObject(json);
            if (!object.isNull("valid_until")) {
                validUntil = object.getString("valid_until");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (StringUtility.isNotNullOrEmpty(validUntil)) {
            llValidity.setVisibility(View.VISIBLE);
            tvValidity.setText(validUntil);
        } else {
            llValidity.setVisibility(View.GONE);
        }

        List<String> addresses = getAddresses();
        if (addresses.isEmpty()) {
            tvLocations.setText(R.string.no_address_found);
        } else {
            tvLocations.setText(TextUtils.join("\n", addresses));
        }

        // A one-time reward already redeemed, or an expired one, cannot be redeemed. Any other
        // reward offers Redeem, and the server refuses what the user may not have (such as a
        // reward that costs more points than the user holds) with a message.
        btnRedeem.setVisibility(View.VISIBLE);
        if (reward.getHasRedeemed() && "One Time Reward".equalsIgnoreCase(reward.getRewardType())) {
            btnRedeem.setText(R.string.redeemed);
            btnRedeem.setEnabled(false);
        } else if (reward.isRewardExpired()) {
            btnRedeem.setVisibility(View.GONE);
        } else {
            btnRedeem.setText(R.string.redeem);
            btnRedeem.setEnabled(true);
        }
    }

    /**
     * One line per location: "address1 address2", or just the part that is set.
     */
    private List<String> getAddresses() {
        List<String> addresses = new ArrayList<>();
        if (reward == null || reward.getLocations() == null) {
            return addresses;
        }
        for (Location location : reward.getLocations()) {
            String address = StringUtility.isNotNullOrEmpty(location.getAddress1()) ? location.getAddress1() : "";
            if (StringUtility.isNotNullOrEmpty(location.getAddress2())) {
                address = address.isEmpty() ? location.getAddress2() : String.format("%s %s", address, location.getAddress2());
            }
            addresses.add(address);
        }
        return addresses;
    }

    /**
     * Asks before spending the points. With several locations the user also picks the place the
     * redemption is for; the first one is preselected.
     */
    private void confirmRedeem() {
        if (reward == null) {
            return;
        }
        List<String> addresses = getAddresses();
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setTitle(String.format("%s %s?", getString(R.string.redeem), reward.getName()))
                .setPositiveButton(R.string.redeem, (dialog, which) -> redeemReward())
                .setNegativeButton(R.string.cancel, null);
        selectedLocation = 0;
        if (addresses.size() > 1) {
            builder.setSingleChoiceItems(addresses.toArray(new String[0]), selectedLocation,
                    (DialogInterface dialog, int which) -> selectedLocation = which);
        } else {
            builder.setMessage(tvPoints.getText());
        }
        builder.show();
    }

    private void redeemReward() {
        HashMap<String, String> fields = new HashMap<>();
        fields.put("reward", String.valueOf(reward.getPk()));
        if (reward.getLocations() != null && selectedLocation < reward.getLocations().size()) {
            fields.put("location", String.valueOf(reward.getLocations().get(selectedLocation).getPk()));
        }
        RestService.getInstance(this).redeemReward(String.valueOf(reward.getPk()), fields,
                new MyCallback<>(this, this, true, GlobalVariables.SERVICE_MODE.REDEEM_REWARD));
    }

    /**
     * Shows the redemption just made (its code or barcode). This screen finishes, so going back
     * from there does not return to a reward that may no longer be redeemable.
     */
    private void openRedemption(RedeemRewardModel redemption) {
        Intent intent = new Intent(this, RedeemedRewardzActivity.class);
        intent.putExtra("redemptionPk", redemption.getPk());
        intent.putExtra("pk", rewardPk);
        startActivity(intent);
        finish();
    }

    private void openRewardsList() {
        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        // 4 is the rewards screen.
        intent.putExtra("menu_position", 4);
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        if (isGeoPush || isFromPush) {
            openRewardsList();
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_arrow:
                onBackPressed();
                break;
            case R.id.btn_redeem:
                confirmRedeem();
                break;
        }
    }
}
