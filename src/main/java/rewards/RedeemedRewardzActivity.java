/*
 * Shows the details of one redeemed reward: image, title, address, instructions, contact email,
 * redemption date, and either a copyable voucher code or a barcode. onCreate restores the chosen
 * server URLs from preferences, binds the views, reads the redemption and reward ids from the
 * launching intent and requests the redemption details through RestService. The response returns
 * through onSuccess, which routes it by service mode to updateScreen. updateScreen fills the views
 * and sets the location and one-time flag that later clicks use. Clicks open the map, copy the
 * code, open the reward detail, start an email, or return to MainActivity on its rewards entry.
 */
package rewards;

import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import application.MyApplication;

import checkin.MapActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.evvario.flab.R;

import constants.Constants;

import dashboard.MainActivity;

import fragment.LocalRewardDetailActivity;

import java.text.SimpleDateFormat;
import java.util.Locale;

import model.RedeemedRewardDetail;

import retrofit.GlobalVariables;
import retrofit.MyCallback;
import retrofit.RestCallback;
import retrofit.RestService;

import retrofit2.Call;
import retrofit2.Response;

import unnamed.GeneralHelpers;

import utilities.CalendarUtility;
import utilities.ImageUtility;
import utilities.StringUtility;

import utils.BaseActivity;
import utils.SharedDatabase;

public class RedeemedRewardzActivity extends BaseActivity implements OnMapReadyCallback, View.OnClickListener, RestCallback {

    public TextView tvTitle, tvTitleText, tvEmail, tvAddress, tvCouponCode, tvCopy, tvRedeemDate, tvViewReward;

    public WebView webViewInstructions;

    /**
     * Both come from intent extras and are 0 when the extra is missing.
     */
    public Integer redemptionPk, rewardPk;
    public ImageView ivBackArrow, ivBackground, ivBarcode;
    /**
     * Remain 0 unless the response includes a location; loadMap and onMapReady use whatever values
     * are current.
     */
    public Double latitude = (double) 0;
    public Double longitude = (double) 0;
    public GoogleMap googleMap;
    public ConstraintLayout clLocation;
    public LinearLayout llContact, llVouvherCode, llBarcode;
    /**
     * Set only by updateScreen for a "One Time Reward" type, and passed back to MainActivity by
     * goToRewardsList.
     */
    public boolean isOneTimeRedemption = false;
    public final String VOUCHER = "voucher";

    @Override
    public void onCreate(Bundle savedInstancelState) {
        super.onCreate(savedInstancelState);
        setContentView(R.layout.activity_rewards_redeemed);
        // Stored server choices are applied to the application object only when non-empty, and
        // before the detail request below is made.
        String imageurl = SharedDatabase.getInstance(this).getPreferenceValue("SELECTED_SERVER","");
        String imgurl = SharedDatabase.getInstance(this).getPreferenceValue("SELECTED_IMAGE_SERVER","");
        if(!imageurl.equals(""))
        {
            ((MyApplication) this.getApplicationContext()).setBaseUrl(imageurl);
        }

        if(!imgurl.equals(""))
        {
            ((MyApplication) this.getApplicationContext()).setImgBaseUrl(imgurl);
        }
        tvTitle = findViewById(R.id.title);

        tvTitle.setSelected(true);

        ivBackArrow = findViewById(R.id.back_arrow);
        ivBackground = findViewById(R.id.background_image);
        llVouvherCode = findViewById(R.id.ll_coupon_code);
        tvCopy = findViewById(R.id.tv_copy);
        tvTitleText  = findViewById(R.id.title_text);
        tvTitleText.setSelected(true);
        TextView tvHeading = findViewById(R.id.heading);
        tvAddress = findViewById(R.id.address);
        tvCouponCode = findViewById(R.id.coupen_code);
        tvEmail = findViewById(R.id.email);
        webViewInstructions = findViewById(R.id.redeeminstruction);
        tvRedeemDate = findViewById(R.id.redeem_date);
        clLocation = findViewById(R.id.cl_addrress);
        tvViewReward = findViewById(R.id.tv_view_reward);
        llContact = findViewById(R.id.ll_contact);
        llBarcode = findViewById(R.id.ll_barcode);
        ivBarcode = findViewById(R.id.iv_barcode);

        ivBackArrow.setOnClickListener(this);
        tvCopy.setOnClickListener(this);
        tvViewReward.setOnClickListener(this);
        clLocation.setOnClickListener(this);
        tvViewReward.setOnClickListener(this);
        llContact.setOnClickListener(this);

        // The intent must be read first because fetchRedemptionDetails sends redemptionPk.
        fetDataFromIntent();
        fetchRedemptionDetails();
    }

    private void fetDataFromIntent() {
        if (getIntent() != null) {
            redemptionPk = getIntent().getIntExtra("redemptionPk", 0);
            rewardPk = getIntent().getIntExtra("pk", 0);
        }
    }

