// Stand-in for the Spyglass mentions library (com.linkedin.android.spyglass, whose package the
// app imports as "spyglass"; written here for that package name): finds the token around the
// cursor.
package spyglass.tokenization.interfaces;

import android.text.Spanned;

public interface Tokenizer {

    int findTokenStart(Spanned text, int cursor);

    int findTokenEnd(Spanned text, int cursor);

    boolean isValidMention(Spanned text, int start, int end);

    boolean isExplicitChar(char c);

    boolean isWordBreakingChar(char c);
}
