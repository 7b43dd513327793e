/*
 * Lists a facility's branch addresses, taken from the "addressarray" string-list extra, in a
 * vertical list with dividers. Tapping a row returns that row's position as "location_id" with
 * RESULT_OK to the activity that started this one, and then closes the screen. The back arrow
 * closes it without setting a result.
 */
package checkin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import application.MyApplication;

import com.evvario.flab.R;

import java.util.ArrayList;

import utils.BaseActivity;
import utils.SharedDatabase;

/**
 * This class is responsible for displaying the multiple address (branch address)
 * of particular hospitals
 */

public class MultipleAddressActivity extends BaseActivity {


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.multiple_location);

        // Stored server addresses are pushed into MyApplication only when they are not the empty
        // default.
        String baseUrl = SharedDatabase.getInstance(this).getPreferenceValue("SELECTED_SERVER", "");
        String imgBaseUrl = SharedDatabase.getInstance(this).getPreferenceValue("SELECTED_IMAGE_SERVER", "");
        if (!baseUrl.equals("")) {
            ((MyApplication) getApplicationContext()).setBaseUrl(baseUrl);
        }

        if (!imgBaseUrl.equals("")) {
            ((MyApplication) getApplicationContext()).setImgBaseUrl(imgBaseUrl);
        }


        /*Initialising the ui views*/
        ImageView back = findViewById(R.id.back_arrow);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        Intent intent = getIntent();
        // Passed to the adapter unchanged, so a missing extra arrives there as null.
        ArrayList<String> addressList = intent.getStringArrayListExtra("addressarray");

        RecyclerView rvLocations = findViewById(R.id.rv_location);
        rvLocations.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        rvLocations.addItemDecoration(new DividerItemDecoration(this, RecyclerView.VERTICAL));

        final MultipleAddressAdapter adapter = new MultipleAddressAdapter(addressList);
        // The returned position is an index into the same address list the caller sent, so the
        // caller can map it back to a branch.
        adapter.onLocationSelect = new MultipleAddressAdapter.OnLocationSelect() {
            @Override
            public void selectedLocation(int position) {
                Intent data = new Intent();
                data.putExtra("location_id", position);
                setResult(Activity.RESULT_OK, data);
                finish();
            }
        };
        rvLocations.setAdapter(adapter);


    }
}
