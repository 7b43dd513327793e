/*
 * Shows reward locations as markers on a Google map and opens a reward's detail screen from a
 * marker's info window. onCreate applies any saved server URLs, turns the static reward location
 * list into a JSON string and asks for the map asynchronously. When the map is ready, parseJson
 * reads that string back, moves the camera to the first location and adds one marker per location.
 * rewardsMarkerMap links each marker to its reward pk. Tapping a marker stores that pk, and
 * tapping the info window sends it to the detail activity. The location permission check starts
 * only after the map exists, so a grant can turn on the my-location layer.
 */
package rewards;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import application.MyApplication;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.Gson;
import com.evvario.flab.R;

import fragment.LocalRewardDetailActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import utils.BaseActivity;
import utils.PermissionUtil;
import utils.SharedDatabase;

public class RewardzOnMapActivity extends BaseActivity implements View.OnClickListener, OnMapReadyCallback, GoogleMap.OnMarkerClickListener, GoogleMap.OnInfoWindowClickListener, PermissionUtil.PermissionGrantListener {

    /**
     * Request code passed to PermissionUtil so that results for this location request can be told
     * apart.
     */
    public static final int REQUEST_LOCATION_PERMISSION = 200;
    public GoogleMap map;
    public LinearLayout backArrow;
    public String jsonResponse;
    /**
     * Makes sure only the first parsed location moves the camera; every later marker is added
     * without moving it.
     */
    public boolean cameraAnimated = false;
    public PermissionUtil permissionUtil;
    /**
     * Filled by drawMarker; each marker maps to the pk of the reward it belongs to, and several
     * markers can share one pk.
     */
    public Map<Marker, Integer> rewardsMarkerMap = new HashMap<>();
    /**
     * Holds the pk of the last marker tapped; it stays -1 until a marker is tapped.
     */
    public int rewardPk = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.maprewardz);
        permissionUtil = new PermissionUtil(this);
        // An empty default means no server was saved, and the application keeps its current base
        // URL and image base URL.
        String baseUrl = SharedDatabase.getInstance(this).getPreferenceValue("SELECTED_SERVER", "");
        String imgbaseUrl = SharedDatabase.getInstance(this).getPreferenceValue("SELECTED_IMAGE_SERVER", "");
        if (baseUrl != null && !baseUrl.equals(""))
            ((MyApplication) getApplicationContext()).setBaseUrl(baseUrl);
        if (imgbaseUrl != null && !imgbaseUrl.equals(""))
            ((MyApplication) getApplicationContext()).setImgBaseUrl(imgbaseUrl);
        backArrow = findViewById(R.id.back_arrow);
        backArrow.setOnClickListener(this);

        // The list is held as JSON so that parseJson can read it with org.json; each element needs
        // locationList, rewardPk and rewardName.
        jsonResponse = new Gson().toJson(RewardsFragment.rewardsLocationList);
        try {
            // Obtain the MapFragment and get notified when the map is ready to be used.
            MapFragment mapFragment = (MapFragment) getFragmentManager().findFragmentById(R.id.map);

            // onMapReady is called later, on the main thread, once the map can be used.
            mapFragment.getMapAsync(this);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        finish();
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        map = googleMap;
        map.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
        // Markers can be added only here, because map is null until this callback has run.
        parseJson();
        map.getUiSettings().setCompassEnabled(true);
        map.getUiSettings().setMyLocationButtonEnabled(true);
        map.setOnMarkerClickListener(this);
        map.setOnInfoWindowClickListener(this);

        // Runs after map is set, so a grant handled in onPermissionGranted can use the map.
        checkForPermissions();
    }

    /**
     * Asks for both fine and coarse location, with a shared rationale string.
     */
    private void checkForPermissions() {

        ArrayList<String> permissionList = new ArrayList<>();
        permissionList.add(Manifest.permission.ACCESS_FINE_LOCATION);
        permissionList.add(Manifest.permission.ACCESS_COARSE_LOCATION);

        permissionUtil.checkPermission(permissionList, getString(R.string.location_permission), REQUEST_LOCATION_PERMISSION);

    }

    private void drawMarker(@NonNull LatLng point, String markerName, int rewardPk) {
        //Take an object of marker options
        MarkerOptions markerOptions = new MarkerOptions();
        // Setting the position for the marker
        markerOptions.position(point).title(markerName);

        // Add a new marker to the map
        Marker marker = map.addMarker(markerOptions);
        // Storing the pk here is what lets onMarkerClick find the reward for a tapped marker.
        rewardsMarkerMap.put(marker, rewardPk);
    }


    /**
     * Walks the rewards and then each reward's locations. For example, two rewards with 3 and 1
     * locations give 4 markers, and the camera moves only to the first reward's first location at
     * zoom 12. A JSONException stops parsing, but markers already added stay on the map.
     */
    private void parseJson() {
        try {
            JSONArray arr = new JSONArray(jsonResponse);
            for (int i = 0; i < arr.length(); i++) {
                JSONArray locationArray = arr.getJSONObject(i).getJSONArray("locationList");
                int rewardPk = arr.getJSONObject(i).getInt("rewardPk");
                String rewardName = arr.getJSONObject(i).getString("rewardName");
                for (int j = 0; j < locationArray.length(); j++) {
                    JSONObject joMap = locationArray.getJSONObject(j);
                    // Latitude and longitude are read as strings and turned into doubles.
                    double lat = Double.parseDouble(joMap.getString("latitude"));
                    double lng = Double.parseDouble(joMap.getString("longitude"));
                    LatLng sydney = new LatLng(lat, lng);
                    if (!cameraAnimated) {
                        map.animateCamera(CameraUpdateFactory.newLatLngZoom(sydney, 12));
                        cameraAnimated = true;
                    }
                    drawMarker(sydney, rewardName, rewardPk);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        rewardPk = rewardsMarkerMap.get(marker);
        // Returning false keeps the map's default behaviour, which centres the marker and opens
        // its info window. This is why an info window click always comes after the matching marker
        // click.
        return false;
    }

    @Override
    public void onInfoWindowClick(Marker marker) {
        Intent intent = new Intent(this, LocalRewardDetailActivity.class);
        // Uses the pk stored by the last marker click, not a value taken from the marker passed
        // in.
        intent.putExtra("pk", rewardPk);
        startActivity(intent);
    }

    @Override
    public void onPartialPermissionGranted(int requestCode, ArrayList<String> grantedPermissions) {
        //if partial permission is provided
    }

    @Override
    public void onNeverAskAgain(int requestCode) {
        // When the user has chosen never to be asked again, the only way left is the app settings
        // screen, which this dialog opens.
        PermissionUtil.showRationaleMessage(this, getString(R.string.location_permission), (dialog, which) -> {
            //This method is used to open settings to manually provide permission
            PermissionUtil.openAppSettingScreen(this);
        });
    }

    @Override
    public void onPermissionDenied(int requestCode) {
        //if permission is not provided
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Hands the result to PermissionUtil, which then calls one of the grant, partial, denied
        // or never-ask-again callbacks.
        permissionUtil.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onPermissionGranted(int requestCode) {
        // 0 is PackageManager.PERMISSION_GRANTED, and this check is needed before
        // setMyLocationEnabled can be called.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == 0) {
            if (map != null) {
                map.setMyLocationEnabled(true);
            }
        }
    }
}
