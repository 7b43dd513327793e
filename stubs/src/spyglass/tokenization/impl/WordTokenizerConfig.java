// Stand-in for the Spyglass mentions library (com.linkedin.android.spyglass, whose package the
// app imports as "spyglass"; written here for that package name): what separates words, which
// characters start an explicit mention, how many words an implicit token may span and how long
// it must be.
package spyglass.tokenization.impl;

public class WordTokenizerConfig {

    public final String WORD_BREAK_CHARS;
    public final String EXPLICIT_CHARS;
    public final int MAX_NUM_KEYWORDS;
    public final int THRESHOLD;

    private WordTokenizerConfig(String wordBreakChars, String explicitChars, int maxNumKeywords, int threshold) {
        WORD_BREAK_CHARS = wordBreakChars;
        EXPLICIT_CHARS = explicitChars;
        MAX_NUM_KEYWORDS = maxNumKeywords;
        THRESHOLD = threshold;
    }

    public static class Builder {
        private String wordBreakChars = " .";
        private String explicitChars = "@";
        private int maxNumKeywords = 1;
        private int threshold = 4;

        public Builder setWordBreakChars(String wordBreakChars) {
            this.wordBreakChars = wordBreakChars;
            return this;
        }

        public Builder setExplicitChars(String explicitChars) {
            this.explicitChars = explicitChars;
            return this;
        }

        public Builder setMaxNumKeywords(int maxNumKeywords) {
            this.maxNumKeywords = maxNumKeywords;
            return this;
        }

        public Builder setThreshold(int threshold) {
            this.threshold = threshold;
            return this;
        }

        public WordTokenizerConfig build() {
            return new WordTokenizerConfig(wordBreakChars, explicitChars, maxNumKeywords, threshold);
        }
    }
}
