package au.edu.qualadex.synergy.plugin.command;

import au.edu.qualadex.synergy.debug.Debug;
import au.edu.qualadex.synergy.kernel.BCommandComplete;
import au.edu.qualadex.synergy.kernel.BCommandEvent;
import au.edu.qualadex.synergy.kernel.BPlugin;
import au.edu.qualadex.synergy.lib.BInputReader;
import au.edu.qualadex.synergy.lib.BStringList;
import au.edu.qualadex.synergy.plugin.command.event.BEnableRemoteCE;
import au.edu.qualadex.synergy.plugin.command.event.BExecuteCommandCE;
import au.edu.qualadex.synergy.plugin.command.event.BGetEnvironmentCE;
import au.edu.qualadex.synergy.plugin.command.event.BHandleStdOutCE;
import au.edu.qualadex.synergy.plugin.command.event.BRegisterCmdCE;
import au.edu.qualadex.synergy.plugin.command.event.BSetCmdStreamCE;
import au.edu.qualadex.synergy.plugin.command.event.BStandardOutCE;
import au.edu.qualadex.synergy.plugin.command.event.BUnRegisterCmdCE;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.util.Iterator;
import java.util.TreeMap;

/**
 * The command interpreter. Plugins register typed commands with BRegisterCmdCE; lines typed on
 * standard input, or on the streams that BSetCmdStreamCE hands over, are split into words and the
 * command named by the first word runs on the reading thread, off the AWT thread.
 */
public class BCommandLine extends BPlugin
{
	/**
	 * Command name to its BOnCommand, sorted for help.
	 */
	private TreeMap commands = new TreeMap();
	private BEnvironment environment = new BEnvironment();
	/**
	 * False once the window manager says it shows BStandardOutCE messages itself.
	 */
	private boolean handleStdOut = true;
	/**
	 * Whether commands sent from the server through BExecuteCommandCE run here.
	 */
	private boolean enableRemote = false;

	public BCommandLine()
	{
	}

	public void setup(BStringList args)
	{
		startReader(System.in, System.out, false);
	}

	/**
	 * Reads and runs lines from in until it ends.
	 */
	private void startReader(final InputStream in, final PrintStream out, final boolean echo)
	{
		Thread reader = new Thread("BCommandLine reader")
		{
			public void run()
			{
				BInputReader lines = new BInputReader(in);
				try
				{
					String line;
					while ((line = lines.readLine()) != null)
					{
						if (echo)
						{
							out.println("> " + line);
						}
						doCommand(new BStringList(line), in, out);
						out.flush();
					}
				}
				catch (Exception e)
				{
					Debug.doPrintln("BCommandLine: reading commands stopped", e);
				}
			}
		};
		reader.setDaemon(true);
		reader.start();
	}

	/**
	 * Runs one command line, printing its output on out.
	 *
	 * @return the command's result, or -1 when there is no such command
	 */
	public int doCommand(BStringList args, InputStream in, PrintStream out)
	{
		if (args.getCount() == 0)
		{
			return 0;
		}
		String name = args.get(0);
		if (name.equals("help"))
		{
			return doHelp(args, out);
		}
		BOnCommand command;
		synchronized (commands)
		{
			command = (BOnCommand) commands.get(name);
		}
		if (command == null)
		{
			out.println("Unknown command: " + name + ". Type help for the list of commands.");
			return -1;
		}
		try
		{
			return command.onCommand(args, in, out);
		}
		catch (Exception e)
		{
			Debug.doPrintln("BCommandLine: command " + name + " failed", e);
			out.println(name + ": " + e);
			return -1;
		}
	}

	/**
	 * help lists the commands; help cmd prints the command's own help.
	 */
	private int doHelp(BStringList args, PrintStream out)
	{
		synchronized (commands)
		{
			if (args.getCount() < 2)
			{
				out.println("Commands (help <command> for more):");
				for (Iterator i = commands.keySet().iterator(); i.hasNext(); )
				{
					out.println("  " + i.next());
				}
				return 0;
			}
			BOnCommand command = (BOnCommand) commands.get(args.get(1));
			if (command == null)
			{
				out.println("Unknown command: " + args.get(1) + ". Type help for the list of commands.");
				return -1;
			}
			out.println(command.getHelp(args.getSubstringList(1, args.getCount())));
			return 0;
		}
	}

	public void onBCommandEvent(Object source, BCommandEvent e)
	{
		if (e instanceof BRegisterCmdCE)
		{
			BRegisterCmdCE register = (BRegisterCmdCE) e;
			Debug.doPrintln("BCommandLine: registering " + register.getCommand());
			synchronized (commands)
			{
				commands.put(register.getCommand(), register.getOnCommand());
			}
			e.doComplete(BCommandComplete.kSuccess);
		}
		else if (e instanceof BUnRegisterCmdCE)
		{
			synchronized (commands)
			{
				commands.remove(((BUnRegisterCmdCE) e).getCommand());
			}
			e.doComplete(BCommandComplete.kSuccess);
		}
		else if (e instanceof BSetCmdStreamCE)
		{
			BSetCmdStreamCE streams = (BSetCmdStreamCE) e;
			startReader(streams.getInputStream(), streams.getOutputStream(), streams.getEcho());
			e.doComplete(BCommandComplete.kSuccess);
		}
		else if (e instanceof BHandleStdOutCE)
		{
			handleStdOut = ((BHandleStdOutCE) e).getHandleEvents();
		}
		else if (e instanceof BStandardOutCE && handleStdOut)
		{
			System.out.println(((BStandardOutCE) e).getMessage());
			e.doComplete(BCommandComplete.kSuccess);
		}
		else if (e instanceof BEnableRemoteCE)
		{
			enableRemote = ((BEnableRemoteCE) e).getEnableRemote();
		}
		else if (e instanceof BGetEnvironmentCE)
		{
			((BGetEnvironmentCE) e).setEnvironment(environment);
			e.doComplete(BCommandComplete.kSuccess);
		}
		else if (e instanceof BExecuteCommandCE)
		{
			doExecute((BExecuteCommandCE) e);
		}
	}

	/**
	 * Runs the event's command and hands its output back as the result, one entry a line. A
	 * command that comes from the network runs only while remote control is enabled.
	 */
	private void doExecute(BExecuteCommandCE e)
	{
		if (e.getNetworkStatus() == BCommandEvent.kClient && !enableRemote)
		{
			e.doComplete(BCommandComplete.kError);
			return;
		}
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		PrintStream out = new PrintStream(bytes, true);
		int code = doCommand(e.getCommand(), System.in, out);
		BStringList result = new BStringList();
		String text = bytes.toString();
		if (text.length() > 0)
		{
			result.assign(text.endsWith("\n") ? text.substring(0, text.length() - 1) : text);
		}
		e.setResult(result, code);
		e.doComplete(code == -1 ? BCommandComplete.kError : BCommandComplete.kSuccess);
	}
}
