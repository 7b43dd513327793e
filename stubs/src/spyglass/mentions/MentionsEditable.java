// Stand-in for the Spyglass mentions library (com.linkedin.android.spyglass, whose package the
// app imports as "spyglass"; written here for that package name): editable text that carries
// mention spans.
package spyglass.mentions;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import android.text.SpannableStringBuilder;

public class MentionsEditable extends SpannableStringBuilder {

    public MentionsEditable(CharSequence text) {
        super(text);
    }

    /** The mention spans, in the order they appear in the text. */
    public List<MentionSpan> getMentionSpans() {
        MentionSpan[] spans = getSpans(0, length(), MentionSpan.class);
        Arrays.sort(spans, new Comparator<MentionSpan>() {
            @Override
            public int compare(MentionSpan a, MentionSpan b) {
                return getSpanStart(a) - getSpanStart(b);
            }
        });
        return new ArrayList<>(Arrays.asList(spans));
    }
}
