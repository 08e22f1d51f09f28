package au.edu.qualadex.synergy.debug;

/**
 * Basic debugging class to provide C/C++ style assertions.
 */
public class Assertion
{
	// general assertion message
	private static final String kAssertionFailedMessage = "Assertion failed";

	/**
	 * Assert a boolean value.
	 *
	 * If expr is false a fatal error message will be written to the log
	 * and the program exits. Otherwise the return value matches expr.
	 *
	 * @param expr
	 *		The expression to evaluate
	 * @return
	 *		The result of evaluating the expression
	 */
	public static boolean doAssert (boolean expr)
	{
		// Uses the general "Assertion failed" text, so the log does not say which check failed.
		return doAssert(expr, kAssertionFailedMessage);
	}

	/**
	 * Assert a boolean value.
	 *
	 * If expr is false a fatal error message will be written to the log
	 * and the program exits. Otherwise the return value matches expr.
	 *
	 * @param expr
	 *		The expression to evaluate
	 * @param text
	 *		The message to write to the log on failure
	 * @return
	 *		The result of evaluating the expression
	 */
	public static boolean doAssert (boolean expr, String text)
	{
		// Log.doFatalError exits the JVM, so a false expr never returns here and callers only ever
		// see true.
		if (!expr)
		{
			Log.doFatalError(text);
		}
		return expr;
	}

	/**
	 * The non-fatal form: a false expr writes a warning (only while Debug.debugLevel is 0 or 1)
	 * and returns false, so the caller can recover.
	 */
	public static boolean doWarning (boolean expr)
	{
		return doWarning(expr, kAssertionFailedMessage);
	}

	public static boolean doWarning (boolean expr, String text)
	{
		if (!expr)
		{
			Log.doWarning(text);
		}
		return expr;
	}
}
