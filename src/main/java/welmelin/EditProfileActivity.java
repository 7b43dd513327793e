/*
 * Lets the signed-in user change the name, address, fitness mantra, public visibility and picture
 * of the profile. The screen opens with the values ProfileActivity sends as extras. Save PUTs the
 * text fields to users/current/: as JSON through AsyncRequest (type 6, which sends jsonObject) when
 * no new picture was picked, or as a multipart form with the picture otherwise. A changed
 * visibility then goes out as a PATCH of users/current/. The stored name and picture follow the
 * reply, and the screen closes; ProfileActivity reloads the profile when it resumes.
 */
package welmelin;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;

import application.MyApplication;

import com.bumptech.glide.Glide;
import com.evvario.flab.R;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import constants.Constants;

import de.hdodenhof.circleimageview.CircleImageView;

import HttpRequest.AsyncRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import model.ProfileEditModel;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

import retrofit.GlobalVariables;
import retrofit.MyCallback;
import retrofit.RestCallback;
import retrofit.RestService;

import retrofit2.Call;
import retrofit2.Response;

import utilities.ImageUtility;
import utilities.MessageUtility;
import utilities.StringUtility;

import utils.BaseActivity;
import utils.SharedDatabase;

/**
 * Two reply paths meet here: RestCallback receives the Retrofit replies of the picture upload and
 * the visibility PATCH, told apart by SERVICE_MODE, and OnAsyncRequestComplete receives the JSON
 * PUT reply in asyncResponse.
 */
