package au.edu.qualadex.synergy.debug;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Date;
import java.util.Properties;

/**
 * Logging class designed to bring the errors that may commonly occur
 * during program execution up to the notice of the user.
 *
 * Problems such as IO and network exceptions and the like can be easily
 * mapped to a predefined set of messages.  Log uses Java.util.Properties
 * so that end-users can replace this advertising copy with something more 
 * catered towards solving the specific problems they encounter.
 */
public class Log
{
	// file name and dir where logging occurs
	private static String fileName = "Debug.log";
	/**
	 * Resolved on every write as fileDirectory/fileName. The logdir and logname keys in Debug.prp
	 * replace these defaults.
	 */
	private static String fileDirectory = ".";
	// this overrides the default of append
	private static final String kOverwrite = "overwrite";
	private static final String kTrue = "true";
	// prefixes added to different errors
	private static final String kErrorPrefix = "ERROR: ";
	private static final String kFatalPrefix = "FATALERROR: ";
	private static final String kWarningPrefix = "Warning: ";
	// config file keys
	private static final String kLogName = "logname";
	private static final String kLogDir = "logdir";
	// the name of the file that holds all of our ad-copy messages
	private static String messagesFile = "Messages.log";
	// the key naming the file
	private static final String kMessagesFile = "messages";
	// we don't log errors less than this level
	private static int errorLimit = 0;
	// the key naming the error limit
	private static final String kErrorLimit = "errorlimit";
	// the message table
	private static Properties messages = new Properties();
	// do we overwrite the log file instead of appending to it?
	private static boolean overwrite = false;
	/**
	 * Set on the first successful open. With overwrite=true only the first write of the run
	 * truncates the file; later writes append.
	 */
	private static boolean overwritten = false;



	/**
	 * Logs an error.
	 *
	 * @param message
	 *              The error to log.
	 * @param level
	 *		The associated error level -- the higher
	 *              the level the more severe the error.
	 */
	public static void doError(String message, int level)
	{
		// Written only when debugLevel allows errors and level is at least errorLimit. With
		// errorLimit 2, levels 0 and 1 are dropped and "Bummer" at level 2 becomes "ERROR: [2]
		// Bummer [timestamp: ...]".
		if (Debug.debugLevel <= Debug.kErrorLevel &&
		    errorLimit <= level)
		{
			// build the error message including level
			StringBuffer logText = new StringBuffer();
			logText.append(kErrorPrefix);
			logText.append("[");
			logText.append(level);
			logText.append("] ");
			logText.append(message);
			doWriteln(logText.toString());
		}
	}




	/**
	 * Logs an error.  The specified message is followed by an
	 * ad-copy message as ID'd by id which is loaded from the global
	 * message file as specified in the configuration file for
	 * logging.
	 *
	 * @param message
	 *		The error message to be logged
	 * @param id
	 *		The key of the ad-copy message
	 * @param level
	 *		The associated error level -- the higher
	 *              the level the more severe the error.
	 */
	public static void doError(String message, String id, int level)
	{
		// build the final message we will log
		String logmessage = message;
		// id must not be null. The matching text is appended straight after message with no
		// separator, and an unknown key leaves message unchanged.
		String key = id.trim();

		// let's see if we have something to append to this message
		if (messages.containsKey(key))
		{
			logmessage += (String)messages.get(key);
		}
		doError(logmessage, level);
	}




	/**
	 * Logs a fatal (i.e.: un-recoverable error) message.
	 *
	 * @param message
	 *		The fatal error to log
	 */
	public static void doFatalError(String message)
	{
		// Written whatever debugLevel or errorLimit is. The JVM then exits with status 1.
		doWriteln(kFatalPrefix + message);
		System.exit(1);
	}




