// Stand-in for uCrop (not served here): what the host of a UCropFragment is told.
package com.yalantis.ucrop;

public interface UCropFragmentCallback {

    /** True while the crop is being written, false when it is done. */
    void loadingProgress(boolean showLoader);

    void onCropFinish(UCropFragment.UCropResult result);
}
