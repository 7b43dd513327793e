package utilities;

import android.util.Patterns;

/**
 * String checks used by the forms and lists.
 */
public class StringUtility {

    /**
     * True for a string with at least one character; null and "" are false.
     */
    public static boolean isNotNullOrEmpty(String value) {
        return value != null && !value.isEmpty();
    }

    /**
     * True when the text has the form of an email address.
     */
    public boolean isValidEmailAddress(String email) {
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * The first letter of each word, so "Blue Team" gives "BT"; null or blank gives "".
     */
    public String getAcronymFromString(String value) {
        StringBuilder acronym = new StringBuilder();
        if (value != null) {
            for (String word : value.trim().split("\\s+")) {
                if (!word.isEmpty()) {
                    acronym.append(word.charAt(0));
                }
            }
        }
        return acronym.toString();
    }
}
