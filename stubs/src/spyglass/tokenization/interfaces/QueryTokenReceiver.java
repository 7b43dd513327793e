// Stand-in for the Spyglass mentions library (com.linkedin.android.spyglass, whose package the
// app imports as "spyglass"; written here for that package name): asked to look up
// suggestions for a token; returns the names of the buckets results will arrive in.
package spyglass.tokenization.interfaces;

import java.util.List;

import spyglass.tokenization.QueryToken;

public interface QueryTokenReceiver {

    List<String> onQueryReceived(QueryToken queryToken);
}
