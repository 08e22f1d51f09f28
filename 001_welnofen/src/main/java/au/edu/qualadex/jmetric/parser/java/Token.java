package au.edu.qualadex.jmetric.parser.java;

/**
 * A token of the Java source, as a generated parser's lookahead records (JJJavaParserCalls) hold
 * it.
 */
public class Token {

    /** The kind of token, and the text it was read from. */
    public int kind;
    public String image;
    /** The next token read. */
    public Token next;
}
