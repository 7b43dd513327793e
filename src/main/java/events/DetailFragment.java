/*
 * Crop screen for an event detail image inside AddEventsActivity, built on the cropper library's
 * CropImageView. When its view is created it loads AddEventsActivity.cropResultUri with a 16:9
 * aspect ratio. The crop button starts an asynchronous crop and removes the fragment; the cancel
 * button removes it and calls onDetCancel. Results reach the host through
 * OnDetailCrop.handleDetailCropResult. That call carries a Bitmap from the in-view crop or a Uri
 * from the cropper activity's result.
 */
package events;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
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
import androidx.fragment.app.FragmentTransaction;

import com.evvario.flab.R;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

public class DetailFragment extends Fragment implements CropImageView.OnSetImageUriCompleteListener, CropImageView.OnCropImageCompleteListener {

    public CropImageView mCropImageView;
    public OnDetailCrop mOnDetCrop;
    public Button btnCrop,btnCancel;


    @NonNull
    public static DetailFragment newInstance() {
        DetailFragment fragment = new DetailFragment();
        Bundle args = new Bundle();
        args.putString("DEMO_PRESET", "RECT");
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Handles results from the library's crop activity, passing the cropped Uri with a null
     * Bitmap. The last argument is null on both result paths here.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null data Intent would make result null and throw below.
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {

            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            mOnDetCrop.handleDetailCropResult(mCropImageView, result.getUri(), null, result.getError(),null);

        }


    }

    @Override
    public void onAttach(@NonNull Context context) {
        // The Context must be AddEventsActivity and also implement OnDetailCrop, or the casts
        // throw ClassCastException. The fragment registers itself with the activity before taking
        // the callback.
        super.onAttach(context);
        AddEventsActivity addEventsActivity = (AddEventsActivity) context;
        addEventsActivity.setDetailCurrentFragment(this);
        mOnDetCrop = (OnDetailCrop) context;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_crop_image, container, false);
    }

    @Override
    public void onCropImageComplete(CropImageView view, @NonNull CropImageView.CropResult result) {
        // Passes the Bitmap with a null Uri. Any error is forwarded as the exception argument for
        // the host to handle.
        if (result.getError() != null) {
            result.getError().getLocalizedMessage();
        }
        mOnDetCrop.handleDetailCropResult(view, null, result.getBitmap(), result.getError(),null);
    }

    @Override
    public void onSetImageUriComplete(CropImageView view, Uri uri, @Nullable Exception error) {
        // A load failure only logs and shows a toast; the host is not notified.
        if (error != null) {
            Log.e("AIC", "Failed to load image by URI", error);
            String str = String.format("%s %s ",getString(R.string.image_load_failed), error.getMessage());
            Toast.makeText(getActivity(),str,
                    Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);
        ProgressBar pb = view.findViewById(R.id.progress_bar);
        // Tints the progress spinner red and hides it; nothing in this fragment shows it again.
        pb.getIndeterminateDrawable().setColorFilter(Color.RED, PorterDuff.Mode.MULTIPLY);
        pb.setVisibility(View.GONE);
        mCropImageView = view.findViewById(R.id.cropImageView);
        btnCrop = view.findViewById(R.id.btn_crop);
        btnCancel = view.findViewById(R.id.btn_cancel);

        // The listeners are set before setDetailImageUri starts the asynchronous load, so its
        // completion callback is not missed.
        mCropImageView.setOnSetImageUriCompleteListener(this);
        mCropImageView.setOnCropImageCompleteListener(this);
        TextView tvInfo = view.findViewById(R.id.tv_info);
        tvInfo.setText(R.string.message_crop_event_detail_image);

        setDetailImageUri();

        btnCrop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The crop runs asynchronously and reports through onCropImageComplete. The
                // removal is committed without waiting for that result.
                mCropImageView.getCroppedImageAsync();
                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.remove(DetailFragment.this).commit();
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.remove(DetailFragment.this).commit();
                // The removal is committed before the host hears about the cancel.
                mOnDetCrop.onDetCancel();
            }
        });
    }

    public interface OnDetailCrop {
        void handleDetailCropResult(CropImageView imageView, Uri uri, Bitmap bitmap, Exception exception, Uri cropImgUri);
        void onDetCancel();
    }
    public void setDetailImageUri() {

        // Reads the static URI from AddEventsActivity, so the activity must set cropResultUri
        // before this fragment's view is created. The crop frame is asked to keep a 16:9 shape.
        mCropImageView.setImageUriAsync(AddEventsActivity.cropResultUri);
        mCropImageView.setAspectRatio(16,9);
    }
}
