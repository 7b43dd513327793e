/*
 * Lets the user pick an image, stores an EXIF-rotated JPEG copy of it on external storage, and
 * then crops it before opening the add-photo screen for the event. onCreate reads the event pk and
 * checks permissions. Once the permissions are granted, it shows ImageCropFragment and launches
 * the image picker. onActivityResult decodes the picked image, writes it through saveIntoFile
 * (which sets filePath), and passes the URI to imageCropFragment. handleCropResult then opens
 * FragmentAddPhoto with the cropped URI, pk and filePath. imageCropFragment is only set through
 * setCurrentFragment, so it must be set before a pick result arrives.
 */
package events;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.evvario.flab.R;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Random;

import unnamed.GeneralHelpers;

import utils.BaseActivity;
import utils.ExifUtil;
import utils.PermissionUtil;

/**
 * Acts as the permission callback target for PermissionUtil and as the crop callback target for
 * ImageCropFragment.
 */
public class ActivityAddEventPhoto extends BaseActivity implements PermissionUtil.PermissionGrantListener, ImageCropFragment.OnThumbnailCrop {
    public static final int REQUEST_CAMERA_EXTERNAL_STORAGE_PERMISSION = 1;
    public ImageCropFragment imageCropFragment;
    public FrameLayout container;
    @Nullable
    public File filePath = null;
    /**
     * Read from the "pk" string extra; getStringExtra returns null when the extra is absent, which
     * replaces this empty default.
     */
    public String pk = "";
    /**
     * Holds a picked URI while read permission is still pending, so onRequestPermissionsResult can
     * load it into the crop fragment after the grant.
     */
    public Uri mCropImageUri;
    public PermissionUtil permissionUtil;

    private void askForStoragePermissions() {
        ArrayList<String> listOfPermissions = new ArrayList<>();
        listOfPermissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        listOfPermissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        listOfPermissions.add(Manifest.permission.CAMERA);
        // PermissionUtil reports the outcome through onPermissionGranted and the other listener
        // methods, tagged with this request code.
        permissionUtil.checkPermission(listOfPermissions, getString(R.string.app_permission_camera_storage), REQUEST_CAMERA_EXTERNAL_STORAGE_PERMISSION);
    }

