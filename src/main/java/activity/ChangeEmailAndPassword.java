/*
 * Edits the user's first name, last name and email, and, when opened with defaultPassword true,
 * also sets a new password. Save runs doValidations, which checks only the visible fields in a
 * fixed order and stops at the first failure with a snackbar. If the device is online, it then
 * sends a profile-edit request. When the edit succeeds, the password change is chained if
 * defaultPassword is true; otherwise the returned email is stored as the username and the user is
 * logged out. A successful password change also updates the stored login and logs out. The fields
 * newEmail, oldPassword and newPassword are set in doValidations and read again in the async
 * success callback, so they carry state between the two requests.
 */
package activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;

import application.MyApplication;

import com.google.android.material.textfield.TextInputLayout;
import com.evvario.flab.R;

import java.util.HashMap;
import java.util.Locale;

import model.ProfileEditModel;

import okhttp3.MediaType;
import okhttp3.RequestBody;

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

/**
 * Receives both REST callbacks, PROFILE_EDIT and CHANGE_PASSWORD, and tells them apart by service
 * mode.
 */
public class ChangeEmailAndPassword extends BaseActivity implements RestCallback, View.OnClickListener {
    public String token, email,firstName,lastName, newEmail, oldPassword, newPassword;
    public AppCompatEditText etOldPassword, etNewPassword, etConfirmPassword, etNewEmail,etFirstName,etLastName;
    public TextView tvSave;
    public TextInputLayout tilNewEMail;
    public StringUtility eMailUtility;
    public MessageUtility messageUtility;
    /**
     * Controls both whether the password fields are shown and whether a successful profile edit is
     * followed by a password change.
     */
    public boolean defaultPassword;
    public ImageView back_arrow;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_email_password);
        messageUtility = new MessageUtility();
        eMailUtility = new StringUtility();
        getDataFromIntent();
        initViews();
    }

    private void getDataFromIntent() {
        if (getIntent() != null) {
            token = getIntent().getStringExtra("token");
            email = getIntent().getStringExtra("email");
            firstName = getIntent().getStringExtra("first_name");
            lastName = getIntent().getStringExtra("last_name");
            // When the extra is missing this is false, so only the name and email fields are
            // edited.
            defaultPassword = getIntent().getBooleanExtra("defaultPassword", false);
        }
    }

    private void initViews() {
        etLastName = findViewById(R.id.et_last_name);
        etFirstName = findViewById(R.id.et_first_name);
        etFirstName.setText(firstName);
        etLastName.setText(lastName);
        tilNewEMail = findViewById(R.id.til_new_email);
        etOldPassword = findViewById(R.id.et_old_password);
        etNewPassword = findViewById(R.id.et_new_password);
        etConfirmPassword = findViewById(R.id.et_confirm_new_password);
        etNewEmail = findViewById(R.id.et_new_email);
        etNewEmail.setText(email);
        tvSave = findViewById(R.id.tv_save_password);
        tvSave.setOnClickListener(this);
        back_arrow = findViewById(R.id.back_arrow);
        back_arrow.setOnClickListener(this);
        // The visibility set here is what doValidations later checks to decide which rules apply.
        if (defaultPassword) {
            findViewById(R.id.til_old_password).setVisibility(View.VISIBLE);
            findViewById(R.id.til_new_password).setVisibility(View.VISIBLE);
            findViewById(R.id.til_confirm_new_password).setVisibility(View.VISIBLE);
            findViewById(R.id.tvPassInfo).setVisibility(View.VISIBLE);

        } else {
            ((TextView) findViewById(R.id.title_text)).setText(getResources().getString(R.string.update_user_details));
            findViewById(R.id.til_old_password).setVisibility(View.GONE);
            findViewById(R.id.til_new_password).setVisibility(View.GONE);
            findViewById(R.id.til_confirm_new_password).setVisibility(View.GONE);
            findViewById(R.id.tvPassInfo).setVisibility(View.GONE);
        }
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_save_password:
                doValidations();
                break;
            case R.id.back_arrow:
                finish();
        }

    }

    private void doValidations() {
        // All values are read trimmed, so input made only of spaces counts as empty.
        newEmail = GeneralHelpers.trimmedText(etNewEmail);
        oldPassword = GeneralHelpers.trimmedText(etOldPassword);
        String firstname = GeneralHelpers.trimmedText(etFirstName);
        String lastname = GeneralHelpers.trimmedText(etLastName);
        newPassword = GeneralHelpers.trimmedText(etNewPassword);
        String confirmPassword = GeneralHelpers.trimmedText(etConfirmPassword);

        // Checks run in this order: last name, first name, email present, old, new and confirm
        // passwords present, email format, then the password comparison. A name of "-" counts as
        // missing. Each failure returns, so only the first problem is reported.
        if (findViewById(R.id.til_last_name).getVisibility() == View.VISIBLE &&
                (TextUtils.isEmpty(lastname) || lastname.equals("-"))) {
            messageUtility.showSnackBar(etLastName, getResources().getString(R.string.please_enter_last_name));
            return;
        }

        else if (findViewById(R.id.til_first_name).getVisibility() == View.VISIBLE &&
                (TextUtils.isEmpty(firstname) || firstname.equals("-"))) {
            messageUtility.showSnackBar(etFirstName, getResources().getString(R.string.please_enter_first_name));
            return;
        }


        else if (tilNewEMail.getVisibility() == View.VISIBLE && TextUtils.isEmpty(newEmail)) {
            messageUtility.showSnackBar(tilNewEMail, getResources().getString(R.string.please_enter_email_id));
            return;
        }

        else if (findViewById(R.id.til_old_password).getVisibility() == View.VISIBLE &&
                TextUtils.isEmpty(oldPassword)) {
            messageUtility.showSnackBar(etOldPassword, getResources().getString(R.string.all_fields_are_mandatory));
            return;
        }
        else if (findViewById(R.id.til_new_password).getVisibility() == View.VISIBLE &&
                TextUtils.isEmpty(newPassword)) {
            // Missing new or confirm passwords are reported under the old-password field with the
            // same all-fields message.
            messageUtility.showSnackBar(etOldPassword, getResources().getString(R.string.all_fields_are_mandatory));
            return;
        }
        else if (findViewById(R.id.til_confirm_new_password).getVisibility() == View.VISIBLE &&
                TextUtils.isEmpty(confirmPassword)) {
            messageUtility.showSnackBar(etOldPassword, getResources().getString(R.string.all_fields_are_mandatory));
            return;
        }
        else if (tilNewEMail.getVisibility() == View.VISIBLE &&
                !eMailUtility.isValidEmailAddress(newEmail.trim())) {
            messageUtility.showSnackBar(etOldPassword, getResources().getString(R.string.message_invalid_email));
            return;
        } else if (findViewById(R.id.til_old_password).getVisibility() == View.VISIBLE &&
                findViewById(R.id.til_new_password).getVisibility() == View.VISIBLE &&
                findViewById(R.id.til_confirm_new_password).getVisibility() == View.VISIBLE) {
            // For example, old "abc", new "abc", confirm "abc" gives the same-password message.
            // Old "abc", new "abc", confirm "abd" passes this test but fails the next one with the
            // mismatch message.
            if (oldPassword.equals(newPassword) && oldPassword.equals(confirmPassword)) {
                messageUtility.showSnackBar(etOldPassword, getResources().getString(R.string.old_new_passowrd_match));
                return;
            } else if (!newPassword.equals(confirmPassword)) {
                messageUtility.showSnackBar(etOldPassword, getResources().getString(R.string.passwords_do_not_match));
                return;
            }
        }

        if (MyApplication.isInternetConnected()) {
            // Only the profile edit is sent here; the password change, if any, starts from
            // onSuccess once the edit has succeeded.
            callDummyEmailChangeAPI( newEmail,firstname,lastname);
        } else {
            messageUtility.showSnackBar(etOldPassword, getResources().getString(R.string.no_internet));
        }

    }


    /**
     * The token is sent as "Token <token>", and Accept-Language is the default locale's language
     * code, such as "en".
     */
    private void callChangePasswordApi(String oldPass, String newPass) {
        HashMap<String, String> header = new HashMap<>();
        header.put("Authorization", "Token " + token);
        header.put("Accept-Language", Locale.getDefault().getLanguage());
        HashMap<String, String> bodyParams = new HashMap<>();
        bodyParams.put("old_password", oldPass);
        bodyParams.put("password", newPass);
        RestService.getInstance(ChangeEmailAndPassword.this).changePassword(header, bodyParams,
                new MyCallback<>(this, ChangeEmailAndPassword.this,
                        true, GlobalVariables.SERVICE_MODE.CHANGE_PASSWORD));
    }


    private void callDummyEmailChangeAPI( String newEmail, String firstName, String lastName) {
        // Stores the intent's token before the request; logOutUser later blanks the same key.
        SharedDatabase.getInstance(this).setPreferenceValue("token", token);

        String sharedprefFName = SharedDatabase.getInstance(this).getPreferenceValue("first_name", "");
        String sharedprefLName = SharedDatabase.getInstance(this).getPreferenceValue("last_name", "");


        // An empty name falls back to the stored value. If that is also empty, empty text is sent.
        if (TextUtils.isEmpty(firstName)){
            firstName = sharedprefFName;
        }
        if (TextUtils.isEmpty(lastName)){
           lastName = sharedprefLName;
        }

        HashMap<String, RequestBody> bodyParams = new HashMap<>();
        // Each field is a text/plain part, and the map key is the part name.
        bodyParams.put("first_name", RequestBody.create(MediaType.parse("text/plain"), firstName));
        bodyParams.put("last_name", RequestBody.create(MediaType.parse("text/plain"), lastName));
        bodyParams.put("email", RequestBody.create(MediaType.parse("text/plain"), newEmail));


        RestService.getInstance(ChangeEmailAndPassword.this).editProfile(bodyParams,
                new MyCallback<>(this, ChangeEmailAndPassword.this,
                        true, GlobalVariables.SERVICE_MODE.PROFILE_EDIT));

    }

    @Override
    public void onFailure(Call call, Throwable t, GlobalVariables.SERVICE_MODE serviceMode) {
        // Failures in other service modes are ignored. The message has its brackets and quotes
        // removed, so ["Invalid password."] is shown as Invalid password.
        if (serviceMode == GlobalVariables.SERVICE_MODE.UPDATE_USER_EMAIL || serviceMode == GlobalVariables.SERVICE_MODE.CHANGE_PASSWORD
                || serviceMode == GlobalVariables.SERVICE_MODE.PROFILE_EDIT) {
            String message = t.getLocalizedMessage() != null ? t.getLocalizedMessage() : t.toString();
            String error = message.replace("[", "").replace("]", "").replace("\"", "");
            messageUtility.showSnackBar(etOldPassword, error);
        }
    }

    @Override
    public void onSuccess(Response response, GlobalVariables.SERVICE_MODE serviceMode) {
        switch (serviceMode) {

            case PROFILE_EDIT:
                // A null body or an empty returned email leaves the screen unchanged with no
                // message.
                ProfileEditModel type = (ProfileEditModel) response.body();
                if (type != null && !TextUtils.isEmpty(type.getEmail())) {
                    if (defaultPassword) {
                        // Uses the passwords that doValidations stored, so the values the user
                        // checked are the ones sent.
                        callChangePasswordApi(oldPassword, newPassword);
                    } else {
                        // Saves the email the server returned as the remembered username before
                        // logging out.
                        SharedPreferences sp = getSharedPreferences("LoginInfo", MODE_PRIVATE);
                        SharedPreferences.Editor editor = sp.edit();
                        editor.putString("Username", type.getEmail());
                        editor.apply();
                        Toast.makeText(this, getResources().getString(R.string.log_out), Toast.LENGTH_SHORT).show();
                        logOutUser();
                    }
                }
                break;
            case CHANGE_PASSWORD:
                SharedPreferences sp = getSharedPreferences("LoginInfo", MODE_PRIVATE);
                SharedPreferences.Editor editor = sp.edit();
                // Drops the remembered password, which the change has made stale, and stores the
                // typed email as the username.
                editor.remove("Password");
                editor.putString("Username", newEmail);
                editor.apply();
                Toast.makeText(this, getResources().getString(R.string.log_out), Toast.LENGTH_SHORT).show();
                logOutUser();
                break;
        }
    }

    /**
     * Clears the stored token, the user pk (set to 0) and the chat key, then opens LoginActivity
     * with a "logout" extra. finish removes this screen so Back does not return to it.
     */
    private void logOutUser() {
        SharedDatabase.getInstance(ChangeEmailAndPassword.this).setPreferenceValue("token", "");
        SharedDatabase.getInstance(ChangeEmailAndPassword.this).setPreferenceValue("pk_value_of_user", 0);
        SharedDatabase.getInstance(this).setPreferenceValue("applozic_key", "");
        Intent intent1 = new Intent(ChangeEmailAndPassword.this, LoginActivity.class);
        intent1.putExtra("logout", "logout");
        startActivity(intent1);
        finish();
    }
}
