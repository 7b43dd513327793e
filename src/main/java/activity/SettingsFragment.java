/*
 * Settings screen of the side menu (position 7), hosted in MainActivity's container. It holds the
 * user's profile visibility: the switch is loaded from GET users/current/ (publicly_visible) and
 * each change is sent with PATCH users/current/. A change that fails, or is made offline, puts the
 * switch back to the last value the server confirmed. Its change-password row hands position 8 to
 * the host's navigation callback.
 */
package activity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.view.GravityCompat;
import androidx.fragment.app.Fragment;

import application.MyApplication;

import com.evvario.flab.R;

import dashboard.MainActivity;

import fragment.LocalNavigationDrawerFragment;

import model.ProfileEditModel;

import retrofit.GlobalVariables;
import retrofit.MyCallback;
import retrofit.RestCallback;
import retrofit.RestService;

import retrofit2.Call;
import retrofit2.Response;

import utilities.AppUtility;
import utilities.CenteredTitleToolbar;

public class SettingsFragment extends Fragment implements RestCallback, CompoundButton.OnCheckedChangeListener {

    public Context mContext;
    public SwitchCompat switchProfileVisibility;
    /**
     * Last publicly_visible value read from or accepted by the server.
     */
    public boolean isPubliclyVisible;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_settings, container, false);
        // Assumes the host is MainActivity, like the other screens of the side menu.
        CenteredTitleToolbar toolbar = ((MainActivity) getActivity()).getToolbar();
        toolbar.setTitle(mContext.getString(R.string.title_settings).toUpperCase());
        AppUtility.formatToolbar(toolbar, mContext, 4, 110, R.style.ToolbarTheme, R.drawable.menu_icon);
        MainActivity.mToolbar.setNavigationOnClickListener(v -> MainActivity.mDuoDrawerLayout.openDrawer(GravityCompat.START));

        switchProfileVisibility = view.findViewById(R.id.switch_profile_visibility);
        view.findViewById(R.id.tv_change_password).setOnClickListener(v ->
                ((LocalNavigationDrawerFragment.LocalNavigationDrawerCallbacks) mContext).onNavigationDrawerItemSelected(8, -1, ""));
        showVisibility(isPubliclyVisible);
        callProfileAPI();
        return view;
    }

    private void callProfileAPI() {
        if (MyApplication.isInternetConnected()) {
            RestService.getInstance(mContext).getProfileData(MyApplication.getInstance().getAuthToken(),
                    new MyCallback<>(mContext, this, true, GlobalVariables.SERVICE_MODE.PROFILE_EDIT));
        } else {
            Toast.makeText(mContext, R.string.no_internet, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sets the switch without sending the value back to the server.
     */
    private void showVisibility(boolean publiclyVisible) {
        switchProfileVisibility.setOnCheckedChangeListener(null);
        switchProfileVisibility.setChecked(publiclyVisible);
        switchProfileVisibility.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (MyApplication.isInternetConnected()) {
            // The value goes out as publicly_visible: checked means other users can see the
            // profile.
            RestService.getInstance(mContext).changeProfileVisibility(MyApplication.getInstance().getAuthToken(),
                    new MyCallback<>(mContext, this, true, GlobalVariables.SERVICE_MODE.PROFILE_VISIBILITY), isChecked);
        } else {
            Toast.makeText(mContext, R.string.no_internet, Toast.LENGTH_SHORT).show();
            showVisibility(isPubliclyVisible);
        }
    }

    @Override
    public void onSuccess(Response response, GlobalVariables.SERVICE_MODE serviceMode) {
        switch (serviceMode) {
            case PROFILE_EDIT:
                ProfileEditModel profileEditModel = (ProfileEditModel) response.body();
                if (profileEditModel != null) {
                    isPubliclyVisible = profileEditModel.getPubliclyVisible();
                    showVisibility(isPubliclyVisible);
                }
                break;
            case PROFILE_VISIBILITY:
                isPubliclyVisible = switchProfileVisibility.isChecked();
                Toast.makeText(mContext, R.string.successful, Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
        }
    }

    @Override
    public void onFailure(Call call, Throwable t, GlobalVariables.SERVICE_MODE serviceMode) {
        if (serviceMode == GlobalVariables.SERVICE_MODE.PROFILE_VISIBILITY) {
            showVisibility(isPubliclyVisible);
        }
        Toast.makeText(mContext, R.string.message_something_went_wrong, Toast.LENGTH_SHORT).show();
    }
}
