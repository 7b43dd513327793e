// Stand-in for the Spyglass mentions library (com.linkedin.android.spyglass, whose package the
// app imports as "spyglass"; written here for that package name): marks the text of one
// mention and draws it in the link colour.
package spyglass.mentions;

import android.text.TextPaint;
import android.text.style.CharacterStyle;

public class MentionSpan extends CharacterStyle {

    private final Mentionable mention;

    public MentionSpan(Mentionable mention) {
        this.mention = mention;
    }

    public Mentionable getMention() {
        return mention;
    }

    @Override
    public void updateDrawState(TextPaint tp) {
        tp.setColor(tp.linkColor);
    }
}
