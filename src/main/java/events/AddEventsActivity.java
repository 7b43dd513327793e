/*
 * Runs the first step of creating or editing an event: it collects a title, a description, start
 * and end dates and times, and two crops of one picked image, then hands them to EventMapActivity
 * in an intent bundle. onCreate chooses the mode from the intent and wires up the pickers, the
 * image buttons and the text watchers. In edit mode, loadDetails prefills the form and the extra
 * values that are carried through to the next screen. Picking an image goes through the permission
 * check, the crop library's chooser and onActivityResult, which saves a JPEG copy. It then moves
 * to ThumbnailFragment and DetailFragment, whose callbacks store the crop rectangles as text. The
 * next button and the final validation read the same set of fields, and the static isEditEvent and
 * cropResultUri hold state that these flows share.
 */
package events;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import application.MyApplication;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.evvario.flab.R;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import dashboard.MainActivity;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

import model.EventDetailModel;

import unnamed.GeneralHelpers;

import utils.BaseActivity;
import utils.PermissionUtil;
import utils.SharedDatabase;

public class AddEventsActivity extends BaseActivity implements DatePickerDialog
        .onCompleteListener, TimePickerDialog.onTimeListener, ThumbnailFragment.OnThumbnailCrop,
        DetailFragment.OnDetailCrop, PermissionUtil.PermissionGrantListener {
    /**
     * Request code that PermissionUtil uses for the combined storage and camera request; the
     * listener callbacks here ignore the code they get back.
     */
    public static final int REQUEST_CAMERA_EXTERNAL_STORAGE_PERMISSION = 1;
    /**
     * Keys for the bundle that validation builds for EventMapActivity. FILE_PATH is used as a
     * separate Serializable extra rather than a bundle entry, and the keys from LATITUDE down to
     * RECURRENCE are filled only in edit mode.
     */
    public static final String EVENT_TITLE = "eventTitle";
    public static final String EVENT_DESCRIPTION = "eventDescription";
    public static final String FILE_PATH = "filePath";
    public static final String END_TIME = "endTime";
    public static final String START_TIME = "startTime";
    public static final String END_DATE = "endDate";
    public static final String START_DATE = "startDate";
    public static final String THUMBNAIL_COORDINATES = "coordinates_thumbnail";
    public static final String DETAIL_COORDINATES = "coordinates_detail";
    public static final String LATITUDE = "latitude";
    public static final String LONGITUDE = "longitude";
    public static final String ADDRESS_ONE = "address_one";
    public static final String ADDRESS_TWO = "address_two";
    public static final String RSVP_DATE = "rsvp_date";
    public static final String MAX_CAPACITY = "max_capacity";
    public static final String PASSWORD = "password";
    public static final String POINT_REWARDS = "point_reward";
    public static final String PK = "eventID";
    public static final String CATEGORY_ID = "categoryID";
    public static final String FREQUENCY = "frequencyID";
    public static final String RECURRENCE = "recurrency_count";
    /**
     * Intent extra holding the serialized EventDetailModel.Result, which onCreate reads whenever
     * the side-menu flag is absent or false.
     */
    @NonNull
    public static String KEY_EVENT_DETAIL = "event_details";
    /**
     * Intent flag that chooses the mode: true opens an empty form for a new event, while false or
     * absent switches to edit mode and requires KEY_EVENT_DETAIL.
     */
    @NonNull
    public static String KEY_IS_FROM_SIDEMENU = "isfromSideMenu";
    /**
     * Intent flag read into isFromEventCheckin; when it is true, goBack only finishes instead of
     * bringing MainActivity to the front.
     */
    public static String IS_FROM_EVENT_CHECKIN = "isFromEventCheckin";
    /**
     * Static, so every instance shares it. onCreate resets it to false and sets it again in edit
     * mode before loadDetails runs, which matters because saveIntoFile picks its file name from
     * it.
     */
    public static boolean isEditEvent;
    public static int counter;
    /**
     * Source Uri of the last thumbnail crop, set in handleCropResult; the detail image button
     * opens DetailFragment only when it is non-null. It is static and onCreate never clears it, so
     * it carries over to later instances of this activity.
     */
    @Nullable
    public static Uri cropResultUri;
    public boolean isFromSideMenu = false;

    public int eventId = 0;
    /**
     * -9999 stays in place when the edited event has no category; the value goes into the bundle
     * only in edit mode.
     */
    public int categoryId = -9999;
    public int frequencyId = 0;
    public int recurrenceCount = 0;
    /**
     * Picked image Uri held while read permission is requested; onRequestPermissionsResult hands
     * it to thumbnailFragment once the first result is a grant.
     */
    public Uri mCropImageUri;
    public ImageView ivPickThumbImage;
    public ImageView ivPickDetailImage;
    public ImageView back;
    public TextView tvStartDate;
    public TextView tvStartTime;
    public TextView tvEndDate;
    public TextView tvEndTime;
    public TextView tvAlphabetCount;
    public TextView nextScreen;
    public EditText edEventTitle;
    public TextView tvHeader;
    public EditText edEventDescription;
    /**
     * The date and time click listeners set these flags before a picker opens, so that onComplete
     * and onTimeComplete know which TextView to fill.
     */
    public boolean isStartDate = false;
    public boolean isStartTime = false;
    /**
     * JPEG copy written by saveIntoFile. validation passes it as FILE_PATH, and thumbCancel sets
     * it back to null so that a cancelled pick is not sent.
     */
    @Nullable
    public File filePath = null;
    /**
     * Crop rectangles as left,top,width,height text from getCoordinates, or the server values in
     * edit mode. An empty string means not cropped, which both enableNextButton and validation
     * test for new events.
     */
    public String rectThumbnail = "";
    public String rectDetail = "";
    /**
     * Set only through setCurrentFragment. onActivityResult and onRequestPermissionsResult call it
     * without a null check, so it has to be registered before an image result arrives.
     */
    public ThumbnailFragment thumbnailFragment;
    public RelativeLayout relativeCrop;
    public RelativeLayout relativeMain;
    public CropImageView mCropImageView;
    public Button btnCancelCroppedImg;
    public Button btnSaveCroppedImg;
    public FrameLayout containerFrame;
    public PermissionUtil permissionUtil;

    /**
     * Values loaded from the edited event and passed through unchanged to EventMapActivity; for a
     * new event they stay empty and are not put in the bundle.
     */
    public String latitude = "";

    public String longitude = "";
    public String addressOne = "";
    public String addressTwo = "";
    public String rsvpDate = "";
    public String maxCapacity = "";
    public String pointReward = "";
    public String password = "";

    public boolean isFromEventCheckin = false;
    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.activity_add_event_screen_1);
        permissionUtil = new PermissionUtil(this);

        SharedDatabase.getInstance(this).getPreferenceValue("isWeightLoss_challange_available", false);
        SharedDatabase.getInstance(this).getPreferenceValue("isStep_challange_available", false);
        // A saved server choice, when non-empty, replaces the application's base URL and image
        // base URL before anything loads; loadDetails builds its image URLs from the image base
        // URL.
        String selectedUrl= SharedDatabase.getInstance(this).getPreferenceValue("SELECTED_SERVER", "");
        String selectedImgUrl= SharedDatabase.getInstance(this).getPreferenceValue("SELECTED_IMAGE_SERVER", "");
        if (selectedUrl!=null && !selectedUrl.equals("")){
            ((MyApplication) getApplicationContext()).setBaseUrl(selectedUrl);
        }

        if (selectedImgUrl!=null && !selectedImgUrl.equals("")){
            ((MyApplication) getApplicationContext()).setImgBaseUrl(selectedImgUrl);

        }
        // Reset first because the field is static and may still hold true from an earlier edit.
        isEditEvent=false;
        ivPickThumbImage = findViewById(R.id.iv_select_thumb_image);
        ivPickDetailImage = findViewById(R.id.iv_select_detail_image);
        back = findViewById(R.id.back);
        tvStartDate = findViewById(R.id.tv_start_date);
        tvStartTime = findViewById(R.id.tv_start_time);
        tvEndDate = findViewById(R.id.tv_end_date);
        tvEndTime = findViewById(R.id.tv_end_time);
        tvAlphabetCount = findViewById(R.id.tv_alphabet_count);
        nextScreen = findViewById(R.id.next_screen);
        edEventDescription = findViewById(R.id.ed_event_description);
        edEventTitle = findViewById(R.id.ed_event_title);
        relativeCrop = findViewById(R.id.relativeCrop);
        relativeMain = findViewById(R.id.rel_header);
        btnCancelCroppedImg = findViewById(R.id.btn_crop_no);
        btnSaveCroppedImg = findViewById(R.id.btn_crop_yes);
        mCropImageView = findViewById(R.id.crop_image_view);
        containerFrame = findViewById(R.id.container);
        tvHeader = findViewById(R.id.event_header_title);
        nextScreen.setText(R.string.next);

        Intent mintent = getIntent();

        isFromSideMenu = mintent.getBooleanExtra(KEY_IS_FROM_SIDEMENU, false);
        isFromEventCheckin = mintent.getBooleanExtra(IS_FROM_EVENT_CHECKIN,false);
        // Not coming from the side menu means edit mode. The extra must be present, because
        // loadDetails dereferences it without checks.
        if (!isFromSideMenu) {

            EventDetailModel.Result mEventDetails = (EventDetailModel.Result) mintent.getSerializableExtra(KEY_EVENT_DETAIL);
            tvHeader.setText(R.string.title_edit_event);
            isEditEvent=true;
            loadDetails(mEventDetails);
        }

        tvStartDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isStartDate = true;

                AddEventsActivity.openDatePicker(AddEventsActivity.this);
            }
        });

        tvEndDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isStartDate = false;

                AddEventsActivity.openDatePicker(AddEventsActivity.this);
            }
        });

        tvStartTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isStartTime = true;
                AddEventsActivity.openTimePicker(AddEventsActivity.this);
            }
        });

        tvEndTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isStartTime = false;
                AddEventsActivity.openTimePicker(AddEventsActivity.this);
            }
        });

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddEventsActivity.exitToPrevious(AddEventsActivity.this);
            }
        });

        ivPickThumbImage.setOnClickListener(new View.OnClickListener() {
            @TargetApi(Build.VERSION_CODES.M)
            @Override
            public void onClick(View v) {
                // The toast is only informational; picking still goes ahead.
                if(isEditEvent&&filePath!=null){
                    Toast.makeText(AddEventsActivity.this, R.string.image_in_rewards_folder, Toast.LENGTH_LONG).show();
                }
                // The request runs only when both storage permissions are denied. If either is
                // granted, the thumbnail fragment is placed, the container shown and the chooser
                // started. onPermissionGranted repeats these three steps after a grant.
                if (ContextCompat.checkSelfPermission(AddEventsActivity.this, WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                        && ContextCompat.checkSelfPermission(AddEventsActivity.this, READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    AddEventsActivity.requestStoragePermissions(AddEventsActivity.this);
                }else{
                    AddEventsActivity.showThumbnailFragment(AddEventsActivity.this);
                    containerFrame.setVisibility(View.VISIBLE);
                    CropImage.startPickImageActivity(AddEventsActivity.this);
                }
            }
        });

        ivPickDetailImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The detail crop works on the same source as the thumbnail, so it needs
                // cropResultUri from a finished thumbnail crop.
                if (cropResultUri != null) {
                    containerFrame.setVisibility(View.VISIBLE);
                    AddEventsActivity.showDetailFragment(AddEventsActivity.this);
                } else {
                    Toast.makeText(getApplicationContext(), R.string.select_thumbnail, Toast.LENGTH_SHORT).show();
                }
            }
        });

        edEventDescription.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(@NonNull CharSequence s, int start, int before, int count) {
                // Shows the current length followed by the out-of text; for example, 42 characters
                // gives 42 and then that string.
                tvAlphabetCount.setText(String.format("%d %s", s.length(), getString(R.string.out_of)));
            }

            @Override

            public void afterTextChanged(Editable s) {
            }
        });

        edEventDescription.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(@NonNull View v, @NonNull MotionEvent event) {
                // While a finger is on the description, the parent is told not to intercept
                // touches so the field can scroll its own text, and ACTION_UP releases that.
                // Returning false lets the EditText still handle the event.
                if (v.getId() == R.id.ed_event_description) {
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    switch (event.getAction() & MotionEvent.ACTION_MASK) {
                        case MotionEvent.ACTION_UP:
                            v.getParent().requestDisallowInterceptTouchEvent(false);
                            break;
                    }
                }
                return false;
            }
        });

        nextScreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddEventsActivity.runValidation(AddEventsActivity.this);
            }
        });

        /*
        Text change listeners for enabling the next button in the activity
         */
        edEventTitle.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only a non-empty title triggers the check, so clearing the title leaves the next
                // button as it was until another field triggers the check.
                if (s.length() > 0) {
                    AddEventsActivity.updateNextButton(AddEventsActivity.this);
                }
            }
        });


        // Second watcher on the description; the first one only updates the counter.
        edEventDescription.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }


            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    AddEventsActivity.updateNextButton(AddEventsActivity.this);
                }
            }
        });

    }

    @Override
    @SuppressLint("NewApi")
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result from the crop library's chooser is handled here; other request
        // codes and cancelled picks pass through to super alone.
        if (requestCode == CropImage.PICK_IMAGE_CHOOSER_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            Uri imageUri = CropImage.getPickImageResultUri(this, data);

            Bitmap imageBitmap = null;
            try {
                // Results whose path contains pickImageResult are read through MediaStore; any
                // other Uri is decoded from a read-only file descriptor.
                if (imageUri.getPath().contains("pickImageResult")) {
                    imageBitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), imageUri);

                } else {
                    ParcelFileDescriptor parcelFileDescriptor =
                            getContentResolver().openFileDescriptor(imageUri, "r");
                    FileDescriptor fileDescriptor = parcelFileDescriptor.getFileDescriptor();
                    imageBitmap = BitmapFactory.decodeFileDescriptor(fileDescriptor);

                    parcelFileDescriptor.close();
                }
                // A null bitmap from a failed decode makes compress throw inside saveIntoFile.
                // Like any IO failure, it ends in the toast below rather than stopping the flow.
                saveIntoFile(imageBitmap);

            } catch (Exception e) {
                String errorMessage = String.format("%s %s ", getString(R.string.image_exception), e.getLocalizedMessage());
                Toast.makeText(getApplicationContext(), errorMessage, Toast.LENGTH_LONG).show();
            }

            // The bitmap is recycled once its JPEG copy exists; the crop fragment gets the Uri,
            // not this bitmap.
            releaseBitmap(imageBitmap);

            // If the library reports that reading the Uri needs storage permission, the Uri is
            // parked in mCropImageUri and passed on from onRequestPermissionsResult; otherwise it
            // goes straight to the thumbnail fragment.
            if (CropImage.isReadExternalStoragePermissionsRequired(this, imageUri)) {
                mCropImageUri = imageUri;
                checkForPermissions();
            } else {
                thumbnailFragment.setImageUri(imageUri);
            }
        }
    }

    /**
     * Static wrappers like this one only forward to a private instance method of the given
     * activity, so anonymous listeners can call them with AddEventsActivity.this.
     */
    public static void openDatePicker(AddEventsActivity addEventsActivity) {
        addEventsActivity.showDatePicker();
    }

    private void showDatePicker() {
        DatePickerDialog mDatePickerDialog = DatePickerDialog.newInstance(0);
        mDatePickerDialog.show(getSupportFragmentManager(), "Calendar");
    }

    public static void openTimePicker(AddEventsActivity addEventsActivity) {
        addEventsActivity.showTimePicker();
    }

    private void showTimePicker() {
        TimePickerDialog timePickerDialog = new TimePickerDialog(this);
        timePickerDialog.show();
    }

    /**
     * Writes the picked time to the start or end field chosen by isStartTime, then re-checks the
     * next button.
     */
    @Override
    public void onTimeComplete(String date) {
        if (isStartTime) {
            tvStartTime.setText(date);
        } else {
            tvEndTime.setText(date);
        }
        enableNextButton();

    }

    /**
     * Same routing as onTimeComplete, keyed by isStartDate.
     */
    @Override
    public void onComplete(String date) {
        if (isStartDate) {
            tvStartDate.setText(date);
        } else {
            tvEndDate.setText(date);
        }
        enableNextButton();

    }

    public static void runValidation(AddEventsActivity addEventsActivity) {
        addEventsActivity.validation();
    }

    /**
     * Checks run in order and stop at the first failure, which gets an inline error or a toast.
     * Dates and times are joined with a space and parsed as yyyy-MM-dd hh:mm a, so the picker
     * texts must fit that pattern. Text that does not parse passes the past-start check but fails
     * validateDateTime. The image checks apply only to new events.
     */
    private void validation() {
        String eventTitle = edEventTitle.getText().toString();
        String eventDescription = edEventDescription.getText().toString();
        String startTime = tvStartTime.getText().toString();
        String endTime = tvEndTime.getText().toString();
        String startDate = tvStartDate.getText().toString();
        String endDate = tvEndDate.getText().toString();
        String starDateTimeString = GeneralHelpers.concatThreeStringsPlain(startDate.toString(), " ", startTime.toString());
        String endDateTimeString = GeneralHelpers.concatThreeStringsPlain(endDate.toString(), " ", endTime.toString());

        if (eventTitle.trim().equals("")) {
            edEventTitle.setError(getString(R.string.enter_title));
        } else if (eventDescription.trim().equals("")) {
            edEventDescription.setError(getString(R.string.enter_decsription));
        } else if (startDate.trim().equals("") || startDate.equals("YYYY/MM/DD")) {
            Toast.makeText(getApplicationContext(), R.string.enter_start_date, Toast.LENGTH_SHORT).show();
        } else if (endDate.trim().equals("") || endDate.equals("YYYY/MM/DD")) {
            Toast.makeText(getApplicationContext(), R.string.enter_end_date, Toast.LENGTH_SHORT).show();
        } else if (startTime.trim().equals("") || startTime.equals("HH/MM")) {
            Toast.makeText(getApplicationContext(), R.string.enter_start_time, Toast.LENGTH_SHORT).show();
        } else if (endTime.trim().equals("") || endTime.equals("HH/MM")) {
            Toast.makeText(getApplicationContext(), R.string.enter_end_time, Toast.LENGTH_SHORT).show();
        } else if (isStartDateBeforeCurrentDate(getCurrentDateTime(), starDateTimeString)) {
            Toast.makeText(getApplicationContext(), R.string.start_date_incorrect, Toast.LENGTH_SHORT).show();
        } else if (!validateDateTime(starDateTimeString, endDateTimeString)) {
            Toast.makeText(getApplicationContext(), R.string.enter_correct_date_time, Toast.LENGTH_SHORT).show();
        } else if (!isEditEvent&&rectThumbnail.trim().equals("")) {
            Toast.makeText(getApplicationContext(), R.string.select_event_images, Toast.LENGTH_SHORT).show();

        } else if (!isEditEvent&&!rectThumbnail.trim().equals("")
                && rectDetail.trim().equals("")) {
            Toast.makeText(getApplicationContext(), R.string.crop_event_detail_image, Toast.LENGTH_SHORT).show();
        } else {
            Intent intent = new Intent(AddEventsActivity.this, EventMapActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString(EVENT_TITLE, eventTitle);
            bundle.putString(EVENT_DESCRIPTION, eventDescription);
            // File is Serializable, so filePath goes as its own extra. It may be null when no
            // image was picked in edit mode or after thumbCancel.
            intent.putExtra(FILE_PATH, filePath);
            bundle.putString(START_DATE, startDate);
            bundle.putString(END_DATE, endDate);
            bundle.putString(START_TIME, startTime);
            bundle.putString(END_TIME, endTime);
            bundle.putString(THUMBNAIL_COORDINATES, rectThumbnail);
            bundle.putString(DETAIL_COORDINATES, rectDetail);
            if(isEditEvent){
                bundle.putString(LATITUDE, latitude);
                bundle.putString(LONGITUDE, longitude);
                bundle.putString(ADDRESS_ONE, addressOne);
                bundle.putString(ADDRESS_TWO, addressTwo);
                bundle.putString(RSVP_DATE, rsvpDate);
                bundle.putString(MAX_CAPACITY, maxCapacity);
                bundle.putString(POINT_REWARDS, pointReward);
                bundle.putString(PASSWORD, password);
                bundle.putInt(PK, eventId);
                bundle.putInt(CATEGORY_ID, categoryId);
                bundle.putInt(FREQUENCY, frequencyId);
                bundle.putInt(RECURRENCE, recurrenceCount);
            }
            intent.putExtras(bundle);
            // Request code 1 is not matched in onActivityResult, which handles only the chooser
            // code.
            startActivityForResult(intent, 1);
        }
    }

    public static void exitToPrevious(AddEventsActivity addEventsActivity) {
        addEventsActivity.goBack();
    }


    /**
     * Shows the next button when all six text fields hold non-blank text and, for a new event,
     * both crop rectangles are set; any blank field hides it. When the texts are filled but a
     * rectangle is missing in a new event, the visibility is left unchanged.
     */
    private void enableNextButton() {
        if (!TextUtils.isEmpty(edEventTitle.getText().toString().trim())
                && !TextUtils.isEmpty(edEventDescription.getText().toString().trim())
                && !TextUtils.isEmpty(tvStartDate.getText().toString().trim())
                && !TextUtils.isEmpty(tvEndDate.getText().toString().trim())
                && !TextUtils.isEmpty(tvStartTime.getText().toString().trim())
                && !TextUtils.isEmpty(tvEndTime.getText().toString().trim())) {
            if(!isEditEvent) {
                if (!TextUtils.isEmpty(rectThumbnail.trim()) && !TextUtils.isEmpty(rectDetail.trim()))
                    nextScreen.setVisibility(View.VISIBLE);
            }else{
                nextScreen.setVisibility(View.VISIBLE);
            }
        } else {
            nextScreen.setVisibility(View.GONE);
        }
    }

    /**
     * goBack already calls finish, and super.onBackPressed then runs the default back handling as
     * well.
     */
    @Override
    public void onBackPressed() {
        goBack();
        super.onBackPressed();
    }

    public static void updateNextButton(AddEventsActivity addEventsActivity) {
        addEventsActivity.enableNextButton();
    }

    private void checkForPermissions() {
        ArrayList<String> permissions = new ArrayList<>();
        permissions.add(WRITE_EXTERNAL_STORAGE);
        permissions.add(READ_EXTERNAL_STORAGE);
        permissions.add(CAMERA);
        permissionUtil.checkPermission(permissions, getString(R.string.app_permission_camera_storage), REQUEST_CAMERA_EXTERNAL_STORAGE_PERMISSION);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        permissionUtil.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first entry of grantResults is checked, and only when an image is waiting in
        // mCropImageUri.
        if (mCropImageUri != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            thumbnailFragment.setImageUri(mCropImageUri);
        }
    }

    /**
     * From event check-in, finishing returns to the caller. Otherwise REORDER_TO_FRONT brings an
     * existing MainActivity up instead of stacking a new one, and this activity then finishes.
     */
    private void goBack() {
        if(isFromEventCheckin){
            finish();
        }else{
            Intent mIntent = new Intent(getApplicationContext(), MainActivity.class);
            mIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(mIntent);
            finish();
        }
    }

    /**
     * Turns dd MMM yyyy text into yyyy-MM-dd, reading English month names; for example, day 07 of
     * Mar comes back as the year followed by -03-07. Unparsable input returns the literal string
     * error, which loadDetails then shows in the date field.
     */
    public static String changeDateFormat(String currentFormat) {
        String newDateString = "error";
        SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH);
        Date d = null;
        try {
            d = sdf.parse(currentFormat);
            sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
            newDateString = sdf.format(d);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return newDateString;
    }

    /*
     Resolves a uri to a file, falling back to the media store's data column
     */
    @NonNull
    public static File getFileFromUri(@NonNull Context context, @NonNull Uri uri) {
        // The Uri path is tried as a file first; if nothing exists there, the media store's _data
        // column is queried. Any failure in the query, including a null cursor or an empty result,
        // returns the path-based File even though it does not exist.
        File file = new File(uri.getPath());
        if (file.exists()) {
            return file;
        }
        Cursor cursor = null;
        try {
            String[] projection = {"_data"};
            cursor = context.getContentResolver().query(uri, projection, null, null, null);
            int columnIndex = cursor.getColumnIndexOrThrow("_data");
            cursor.moveToFirst();
            String path = cursor.getString(columnIndex);
            file = new File(path);
        } catch (Exception e) {
            return file;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return file;
    }

    public static void requestStoragePermissions(AddEventsActivity clazz) {
        clazz.checkForPermissions();
    }


    /*
         The code below is for camera and external storage permissions and functionality
    */
    public static void showThumbnailFragment(AddEventsActivity clazz) {
        clazz.setMainFragmentByPreset();
    }

    private void setMainFragmentByPreset() {

        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        // commitAllowingStateLoss does not throw if the activity state has already been saved,
        // which can be the case when this runs from a permission callback.
        transaction.replace(R.id.container, ThumbnailFragment.newInstance()).commitAllowingStateLoss();

    }

    public void setCurrentFragment(ThumbnailFragment thumbnailFragment) {
        this.thumbnailFragment = thumbnailFragment;

    }

    public void setDetailCurrentFragment(DetailFragment fragment) {
    }


    private void releaseBitmap(@Nullable Bitmap imageBitmap) {
        if (imageBitmap != null)
            imageBitmap.recycle();
    }

    /**
     * A Uri result is shown directly; otherwise the returned bitmap is shown. When a source mUri
     * different from the previous crop arrives, rectDetail is cleared so that the detail crop must
     * be redone for the new image.
     */
    @Override
    public void handleCropResult(@NonNull CropImageView thumbView, @Nullable Uri uri, Bitmap bitmap, @Nullable Exception error, @Nullable Uri mUri) {
        if (error == null) {
            if (uri != null) {
                ivPickThumbImage.setImageURI(uri);
            } else {
                ivPickThumbImage.setImageBitmap(bitmap);
            }

            if (cropResultUri != null && !(cropResultUri.equals(mUri))) {
                rectDetail = "";
            }

            cropResultUri = mUri;
            rectThumbnail = getCoordinates(thumbView.getCropRect());
            enableNextButton();
        } else {
            Log.e("AIC", "Failed to crop image", error);
            String errorMessage = String.format("%s %s ", getString(R.string.image_crop_failed), error.getMessage());
            Toast.makeText(getApplicationContext(), errorMessage, Toast.LENGTH_LONG).show();
        }

        // The container is hidden in every case, then reopened with DetailFragment whenever mUri
        // is set. A thumbnail crop therefore leads straight into the detail crop, even after a
        // crop error.
        containerFrame.setVisibility(View.GONE);

        if (mUri != null) {
            containerFrame.setVisibility(View.VISIBLE);
            setDetailFragmentByPreset();
        }
    }

    public static void showDetailFragment(AddEventsActivity clazz) {
        clazz.setDetailFragmentByPreset();
    }

    /**
     * Uses commit, unlike the thumbnail transaction, so it must run before the activity state is
     * saved or the transaction throws.
     */
    private void setDetailFragmentByPreset() {

        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.replace(R.id.container, DetailFragment.newInstance()).commit();
    }

    /**
     * Encodes left, top, width and height joined by commas; a Rect with left 10, top 20, right 110
     * and bottom 70 gives 10,20,100,50.
     */
    private String getCoordinates(@NonNull Rect mRect) {
        int left = mRect.left;
        int top = mRect.top;
        int width = mRect.width();
        int height = mRect.height();
        StringBuilder builder = new StringBuilder();
        builder.append(left);
        builder.append(",");
        builder.append(top);
        builder.append(",");
        builder.append(width);
        builder.append(",");
        builder.append(height);
        return builder.toString() ;
    }

    /**
     * Dropping filePath keeps a cancelled pick's file out of the bundle, while rectThumbnail and
     * cropResultUri keep any earlier crop.
     */
    @Override
    public void thumbCancel() {
        containerFrame.setVisibility(View.GONE);
        filePath = null;
    }


    @Override
    public void handleDetailCropResult(@NonNull CropImageView mDetailView, @Nullable Uri uri, Bitmap bitmap, @Nullable Exception error, Uri mUri) {
        if (error == null) {
            // The rectangle is stored before the button check so that enableNextButton sees it.
            rectDetail = getCoordinates(mDetailView.getCropRect());
            enableNextButton();

            if (uri != null) {
                ivPickDetailImage.setImageURI(uri);
            } else {
                ivPickDetailImage.setImageBitmap(bitmap);
            }

        } else {
            String errorMessage = String.format("%s %s ", getString(R.string.image_crop_failed), error.getMessage());
            Toast.makeText(getApplicationContext(), errorMessage, Toast.LENGTH_LONG).show();
        }

        containerFrame.setVisibility(View.GONE);
    }

    /**
     * Clearing rectDetail makes validation ask for the detail crop again for a new event.
     */
    @Override
    public void onDetCancel() {
        rectDetail = "";
        containerFrame.setVisibility(View.GONE);
    }


    /**
     * Runs after PermissionUtil reports the grant and repeats the thumbnail click path: the
     * fragment is placed, the container shown and the chooser started.
     */
    @Override
    public void onPermissionGranted(int requestCode) {
        setMainFragmentByPreset();
        containerFrame.setVisibility(View.VISIBLE );
        CropImage.startPickImageActivity(this);
    }

    /**
     * Shows a rationale dialog that leads to the app settings screen
     */
    @Override
    public void onNeverAskAgain(int request_code) {
        PermissionUtil.showRationaleMessage(this, getString(R.string.external_storage_and_camera_permission), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                PermissionUtil.openAppSettingScreen(AddEventsActivity.this);
            }
        });
    }

    @Override
    public void onPartialPermissionGranted(int requestCode, ArrayList<String> granted_permissions) {
    }

    @Override
    public void onPermissionDenied(int request_code) {
    }

    @Override
    public void startActivityForResult(@Nullable Intent intent, int requestCode) {
        // A null intent is replaced by an empty one before it reaches the framework.
        super.startActivityForResult(intent == null ? new Intent() : intent, requestCode);
    }


    /**
     * Writes the bitmap as a quality-100 JPEG into a RewardzImage folder on external storage and
     * records it in filePath. New events pass a random n from 0 to 99999 to GeneralHelpers for the
     * name, so repeated picks usually get separate files, while edit mode always reuses one fixed
     * name. An existing file with the chosen name is deleted first, so the latest write replaces
     * it. IO errors propagate to the caller.
     */
    public void saveIntoFile(@NonNull Bitmap finalBitmap) throws IOException {
        Random generator = new Random();
        int n = 100000;
        n = generator.nextInt(n);
        String fname = null;
        if(isEditEvent) {
            fname = "EventPic_edXrewz.jpg";
        }else{
            fname= GeneralHelpers.concatStringIntString("EventPic_",n,".jpg");
        }
        File file = new File(Environment.getExternalStorageDirectory() + "/RewardzImage");

        if (!file.exists()) {
            new File("/sdcard/RewardzImage/").mkdirs();
        }
        file = new File("/sdcard/RewardzImage/");

        File newFile = null;
        newFile = new File(file, fname);
        if (newFile.exists()) {
            newFile.delete();
        }

        FileOutputStream out = new FileOutputStream(newFile);
        finalBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        out.flush();
        out.close();
        filePath = new File(newFile.toString());

    }


    /**
     * Formats the current time to the minute, in the same pattern that validation parses, so a
     * start inside the current minute does not count as before now.
     */
    private String getCurrentDateTime() {
        SimpleDateFormat mDateFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm a", Locale.ENGLISH);
        Calendar cal = Calendar.getInstance();
        return mDateFormat.format(cal.getTime());
    }

    /**
     * Edit mode skips the past-start check, so an event that has already started can still pass
     * validation. Parse failures also return false and are left for validateDateTime to reject.
     */
    public boolean isStartDateBeforeCurrentDate(String currentTime, String startDate) {

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm a", Locale.ENGLISH);
        if(isEditEvent){
            return false;
        }else {
            try {
                Date currentTimeDate = sdf.parse(currentTime);
                Date startTimeDate = sdf.parse(startDate);

                if (startTimeDate.before(currentTimeDate)) {
                    return true;
                } else {
                    return false;
                }
            } catch (Exception e) {
                return false;
            }
        }
    }

    /**
     * Returns true only when start is strictly before end; equal instants or unparsable text
     * return false. For example, a start and end of 10:00 AM on the same day fails, while an end
     * of 10:01 AM passes.
     */
    private boolean validateDateTime(String starDateTimeString, String endDateTimeString) {
        SimpleDateFormat mDateFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm a", Locale.ENGLISH);
        Date mDateStart = null;
        Date mDateEnd = null;
        try {
            mDateStart = mDateFormat.parse(starDateTimeString);
            mDateEnd = mDateFormat.parse(endDateTimeString);
            if (mDateStart.after(mDateEnd) || mDateStart.equals(mDateEnd)) {
                return false;
            } else {
                return true;
            }
        } catch (Exception mException) {
            return false;
        }
    }

    /**
     * Fills the form from a server event: the texts, dates and times, the image previews, a saved
     * copy of the full image, and the fields passed through to the next screen.
     */
    private void loadDetails(@NonNull EventDetailModel.Result mEventDetails){
        edEventTitle.setText(mEventDetails.getTitle());
        edEventDescription.setText(mEventDetails.getDescription());
        tvStartDate.setText(mEventDetails.getStart());
        tvEndDate.setText(mEventDetails.getEnd());
        String img = mEventDetails.getImage();
        // The full image is fetched only when the value is not null, not the text null, not blank
        // and not the bare image base URL. Glide returns the original-size bitmap on the main
        // thread, and saveIntoFile stores it under the fixed edit-mode name and sets filePath.
        if(img!=null&&!img.equals("null")&&!img.equals(MyApplication.getInstance().getImgBaseUrl()) && !img.trim().equals("")){
            Glide.with(this)
                    .asBitmap()
                    .load(img)
                    .into(new SimpleTarget<Bitmap>(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL){
                        @Override
                        public void onResourceReady(@NonNull final Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                            try {
                                saveIntoFile(resource);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    });
        }

        // Preview URLs are the image base URL plus the relative path. An empty path leaves only
        // the base URL, which the checks below treat as no image, so the placeholder drawable is
        // shown.
        String img_thumbnail = MyApplication.getInstance().getImgBaseUrl() + mEventDetails.getImgThumbnailUrl().toString();
        String img_detail = MyApplication.getInstance().getImgBaseUrl() + mEventDetails.getImgDetailUrl().toString();
        if(!img_thumbnail.equals("null")&&!img_thumbnail.equals(MyApplication.getInstance().getImgBaseUrl())) {
            Glide.with(this).
                    load(img_thumbnail).
                    apply(((RequestOptions) GeneralHelpers.placeholderOptions(R.drawable.thismonth)).
                            error(R.drawable.thismonth)).
                    into(ivPickThumbImage);
        }else{
            ivPickThumbImage.setImageResource(R.drawable.thismonth);
        }
        if(!img_detail.equals("null") && !img_detail.equals(MyApplication.getInstance().getImgBaseUrl())) {
            Glide.with(this).
                    load(img_detail).
                    apply(((RequestOptions) GeneralHelpers.placeholderOptions(R.drawable.thismonth)).
                            error(R.drawable.thismonth)).
                    into(ivPickDetailImage);
        }else{
            ivPickDetailImage.setImageResource(R.drawable.thismonth);
        }

        // The start text is split by position: changeDateFormat expects the first eleven
        // characters in dd MMM yyyy form, and characters 11 to 19 become the time text unchanged.
        // The date fields set above are overwritten here with the yyyy-MM-dd result.
        String s1 = mEventDetails.getStart().toString();
        String sDate =s1.substring(0,11);
        String sTime = s1.substring(11,20);
        tvStartDate.setText(AddEventsActivity.changeDateFormat(sDate));
        tvStartTime.setText(sTime);

        String s2 = mEventDetails.getEnd().toString();
        String eDate = s2.substring(0,11);
        String eTime = s2.substring(11,20);
        tvEndDate.setText(AddEventsActivity.changeDateFormat(eDate));
        tvEndTime.setText(eTime);

        latitude = mEventDetails.getLat();
        longitude = mEventDetails.getLng();
        addressOne = mEventDetails.getAddress1();
        addressTwo = mEventDetails.getAddress2();
        rsvpDate = mEventDetails.getRsvpDeadline();
        // A missing RSVP deadline becomes empty text, a missing capacity defaults to 0 and a
        // missing point reward defaults to 5.
        if(rsvpDate==null){
            rsvpDate = "";
        }
        if(mEventDetails.getCapacity()==null ){
            maxCapacity = "0";
        }else{
            maxCapacity = mEventDetails.getCapacity().toString();
        }
        if(mEventDetails.getPointReward()==null ){
            pointReward = "5";
        }else{
            pointReward = mEventDetails.getPointReward().toString();
        }
        password = mEventDetails.getPassword();
        // The server values are passed on unchanged as THUMBNAIL_COORDINATES and
        // DETAIL_COORDINATES unless a new crop replaces them.
        if(mEventDetails.getImgThumbnail()==null){
            rectThumbnail ="";
        }else{
            rectThumbnail = mEventDetails.getImgThumbnail();
        }

        if(mEventDetails.getImgDetail()==null){
            rectDetail ="";
        }else{
            rectDetail = mEventDetails.getImgDetail();
        }
        eventId = mEventDetails.getPk();
        if(mEventDetails.getCategory()!=null){
            categoryId = mEventDetails.getCategory().getPk();
        }
        // An absent recurrence or frequency becomes 0.
        recurrenceCount = mEventDetails.getRecurrence()!=null?mEventDetails.getRecurrence().intValue():0;
        frequencyId = mEventDetails.getFrequency()!=null?mEventDetails.getFrequency().intValue():0;

    }
}
