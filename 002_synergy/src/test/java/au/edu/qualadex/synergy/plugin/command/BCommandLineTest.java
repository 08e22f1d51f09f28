/*
 * Boots a kernel with BCommandLine and a plugin that registers a "shout" command, pipes four typed
 * lines into standard input, and waits for each expected output: the command's result, its help,
 * the unknown-command message and the help listing.
 */
package au.edu.qualadex.synergy.plugin.command;

import static org.junit.Assert.assertTrue;

import au.edu.qualadex.synergy.kernel.BCommandEvent;
import au.edu.qualadex.synergy.kernel.BKernel;
import au.edu.qualadex.synergy.kernel.BPlugin;
import au.edu.qualadex.synergy.kernel.event.BBootCE;
import au.edu.qualadex.synergy.lib.BStringList;
import au.edu.qualadex.synergy.plugin.command.event.BRegisterCmdCE;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.io.PrintStream;

import org.junit.Test;

/**
 * Typed commands reach the commands that plugins register.
 */
public class BCommandLineTest
{
	/** Registers "shout" at boot. */
	public static class BShoutPlugin extends BPlugin implements BOnCommand
	{
		public void onBCommandEvent(Object source, BCommandEvent e)
		{
			if (e instanceof BBootCE)
			{
				// Registered only on boot, when the command line plugin is already loaded to take
				// the registration.
				dispatchEvent(new BRegisterCmdCE(this, "shout", this));
			}
		}

		public int onCommand(BStringList args, InputStream in, PrintStream out)
		{
			// args.get(0) is the command name, so "shout hello" prints HELLO.
			out.println(args.get(1).toUpperCase());
			return 0;
		}

		public String getHelp(BStringList args)
		{
			// For "help shout", args.get(0) is "shout", giving the asserted help line.
			return args.get(0) + " <word> prints the word in capitals";
		}
	}

	private static boolean waitFor(ByteArrayOutputStream out, String text) throws Exception
	{
		// Polls up to 50 times 100 ms, 5 seconds, since commands run on another thread.
		for (int i = 0; i < 50 && !out.toString().contains(text); i++)
		{
			Thread.sleep(100);
		}
		return out.toString().contains(text);
	}

	@Test
	public void runsTypedCommands() throws Exception
	{
		File conf = File.createTempFile("cmd", ".conf");
		conf.deleteOnExit();
		FileWriter w = new FileWriter(conf);
		w.write(BCommandLine.class.getName() + "\n" + BShoutPlugin.class.getName() + "\n");
		w.close();

		PipedOutputStream typed = new PipedOutputStream();
		InputStream in = System.in;
		PrintStream stdout = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Both streams are swapped before the kernel is made, so the command line reads the pipe
		// and prints into out.
		System.setIn(new PipedInputStream(typed));
		System.setOut(new PrintStream(out, true));
		try
		{
			BStringList confs = new BStringList();
			confs.add(conf.getPath());
			BKernel kernel = new BKernel(confs);
			kernel.boot();
			// Gives boot time to register "shout" before anything is typed.
			Thread.sleep(500);
			typed.write("shout hello\nhelp shout\nwhisper\nhelp\n".getBytes());
			typed.flush();
			assertTrue(waitFor(out, "HELLO"));
			assertTrue(waitFor(out, "shout <word> prints the word in capitals"));
			assertTrue(waitFor(out, "Unknown command: whisper"));
			assertTrue(waitFor(out, "  shout"));
		}
		finally
		{
			System.setIn(in);
			System.setOut(stdout);
		}
	}
}
