/*
 * Writes a temporary conf naming only BAnswerPlugin, builds a kernel from it, and checks that its
 * dependency BBasePlugin is set up first, that both hear the boot event, and how
 * dispatchEventAndWait completes answered, unhandled and failing events. A second test checks that
 * a missing conf is reported on standard output.
 */
package au.edu.qualadex.synergy.kernel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import au.edu.qualadex.synergy.kernel.event.BBootCE;
import au.edu.qualadex.synergy.lib.BStringList;

import java.io.File;
import java.io.FileWriter;
import java.util.Vector;

import org.junit.Test;

/**
 * K1: plugins named in a conf file load (dependencies first), boot, and complete events.
 */
public class BKernelTest
{
	/**
	 * Static so the plugins, which the kernel makes itself from the conf, can report to the test;
	 * order gets setup calls, booted gets boot events.
	 */
	static Vector order = new Vector();
	static Vector booted = new Vector();

	/** Completes every BAnswerCE with status 7. */
	public static class BAnswerPlugin extends BPlugin
	{
		public BStringList getDependancies()
		{
			// Naming BBasePlugin here makes the kernel load and set it up before this plugin,
			// giving "[base, answer 1]".
			return new BStringList(BBasePlugin.class.getName());
		}

		public void setup(BStringList args)
		{
			// The conf line, with its trailing comment, gives a count of 1, as the test asserts.
			order.add("answer " + args.getCount());
		}

		public void onBCommandEvent(Object source, BCommandEvent e)
		{
			if (e instanceof BBootCE)
			{
				booted.add("answer");
			}
			else if (e instanceof BAnswerCE)
			{
				// The status 7 is what dispatchEventAndWait hands back to the sender.
				e.doComplete(7);
			}
			else if (e instanceof BFailCE)
			{
				throw new IllegalStateException("handler fails");
			}
		}
	}

	/** A dependency of BAnswerPlugin. */
	public static class BBasePlugin extends BPlugin
	{
		public void setup(BStringList args)
		{
			order.add("base");
		}

		public void onBCommandEvent(Object source, BCommandEvent e)
		{
			if (e instanceof BBootCE)
			{
				booted.add("base");
			}
		}
	}

	static class BAnswerCE extends BCommandEvent
	{
		BAnswerCE()
		{
			super("test");
		}
	}

	static class BFailCE extends BCommandEvent
	{
		BFailCE()
		{
			super("test");
		}
	}

	@Test(timeout = 30000)
	public void loadsBootsAndCompletes() throws Exception
	{
		File conf = File.createTempFile("kernel", ".conf");
		conf.deleteOnExit();
		FileWriter w = new FileWriter(conf);
		// A comment line, one class name followed by spaces and a comment, and a blank line; the
		// kernel still lists 2 modules because the dependency is loaded too.
		w.write("# test plugins\n" + BAnswerPlugin.class.getName() + "   # answers\n\n");
		w.close();

		BStringList confs = new BStringList();
		confs.add(conf.getPath());
		BKernel kernel = new BKernel(confs);
		assertEquals("[base, answer 1]", order.toString());
		assertEquals(2, kernel.getModuleList().getCount());

		kernel.boot();
		// Boot events arrive on other threads, so this polls up to 50 times 100 ms, 5 seconds, for
		// both plugins.
		for (int i = 0; i < 50 && booted.size() < 2; i++)
		{
			Thread.sleep(100);
		}
		assertTrue(booted.contains("base") && booted.contains("answer"));

		// A fresh plugin joined to the kernel, used only to send events and wait for their
		// completion.
		BPlugin sender = new BBasePlugin();
		sender.setKernel(kernel);
		assertEquals(7, sender.dispatchEventAndWait(new BAnswerCE()).getStatus());
		// nobody completes a plain event: the kernel's default completion arrives
		assertEquals(BCommandComplete.kDefault,
			sender.dispatchEventAndWait(new BCommandEvent("test")).getStatus());
		// a handler that throws still lets the default completion arrive
		assertEquals(BCommandComplete.kDefault, sender.dispatchEventAndWait(new BFailCE()).getStatus());
	}

	@Test
	public void unknownConfIsReported() throws Exception
	{
		java.io.PrintStream out = System.out;
		java.io.ByteArrayOutputStream printed = new java.io.ByteArrayOutputStream();
		// Standard output is captured because the kernel reports the missing file there.
		System.setOut(new java.io.PrintStream(printed, true));
		try
		{
			new BKernel(new BStringList("nosuch.conf"));
		}
		finally
		{
			System.setOut(out);
		}
		assertTrue(printed.toString().contains("Unable to load configuration file nosuch.conf"));
	}
}
