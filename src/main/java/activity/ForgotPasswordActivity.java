/*
 * Sends a password-reset request for the email typed on this screen, and also treats a few exact
 * words typed in that same field as hidden commands. The Enter key and the reset button share one
 * dispatch. "xxxxxx" opens a server picker that rewrites the base URLs on the application
 * singleton. "yyyyyy" shows the current base URL, and "steps" opens a date prompt whose value is
 * stored on the application object. Any other text goes to forgotPasswordApi, which posts a
 * recover request through RestService with this activity as the callback. onSuccess then shows
 * either a success dialog or a snackbar on llMain.
 */
package activity;

import HttpRequest.CheckInternetConnection;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatEditText;

import application.MyApplication;

import com.evvario.flab.R;

import constants.Constants;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

import model.ForgotPasswordModel;

import retrofit.GlobalVariables;
import retrofit.MyCallback;
import retrofit.RestCallback;
import retrofit.RestService;

import retrofit2.Call;
import retrofit2.Response;

import unnamed.GeneralHelpers;

import utilities.MessageUtility;

import utils.BaseActivity;

public class ForgotPasswordActivity extends BaseActivity implements RestCallback {

    /**
     * Holds whichever dialog was built last, because raiseAddServiceUrlAlertDialog and
     * raiseResetPasswordSuccessAlert both overwrite it.
     */
    public AlertDialog alertDialog;
    public Button resetButton;
    public AppCompatEditText emailEditText;
    public CheckInternetConnection internetConnection;
    /**
     * Read from the "position" intent extra in onCreate; forgotPasswordApi uses it to choose which
     * root URL the recover path is appended to.
     */
    public int selectedServerPosition;
    public LinearLayout llMain;
    public MessageUtility messageUtility;

