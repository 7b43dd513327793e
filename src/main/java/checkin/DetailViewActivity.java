/*
 * Builds the facility detail screen from its intent. It first restores the server and image base
 * urls saved in preferences, then decodes the facility from JSON, chooses a location index and
 * fills the views. selectedLocation is the shared state: showLocation, openMap, openDialer and
 * openEmail all read it. Only the address match in onCreate and the chooser result in
 * onActivityResult change it. The chooser gets its addresses in locations order and returns an
 * index into that same order.
 */
package checkin;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import application.MyApplication;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.evvario.flab.R;

import java.util.ArrayList;
import java.util.List;

import model.FacilityByCategoryModel;
import model.Location;

import utilities.ImageUtility;
import utilities.StringUtility;

import utils.BaseActivity;
import utils.SharedDatabase;

/**
 * Shows one facility picked from ListForSelectedFacility: its name, picture, description and one of
 * its locations (address, phone, email, map pin). The facility comes as the JSON of one
 * FacilityByCategoryModel.Result in the "result_json" extra; a non-empty "address" extra picks the
 * location with that first address line. A facility with several locations lets the user choose
 * one through MultipleAddressActivity.
 */
public class DetailViewActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request code that lets onActivityResult recognise the MultipleAddressActivity result.
     */
    public static final int REQUEST_SELECT_LOCATION = 300;

    public FacilityByCategoryModel.Result facility;
    public List<Location> locations = new ArrayList<>();
    /**
     * Index into locations. It stays 0 unless an address match or a chooser result sets it, and
     * both of those keep it in range.
     */
    public int selectedLocation = 0;
    public ImageView backArrow, facilityImage, mapPin;
    public TextView nameView, descriptionView, addressView, phoneView, emailView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_facility_detail);

        // Saved base urls are pushed into the application before anything loads, so the Glide url
        // below is built from them; an empty saved value leaves the application's current url
        // unchanged.
        String baseUrl = SharedDatabase.getInstance(this).getPreferenceValue("SELECTED_SERVER", "");
        String imgBaseUrl = SharedDatabase.getInstance(this).getPreferenceValue("SELECTED_IMAGE_SERVER", "");
        if (!baseUrl.equals("")) {
            ((MyApplication) getApplicationContext()).setBaseUrl(baseUrl);
        }
        if (!imgBaseUrl.equals("")) {
            ((MyApplication) getApplicationContext()).setImgBaseUrl(imgBaseUrl);
        }

        backArrow = findViewById(R.id.back_arrow);
        nameView = findViewById(R.id.tv_facility_name);
        facilityImage = findViewById(R.id.iv_facility);
        descriptionView = findViewById(R.id.tv_facility_description);
        addressView = findViewById(R.id.tv_facility_address);
        mapPin = findViewById(R.id.iv_facility_map);
        phoneView = findViewById(R.id.tv_facility_phone);
        emailView = findViewById(R.id.tv_facility_email);
        backArrow.setOnClickListener(this);
        addressView.setOnClickListener(this);
        mapPin.setOnClickListener(this);
        phoneView.setOnClickListener(this);
        emailView.setOnClickListener(this);

        // A missing or empty extra, or JSON that Gson decodes to null, leaves facility null.
        String resultJson = getIntent().getStringExtra("result_json");
        if (StringUtility.isNotNullOrEmpty(resultJson)) {
            facility = new Gson().fromJson(resultJson, FacilityByCategoryModel.Result.class);
        }
        // The screen toasts and finishes before filling any view, so every later method can rely
        // on facility being set.
        if (facility == null) {
            Toast.makeText(getApplicationContext(), R.string.label_error, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        // A null location set keeps the empty list, which showLocation treats as having no
        // location.
        if (facility.getLocationSet() != null) {
            locations = facility.getLocationSet();
        }
        String address = getIntent().getStringExtra("address");
        if (StringUtility.isNotNullOrEmpty(address)) {
            // The loop has no break, so with duplicate first address lines the last match wins:
            // matches at 1 and 3 select 3. With no match the index stays 0.
            for (int i = 0; i < locations.size(); i++) {
                if (address.equals(locations.get(i).getAddress1())) {
                    selectedLocation = i;
                }
            }
        }
        showFacility();
        showLocation();
    }

    private void showFacility() {
        nameView.setText(facility.getName());
        descriptionView.setText(facility.getDescription());
        // The image is loaded, and made tappable, only when the detail path is non-empty;
        // otherwise taps on the picture do nothing.
        if (ImageUtility.isValidContextForGlide(this) && StringUtility.isNotNullOrEmpty(facility.getImgDetailUrl())) {
            Glide.with(this)
                    .load(MyApplication.getInstance().getImgBaseUrl() + facility.getImgDetailUrl())
                    .apply(new RequestOptions().placeholder(R.drawable.rewarddetail_defaultimage).error(R.drawable.rewarddetail_defaultimage))
                    .into(facilityImage);
            facilityImage.setOnClickListener(this);
        }
    }

    /**
     * Shows the selected location; without any location the address, phone, email and pin are
     * hidden.
     */
    private void showLocation() {
        if (locations.isEmpty()) {
            addressView.setVisibility(View.GONE);
            phoneView.setVisibility(View.GONE);
            emailView.setVisibility(View.GONE);
            mapPin.setVisibility(View.GONE);
            return;
        }
        // The list is non-empty here and selectedLocation is always kept in range, so this index
        // lookup cannot go out of bounds.
        Location location = locations.get(selectedLocation);
        addressView.setText(addressOf(location));
        phoneView.setText(StringUtility.isNotNullOrEmpty(location.getPhone()) ? location.getPhone() : getString(R.string.label_n_a));
        emailView.setText(StringUtility.isNotNullOrEmpty(location.getEmail()) ? location.getEmail() : getString(R.string.label_n_a));
        // The pin shows only when both lat and lng are non-empty; openMap is reached only by
        // tapping the visible pin, so it always has both strings.
        mapPin.setVisibility(StringUtility.isNotNullOrEmpty(location.getLat()) && StringUtility.isNotNullOrEmpty(location.getLng()) ? View.VISIBLE : View.GONE);
    }

    private String addressOf(Location location) {
        String address1 = location.getAddress1() == null ? "" : location.getAddress1();
        String address2 = location.getAddress2() == null ? "" : location.getAddress2();
        // For example, "12 Main St" and "Suite 4" give "12 Main St Suite 4", while a blank second
        // line gives just "12 Main St".
        return address2.trim().isEmpty() ? address1 : String.format("%s %s", address1, address2);
    }

    private void openLocationChooser() {
        ArrayList<String> addressList = new ArrayList<>();
        for (Location location : locations) {
            addressList.add(addressOf(location));
        }
        Intent intent = new Intent(this, MultipleAddressActivity.class);
        // The list order matches locations, so the index that comes back as "location_id" maps
        // directly onto locations.
        intent.putStringArrayListExtra("addressarray", addressList);
        startActivityForResult(intent, REQUEST_SELECT_LOCATION);
    }

    private void openMap() {
        Location location = locations.get(selectedLocation);
        Intent intent = new Intent(getApplicationContext(), MapActivity.class);
        intent.putExtra("latitude", Double.parseDouble(location.getLat()));
        intent.putExtra("longitude", Double.parseDouble(location.getLng()));
        // The map screen gets the address exactly as it is currently displayed as its area label.
        intent.putExtra("area", addressView.getText().toString());
        startActivity(intent);
    }

    private void openDialer() {
        String phone = locations.get(selectedLocation).getPhone();
        if (StringUtility.isNotNullOrEmpty(phone)) {
            // ACTION_DIAL opens the dialer with the number filled in without placing the call, so
            // no call permission is needed.
            startActivity(new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", phone, null)));
        }
    }

    private void openEmail() {
        String email = locations.get(selectedLocation).getEmail();
        if (StringUtility.isNotNullOrEmpty(email)) {
            Intent intent = new Intent(Intent.ACTION_SEND);
            // "message/rfc822" limits the chooser to apps that handle email; if starting it throws
            // ActivityNotFoundException, a toast reports that no client was found.
            intent.setType("message/rfc822");
            intent.putExtra(Intent.EXTRA_EMAIL, new String[]{email});
            try {
                startActivity(Intent.createChooser(intent, getString(R.string.message_send_mail)));
            } catch (ActivityNotFoundException ex) {
                Toast.makeText(this, R.string.no_email_clients_found, Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(getApplicationContext(), R.string.email_not_found, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_arrow:
                finish();
                break;
            case R.id.tv_facility_address:
                // With a single location there is nothing to choose, so a tap on the address does
                // nothing.
                if (locations.size() > 1) {
                    openLocationChooser();
                }
                break;
            case R.id.iv_facility_map:
                openMap();
                break;
            case R.id.tv_facility_phone:
                openDialer();
                break;
            case R.id.tv_facility_email:
                openEmail();
                break;
            case R.id.iv_facility:
                // This case fires only when showFacility attached the listener, which means the
                // image path is non-empty.
                ImageUtility.expandImage(this, MyApplication.getInstance().getImgBaseUrl() + facility.getImgDetailUrl(), facilityImage);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_SELECT_LOCATION && resultCode == RESULT_OK && data != null) {
            // The default of -1, together with the range check, ignores a missing or out-of-range
            // index and keeps the current location.
            int position = data.getIntExtra("location_id", -1);
            if (position >= 0 && position < locations.size()) {
                selectedLocation = position;
                showLocation();
            }
        }
    }
}
