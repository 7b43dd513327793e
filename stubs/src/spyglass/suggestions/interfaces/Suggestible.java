// Stand-in for the Spyglass mentions library (com.linkedin.android.spyglass, whose package the
// app imports as "spyglass"; written here for that package name): something that can be
// offered as a suggestion.
package spyglass.suggestions.interfaces;

public interface Suggestible {

    int getSuggestibleId();

    String getSuggestiblePrimaryText();
}
