// Stand-in for the Spyglass mentions library (com.linkedin.android.spyglass, whose package the
// app imports as "spyglass"; written here for that package name): the text being typed that
// suggestions are looked up for.
package spyglass.tokenization;

public class QueryToken {

    private final String mTokenString;
    private final char mExplicitChar;

    public QueryToken(String tokenString) {
        this(tokenString, (char) 0);
    }

    public QueryToken(String tokenString, char explicitChar) {
        mTokenString = tokenString;
        mExplicitChar = explicitChar;
    }

    /** The token as typed, explicit character included, e.g. "@ann". */
    public String getTokenString() {
        return mTokenString;
    }

    /** The token without its explicit character, e.g. "ann". */
    public String getKeywords() {
        return isExplicit() ? mTokenString.substring(1) : mTokenString;
    }

    public char getExplicitChar() {
        return mExplicitChar;
    }

    public boolean isExplicit() {
        return mExplicitChar != 0;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof QueryToken)) {
            return false;
        }
        QueryToken other = (QueryToken) o;
        return mTokenString.equals(other.mTokenString) && mExplicitChar == other.mExplicitChar;
    }

    @Override
    public int hashCode() {
        return mTokenString.hashCode() * 31 + mExplicitChar;
    }

    @Override
    public String toString() {
        return mTokenString;
    }
}
