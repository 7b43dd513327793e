/*
 * Lets the user change their password by entering the old password, a new one and a confirmation.
 * Tapping Save runs checkPasswordForEquality, which checks the input and, if the device is online,
 * sends a change-password request authorised with the token from the Intent. A successful change
 * shows a toast and logs the user out. A failure shows the server's message with brackets and
 * quotes removed. The token is read after the views and listener are set up, which works because
 * it is only needed once Save is tapped.
 */
package activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;

import application.MyApplication;

import com.evvario.flab.R;

import java.util.HashMap;
import java.util.Locale;

import retrofit.GlobalVariables;
import retrofit.MyCallback;
import retrofit.RestCallback;
import retrofit.RestService;

import retrofit2.Call;
import retrofit2.Response;

import unnamed.GeneralHelpers;

import utilities.MessageUtility;
import utilities.StringUtility;

import utils.BaseActivity;
import utils.SharedDatabase;

public class ChangePasswordActivity extends BaseActivity implements RestCallback,View.OnClickListener {


    /**
     * Filled by initViews; initListeners depends on tvSave already being found.
     */
    public AppCompatEditText etOldPassword, etNewPassword, etConfirmPassword;
    public TextView tvSave;
    /**
     * The last entered values are kept here so that the API call can use them.
     */
    public String token,confirmPassword,oldPassword,newPassword;
    public MessageUtility messageUtility;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        messageUtility=new MessageUtility();
        initViews();
        initListeners();
        getDataFromIntent();
    }

    private void getDataFromIntent() {
        if (getIntent() != null) {
            token = getIntent().getStringExtra("token");
        }
    }



    private void initListeners() {
        tvSave.setOnClickListener(this);
    }

    private void initViews(){
        etOldPassword = findViewById(R.id.et_old_password);
        etNewPassword = findViewById(R.id.et_new_password);
        etConfirmPassword = findViewById(R.id.et_confirm_new_password);
        tvSave = findViewById(R.id.tv_save_password);
    }

    /**
     * Shows one snackbar for the first failing rule: any field empty, then all three equal, then
     * new differing from confirm. For example, old "a1", new "b2", confirm "b2" passes every rule
     * and goes on to the connectivity check.
     */
    public void checkPasswordForEquality() {
        StringUtility stringUtility = new StringUtility();

            oldPassword = GeneralHelpers.trimmedText(etOldPassword);
            newPassword = GeneralHelpers.trimmedText(etNewPassword);
            confirmPassword = GeneralHelpers.trimmedText(etConfirmPassword);
            if (TextUtils.isEmpty(oldPassword) || TextUtils.isEmpty(newPassword) || TextUtils.isEmpty(confirmPassword)) {
                messageUtility.showSnackBar(etOldPassword, getResources().getString(R.string.all_fields_are_mandatory));

            } else if (oldPassword.equals(newPassword)&&oldPassword.equals(confirmPassword)) {
                messageUtility.showSnackBar(etOldPassword, getResources().getString(R.string.old_new_passowrd_match));

            } else if (!newPassword.equals(confirmPassword)) {
                messageUtility.showSnackBar(etOldPassword, getResources().getString(R.string.passwords_do_not_match));

            }

            else {
                // call the change password API

                if(MyApplication.isInternetConnected()){
                    // Runs only when every field check has passed and the device is online.
                    callChangePasswordApi(oldPassword,newPassword);
                }else{
                    messageUtility.showSnackBar(etOldPassword, getResources().getString(R.string.no_internet));
                }


            }

    }



    private void callChangePasswordApi(String oldPass,String newPass) {
        HashMap<String, String> header = new HashMap<>();
        // The token is sent exactly as it came in the Intent, with no prefix added.
        header.put("Authorization", token);
        header.put("Accept-Language", Locale.getDefault().getLanguage());
        HashMap<String, String> bodyParams = new HashMap<>();
        bodyParams.put("old_password", oldPass);
        bodyParams.put("password",newPass);
        RestService.getInstance(ChangePasswordActivity.this).changePassword(header, bodyParams,
                new MyCallback<>(this, ChangePasswordActivity.this,
                        true, GlobalVariables.SERVICE_MODE.CHANGE_PASSWORD));
    }


    @Override
    public void onFailure(Call call, Throwable t, GlobalVariables.SERVICE_MODE serviceMode) {
        // Only change-password failures are shown; failures in other service modes are ignored.
        if(serviceMode==GlobalVariables.SERVICE_MODE.CHANGE_PASSWORD){
            String message = t.getLocalizedMessage() != null ? t.getLocalizedMessage() : t.toString();
            String error = message.replace("[","").replace("]","")
                    .replace("\"","");
            messageUtility.showSnackBar(etOldPassword, error);

        }

    }

    @Override
    public void onSuccess(Response response, GlobalVariables.SERVICE_MODE serviceMode) {

// Only CHANGE_PASSWORD results are handled; other modes do nothing here.
switch(serviceMode){
    case CHANGE_PASSWORD:
        Toast.makeText(this,getResources().getString(R.string.log_out), Toast.LENGTH_SHORT).show();
            logOutUser();
        break;
}

    }

    private void logOutUser() {
        // after  getting response of change password  make user logout.
        SharedDatabase.getInstance(ChangePasswordActivity.this).setPreferenceValue("token", "");
        SharedDatabase.getInstance(ChangePasswordActivity.this).setPreferenceValue("pk_value_of_user",0);
        SharedDatabase.getInstance(this).setPreferenceValue("applozic_key", "");
        Intent intent1 = new Intent(ChangePasswordActivity.this, LoginActivity.class);
        intent1.putExtra("logout", "logout");
        startActivity(intent1);
        finish();
    }

    @Override
    public void onClick(View view) {
        // Only the Save view is registered with this listener.
        switch(view.getId()){
            case R.id.tv_save_password :
                checkPasswordForEquality();
                break;
        }
    }
}