    /**
     * Radio changes write to the application singleton as soon as they happen, not when Submit is
     * pressed. The buttons only validate the custom URL and reset the REST service.
     */
    private void openServerChangeDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.custom_dialog_server_selection, null);
        builder.setView(dialogView);
        builder.setTitle("Select Server");
        // Null listeners here, with the real handlers attached in the show listener below, let
        // Submit keep the dialog open on bad input; a listener given to the builder would close
        // the dialog on every click.
        builder.setPositiveButton(R.string.submit, null);
        builder.setNegativeButton(R.string.cancel, null);
        builder.setCancelable(false);
        final EditText editText = dialogView.findViewById(R.id.etOtherServer);
        editText.setVisibility(View.GONE);
        RadioGroup radioGroup = dialogView.findViewById(R.id.rgServer);
        // The current base URL is matched by substring against the six presets in order, and
        // anything unmatched checks Other. This runs before the change listener is attached, so
        // the preselection writes no URL. The custom field also stays hidden even when Other is
        // preselected.
        if (MyApplication.getInstance().getBaseUrl().contains("https://dev-server.example/v8/")) {
            ((RadioButton) dialogView.findViewById(R.id.rbDevServer)).setChecked(true);
        } else if (MyApplication.getInstance().getBaseUrl().contains("https://japan-server.example/v8/")) {
            ((RadioButton) dialogView.findViewById(R.id.rbFlabJPServer)).setChecked(true);
        } else if (MyApplication.getInstance().getBaseUrl().contains("https://singapore-server.example/v8/")) {
            ((RadioButton) dialogView.findViewById(R.id.rbFlabSGServer)).setChecked(true);
        } else if (MyApplication.getInstance().getBaseUrl().contains("https://partner-server.example/v8/")) {
            ((RadioButton) dialogView.findViewById(R.id.rbHealthEMEServer)).setChecked(true);
        } else if (MyApplication.getInstance().getBaseUrl().contains("https://emirates-server.example/v8/")) {
            ((RadioButton) dialogView.findViewById(R.id.rbFlabAEServer)).setChecked(true);
        } else if (MyApplication.getInstance().getBaseUrl().contains("https://malaysia-server.example/v8/")) {
            ((RadioButton) dialogView.findViewById(R.id.rbFlabMYServer)).setChecked(true);
        } else {
            ((RadioButton) dialogView.findViewById(R.id.rbOtherServer)).setChecked(true);
        }
        // Each preset sets the API base, which carries the version path, and the image base, which
        // is the host root, then hides the custom field. Other only reveals the field; its URL is
        // applied on Submit, and the image base is left unchanged.
        radioGroup.setOnCheckedChangeListener((radioGroup1, i) -> {
            switch (i) {
                case R.id.rbFlabAEServer:
                    MyApplication.getInstance().setBaseUrl("https://emirates-server.example/v8/");
                    MyApplication.getInstance().setImgBaseUrl("https://emirates-server.example/");
                    editText.setVisibility(View.GONE);
                    break;
                case R.id.rbFlabSGServer:
                    MyApplication.getInstance().setBaseUrl("https://singapore-server.example/v8/");
                    MyApplication.getInstance().setImgBaseUrl("https://singapore-server.example/");
                    editText.setVisibility(View.GONE);
                    break;
                case R.id.rbFlabJPServer:
                    MyApplication.getInstance().setBaseUrl("https://japan-server.example/v8/");
                    MyApplication.getInstance().setImgBaseUrl("https://japan-server.example/");
                    editText.setVisibility(View.GONE);
                    break;
                case R.id.rbDevServer:
                    MyApplication.getInstance().setBaseUrl("https://dev-server.example/v8/");
                    MyApplication.getInstance().setImgBaseUrl("https://dev-server.example/");
                    editText.setVisibility(View.GONE);
                    break;
                case R.id.rbFlabMYServer:
                    MyApplication.getInstance().setBaseUrl("https://malaysia-server.example/v8/");
                    MyApplication.getInstance().setImgBaseUrl("https://malaysia-server.example/");
                    editText.setVisibility(View.GONE);
                    break;
                case R.id.rbHealthEMEServer:
                    MyApplication.getInstance().setBaseUrl("https://partner-server.example/v8/");
                    MyApplication.getInstance().setImgBaseUrl("https://partner-server.example/");
                    editText.setVisibility(View.GONE);
                    break;
                case R.id.rbOtherServer:
                    editText.setVisibility(View.VISIBLE);
                    break;
            }
        });
        final AlertDialog dialog = builder.create();
        // Dialog buttons exist only once the dialog is shown, so getButton is called inside the
        // show listener rather than straight after create.
        dialog.setOnShowListener(dialogInterface -> {
            Button positiveButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
            positiveButton.setOnClickListener(view -> {
                // A visible field means Other is selected. The text is trimmed, must be non-empty
                // and must end with "/"; a value without the trailing slash raises an error alert
                // and returns before dismiss, so the user can correct it.
                if (editText.getVisibility() == View.VISIBLE) {
                    String url = editText.getText().toString().trim();
                    if (TextUtils.isEmpty(url)) {
                        MyApplication.getInstance().showAlerter(this, android.R.color.holo_red_dark, getString(R.string.error), "Please add server url.");
                        return;
                    }
                    if (!url.endsWith("/")) {
                        MyApplication.getInstance().showAlerter(this, android.R.color.holo_red_dark, getString(R.string.error), "Server URL must end with /");
                        return;
                    }
                    MyApplication.getInstance().setBaseUrl(url);
                }
                // Reached on every accepted Submit, for presets as well as custom URLs, before the
                // dialog closes.
                RestService.destructRestService();
                dialog.dismiss();
            });
            Button negativeButton = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
            negativeButton.setOnClickListener(view -> dialog.dismiss());
        });
        dialog.show();
    }

    /**
     * Builds the recover URL by appending "recover/" to a root chosen by selectedServerPosition.
     * Positions 0 and 1 index Constants.array_urls, and every other value, including the -1
     * default, uses BASE_URL_OF_SERVICES. The trimmed email is sent with a MyCallback tagged
     * FORGOT_PASSWORD, which is the mode onSuccess switches on. When offline, an alert is shown
     * and no request is made.
     */
    public void forgotPasswordApi() {
        if (internetConnection.isConnectingToInternet()) {
            String imlCallUrl = null;
            if (selectedServerPosition == 0) {
                imlCallUrl = GeneralHelpers.appendTwoStrings(new StringBuilder(),Constants.array_urls[selectedServerPosition],"recover/");
            } else if (selectedServerPosition == 1) {
                imlCallUrl = GeneralHelpers.appendTwoStrings(new StringBuilder(),Constants.array_urls[selectedServerPosition],"recover/");
            } else {
                imlCallUrl = GeneralHelpers.appendTwoStrings(new StringBuilder(),Constants.BASE_URL_OF_SERVICES,"recover/");
            }
            RestService.getInstance(this).forgotPassword(imlCallUrl, GeneralHelpers.trimmedText(emailEditText), new MyCallback<>(this, this, true, GlobalVariables.SERVICE_MODE.FORGOT_PASSWORD));
        } else {
            MyApplication.getInstance().showAlerter(this, android.R.color.holo_red_light,
                    this.getResources().getString(R.string.message_oops),
                    this.getResources().getString(R.string.no_internet));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.forgot_password);
        resetButton = findViewById(R.id.reset);
        emailEditText = findViewById(R.id.email_login);
        // Defaults to -1 when the launching intent has no "position" extra, which sends
        // forgotPasswordApi to its last branch.
        selectedServerPosition = getIntent().getIntExtra("position", -1);
        llMain = findViewById(R.id.ll_frgt_pwd_main);
        String packName = getApplication().getPackageName();
        messageUtility = new MessageUtility();

        // Acts only on the down event of Enter, so one key press triggers one action. Returning
        // false leaves the event to the field's default handling.
        emailEditText.setOnKeyListener((view, keyCode, keyEvent) -> {
            if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                switch (keyEvent.getKeyCode()) {
                    case KeyEvent.KEYCODE_ENTER:
                        // These command words are compared exactly and untrimmed, whereas the
                        // email sent to the server is trimmed.
                        if (emailEditText.getText().toString().equals("xxxxxx")) {
                            openServerChangeDialog();
                        } else if (emailEditText.getText().toString().equals("yyyyyy")) {
                            MyApplication.getInstance().showAlerter(this, android.R.color.holo_blue_bright, "Current Pointing Server", MyApplication.getInstance().getBaseUrl());
                        } else if (emailEditText.getText().toString().equals("steps")) {
                            raiseAddServiceUrlAlertDialog();
                        } else
                            forgotPasswordApi();
                        break;
                    default:
                        break;
                }
            }
            return false;
        });

        internetConnection = new CheckInternetConnection(getApplicationContext());
        // Repeats the Enter-key dispatch word for word, so a new command must be added in both
        // places.
        resetButton.setOnClickListener(v -> {
            if (emailEditText.getText().toString().equals("xxxxxx")) {
                openServerChangeDialog();
            } else if (emailEditText.getText().toString().equals("yyyyyy")) {
                MyApplication.getInstance().showAlerter(this, android.R.color.holo_blue_bright, "Current Pointing Server", MyApplication.getInstance().getBaseUrl());
            } else if (emailEditText.getText().toString().equals("steps")) {
                raiseAddServiceUrlAlertDialog();
            } else {
                forgotPasswordApi();
            }
        });
    }

    @Override

    public void onSuccess(@NonNull Response response, @NonNull GlobalVariables.SERVICE_MODE mode) {

        // Only FORGOT_PASSWORD is handled; responses tagged with any other mode are ignored.
        switch (mode) {
            case FORGOT_PASSWORD: {
                // Show Reset password alert Success
                ForgotPasswordModel forgotPasswordModel = (ForgotPasswordModel) response.body();
                // A non-empty detail counts as success. A non-empty error and an empty response
                // both end in the same incorrect-email snackbar.
                if (forgotPasswordModel.getDetail() != null && !forgotPasswordModel.getDetail().equals("")) {
                    raiseResetPasswordSuccessAlert(this);
                } else if (forgotPasswordModel.getError() != null && !forgotPasswordModel.getError().equals("")) {
                    String error = forgotPasswordModel.getError();
                    messageUtility.showSnackBar(llMain, getString(R.string.incorrect_email_address));

                } else {
                    messageUtility.showSnackBar(llMain, getString(R.string.incorrect_email_address));
                }
            }
            break;
        }
    }

    @Override
    public void onFailure(Call call, Throwable t, GlobalVariables.SERVICE_MODE mode) {
    }

    /* ALERT DIALOG - date from which steps are posted in bulk*/
    public void raiseAddServiceUrlAlertDialog() {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        final EditText edittext = new EditText(getApplicationContext());
        alert.setTitle("Bulk Steps");
        alert.setMessage("Please add date from when you want to make bulk API call");
        edittext.setHint("Please enter date in yyyy-MM-dd (2017-12-25)");
        edittext.setHintTextColor(Color.BLACK);
        // Hint and text colours are set explicitly because the field is created in code with the
        // application context.
        edittext.setTextColor(Color.BLACK);
        alert.setView(edittext);
        alert.setNegativeButton("Cancel", (dialog, whichButton) -> dialog.dismiss());
        alert.setPositiveButton("Submit", (dialog, which) -> {
            String url = edittext.getText().toString();
            if (url.trim().equals("")) {
                Toast.makeText(this, "enter date", Toast.LENGTH_SHORT).show();
            } else {
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
                try {
                    String datetocheck = simpleDateFormat.format(simpleDateFormat.parse(url));
                    if (url.equals(datetocheck)) {
                        MyApplication.getInstance().setLastStepsPostedDate(url);

                    } else {
                        Toast.makeText(this, "enter date in YYYY-MM-DD format", Toast.LENGTH_SHORT).show();
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        });
        alertDialog = alert.create();
        alertDialog.show();
    }

    /* ALERT DIALOG - Reset Password success*/
    public void raiseResetPasswordSuccessAlert(Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.alert_title_success);
        // The message wraps the untrimmed email text between two string resources, leaving a
        // trailing space.
        String successString = String.format("%s %s %s ", getString(R.string.email_link_sent), emailEditText.getText().toString(), getString(R.string.click_email_link_sent));
        builder.setMessage(successString);
        builder.setNeutralButton(getString(R.string.ok), (dialog, which) -> dialog.dismiss());
        alertDialog = builder.create();
        alertDialog.show();
    }
}
