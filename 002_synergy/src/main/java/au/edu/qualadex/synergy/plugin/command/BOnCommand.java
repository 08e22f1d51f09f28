package au.edu.qualadex.synergy.plugin.command;

import au.edu.qualadex.synergy.lib.BStringList;

import java.io.InputStream;
import java.io.PrintStream;

/**
 * A typed command, registered with the command interpreter through BRegisterCmdCE.
 */
public interface BOnCommand
{
	/**
	 * Runs the command. args.get(0) is the command word.
	 *
	 * @return 0 when done
	 */
	int onCommand(BStringList args, InputStream in, PrintStream out);

	/**
	 * The help text of the command; args may be null or empty.
	 */
	String getHelp(BStringList args);
}