    private void fetchRedemptionDetails() {
        // The callback gets this activity as both context and RestCallback, and is tagged
        // REDEEMED_REWARDS so onSuccess and onFailure can tell this request apart.
        RestService.getInstance(this).getRedeemedRewardDetails(redemptionPk, new MyCallback<>(this, this, true, GlobalVariables.SERVICE_MODE.REDEEMED_REWARDS));
    }

    @Override
    public void onSuccess(Response response, GlobalVariables.SERVICE_MODE serviceMode) {
        switch (serviceMode) {
            case REDEEMED_REWARDS:
                updateScreen(response);
        }
    }

    @Override
    public void onFailure(Call call, Throwable throwable, GlobalVariables.SERVICE_MODE serviceMode) {
        switch (serviceMode) {
            case REDEEMED_REWARDS:
                // A failed request only shows the throwable's message; the views keep their layout
                // defaults.
                Toast.makeText(this, throwable.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                break;
        }
    }

    private void updateScreen(Response response) {
        // The body is cast to RedeemedRewardDetail, the type expected for the REDEEMED_REWARDS
        // mode.
        RedeemedRewardDetail rewardDetail = (RedeemedRewardDetail) response.body();
        String rewardImageUri = "";
        String address = "";
        String addressLine = "";
        String promotionCode = "";

        SharedDatabase database = SharedDatabase.getInstance(this);
        String imgUrl            = database.getPreferenceValue("SELECTED_IMAGE_SERVER","");
        rewardImageUri   = rewardDetail.getReward().getDisplayImg();
        // Without a location, both address parts stay empty and latitude and longitude keep their
        // previous values.
        if(rewardDetail.getLocation()!=null) {
            address          = rewardDetail.getLocation().getAddress1();
            addressLine      = rewardDetail.getLocation().getAddress2();
            latitude         = Double.valueOf(rewardDetail.getLocation().getLat());
            longitude        = Double.valueOf(rewardDetail.getLocation().getLng());
        }
        promotionCode  = rewardDetail.getCode();
        // Set rewards image
        if (ImageUtility.isValidContextForGlide(this)) {
            if (StringUtility.isNotNullOrEmpty(rewardImageUri)) {
                Glide.with(this).load(imgUrl +rewardImageUri).into(ivBackground);
            }
        }

        // The comparison ignores case, so "one time reward" also sets the flag.
        if (rewardDetail.getReward().getRewardType().equalsIgnoreCase("One Time Reward")) {
            isOneTimeRedemption = true;
        }

        // Both address parts give "first second" and only the first gives "first " with a trailing
        // space. Only the second gives just that part, and neither leaves the text the layout set.
        if (StringUtility.isNotNullOrEmpty(address)) {
            if (StringUtility.isNotNullOrEmpty(addressLine)) {
                tvAddress.setText(String.format("%s %s", address, addressLine));
            } else {
                tvAddress.setText(String.format("%s ", address));
            }
        }
        else if(StringUtility.isNotNullOrEmpty(addressLine)){
            tvAddress.setText(String.format("%s", addressLine));
        }

        tvTitleText.setText(rewardDetail.getReward().getName().toUpperCase());
        tvTitle.setText(rewardDetail.getReward().getName());
        // The WebView settings are applied before the description HTML is loaded.
        formatWebView();
        webViewInstructions.loadData(rewardDetail.getDescription(), "text/html", null);
        tvEmail.setText(rewardDetail.getReward().getContactEmail());

        // A voucher code is shown only for a voucher redemption (matched in any case) without a
        // barcode; barcode-enabled redemptions use the barcode section below instead.
        if (rewardDetail.getRedemptionType().equalsIgnoreCase(VOUCHER) && rewardDetail.hasBarCodeEnabled() == false) {
            llVouvherCode.setVisibility(View.VISIBLE);
            tvCouponCode.setText(promotionCode);
        }

        // The created timestamp is parsed, re-rendered in the pattern getLocalDateTimeFromUTC
        // takes, and converted to local time.
        String date = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.getDefault()).format(CalendarUtility.convertISO8601ToDate(rewardDetail.getCreated()));
        String ltDate = CalendarUtility.getLocalDateTimeFromUTC(date);
        // The local result is split on spaces. The first part is the date and the second the time,
        // joined with the label_at and label_hours texts, so the result must contain at least one
        // space.
        tvRedeemDate.setText(String.format("%s %s %s %s", ltDate.split(" ")[0], getString(R.string.label_at), ltDate.split(" ")[1], getString(R.string.label_hours)));
        // Expired rewards hide the link to the reward detail.
        if (rewardDetail.getReward().isRewardExpired()) {
            tvViewReward.setVisibility(View.GONE);
        } else {
            tvViewReward.setVisibility(View.VISIBLE);
        }

        if (rewardDetail.hasBarCodeEnabled()) {
            llBarcode.setVisibility(View.VISIBLE);
            String barcodeUri = rewardDetail.getBarcode();
            if (ImageUtility.isValidContextForGlide(this)) {
                if (StringUtility.isNotNullOrEmpty(barcodeUri)) {
                    // The barcode value is loaded as a full URL with no base prefix; the detail
                    // default image is used while loading and on error.
                    Glide.with(this)
                            .load(barcodeUri)
                            .apply(((RequestOptions) GeneralHelpers.placeholderOptions(R.drawable.rewarddetail_defaultimage))
                                    .error(R.drawable.rewarddetail_defaultimage))
                            .into(ivBarcode);
                }
            }
        }
    }

