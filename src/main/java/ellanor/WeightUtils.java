package ellanor;

import androidx.annotation.NonNull;

/**
 *  Utility class for operations involving weight.  Any utility methods which don't interact with
 *  state can be placed here.
 */

public class WeightUtils {
    /**
     * BMI that getWeightGoal aims for; the goal weight is this value times height in metres
     * squared.
     */
    private static final float MOST_COMMON_BMI = 21.7f;

    public static float getBmi(float heightCm, float weightKg) {
        // Despite the name this holds height in metres squared, e.g. 170 cm gives 28900 / 10000 =
        // 2.89.
        float heightM = (heightCm * heightCm) / (100 * 100);

        double bmiSimple = weightKg / heightM;
        // Rounds to one decimal place, e.g. 70 / 2.89 = 24.22 becomes 24.2.
        bmiSimple = Math.round(bmiSimple * 10.0) / 10.0f;

        return (float)bmiSimple;
    }

    /***
     * Calculate the estimated weight goal for a given height
     */
    public static float getWeightGoal(float heightCm, float weightKg) {
        // Height in metres squared, as in getBmi.
        float heightM = (heightCm * heightCm) / (100 * 100);

        float bmiGoal = heightM * MOST_COMMON_BMI;
        float weightGoal = bmiGoal - weightKg;

        // Weight minus goal weight: positive means above the goal, negative below, e.g. 80 kg at
        // 170 cm gives 80 - 62.7 = 17.3.
        return -1 * (float)weightGoal;
    }

    /***
     * Returns the BMI category for the passed BMI
     */
    @NonNull
    public static BMICategory getBMICategory(float bmi) {
        // Bands are half-open: 18.5 is healthy, 25 overweight and 30 obese.
        if (bmi < 18.5) {
            return BMICategory.UNDER_WEIGHT;
        } else if (bmi >= 18.5 && bmi < 25) {
            return BMICategory.HEALTHY;
        } else if (bmi >= 25 && bmi < 30) {
            return BMICategory.OVER_WEIGHT;
        } else { // Default to obese, in case something outside of normal ranges gets entered
            return BMICategory.OBESE;
        }
    }

    public enum BMICategory {
        UNDER_WEIGHT,
        HEALTHY,
        OVER_WEIGHT,
        OBESE
    }
}
