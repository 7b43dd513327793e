// Stand-in for uCrop (not served here): the crop screen started by UCrop.start. It shows a
// UCropFragment with an OK button that crops, then returns the fragment's result (RESULT_OK
// with the output Uri, or UCrop.RESULT_ERROR with the error) to the caller.
package com.yalantis.ucrop;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;

public class UCropActivity extends FragmentActivity implements UCropFragmentCallback {

    private Button cropButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        FrameLayout container = new FrameLayout(this);
        // A fixed id, so a fragment restored after recreation finds its container again.
        container.setId(android.R.id.widget_frame);
        root.addView(container, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        cropButton = new Button(this);
        cropButton.setText(android.R.string.ok);
        root.addView(cropButton, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(root);

        final UCropFragment fragment;
        if (savedInstanceState == null) {
            fragment = UCropFragment.newInstance(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().add(container.getId(), fragment, UCropFragment.TAG).commitNow();
        } else {
            fragment = (UCropFragment) getSupportFragmentManager().findFragmentByTag(UCropFragment.TAG);
        }
        cropButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragment.cropAndSaveImage();
            }
        });
    }

    @Override
    public void loadingProgress(boolean showLoader) {
        cropButton.setEnabled(!showLoader);
    }

    @Override
    public void onCropFinish(UCropFragment.UCropResult result) {
        setResult(result.mResultCode, result.mResultData);
        finish();
    }
}