	/**
	 * Initialise this logging facility from its configuation file.
	 */
	public static void doInitialisation()
	{
		Properties logProperties = new Properties();
		FileInputStream kPropertyFile = null;
		FileInputStream theMessageFile = null;

		if (!Debug.isInitialised())
		{
			Debug.doInitialisation();
		}

		try
		{
			// Debug.prp is opened relative to the working directory. Any IOException is swallowed.
			// Keys read before the failure stay applied, and the messages file is loaded only if
			// Debug.prp was read.
			kPropertyFile = new FileInputStream(Debug.kPropertiesFileName);
			logProperties.load(kPropertyFile);

			// grab the override for append versus overwritting
			if (logProperties.containsKey(kOverwrite))
			{
				String ow = (String)logProperties.get(kOverwrite);
				// Any value other than "true" (case ignored) selects append.
				overwrite = ow.equalsIgnoreCase(kTrue);
			}

			// let's get the name of the file and the dir
			// to store the log in
			if (logProperties.containsKey(kLogName))
			{
				fileName = (String)logProperties.get(kLogName);
			}
			if (logProperties.containsKey(kLogDir))
			{
				fileDirectory = (String)logProperties.get(kLogDir);
			}

			// set the level of output
			if (logProperties.containsKey(kErrorLimit))
			{
				// Must parse as an int. Otherwise a NumberFormatException escapes this method,
				// since only IOException is caught.
				errorLimit = Integer.valueOf((String)logProperties.get(kErrorLimit)).intValue();
			}
			// get the name of the file containing our
			// ad-copy messages
			if (logProperties.containsKey(kMessagesFile))
			{
				messagesFile = (String)logProperties.get(kMessagesFile);
			}

			// close the files we opened
			kPropertyFile.close();

			// let's load our lovely ad copy messages into memory
			// first, let's open the file
			theMessageFile = new FileInputStream(messagesFile);
			// let's stuff the properties into our properties object
			messages.load(theMessageFile);

			theMessageFile.close();
		}
		catch (IOException e)
		{
			// Let's not throw exceptions inside logging facilities.
		}
	}




	/**
	 * Writes a message to the log file.
	 *
 	 * @param message
 	 *		The message to write to the log file
	 */
	public static void doPrintln(String message)
	{
		// Only at debugLevel 0 (kPrintLevel).
		if (Debug.debugLevel <= Debug.kPrintLevel)
		{
			doWriteln(message);
		}
	}




	/**
	 * Writes a warning message to the log file.
	 *
 	 * @param message
 	 *		The warning message to write to the log file
	 */
	public static void doWarning(String message)
	{
		// Only at debugLevel 0 or 1.
		if (Debug.debugLevel <= Debug.kWarningLevel)
		{
			doWriteln(kWarningPrefix + message);
		}
	}




	/**
	 * Logs a warning -- the message is followed by an ad-copy message
	 * as specified by id before it is written to the log file.
	 *
 	 * @param message
 	 *		The warning message to write to the log file
 	 * @param id
 	 *		The key of the ad-copy message
	 */
	public static void doWarning(String message, String id)
	{
		// build the final message we will log
		String logmessage = message;
		// id must not be null. The matching text is appended straight after message, and an
		// unknown key leaves it unchanged.
		String key = id.trim();

		// let's see if we have something to append to this message
		if (messages.containsKey(key))
		{
			logmessage += (String)messages.get(key);
		}
		doWarning(logmessage);
		
	}




	/*
	 * Write the message to storage.
	 */
	private static void doWriteln(String message)
	{
		PrintWriter logStream = null;
		File logFile = null;
		FileOutputStream fileDevice = null;
		Date callTime = null;
		String dateMessage = null;
		boolean appending = false;

		// get the time so we can add it to the output
		callTime = new Date();
		dateMessage = Debug.dateFormatter.format(callTime);

		// let's compute whether we're appending or not.
		appending = !overwrite || overwritten;

		// Each line is the message, then " [timestamp: " in Debug.dateFormat, then "]".
		StringBuffer messageBuffer = new StringBuffer(message);
		messageBuffer.append(" [timestamp: ");
		messageBuffer.append(dateMessage);
		messageBuffer.append("]");

		try
		{
			// create the log file and PrintWriter abstraction
			logFile = new File(fileDirectory, fileName);
			// The file is reopened and closed for every line, so each write uses the current
			// fileDirectory and fileName. overwritten is set as soon as the open succeeds, before
			// anything is written.
			fileDevice = new FileOutputStream(logFile.getAbsolutePath(), appending);
			// if we've written something, we ought not blindly overwrite
			overwritten = true;

			// With autoflush on, println pushes the line to the file stream before it is closed.
			logStream = new PrintWriter(fileDevice, true);
			logStream.println(messageBuffer.toString());

			fileDevice.close();
		}
		catch (IOException e)
		{
			// Let's not throw exceptions inside logging facilities.
			// Just make sure we tell the coder that everythings
			// isn't kosher!
			e.printStackTrace();
		}
	}
}
