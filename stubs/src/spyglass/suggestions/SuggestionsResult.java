// Stand-in for the Spyglass mentions library (com.linkedin.android.spyglass, whose package the
// app imports as "spyglass"; written here for that package name): the suggestions found for
// one query token.
package spyglass.suggestions;

import java.util.ArrayList;
import java.util.List;

import spyglass.suggestions.interfaces.Suggestible;
import spyglass.tokenization.QueryToken;

public class SuggestionsResult {

    private final QueryToken mQueryToken;
    private final List<? extends Suggestible> mSuggestions;

    public SuggestionsResult(QueryToken queryToken, List<? extends Suggestible> suggestions) {
        mQueryToken = queryToken;
        mSuggestions = suggestions == null ? new ArrayList<Suggestible>() : suggestions;
    }

    public QueryToken getQueryToken() {
        return mQueryToken;
    }

    public List<? extends Suggestible> getSuggestions() {
        return mSuggestions;
    }
}
