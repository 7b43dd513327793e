// Stand-in for the Google Places SDK result type filter (not served here).
package com.google.android.libraries.places.api.model;

public enum TypeFilter {
    /** Only results that have a street address. */
    ADDRESS
}
