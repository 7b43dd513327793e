/*
 * Interpolator giving a damped cosine curve that overshoots 1 and settles there, for bounce
 * animations.
 */
package weightloss;

import android.view.animation.Interpolator;

/**
 * Use this to apply bounce animation to any view
 */

public class MyBounceInterpolator implements Interpolator {

    public double mAmplitude = 1;
    public double mFrequency = 10;

    public MyBounceInterpolator(double amplitude, double frequency) {
        mAmplitude = amplitude;
        mFrequency = frequency;
    }

    @Override
    public float getInterpolation(float time) {
        // Computes 1 − e^(−t/amplitude)·cos(frequency·t); with amplitude 1 and frequency 10, t=0
        // gives 0 and t=1 gives about 1.31.
        return (float) (-1 * Math.pow(Math.E, -time / mAmplitude) *
                Math.cos(mFrequency * time) + 1);
    }
}
