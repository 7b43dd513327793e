/*
 * Fragment that acts as both a click listener and a REST callback; each response or failure
 * arrives with the service mode of its call, and all three handlers have empty bodies.
 */
package garvilix;

import android.view.View;

import androidx.fragment.app.Fragment;

import retrofit.GlobalVariables;
import retrofit.RestCallback;

import retrofit2.Call;
import retrofit2.Response;

public class LeaderboardIndividualFragment extends Fragment implements View.OnClickListener, RestCallback {

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onSuccess(Response response, GlobalVariables.SERVICE_MODE serviceMode) {

    }

    @Override
    public void onFailure(Call call, Throwable throwable, GlobalVariables.SERVICE_MODE serviceMode) {

    }
}
