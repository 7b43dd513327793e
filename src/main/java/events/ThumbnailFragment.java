/*
 * Hosts a CropImageView where the user crops a chosen image into a square thumbnail, then hands
 * the outcome to the host activity. onAttach registers the fragment with AddEventsActivity and
 * takes the context as the OnThumbnailCrop callback. onViewCreated binds the views and listeners,
 * and setImageUri then loads an image asynchronously. The crop button is enabled only after
 * onSetImageUriComplete reports a successful load. Crop results, whether from the view's async
 * crop or from the CropImage activity result, reach handleCropResult together with the source uri.
 * Cancel removes the fragment and calls thumbCancel.
 */
package events;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.evvario.flab.R;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

/**
 * Responsible for cropping image to use it as thumbnail
 */
public class ThumbnailFragment extends Fragment implements CropImageView.OnSetImageUriCompleteListener, CropImageView.OnCropImageCompleteListener {

    /**
     * Kept so that handleCropResult receives the source image alongside the crop output.
     */
    public Uri imageUri;
    public Button btnCrop,btnCancle;
    public CropImageView mCropImageView;
    public ProgressBar progressBar;
    /**
     * Assigned in onAttach; if the host context does not implement OnThumbnailCrop, the cast
     * throws ClassCastException.
     */
    public OnThumbnailCrop mOnCrop;

    @NonNull
    public static ThumbnailFragment newInstance () {
        ThumbnailFragment fragment = new ThumbnailFragment();
        return fragment;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only CropImage's request code is handled. Results for any other request code are ignored
        // apart from the super call.
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            mOnCrop.handleCropResult(mCropImageView, result.getUri(), null, result.getError(), imageUri);
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The fragment must be hosted by AddEventsActivity; any other host fails this cast.
        AddEventsActivity addEventsActivity = (AddEventsActivity) getActivity();
        addEventsActivity.setCurrentFragment(this);
        mOnCrop = (OnThumbnailCrop) context;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View v = inflater.inflate(R.layout.fragment_crop_image, container, false);
        return v;
    }

    @Override
    public void onCropImageComplete(CropImageView view, @NonNull CropImageView.CropResult result) {
        // Forwards the uri, bitmap and error exactly as the view reports them, plus the source uri
        // kept by setImageUri.
        mOnCrop.handleCropResult(view, result.getUri(), result.getBitmap(), result.getError(), imageUri);
    }

    @Override
    public void onSetImageUriComplete(CropImageView view, Uri uri, @Nullable Exception error) {
        // The spinner is hidden whether or not the load succeeded.
        progressBar.setVisibility(View.GONE);
        if (error == null) {
            // Cropping becomes possible only once an image is actually loaded, so the button
            // cannot act on an empty view.
            btnCrop.setEnabled(true);
        } else {
            // The toast shows the localized failure text followed by the exception's message.
            String msg = String.format("%s %s ", getString(R.string.image_load_failed),error.getMessage());
            Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG).show();
        }
    }

    public interface OnThumbnailCrop {
        void handleCropResult(CropImageView view, Uri uri, Bitmap bitmap, Exception error, Uri originUri);
        void  thumbCancel();
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mCropImageView = view.findViewById(R.id.cropImageView);
        btnCrop = view.findViewById(R.id.btn_crop);
        btnCancle = view.findViewById(R.id.btn_cancel);
        mCropImageView.setOnSetImageUriCompleteListener(this);
        mCropImageView.setOnCropImageCompleteListener(this);
        TextView info = view.findViewById(R.id.tv_info);
        info.setText(R.string.crop_thumbnail_image);
        // Kept disabled until onSetImageUriComplete reports a successful load.
        btnCrop.setEnabled(false);

        progressBar = view.findViewById(R.id.progress_bar);
        progressBar.getIndeterminateDrawable().setColorFilter(Color.RED, PorterDuff.Mode.MULTIPLY);

     //handle UI Click Events
        btnCrop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The crop only starts here and the fragment is removed at once; the result
                // arrives later through onCropImageComplete.
                mCropImageView.getCroppedImageAsync();
                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                fragmentManager.beginTransaction().remove(ThumbnailFragment.this).commit();
            }
        });
        btnCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                fragmentManager.beginTransaction().remove(ThumbnailFragment.this).commit();
                // The host is notified only after the removal transaction has been committed.
                mOnCrop.thumbCancel();
            }
        });
    }

    // Set selected image to cropImageview
    public void setImageUri(Uri uri) {
        // Requires onViewCreated to have run, because both the progress bar and the crop view are
        // bound there. The spinner stays visible until onSetImageUriComplete hides it.
        progressBar.setVisibility(View.VISIBLE);
        mCropImageView.setImageUriAsync(uri);
        // A 1:1 ratio keeps the crop frame square.
        mCropImageView.setAspectRatio(1, 1);
        imageUri = uri;
    }
}