public class EditProfileActivity extends BaseActivity implements View.OnClickListener, RestCallback,
        AsyncRequest.OnAsyncRequestComplete {

    /**
     * Request code of the picture pick; onActivityResult ignores results that arrive with any
     * other code.
     */
    public static final int PICK_IMAGE = 1;
    /**
     * The body of the type 6 PUT: AsyncRequest reads it when the request runs, so it is set just
     * before the request is started.
     */
    public static JSONObject jsonObject;

    public CircleImageView ivProfilePic;
    public EditText etFirstName, etLastName, etAddress, etFitnessMantra;
    public TextView tvEmail, tvTeam, tvChangePhoto, tvSave;
    public SwitchCompat switchVisibility;
    public ImageView backArrow;
    /**
     * The visibility last known to be on the server. It starts from the extra, onProfileSaved
     * compares it with the switch to decide whether a PATCH is needed, and it changes only after
     * that PATCH succeeds.
     */
    public boolean isPubliclyVisible;
    /**
     * A copy of the picked picture in the cache folder; null until a picture is picked.
     */
    public File pickedImage;
    public MessageUtility messageUtility;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_profile);
        messageUtility = new MessageUtility();
        // initViews must run first, because getDataFromIntent writes into the views it looks up.
        initViews();
        getDataFromIntent();
    }

    private void initViews() {
        backArrow = findViewById(R.id.back_arrow);
        tvSave = findViewById(R.id.tv_save);
        ivProfilePic = findViewById(R.id.iv_profile_pic);
        tvChangePhoto = findViewById(R.id.tv_change_photo);
        etFirstName = findViewById(R.id.et_first_name);
        etLastName = findViewById(R.id.et_last_name);
        etAddress = findViewById(R.id.et_address);
        etFitnessMantra = findViewById(R.id.et_fitness_mantra);
        tvEmail = findViewById(R.id.tv_email);
        tvTeam = findViewById(R.id.tv_team);
        switchVisibility = findViewById(R.id.switch_visibility);
        backArrow.setOnClickListener(this);
        tvSave.setOnClickListener(this);
        ivProfilePic.setOnClickListener(this);
        tvChangePhoto.setOnClickListener(this);
    }

    private void getDataFromIntent() {
        Intent intent = getIntent();
        etFirstName.setText(intent.getStringExtra("first_name"));
        etLastName.setText(intent.getStringExtra("last_name"));
        etAddress.setText(intent.getStringExtra("address"));
        etFitnessMantra.setText(intent.getStringExtra("fitness_mantra"));
        tvEmail.setText(intent.getStringExtra("email"));
        tvTeam.setText(intent.getStringExtra("team"));
        // A missing extra reads as false, so the switch starts off and turning it on counts as a
        // change to send.
        isPubliclyVisible = intent.getBooleanExtra("isPubliclyVisible", false);
        switchVisibility.setChecked(isPubliclyVisible);
        String profilePic = intent.getStringExtra("profile_pic");
        // With an empty or missing URL, or when the check fails, the layout's own picture stays.
        if (StringUtility.isNotNullOrEmpty(profilePic) && ImageUtility.isValidContextForGlide(this)) {
            Glide.with(this).load(profilePic).into(ivProfilePic);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_arrow:
                finish();
                break;
            case R.id.iv_profile_pic:
            case R.id.tv_change_photo:
                // Any app that offers images can answer this with a content Uri, delivered to
                // onActivityResult under PICK_IMAGE.
                Intent pickImage = new Intent(Intent.ACTION_GET_CONTENT);
                pickImage.setType("image/*");
                startActivityForResult(pickImage, PICK_IMAGE);
                break;
            case R.id.tv_save:
                saveProfile();
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick keeps the picture shown before.
        if (requestCode == PICK_IMAGE && resultCode == RESULT_OK && data != null && data.getData() != null) {
            Uri uri = data.getData();
            // The picture is copied to one fixed cache file, so a new pick replaces the earlier
            // copy. The multipart upload builds its body from a File, which a content Uri is not.
            File file = new File(getCacheDir(), "profile_pic.jpg");
            // Both streams are closed even when the copy fails. If openInputStream returns null,
            // in.read throws NullPointerException, and the catch below treats that as a failed
            // pick.
            try (InputStream in = getContentResolver().openInputStream(uri);
                 OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
                // pickedImage is set only after the whole copy has been written, so a failed copy
                // leaves the previous choice in place.
                pickedImage = file;
                ivProfilePic.setImageURI(Uri.fromFile(file));
            } catch (IOException | NullPointerException e) {
                e.printStackTrace();
                messageUtility.showSnackBar(ivProfilePic, getString(R.string.something_went_wrong));
            }
        }
    }

    private void saveProfile() {
        String firstName = etFirstName.getText().toString().trim();
        // Only the first name is required; an empty last name, address or mantra is sent as an
        // empty string.
        if (firstName.isEmpty()) {
            etFirstName.setError(getString(R.string.please_enter_first_name));
            etFirstName.requestFocus();
            return;
        }
        // The check runs before any request is built, so offline nothing is sent and pickedImage
        // is kept for a later try.
        if (!MyApplication.isInternetConnected()) {
            messageUtility.showSnackBar(etFirstName, getString(R.string.no_internet));
            return;
        }
        // The same four fields feed both request forms below.
        Map<String, String> fields = new LinkedHashMap<>();
        fields.put("first_name", firstName);
        fields.put("last_name", etLastName.getText().toString().trim());
        fields.put("address", etAddress.getText().toString().trim());
        fields.put("fitness_mantra", etFitnessMantra.getText().toString().trim());
        if (pickedImage == null) {
            // jsonObject is static and overwritten on every JSON save, so it holds the fields of
            // the latest save.
            jsonObject = new JSONObject(fields);
            // The parameter list is empty because the body comes from jsonObject; the reply
            // arrives in asyncResponse.
            new AsyncRequest(this, this, Constants.PUT_EDIT_PROFILE, new ArrayList<NameValuePair>())
                    .execute(getBaseUrl() + GlobalVariables.PROFILE_EDIT_URL);
        } else {
            HashMap<String, RequestBody> params = new HashMap<>();
            for (Map.Entry<String, String> field : fields.entrySet()) {
                // Each text field becomes its own text/plain part named after its key.
                params.put(field.getKey(), RequestBody.create(MediaType.parse("text/plain"), field.getValue()));
            }
            MultipartBody.Part picture = MultipartBody.Part.createFormData("profile_pic", pickedImage.getName(),
                    RequestBody.create(MediaType.parse("image/*"), pickedImage));
            // The reply arrives in onSuccess or onFailure tagged PROFILE_EDIT.
            RestService.getInstance(this).editProfileWithImage(MyApplication.getInstance().getAuthToken(), params, picture,
                    new MyCallback<>(this, this, true, GlobalVariables.SERVICE_MODE.PROFILE_EDIT));
        }
    }

    /**
     * Same order as RestService: a saved SELECTED_SERVER first, then the application's URL, then
     * the built-in one.
     */
    private String getBaseUrl() {
        // The value is trimmed before the check, so a saved value made only of spaces counts as
        // unset.
        String baseUrl = SharedDatabase.getInstance(this).getPreferenceValue("SELECTED_SERVER", "");
        if (baseUrl.trim().isEmpty()) {
            baseUrl = MyApplication.getInstance().getBaseUrl();
        }
        // Example: no saved server and an empty application URL give R.string.base_url.
        return StringUtility.isNotNullOrEmpty(baseUrl) ? baseUrl : getString(R.string.base_url);
    }

    /**
     * Reply of the type 6 PUT: the saved profile, an error object such as {"first_name": [...]}, or
     * null when the request did not reach the server.
     */
    @Override
    public void asyncResponse(String responseBody) {
        // Gson returns null for a null body, and malformed text throws JsonSyntaxException; both
        // leave model null and lead to showError.
        ProfileEditModel model = null;
        try {
            model = new Gson().fromJson(responseBody, ProfileEditModel.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        // A non-empty email is the mark of a saved profile. An error object such as {"first_name":
        // [...]} either fails to parse or yields a model without an email, so it takes the error
        // path.
        if (model != null && StringUtility.isNotNullOrEmpty(model.getEmail())) {
            onProfileSaved(model);
        } else {
            showError(responseBody);
        }
    }

    private void onProfileSaved(ProfileEditModel model) {
        // The stored name comes from the server's reply, not from the text fields, so any change
        // the server makes is what gets stored.
        SharedDatabase.getInstance(this).setPreferenceValue("first_name", model.getFirstName());
        SharedDatabase.getInstance(this).setPreferenceValue("last_name", model.getLastName());
        // A reply without a picture URL keeps the stored picture unchanged.
        if (StringUtility.isNotNullOrEmpty(model.getProfilePic())) {
            SharedDatabase.getInstance(this).setPreferenceValue("profile_pic", model.getProfilePic());
        }
        // The PATCH is sent only after the edit has succeeded, and the screen closes when it
        // succeeds. If it fails, onFailure shows the error and the screen stays open; since
        // isPubliclyVisible is unchanged, the next save sends both the edit and the PATCH again.
        if (switchVisibility.isChecked() != isPubliclyVisible) {
            RestService.getInstance(this).changeProfileVisibility(MyApplication.getInstance().getAuthToken(),
                    new MyCallback<>(this, this, true, GlobalVariables.SERVICE_MODE.PROFILE_VISIBILITY),
                    switchVisibility.isChecked());
        } else {
            closeAfterSave();
        }
    }

    /**
     * Both save paths end here: directly when the visibility is unchanged, or after the PATCH
     * succeeds.
     */
    private void closeAfterSave() {
        Toast.makeText(this, R.string.message_data_saved, Toast.LENGTH_SHORT).show();
        finish();
    }

    private void showError(@Nullable String error) {
        // Example: {"first_name":["This field may not be blank."]} loses "first_name": and then
        // its brackets, braces and quotes, leaving This field may not be blank. With several
        // fields, their messages stay separated by commas.
        if (StringUtility.isNotNullOrEmpty(error)) {
            // Error replies list messages per field; only the messages are shown.
            messageUtility.showSnackBar(etFirstName, error.replaceAll("\"[a-z_]+\":", "")
                    .replace("[", "").replace("]", "").replace("{", "").replace("}", "").replace("\"", ""));
        } else {
            messageUtility.showSnackBar(etFirstName, getString(R.string.something_went_wrong));
        }
    }

    @Override
    public void onSuccess(Response response, GlobalVariables.SERVICE_MODE serviceMode) {
        switch (serviceMode) {
            case PROFILE_EDIT:
                // A reply without a body leads to the generic error, and the screen stays open.
                ProfileEditModel model = (ProfileEditModel) response.body();
                if (model != null) {
                    onProfileSaved(model);
                } else {
                    showError(null);
                }
                break;
            case PROFILE_VISIBILITY:
                // Keeps the field in step with the server before the screen closes.
                isPubliclyVisible = switchVisibility.isChecked();
                closeAfterSave();
                break;
            default:
                break;
        }
    }

    @Override
    public void onFailure(Call call, Throwable t, GlobalVariables.SERVICE_MODE serviceMode) {
        // Both Retrofit calls fail here. A throwable without a message gives a null or empty text,
        // which shows the generic error.
        showError(t.getLocalizedMessage());
    }
}
