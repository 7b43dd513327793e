/*
 * Cuts a name at its last dot: "a.b.c" gives "a.b", a name without a dot is returned unchanged,
 * and null gives null.
 */
package com.ixsanex.sdk.utils;

public class FileNameUtils {
    public FileNameUtils() {
    }

    public static String stripExtension(String str) {
        if (str == null) {
            return null;
        } else {
            int pos = str.lastIndexOf(".");
            return pos == -1 ? str : str.substring(0, pos);
        }
    }
}
