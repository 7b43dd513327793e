/*
 * Animates a ProgressBar from 0 up to a maximum, showing it at construction and hiding it once the
 * value reaches the maximum or the animation is cancelled.
 */
package ellanor.ui;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;

import unnamed.GeneralHelpers;

public class ProgressBarAnimation extends Animation {
    public ProgressBar progressBar;
    public float from,to;
    public boolean mIsCancelled;

    public ProgressBarAnimation(@NonNull ProgressBar progressBar,int maxProgress) {
        progressBar.setVisibility(View.VISIBLE);
        mIsCancelled = false;
        this.progressBar = progressBar;
        this.from = 0f;
        this.to = maxProgress;
        progressBar.setMax(maxProgress);
    }

    @Override
    public void applyTransformation(float interpolatedTime, Transformation t) {
        super.applyTransformation(interpolatedTime, t);
        if (!mIsCancelled) {
            float value = GeneralHelpers.interpolate(to, from, interpolatedTime,  from);
            progressBar.setProgress((int) value);
            // Hides the bar once the end value is reached, so a finished animation leaves nothing
            // visible.
            if (value>= to) {
                progressBar.setVisibility(View.INVISIBLE);
            }
        }else {
            progressBar.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void cancel() {
        // Set before super.cancel so any later applyTransformation call hides the bar instead of
        // updating progress.
        mIsCancelled = true;
        super.cancel();
        progressBar.setVisibility(View.INVISIBLE);
    }
}
