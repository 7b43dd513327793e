// Stand-in for the ImagePicker library (not served here): collects the picker settings and
// starts ImagePickerActivity for result RC_PICK_IMAGES; the picked images come back as an
// ArrayList<Image> under EXTRA_IMAGES. The colour and title settings belong to the library's own
// gallery screen, which the system picker used here replaces; they are kept in the request.
package com.nguyenhoanglam.imagepicker.ui.imagepicker;

import android.app.Activity;
import android.content.Intent;

import com.nguyenhoanglam.imagepicker.model.Image;

import java.util.ArrayList;

public class ImagePicker {

    public static final int RC_PICK_IMAGES = 100;
    public static final String EXTRA_IMAGES = "ImagePickerImages";
    static final String EXTRA_MULTIPLE = "ImagePickerMultiple";
    static final String EXTRA_MAX_SIZE = "ImagePickerMaxSize";
    static final String EXTRA_SAVE_PATH = "ImagePickerSavePath";
    static final String EXTRA_KEEP_SCREEN_ON = "ImagePickerKeepScreenOn";

    public static Builder with(Activity activity) {
        return new Builder(activity);
    }

    public static class Builder {
        private final Activity activity;
        private final Intent intent;

        Builder(Activity activity) {
            this.activity = activity;
            this.intent = new Intent(activity, ImagePickerActivity.class);
        }

        private Builder put(String key, String value) {
            intent.putExtra(key, value);
            return this;
        }

        private Builder put(String key, boolean value) {
            intent.putExtra(key, value);
            return this;
        }

        public Builder setToolbarColor(String color) {
            return put("ImagePickerToolbarColor", color);
        }

        public Builder setStatusBarColor(String color) {
            return put("ImagePickerStatusBarColor", color);
        }

        public Builder setToolbarTextColor(String color) {
            return put("ImagePickerToolbarTextColor", color);
        }

        public Builder setToolbarIconColor(String color) {
            return put("ImagePickerToolbarIconColor", color);
        }

        public Builder setProgressBarColor(String color) {
            return put("ImagePickerProgressBarColor", color);
        }

        public Builder setBackgroundColor(String color) {
            return put("ImagePickerBackgroundColor", color);
        }

        /**
         * ImagePickerActivity never reads this extra, so camera-only mode still opens the system
         * image picker here, while in the library it opens the camera directly.
         */
        public Builder setCameraOnly(boolean cameraOnly) {
            return put("ImagePickerCameraOnly", cameraOnly);
        }

        public Builder setMultipleMode(boolean multipleMode) {
            return put(EXTRA_MULTIPLE, multipleMode);
        }

        public Builder setFolderMode(boolean folderMode) {
            return put("ImagePickerFolderMode", folderMode);
        }

        public Builder setShowCamera(boolean showCamera) {
            return put("ImagePickerShowCamera", showCamera);
        }

        public Builder setFolderTitle(String title) {
            return put("ImagePickerFolderTitle", title);
        }

        public Builder setImageTitle(String title) {
            return put("ImagePickerImageTitle", title);
        }

        public Builder setDoneTitle(String title) {
            return put("ImagePickerDoneTitle", title);
        }

        public Builder setLimitMessage(String message) {
            return put("ImagePickerLimitMessage", message);
        }

        /**
         * With this limit, ImagePickerActivity keeps only the first maxSize picked images and
         * drops the rest without notice. The library instead stops selection at the limit and
         * shows the limit message, which nothing here reads.
         */
        public Builder setMaxSize(int maxSize) {
            intent.putExtra(EXTRA_MAX_SIZE, maxSize);
            return this;
        }

        /** Name of the folder the picked images are copied into. */
        public Builder setSavePath(String path) {
            return put(EXTRA_SAVE_PATH, path);
        }

        /**
         * ImagePickerActivity does not read this list, so earlier picks are not shown as selected.
         */
        public Builder setSelectedImages(ArrayList<Image> selectedImages) {
            intent.putParcelableArrayListExtra("ImagePickerSelectedImages", selectedImages);
            return this;
        }

        public Builder setKeepScreenOn(boolean keepScreenOn) {
            return put(EXTRA_KEEP_SCREEN_ON, keepScreenOn);
        }

        public void start() {
            activity.startActivityForResult(intent, RC_PICK_IMAGES);
        }
    }
}