    private void checkForPermissions() {
        // Asks only when both read and write storage are missing; if either one is already
        // granted, it goes straight to the picker.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            askForStoragePermissions();
        } else {
            // Same three steps as onPermissionGranted: put the crop fragment in place, show the
            // container, then launch the picker.
            setMainFragmentByPreset();
            container.setVisibility(View.VISIBLE);
            CropImage.startPickImageActivity(this);
        }
    }

    private void openAddPhotoScreen(Uri imageUri) {
        FragmentAddPhoto fragmentAddPhoto = FragmentAddPhoto.newInstance(imageUri.toString(), pk, filePath);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.container, fragmentAddPhoto);
        // Added rather than replaced and pushed on the back stack, so back returns to the crop
        // fragment underneath.
        transaction.addToBackStack(null);
        transaction.commit();
    }

    private void releaseBitmap(@Nullable Bitmap bitmap) {
        if (bitmap != null) {
            bitmap.recycle();
        }
    }

    private void setMainFragmentByPreset() {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, ImageCropFragment.newInstance())
                .commitAllowingStateLoss();
    }

    @Override
    public void handleCropResult(CropImageView cropImageView, Uri resultUri, Bitmap bitmap, Exception error, Uri sourceUri) {
        if (error == null) {
            // The crop comes back as a bitmap without a file; it replaces the saved copy, which
            // is then shown and uploaded.
            try {
                saveIntoFile(bitmap);
                openAddPhotoScreen(Uri.fromFile(filePath));
            } catch (IOException e) {
                String errorMessage = String.format("%s %s ", getString(R.string.image_exception), e.getLocalizedMessage());
                Toast.makeText(getApplicationContext(), errorMessage, Toast.LENGTH_LONG).show();
            }
        } else {
            Log.e("AIC", "Failed to crop image", error);
            String errorMessage = String.format("%s %s ", getString(R.string.image_crop_failed), error.getMessage());
            Toast.makeText(getApplicationContext(), errorMessage, Toast.LENGTH_LONG).show();
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == CropImage.PICK_IMAGE_CHOOSER_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                Uri imageUri = CropImage.getPickImageResultUri(this, data);
                Bitmap tempBitmap = null;
                try {
                    // URIs whose path contains this marker are decoded through MediaStore; any
                    // other URI is opened as a read-only descriptor and decoded from that.
                    if (imageUri.getPath().contains("pickImageResult")) {
                        tempBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), imageUri);

                    } else {
                        ParcelFileDescriptor parcelFileDescriptor = null;
                        parcelFileDescriptor = getContentResolver().
                                openFileDescriptor(imageUri, "r");
                        assert parcelFileDescriptor != null;
                        tempBitmap = BitmapFactory.decodeFileDescriptor(parcelFileDescriptor.getFileDescriptor());
                        parcelFileDescriptor.close();
                    }

                    // Rotates according to the image's EXIF data, then writes the result to disk;
                    // any failure in decoding or writing only shows a toast and does not stop the
                    // crop flow.
                    saveIntoFile(ExifUtil.rotateBitmap(imageUri.getPath(), tempBitmap));
                } catch (Exception e) {
                    String errorMessage = String.format("%s %s ", getString(R.string.image_exception), e.getLocalizedMessage());
                    Toast.makeText(getApplicationContext(), errorMessage, Toast.LENGTH_LONG).show();
                }

                // The bitmap is only needed for the saved copy, so it is recycled whether or not
                // saving succeeded.
                releaseBitmap(tempBitmap);
                if (CropImage.isReadExternalStoragePermissionsRequired(this, imageUri)) {
                    mCropImageUri = imageUri;
                    checkForPermissions();
                } else {
                    // Requires setCurrentFragment to have run already; otherwise imageCropFragment
                    // is null here.
                    imageCropFragment.setImageUri(imageUri);
                }
            }
        }
    }


    @Override
    public void onBackPressed() {
        // Super pops any fragment on the back stack, and finish then closes the whole screen
        // anyway.
        super.onBackPressed();
        finish();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_event_photo);
        container = findViewById(R.id.container);
        permissionUtil = new PermissionUtil(this);
        if (getIntent() != null)
            pk = getIntent().getStringExtra("pk");
        checkForPermissions();
    }


    @Override
    public void onNeverAskAgain(int requestCode) {

    }

    @Override
    public void onPartialPermissionGranted(int requestCode, ArrayList<String> partialGrantedPermissions) {

    }

    @Override
    public void onPermissionDenied(int requestCode) {

    }

    @Override
    public void onPermissionGranted(int requestCode) {
        if (requestCode == REQUEST_CAMERA_EXTERNAL_STORAGE_PERMISSION) {
            setMainFragmentByPreset();
            container.setVisibility(View.VISIBLE);
            CropImage.startPickImageActivity(this);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        permissionUtil.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first grant result is checked, and only when onActivityResult left a pending
        // URI.
        if (mCropImageUri != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            imageCropFragment.setImageUri(mCropImageUri);
        }
    }

    public void saveIntoFile(@NonNull Bitmap bitmap) throws IOException {
        // Builds a name like EventImage_4821.jpg from a random number in 0 to 99999.
        String file_name = GeneralHelpers.concatStringIntString(
                "EventImage_",
                new Random().nextInt(100000),
                ".jpg"
        );
        File dir = new File(Environment.getExternalStorageDirectory() + "/ExampleAppImage");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File file = new File(dir, file_name);
        // An existing file with the same random name is deleted, so the new image replaces it.
        if (file.exists()) {
            file.delete();
        }
        FileOutputStream out = new FileOutputStream(file);
        // JPEG quality 50 trades image detail for a smaller file.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 50, out);
        out.flush();
        out.close();
        String absPath = file.toString();
        filePath = new File(absPath);
        long fileSizeInKB = filePath.length() / 1024;
    }

    public void setCurrentFragment(Fragment currentFragment) {
        // The cast throws if any fragment other than an ImageCropFragment is passed.
        imageCropFragment = (ImageCropFragment) currentFragment;
    }

    @Override
    public void startActivityForResult(@Nullable Intent intent, int requestCode) {
        // Swaps a null intent for an empty one, so super never receives null.
        if (intent == null)
            intent = new Intent();
        super.startActivityForResult(intent, requestCode);
    }

    @Override
    public void thumbCancel() {
        container.setVisibility(View.GONE);
        filePath = null;
        finish();
    }
}
