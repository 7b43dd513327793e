/*
 * Shows one place on a terrain map with a titled marker and a camera centred on it. The
 * coordinates and title come from the "latitude", "longitude" and "area" intent extras. The map
 * fragment is loaded asynchronously, and onMapReady does all the drawing. The my-location layer
 * and button are turned on only if fine location is already granted at that moment; otherwise a
 * permission request is started. The layer is never turned on from onPermissionGranted.
 */
package checkin;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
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
import com.google.android.gms.maps.model.MarkerOptions;
import com.evvario.flab.R;

import java.util.ArrayList;

import utils.BaseActivity;
import utils.PermissionUtil;
import utils.SharedDatabase;

/**
 * This class is responsible for showing the location of the facility in map
 */

public class MapActivity extends BaseActivity implements OnMapReadyCallback,View.OnClickListener,
        PermissionUtil.PermissionGrantListener {

    public static final int REQUEST_LOCATION_PERMISSION = 100;

    public GoogleMap map;
    /**
     * Boxed, but always filled from getDoubleExtra with a 0.0 default, so it is never null after
     * onCreate.
     */
    public Double latitude;
    public Double longitude;
    public String name;
    public LinearLayout back;
    public PermissionUtil permissionUtil;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.map);
        permissionUtil = new PermissionUtil(this);
        // Stored server addresses override MyApplication's base URLs when they are not the empty
        // default.
        String baseUrl = SharedDatabase.getInstance(this).getPreferenceValue("SELECTED_SERVER", "");
        String imgBaseUrl = SharedDatabase.getInstance(this).getPreferenceValue("SELECTED_IMAGE_SERVER", "");
        if (!baseUrl.equals("")) {
            ((MyApplication) getApplicationContext()).setBaseUrl(baseUrl);
        }

        if (!imgBaseUrl.equals("")) {
            ((MyApplication) getApplicationContext()).setImgBaseUrl(imgBaseUrl);
        }

        back = findViewById(R.id.back_arrow);
        back.setOnClickListener(this);

        Intent mapIntent = getIntent();

        // Missing extras fall back to 0.0, which puts the marker at latitude 0, longitude 0.
        latitude = mapIntent.getDoubleExtra("latitude",0.0);
        longitude = mapIntent.getDoubleExtra("longitude",0.0);
        name = mapIntent.getStringExtra("area");
        try {
            // If the fragment is missing or is not a MapFragment, the exception is swallowed and
            // onMapReady never runs.
            MapFragment mapFragment = (MapFragment) getFragmentManager()
                    .findFragmentById(R.id.map);
                    mapFragment.getMapAsync(this);

        }
        catch (Exception e){
            // map fragment could not be initialised; the screen stays without a map
        }

    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        map = googleMap;
        map.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
        LatLng center = new LatLng(latitude,longitude);
        // Zoom 12 frames roughly a city area around the point.
        map.animateCamera(CameraUpdateFactory.newLatLngZoom(
                new LatLng(latitude,longitude), 12.0f));
        map.addMarker(new MarkerOptions()
                .position(center)
                .title(name));

        // Setting the enabling compass
        map.getUiSettings().setCompassEnabled(true);

        // Enabling my location button
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            // Runs only after the permission check above, since enabling the location layer
            // without it throws a SecurityException.
            map.setMyLocationEnabled(true);
            map.getUiSettings().setMyLocationButtonEnabled(true);
        }
        else
            checkLocationPermission();


    }

    @Override
    public void onClick(View v) {
        // The back arrow is the only view given this listener, so any click closes the screen.
        finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        permissionUtil.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onPartialPermissionGranted(int requestCode, ArrayList<String> grantedPermissions) {
        //ignore
    }

    @Override
    public void onPermissionDenied(int requestCode) {
        //ignore
    }

    @Override
    public void onNeverAskAgain(int requestCode) {
        PermissionUtil.showRationaleMessage(this,getString(R.string.location_permission),new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                PermissionUtil.openAppSettingScreen(MapActivity.this);
            }
        });
    }

    @Override
    public void onPermissionGranted(int requestCode) {
    }

    /**
     * Uses the same fine and coarse pair and request code 100 as the facility list screen; the
     * answer comes back through onRequestPermissionsResult.
     */
    private void checkLocationPermission() {
        ArrayList<String> permission = new ArrayList<>();
        permission.add(android.Manifest.permission.ACCESS_FINE_LOCATION);
        permission.add(android.Manifest.permission.ACCESS_COARSE_LOCATION);
        permissionUtil.checkPermission(permission, getString(R.string.location_permission), REQUEST_LOCATION_PERMISSION);

    }
}
