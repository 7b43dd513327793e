// Stand-in for the Spyglass mentions library (com.linkedin.android.spyglass, whose package the
// app imports as "spyglass"; written here for that package name): splits text into words. A
// token is either an explicit mention (an explicit character at the start of a word, up to the
// cursor) or an implicit one (up to MAX_NUM_KEYWORDS words before the cursor, valid once it is
// at least THRESHOLD characters long). Text inside an existing mention never joins a token, and
// a line break always ends one.
package spyglass.tokenization.impl;

import android.text.Spanned;

import spyglass.mentions.MentionSpan;
import spyglass.tokenization.interfaces.Tokenizer;

public class WordTokenizer implements Tokenizer {

    private final WordTokenizerConfig mConfig;

    public WordTokenizer() {
        this(new WordTokenizerConfig.Builder().build());
    }

    public WordTokenizer(WordTokenizerConfig config) {
        mConfig = config;
    }

    @Override
    public boolean isExplicitChar(char c) {
        return mConfig.EXPLICIT_CHARS.indexOf(c) >= 0;
    }

    @Override
    public boolean isWordBreakingChar(char c) {
        return mConfig.WORD_BREAK_CHARS.indexOf(c) >= 0;
    }

    private static boolean inMention(Spanned text, int index) {
        return text.getSpans(index, index + 1, MentionSpan.class).length > 0;
    }

    private boolean startsWord(Spanned text, int index) {
        return index == 0 || isWordBreakingChar(text.charAt(index - 1));
    }

    @Override
    public int findTokenStart(Spanned text, int cursor) {
        int start = cursor;
        int words = 1;
        while (start > 0) {
            char c = text.charAt(start - 1);
            if (inMention(text, start - 1) || c == '\n') {
                break;
            }
            if (isExplicitChar(c) && startsWord(text, start - 1)) {
                return start - 1;
            }
            if (isWordBreakingChar(c)) {
                if (words >= mConfig.MAX_NUM_KEYWORDS) {
                    break;
                }
                words++;
            }
            start--;
        }
        while (start < cursor && isWordBreakingChar(text.charAt(start))) {
            start++;
        }
        return start;
    }

    @Override
    public int findTokenEnd(Spanned text, int cursor) {
        int end = cursor;
        while (end < text.length() && !isWordBreakingChar(text.charAt(end)) && !inMention(text, end)) {
            end++;
        }
        return end;
    }

    @Override
    public boolean isValidMention(Spanned text, int start, int end) {
        if (start < 0 || end > text.length() || start >= end) {
            return false;
        }
        if (isExplicitChar(text.charAt(start)) && startsWord(text, start)) {
            return true;
        }
        return text.subSequence(start, end).toString().trim().length() >= mConfig.THRESHOLD;
    }
}
