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
     * Each limit is used as given because the pattern is matched against the text as it would be
     * after the edit. With (3, 2) the pattern allows up to 3 integer digits and 2 decimal digits,
     * so "400.00" matches.
     */
    public DecimalDigitInputFilter(int maxDigitsBeforeDecimalPoint, int maxDigitsAfterDecimalPoint) {
        pattern = Pattern.compile("[0-9]{0," + maxDigitsBeforeDecimalPoint +
                "}+((\\.[0-9]{0," + maxDigitsAfterDecimalPoint + "})?)||(\\.)?");
    }

    @Nullable
    @Override
    public CharSequence filter(CharSequence charSequence, int i, int i1, @NonNull Spanned spanned, int i2, int i3) {
        // The pattern is matched against the field text as it would be after the edit.
        String result = spanned.subSequence(0, i2).toString()
                + charSequence.subSequence(i, i1)
                + spanned.subSequence(i3, spanned.length());
        Matcher matcher = pattern.matcher(result);

        // reject the input if the resulting text doesn't match
        if (!matcher.matches()) {
            // Returning "" drops the inserted characters. Returning null keeps them unchanged.
            return "";
        }

        return null;
    }
}