    private void formatWebView() {
        // A wide viewport with overview mode scales the page to the screen width, and the default
        // font size is raised to 40.
        webViewInstructions.getSettings().setDefaultFontSize(40);
        webViewInstructions.getSettings().setUseWideViewPort(true);
        webViewInstructions.getSettings().setLoadWithOverviewMode(true);
    }

    private void goToRewardsList() {
        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        // REORDER_TO_FRONT brings an existing MainActivity to the front instead of stacking
        // another. menu_position 4 and the one-time flag go with it, and this activity then
        // finishes.
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.putExtra("menu_position", 4);
        intent.putExtra(Constants.IS_ONE_TIME_REDEMPTION, isOneTimeRedemption);
        startActivity(intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        goToRewardsList();
        // Navigation to the rewards list runs before the default back handling.
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_arrow:
                goToRewardsList();
                break;
            case R.id.cl_addrress:
                // The map opens only when the address text differs, ignoring case, from the
                // no-address string; otherwise that string is shown as a toast.
                if (!tvAddress.getText().toString().equalsIgnoreCase(getString(R.string.no_address_found))) {
                    loadMap();
                } else {
                    Toast.makeText(this, getString(R.string.no_address_found), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.tv_copy:
                copyToClipboard();
                Toast.makeText(this, R.string.message_code_copy, Toast.LENGTH_SHORT).show();
                break;
            case R.id.tv_view_reward:
                openReward();
                break;
            case R.id.ll_contact:
                openEmail();
                break;
        }
    }

    private void loadMap() {
        Intent mapActivity = new Intent(this, MapActivity.class);
        // The coordinates are passed as Double extras together with the displayed address.
        mapActivity.putExtra("latitude", latitude);
        mapActivity.putExtra("longitude", longitude);
        mapActivity.putExtra("area", tvAddress.getText().toString());
        startActivity(mapActivity);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.googleMap = googleMap;
        // Centres the camera on the stored coordinates at zoom 12 and drops a marker titled with
        // the reward name; with no location, both coordinates are 0.
        googleMap.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
        LatLng sydney = new LatLng(latitude, longitude);

        googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(latitude, longitude), 12.0f));
        googleMap.addMarker(new MarkerOptions().position(sydney).title(tvTitle.getText().toString()));
        googleMap.getUiSettings().setCompassEnabled(true);
        googleMap.getUiSettings().setMyLocationButtonEnabled(true);
    }

    private void copyToClipboard() {
        ClipboardManager clipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        // Copies whatever tvCouponCode currently shows, under the clip label "voucher code".
        ClipData clipData = ClipData.newPlainText("voucher code", tvCouponCode.getText().toString());
        clipboardManager.setPrimaryClip(clipData);

    }

    private void openReward() {
        Intent detailIntent = new Intent(this, LocalRewardDetailActivity.class);
        detailIntent.putExtra("pk", rewardPk);
        startActivity(detailIntent);
        // This activity finishes after opening the reward detail, so going back from there does
        // not return here.
        finish();
    }

    private void openEmail() {
        String email = tvEmail.getText().toString();
        // An empty email, or "N/A" in any case, shows the not-found toast instead of starting an
        // email intent.
        if (StringUtility.isNotNullOrEmpty(email) && !email.equalsIgnoreCase("N/A")) {
            Intent intent = new Intent(Intent.ACTION_SEND);
            // The message/rfc822 type limits the chooser to apps that declare that type; if no
            // handler exists, the exception is caught and reported by a toast.
            intent.setType("message/rfc822");
            intent.putExtra(Intent.EXTRA_EMAIL, new String[]{email});
            intent.putExtra(Intent.EXTRA_SUBJECT, "");
            intent.putExtra(Intent.EXTRA_TEXT, "");
            try {
                startActivity(Intent.createChooser(intent, getString(R.string.message_send_mail)));
            } catch (ActivityNotFoundException ex) {
                Toast.makeText(this, R.string.no_email_clients_found, Toast.LENGTH_SHORT).show();
            }
        }
        else {
            Toast.makeText(getApplicationContext(), R.string.email_not_found, Toast.LENGTH_SHORT).show();
        }
    }
}
