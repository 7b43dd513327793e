// Stand-in for the Spyglass mentions library (com.linkedin.android.spyglass, whose package the
// app imports as "spyglass"; written here for that package name): something that can be
// mentioned in text.
package spyglass.mentions;

import spyglass.suggestions.interfaces.Suggestible;

public interface Mentionable extends Suggestible {

    /** How much of the name a mention shows. */
    enum MentionDisplayMode {
        FULL, PARTIAL
    }

    /** What one backspace into a mention removes. */
    enum MentionDeleteStyle {
        /** The whole mention at once. */
        FULL_DELETE,
        /** Only the mention's link; its text stays as plain text. */
        PARTIAL_NAME_DELETE
    }

    String getTextForDisplayMode(MentionDisplayMode mode);

    MentionDeleteStyle getDeleteStyle();
}
