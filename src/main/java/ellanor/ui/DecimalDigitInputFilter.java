package ellanor.ui;

import android.text.InputFilter;
import android.text.Spanned;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * this class defines a filter for decimal number input to a EditText,
 * to create it, simply pass the maximum integer digits and maximum
 * decimal digits, for float number 400.00, it has 3 integer digits 
 * and 2 decimal digits
 */
public class DecimalDigitInputFilter implements InputFilter {
    public Pattern pattern;

    /**
     * Each limit is reduced by one because the pattern is matched against the text before the
     * edit. With (3, 2) the pattern allows up to 2 integer digits, so "40" still matches and a
     * third digit can be typed to reach "400".
     */
    public DecimalDigitInputFilter(int maxDigitsBeforeDecimalPoint, int maxDigitsAfterDecimalPoint) {
        pattern = Pattern.compile("[0-9]{0," + (maxDigitsBeforeDecimalPoint - 1) +
                "}+((\\.[0-9]{0," + (maxDigitsAfterDecimalPoint - 1) + "})?)||(\\.)?");
    }

    @Nullable
    @Override
    public CharSequence filter(CharSequence charSequence, int i, int i1, @NonNull Spanned spanned, int i2, int i3) {
        // The pattern is matched against the existing field text, not the inserted characters.
        Matcher matcher = pattern.matcher(spanned);

        // reject the input if the current text doesn't match
        if (!matcher.matches()) {
            // Returning "" drops the inserted characters. Returning null keeps them unchanged.
            return "";
        }

        return null;
    }
}
