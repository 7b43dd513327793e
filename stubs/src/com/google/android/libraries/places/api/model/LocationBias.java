// Stand-in for the Google Places SDK location bias (not served here): an area that search
// results near it are preferred in.
package com.google.android.libraries.places.api.model;

public interface LocationBias {
}
