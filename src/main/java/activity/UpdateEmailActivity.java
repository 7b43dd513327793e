/*
 * Lets the user change the account email. The screen starts from a token and names passed in the
 * Intent, checks the edited names and the new email, and posts them with the token. The save click
 * runs doValidations, which calls updateDefaultEmail only when every check passes and the device
 * is online. A successful response replaces the token and email, stores the token, and opens a
 * dialog that can finish the screen, return focus to the email field, or resend through the same
 * validation path. A failure shows the first element of a JSON array parsed from the error
 * message.
 */
package activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatEditText;

import application.MyApplication;

import com.evvario.flab.R;

import java.util.HashMap;

import model.UpdateEmailModel;

import org.json.JSONArray;
import org.json.JSONException;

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
 * Acts as its own click listener and as the REST callback. Results are routed by SERVICE_MODE in
 * onSuccess and onFailure.
 */
public class UpdateEmailActivity extends BaseActivity implements RestCallback, View.OnClickListener {

    public AppCompatEditText etFirstName;
    public AppCompatEditText etLastName;
    public AppCompatEditText etNewEmail;
    /**
     * Starts from the Intent extra and is replaced by the token from a successful response, so a
     * resend uses the newest token.
     */
    public String token;
    public MessageUtility messageUtility;
    public StringUtility eMailUtility;
    public String newEmail;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_email);
        messageUtility = new MessageUtility();
        eMailUtility = new StringUtility();
        initViews();
    }

    @Override
    public void onClick(View v) {
        // Only the save view has this listener. Any other id is ignored.
        if (v.getId() == R.id.tv_save_password) {
            doValidations();
        }
    }

    private void initViews() {
        // The names are prefilled from Intent extras. The email field starts empty.
        token = getIntent().getStringExtra("token");

        etFirstName = findViewById(R.id.et_first_name);
        etFirstName.setText(getIntent().getStringExtra("first_name"));
        etLastName = findViewById(R.id.et_last_name);
        etLastName.setText(getIntent().getStringExtra("last_name"));
        etNewEmail = findViewById(R.id.et_new_email);

        TextView tvSavePassword = findViewById(R.id.tv_save_password);
        tvSavePassword.setOnClickListener(this);
    }

    /**
     * Checks stop at the first failure, in this order: last name, first name, empty email, email
     * format, connectivity. Each failure shows one snackbar message, and only a full pass sends
     * the request.
     */
    private void doValidations() {

        // Stored in the field, which the dialog message later shows, and which the server's email
        // then overwrites on success.
        newEmail = GeneralHelpers.trimmedText(etNewEmail);
        String firstName = GeneralHelpers.trimmedText(etFirstName);
        String lastName = GeneralHelpers.trimmedText(etLastName);

        if (TextUtils.isEmpty(lastName)) {
            messageUtility.showSnackBar(etLastName, getString(R.string.please_enter_last_name));
        } else if (TextUtils.isEmpty(firstName)) {
            messageUtility.showSnackBar(etFirstName, getString(R.string.please_enter_first_name));
        } else if (TextUtils.isEmpty(newEmail)) {
            messageUtility.showSnackBar(etNewEmail, getResources().getString(R.string.please_enter_email_id));
        } else if (!eMailUtility.isValidEmailAddress(newEmail)) {
            messageUtility.showSnackBar(etNewEmail, getResources().getString(R.string.enter_valid_email));
        } else if (MyApplication.isInternetConnected()) {
            updateDefaultEmail(newEmail, firstName, lastName);
        } else {
            messageUtility.showSnackBar(etNewEmail, getResources().getString(R.string.no_internet));
        }
    }

    /**
     * The support address is chosen by which substring the base URL contains, tested in order. The
     * first match wins, and any other URL falls back to the default address.
     */
    private void showAlertDialogAfterAPICall() {

        String supportEmail;

        if (MyApplication.getInstance().getBaseUrl().contains("ne.jp")) {
            supportEmail = "support@app-jp.example";
        } else if (MyApplication.getInstance().getBaseUrl().contains("company-sg.example")) {
            supportEmail = "support@company-sg.example";
        } else if (MyApplication.getInstance().getBaseUrl().contains("app-ae.example")) {
            supportEmail = "support@company-ae.example";
        } else if (MyApplication.getInstance().getBaseUrl().contains("company-my.example")) {
            supportEmail = "support@company-my.example";
        } else if (MyApplication.getInstance().getBaseUrl().contains("partner-me.example")) {
            supportEmail = "support@company-sg.example";
        } else {
            supportEmail = "support@company-sg.example";
        }
        AlertDialog dialog = new AlertDialog.Builder(
                this)
                .setTitle(R.string.please_reset_password)
                .setMessage(String.format("%s\n%s", String.format(getString(R.string.sent_an_email_to_reset_password), supportEmail), newEmail))
                .setPositiveButton(R.string.okay_updated, (dialog1, which) -> {
                    // Confirming closes the dialog and finishes the activity.
                    dialog1.dismiss();
                    finish();
                })
                .setNegativeButton(R.string.change_email_address,
                        (dialog12, which) -> {
                            // Keeps the activity open and moves focus back to the email field for
                            // editing.
                            dialog12.dismiss();
                            etNewEmail.requestFocus();
                        })
                .setNeutralButton(R.string.resend, (dialog13, which) -> {
                    // Resend re-runs the full validation, which sends a new request built from the
                    // current fields and the refreshed token.
                    dialog13.dismiss();
                    doValidations();
                }).create();
        // The dialog can be closed only through one of its three buttons.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    private void updateDefaultEmail(String newEmail, String firstName, String lastName) {
        // The keys are the form field names the request body sends. The token goes in the
        // authorization argument with a "Token " prefix.
        HashMap<String, String> stringMap = new HashMap<>();
        stringMap.put("first_name", firstName);
        stringMap.put("last_name", lastName);
        stringMap.put("new_email", newEmail);
        RestService.getInstance(this).updateDefaultEmail("Token " + token, stringMap, new MyCallback<>(this, this, true, GlobalVariables.SERVICE_MODE.UPDATE_DEFAULT_EMAIL));
    }

    @Override
    public void onSuccess(Response response, GlobalVariables.SERVICE_MODE mServiceMode) {
        switch (mServiceMode) {
            case UPDATE_DEFAULT_EMAIL:
                // Assumes the body is a non-null UpdateEmailModel. A null body throws a
                // NullPointerException on the next line.
                UpdateEmailModel emailModel = (UpdateEmailModel) response.body();
                token = emailModel.getToken();
                newEmail = emailModel.getEmail();
                // Persists the new token, so later use of the stored token carries the refreshed
                // value.
                SharedDatabase.getInstance(this).setPreferenceValue("token", emailModel.getToken());
                showAlertDialogAfterAPICall();
                break;
        }
    }

    @Override
    public void onFailure(Call call, Throwable throwable, GlobalVariables.SERVICE_MODE mServiceMode) {
        switch (mServiceMode) {
            case UPDATE_DEFAULT_EMAIL:
                try {
                    // The error text is expected to be a JSON array, and only its first element is
                    // shown.
                    JSONArray jsonArray = new JSONArray(throwable.getLocalizedMessage());
                    messageUtility.showSnackBar(etNewEmail, jsonArray.get(0).toString());
                } catch (JSONException e) {
                    // If the message is not a JSON array, the stack trace is printed and the raw
                    // error message is shown instead.
                    e.printStackTrace();
                    messageUtility.showSnackBar(etNewEmail, String.valueOf(throwable.getLocalizedMessage()));
                }
                break;
        }
    }

}
