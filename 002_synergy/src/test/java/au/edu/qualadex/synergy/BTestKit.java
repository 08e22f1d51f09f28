package au.edu.qualadex.synergy;

import au.edu.qualadex.synergy.kernel.BBlockingComplete;
import au.edu.qualadex.synergy.kernel.BKernel;
import au.edu.qualadex.synergy.kernel.BPlugin;
import au.edu.qualadex.synergy.lib.BStringList;
import au.edu.qualadex.synergy.plugin.client.event.BNetLoginCE;
import au.edu.qualadex.synergy.plugin.server.BServer;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Predicate;

import static org.junit.Assert.assertTrue;

import javax.swing.AbstractButton;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

/**
 * Starts kernels from conf files and finds and drives their Swing components, for the tests.
 */
public class BTestKit
{
	/** What the tests type on the kernel's standard input. */
	public static PipedOutputStream typed;

	/**
	 * A kernel loaded from the confs (files, or resources beside modules.conf) and booted.
	 */
	public static BKernel boot(String... confs) throws IOException
	{
		if (typed == null)
		{
			typed = new PipedOutputStream();
			System.setIn(new PipedInputStream(typed));
		}
		BStringList list = new BStringList();
		for (String conf : confs)
		{
			list.add(conf);
		}
		BKernel kernel = new BKernel(list);
		kernel.boot();
		return kernel;
	}

	/** A plugin of the kernel's own, for a test to send events through; it keeps what it hears. */
	public static class BProbe extends au.edu.qualadex.synergy.kernel.BPlugin
	{
		public final java.util.Vector heard = new java.util.Vector();

		public void onBCommandEvent(Object source, au.edu.qualadex.synergy.kernel.BCommandEvent e)
		{
			heard.add(e);
		}
	}

	/** Loads a BProbe into the kernel. */
	public static BProbe probe(BKernel kernel)
	{
		BProbe probe = new BProbe();
		probe.setKernel(kernel);
		return probe;
	}

	/** Logs the client's kernel in to the server on this machine and waits for the answer. */
	public static BNetLoginCE login(BPlugin client, String user, String password)
	{
		BBlockingComplete done = new BBlockingComplete();
		BNetLoginCE login = new BNetLoginCE(client, "localhost", BServer.kPortNumber, user, password);
		login.setCompletionObject(done);
		client.dispatchEvent(login);
		done.waitForEvent();
		return login;
	}

	/** A client kernel of the plugins named, one a line of its conf, and a probe, logged in as the user. */
	public static BProbe client(String user, String password, String... plugins) throws Exception
	{
		File conf = File.createTempFile("client", ".conf");
		FileWriter w = new FileWriter(conf);
		for (String plugin : plugins)
		{
			w.write(plugin + "\n");
		}
		w.close();
		BProbe probe = probe(boot(conf.getPath()));
		assertTrue(login(probe, user, password).isLoggedIn());
		return probe;
	}

	/** Waits up to ten seconds for the condition. */
	public static boolean waitFor(Callable<Boolean> condition) throws Exception
	{
		for (int i = 0; i < 100; i++)
		{
			if (onEdt(condition))
			{
				return true;
			}
			Thread.sleep(100);
		}
		return false;
	}

	public static <T> T onEdt(Callable<T> call) throws Exception
	{
		AtomicReference<T> result = new AtomicReference<T>();
		AtomicReference<Exception> failure = new AtomicReference<Exception>();
		SwingUtilities.invokeAndWait(() ->
		{
			try
			{
				result.set(call.call());
			}
			catch (Exception e)
			{
				failure.set(e);
			}
		});
		if (failure.get() != null)
		{
			throw failure.get();
		}
		return result.get();
	}

	/** Every showing component of the type that the test accepts, in every window. */
	public static <T> List<T> findAll(Class<T> type, Predicate<T> test)
	{
		List<T> found = new ArrayList<T>();
		for (Window w : Window.getWindows())
		{
			if (w.isShowing())
			{
				collect(w, type, test, found);
			}
		}
		return found;
	}

	private static <T> void collect(Component c, Class<T> type, Predicate<T> test, List<T> found)
	{
		if (type.isInstance(c) && c.isShowing() && test.test(type.cast(c)))
		{
			found.add(type.cast(c));
		}
		if (c instanceof JMenu)
		{
			for (Component item : ((JMenu) c).getMenuComponents())
			{
				collect(item, type, test, found);
			}
		}
		if (c instanceof Container)
		{
			for (Component child : ((Container) c).getComponents())
			{
				collect(child, type, test, found);
			}
		}
	}

	/** Waits for one showing component and returns it, or null. */
	public static <T> T find(Class<T> type, Predicate<T> test) throws Exception
	{
		AtomicReference<T> found = new AtomicReference<T>();
		waitFor(() ->
		{
			List<T> all = findAll(type, test);
			found.set(all.isEmpty() ? null : all.get(0));
			return !all.isEmpty();
		});
		return found.get();
	}

	/** Clicks the item of a menu on the main window's menu bar, as a user picks it. */
	public static void clickMenu(String menu, String item) throws Exception
	{
		JMenuBar bar = find(JMenuBar.class, b -> true);
		onEdt(() ->
		{
			for (int i = 0; i < bar.getMenuCount(); i++)
			{
				JMenu m = bar.getMenu(i);
				if (m.getText().equals(menu))
				{
					for (Component c : m.getMenuComponents())
					{
						if (c instanceof JMenuItem && ((JMenuItem) c).getText().equals(item))
						{
							SwingUtilities.invokeLater(() -> ((JMenuItem) c).doClick());
							return true;
						}
					}
				}
			}
			throw new AssertionError("no menu item " + menu + " > " + item);
		});
	}

	/** Clicks the showing button with this text. */
	public static void click(String text) throws Exception
	{
		AbstractButton button = find(AbstractButton.class, b -> text.equals(b.getText()));
		if (button == null)
		{
			throw new AssertionError("no button " + text);
		}
		SwingUtilities.invokeLater(() -> button.doClick());
	}
}
