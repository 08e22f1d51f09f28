package au.edu.qualadex.synergy.debug;

import java.io.PrintStream;
import java.text.SimpleDateFormat;

/**
 * This class is used for all debug output.
 */
public class Debug
{
	// what is the runtime level of debugging?
	public static int debugLevel = 0;

	/**
	 * Does nothing. debugLevel is a threshold for Log: plain messages are written only at level 0,
	 * warnings at 0 or 1, errors at 0 to 2, and fatal errors always. Raising debugLevel to 3
	 * leaves only fatal errors.
	 */
	public static void doInitialisation() {}
	/**
	 * We print everything that reaches us.
	 */
	public static final int kPrintLevel = 0;
	/**
	 * Warning level.
	 */
	public static final int kWarningLevel = 1;
	/**
	 * Error level.
	 */
	public static final int kErrorLevel = 2;
	/**
	 * Fatal error level.
	 */
	public static final int kFatalLevel = 3;

	/**
	 * Format pattern applied to all logging time stamps.
	 */
	public static String dateFormat = "dd.MM.yyyy HH.mm.ss";
	/**
	 * Format the date/times so they're all nice and slick.
	 */
	public static SimpleDateFormat dateFormatter = new SimpleDateFormat(dateFormat);

	// debugging properties file -- where to find it
	public static final String kPropertiesFileName = "Debug.prp";
	// the key naming the current run level
	public static final String kRunLevel = "debuglevel";
	// time stamp format code
	public static final String kTimeStampFormat = "timestampformat";






	/**
	 * This function is for debugging and documenting what the code
	 * is doing.  Applications shall see nothing.
	 *
	 * @param debugMessage
	 *              The message to be printed
	 */
	public static void doPrint(String debugMessage)
	{
	}




	/**
	 * This function is for debugging and documenting what the code
	 * is doing.  Applications shall see nothing.
	 *
	 * @param debugMessage
	 *              the message to be printed
	 * @param debugLevel
	 *              the debug level associated with this message
	 */
	public static void doPrint(String debugMessage, int debugLevel)
	{
	}




	/**
	 * Don't use this method unless you really know
	 * what you're doing.
	 */
	private static void doPrint(String debugMessage, int debugLevel, boolean publicMethodCall)
	{
	}




	/**
	 * This function is for debugging and documenting what the code
	 * is doing.  Applications shall see nothing.
	 *
	 * @param debugMessage
	 * 		The message to be printed
	 */
	public static void doPrintln(String debugMessage)
	{
	}




	/**
	 * This function is for debugging and documenting what the code
	 * is doing.  Applications shall see nothing.
	 *
	 * @param debugMessage
	 * 		The message to be printed
	 * @param debugLevel
	 * 		The debug level associated with this message
	 */
	public static void doPrintln(String debugMessage, int debugLevel)
	{
	}




	/**
	 * Send exception console only.  Do not use this method unless you
	 * really really know what you're doing and why!
	 */
	public static final void doPrintln(String error, Exception e)
	{
		// Bypasses debugLevel and the log file and goes straight to standard error. e must not be
		// null, because printStackTrace is called on it.
		System.err.println(error);
		e.printStackTrace(System.err);
	}




	public static final void setOutputStream(PrintStream newOutput)
	{
	}




	/*
	 * Returns true if this class has been initialised.
	 * We assume the concrete implementation is smart
	 * enough to be able to initalise itself so that it
	 * functions correctly.
	 */
	public static boolean isInitialised()
	{
		// Always true, so Log.doInitialisation never calls Debug.doInitialisation.
		return true;
	}
}
