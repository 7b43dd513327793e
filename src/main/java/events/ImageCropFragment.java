/*
 * Square crop step in the add-photo flow. onAttach registers with ActivityAddEventPhoto and takes
 * the same context as the OnThumbnailCrop listener, so the host must be both. The image arrives
 * through setImageUri after the view exists. It loads asynchronously, and the crop button is
 * enabled only if the load succeeds. Crop and cancel remove the fragment, and each crop result
 * goes to handleCropResult together with the URI that was loaded.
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

import com.evvario.flab.R;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

public class ImageCropFragment extends Fragment implements CropImageView.OnSetImageUriCompleteListener, CropImageView.OnCropImageCompleteListener{
    public Context mContext;
    public CropImageView mCropImageView;
    public Button btnCrop;
    /**
     * The host activity, set in onAttach; it receives every crop result and the cancel call.
     */
    public OnThumbnailCrop mOnCrop;
    /**
     * Last URI given to setImageUri, returned as oldUri with each result so the host can tell
     * which image was cropped.
     */
    public Uri oldUir;
    public ProgressBar progressBar;

    @NonNull
    public static ImageCropFragment newInstance() {
        return new ImageCropFragment();
    }
       /**
        * Callbacks the host implements: a crop result with URI, bitmap or error, or a cancel.
        */
       public interface OnThumbnailCrop {
        void handleCropResult(CropImageView cropImageView, Uri resultUri, Bitmap bitMap, Exception error,Uri oldUri);
        void thumbCancel();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // handle result of CropImageActivity
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            mOnCrop.handleCropResult(mCropImageView, result.getUri(), null /* bitmap */, result.getError(),oldUir);
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        ActivityAddEventPhoto activity = (ActivityAddEventPhoto) context;
        activity.setCurrentFragment(this);
        mOnCrop = (OnThumbnailCrop) context;
        mContext = context;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_crop_image, container, false);
    }

    @Override
    public void onCropImageComplete(CropImageView view, @NonNull CropImageView.CropResult result) {
        // Reports the cropped URI and bitmap from the crop result.
        mOnCrop.handleCropResult(view, result.getUri(), result.getBitmap(), result.getError(),oldUir);
    }

    @Override
    public void onSetImageUriComplete(CropImageView view, Uri uri, @Nullable Exception error) {
        // The spinner hides on either outcome, but the crop button stays disabled after a failed
        // load.
        progressBar.setVisibility(View.GONE);
        if (error == null) {
            btnCrop.setEnabled(true);
        } else {
            String toast = String.format("%s %s ", mContext.getString(R.string.image_load_failed), error.getMessage());
            Toast.makeText(getActivity(), toast, Toast.LENGTH_LONG).show();
        }
    }
    /**
     * Must run after onViewCreated, since progressBar and mCropImageView are null before then; the
     * crop area is fixed at 1:1.
     */
    public void setImageUri(Uri uri){
        progressBar.setVisibility(View.VISIBLE);
        mCropImageView.setImageUriAsync(uri);
        mCropImageView.setAspectRatio(1, 1);
        oldUir = uri;

    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mCropImageView = view.findViewById(R.id.cropImageView);
        btnCrop = view.findViewById(R.id.btn_crop);
        final Button btnCancel = view.findViewById(R.id.btn_cancel);
        mCropImageView.setOnSetImageUriCompleteListener(this);
        mCropImageView.setOnCropImageCompleteListener(this);
        ((TextView)view.findViewById(R.id.tv_info)).setText(mContext.getString(R.string.label_crop_image));
        // Disabled until onSetImageUriComplete reports a load without error.
        btnCrop.setEnabled(false);
        progressBar = view.findViewById(R.id.progress_bar);
        // Tints the indeterminate spinner red by multiplying its drawable.
        progressBar.getIndeterminateDrawable().setColorFilter(Color.RED, PorterDuff.Mode.MULTIPLY);
        btnCrop.setOnClickListener(view1 -> {
            // Cropping runs asynchronously and reports to onCropImageComplete, while the fragment
            // removal is committed right after the request.
            mCropImageView.getCroppedImageAsync();
            getActivity().getSupportFragmentManager().beginTransaction().remove(this).commit();
        });

        btnCancel.setOnClickListener(view1 -> {
            // The fragment is removed first, then the host is told the crop was cancelled.
            getActivity().getSupportFragmentManager().beginTransaction().remove(this).commit();
            mOnCrop.thumbCancel();
        });
    }
}
