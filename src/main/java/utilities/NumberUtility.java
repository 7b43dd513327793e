/*
 * Formats numbers for display: putCommas groups thousands in a numeric string, and truncateNumber
 * scales a large integer to millions, billions or trillions with a localized unit label.
 */
package utilities;

import android.content.Context;

import com.evvario.flab.R;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Utility class for handling number related operations.
 */

public class NumberUtility {

    public String putCommas(String number) {
        double s = Double.parseDouble(number);
        DecimalFormatSymbols dfs = new DecimalFormatSymbols(Locale.ENGLISH);
        // The pattern has no fraction digits, so "1234567.89" becomes "1,234,568"; non-numeric
        // input throws NumberFormatException.
        DecimalFormat formatter = new DecimalFormat("#,###", dfs);
        return formatter.format(s);
    }

    public String truncateNumber(Context context, BigInteger floatNumber, boolean tenthOnly) {
        BigDecimal millionsNumber = new BigDecimal(1000000);
        BigDecimal billionsNumber = new BigDecimal(1000000000);
        BigDecimal trillionsNumber = new BigDecimal(1000000000000L);
        BigDecimal divider = new BigDecimal(floatNumber);

        // BigDecimal.compareTo returns -1, 0 or 1, so this branch takes 1,000,000 up to but not
        // including 1,000,000,000.
        if ((divider.compareTo(millionsNumber) == 0 || divider.compareTo(millionsNumber) == 1) && divider.compareTo(billionsNumber) == -1) {
            // With tenthOnly, 2,500,000 gives "2.5" followed by the million label and a trailing
            // space; otherwise %.0f rounds half up to "3".
            if (tenthOnly)
                return String.format("%.1f %s ", divider.divide(millionsNumber), context.getResources().getString(R.string.label_million));
            else
                return String.format("%.0f %s ", divider.divide(millionsNumber), context.getResources().getString(R.string.label_million));
        } else if ((divider.compareTo(billionsNumber) == 0 || divider.compareTo(billionsNumber) == 1) && divider.compareTo(trillionsNumber) == -1) {
            if (tenthOnly)
                return String.format("%.1f %s ", divider.divide(billionsNumber), context.getResources().getString(R.string.label_billion));
            else
                return String.format("%.0f %s ", divider.divide(billionsNumber), context.getResources().getString(R.string.label_billion));
        } else {
            // Values under one million are not scaled and are shown with thousands grouping;
            // every other value is divided by a trillion here.
            if (divider.compareTo(millionsNumber) == -1)
                return putCommas(floatNumber.toString());
            if (tenthOnly)
                return String.format("%.1f %s ", divider.divide(trillionsNumber), context.getResources().getString(R.string.label_trillion));
            else
                return String.format("%.0f %s ", divider.divide(trillionsNumber), context.getResources().getString(R.string.label_trillion));
        }
    }
}
