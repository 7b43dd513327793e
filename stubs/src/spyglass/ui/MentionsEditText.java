// Stand-in for the Spyglass mentions library (com.linkedin.android.spyglass, whose package the
// app imports as "spyglass"; written here for that package name): an EditText that turns the
// token at the cursor into queries for its QueryTokenReceiver, hides suggestions when there is
// no valid token, inserts picked mentions as MentionSpans, and on a backspace into a mention
// removes the whole mention (FULL_DELETE) or only its span.
package spyglass.ui;

import android.content.Context;
import android.text.Editable;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

import spyglass.mentions.MentionSpan;
import spyglass.mentions.Mentionable;
import spyglass.mentions.MentionsEditable;
import spyglass.suggestions.interfaces.SuggestionsVisibilityManager;
import spyglass.tokenization.QueryToken;
import spyglass.tokenization.interfaces.QueryTokenReceiver;
import spyglass.tokenization.interfaces.Tokenizer;

public class MentionsEditText extends EditText {

    private Tokenizer mTokenizer;
    private QueryTokenReceiver mQueryTokenReceiver;
    private SuggestionsVisibilityManager mSuggestionsVisibilityManager;
    private boolean mBlockCompletion;
    private MentionSpan mBackspacedMention;

    public MentionsEditText(Context context) {
        super(context);
        init();
    }

    public MentionsEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MentionsEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                mBackspacedMention = null;
                if (!mBlockCompletion && count == 1 && after == 0 && s instanceof Spanned) {
                    MentionSpan[] spans = ((Spanned) s).getSpans(start, start + 1, MentionSpan.class);
                    if (spans.length > 0) {
                        mBackspacedMention = spans[0];
                    }
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (mBlockCompletion) {
                    return;
                }
                if (mBackspacedMention != null) {
                    removeBackspacedMention(s, mBackspacedMention);
                    mBackspacedMention = null;
                }
                onCursorTokenChanged();
            }
        });
    }

    private void removeBackspacedMention(Editable text, MentionSpan span) {
        int start = text.getSpanStart(span);
        int end = text.getSpanEnd(span);
        mBlockCompletion = true;
        text.removeSpan(span);
        if (start >= 0 && span.getMention().getDeleteStyle() == Mentionable.MentionDeleteStyle.FULL_DELETE) {
            text.delete(start, end);
        }
        mBlockCompletion = false;
    }

    private void onCursorTokenChanged() {
        Editable text = getText();
        int cursor = getSelectionStart();
        if (mTokenizer == null || text == null || cursor < 0) {
            return;
        }
        int start = mTokenizer.findTokenStart(text, cursor);
        int end = mTokenizer.findTokenEnd(text, cursor);
        if (mTokenizer.isValidMention(text, start, end)) {
            String token = text.subSequence(start, end).toString();
            char first = token.charAt(0);
            QueryToken queryToken = mTokenizer.isExplicitChar(first) ? new QueryToken(token, first) : new QueryToken(token);
            if (mQueryTokenReceiver != null) {
                mQueryTokenReceiver.onQueryReceived(queryToken);
            }
        } else if (mSuggestionsVisibilityManager != null) {
            mSuggestionsVisibilityManager.displaySuggestions(false);
        }
    }

    public Tokenizer getTokenizer() {
        return mTokenizer;
    }

    public void setTokenizer(Tokenizer tokenizer) {
        mTokenizer = tokenizer;
    }

    public void setQueryTokenReceiver(QueryTokenReceiver queryTokenReceiver) {
        mQueryTokenReceiver = queryTokenReceiver;
    }

    public void setSuggestionsVisibilityManager(SuggestionsVisibilityManager manager) {
        mSuggestionsVisibilityManager = manager;
    }

    /** A copy of the text with its mention spans. */
    public MentionsEditable getMentionsText() {
        return new MentionsEditable(getText());
    }

    /**
     * Replaces the token at the cursor (or inserts at the cursor when there is none) with the
     * mention's full text, marks it with a MentionSpan, adds a space after it and hides the
     * suggestions.
     */
    public void insertMention(Mentionable mention) {
        Editable text = getText();
        int cursor = Math.max(0, getSelectionStart());
        int start = cursor;
        int end = cursor;
        if (mTokenizer != null) {
            int tokenStart = mTokenizer.findTokenStart(text, cursor);
            int tokenEnd = mTokenizer.findTokenEnd(text, cursor);
            if (tokenStart >= 0 && tokenStart < tokenEnd) {
                start = tokenStart;
                end = tokenEnd;
            }
        }
        String name = mention.getTextForDisplayMode(Mentionable.MentionDisplayMode.FULL);
        mBlockCompletion = true;
        text.replace(start, end, name);
        int mentionEnd = start + name.length();
        text.setSpan(new MentionSpan(mention), start, mentionEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (mentionEnd >= text.length() || text.charAt(mentionEnd) != ' ') {
            text.insert(mentionEnd, " ");
        }
        setSelection(Math.min(mentionEnd + 1, text.length()));
        mBlockCompletion = false;
        if (mSuggestionsVisibilityManager != null) {
            mSuggestionsVisibilityManager.displaySuggestions(false);
        }
    }
}
