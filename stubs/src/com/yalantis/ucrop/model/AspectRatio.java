// Stand-in for uCrop (not served here): a named crop aspect ratio, e.g. "3:4".
package com.yalantis.ucrop.model;

/**
 * This stub's AspectRatio is not Parcelable, unlike uCrop's AspectRatio, which is.
 */
public class AspectRatio {

    private final String aspectRatioTitle;
    private final float aspectRatioX;
    private final float aspectRatioY;

    public AspectRatio(String aspectRatioTitle, float aspectRatioX, float aspectRatioY) {
        this.aspectRatioTitle = aspectRatioTitle;
        this.aspectRatioX = aspectRatioX;
        this.aspectRatioY = aspectRatioY;
    }

    public String getAspectRatioTitle() {
        return aspectRatioTitle;
    }

    public float getAspectRatioX() {
        return aspectRatioX;
    }

    public float getAspectRatioY() {
        return aspectRatioY;
    }
}
