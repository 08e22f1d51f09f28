/*
 * A singly linked node holding a token, two integers and a successor.
 */
package au.edu.qualadex.jmetric.parser.java;

final class JJJavaParserCalls {

    int gen;
    Token first;
    int arg;
    JJJavaParserCalls next;
}
