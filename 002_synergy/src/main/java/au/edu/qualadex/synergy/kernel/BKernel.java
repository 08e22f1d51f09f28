package au.edu.qualadex.synergy.kernel;

import au.edu.qualadex.synergy.debug.Debug;
import au.edu.qualadex.synergy.kernel.event.BBootCE;
import au.edu.qualadex.synergy.kernel.event.BShutdownCE;
import au.edu.qualadex.synergy.lib.BInputReader;
import au.edu.qualadex.synergy.lib.BStringList;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.Serializable;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Loads plugins named in configuration files and sends each command event to every registered
 * plugin, each on its own thread.
 */
public class BKernel implements Serializable
{
	private BStringList moduleList = new BStringList();
	private BStringList dependantModuleList = new BStringList();
	private BStringList failedModuleList = new BStringList();

	/**
	 * Class name to instance. moduleList holds names that finished loading, dependantModuleList
	 * every class that was instantiated, and failedModuleList names never retried.
	 */
	private Hashtable pluginList = new Hashtable(); 

	private Vector listeners = null;
	static final boolean verbose = true;

	public BKernel(BStringList kernelConfFiles)
	{
		Debug.doPrintln("BKA: Create kernel " + kernelConfFiles);

		listeners = new Vector();
		// Files are processed in order. A plugin already loaded by an earlier file is skipped.
		for (int i = 0; i < kernelConfFiles.getCount(); i++)
		{
			System.out.println("From " + kernelConfFiles.get(i) );
			processConfFile(kernelConfFiles.get(i));
		}
	}

	/**
	 * Boots the kernel and the plugins that have been loaded already. Plugins
	 * may be loaded at any time after boot has completed. A boot event is
	 * sent to all plugins.
	 */
	public void boot()
	{
		// now boot the load plugins
		try
		{
			System.out.println("Booting...");
			System.out.println("");
			Debug.doPrintln("BKA: Booting the loaded plugins");
			// Plugins loaded from configuration files are registered but not booted; this one
			// event boots them all.
			doDispatchEvent(this, new BBootCE(this));
		}
		catch (Exception e)
		{
			Debug.doPrintln("BKA: An error occured while booting the kernel", e);
		}
	}

	/**
	 * Sends a boot event to a single plugin only.
	 */
	public void bootPlugin(BPlugin plugin)
	{
		try
		{
			System.out.println("Booting...");
			System.out.println("");
			Debug.doPrintln("BKA: Booting single plugin");
			BCommandEvent boot = new BBootCE(this);
			// threadCount is never set for this event, so the single decrement leaves it at -1 and
			// no default completion occurs.
			BEventThread eventThread = new BEventThread (this, plugin, boot);
			eventThread.start();
		}
		catch (Exception e)
		{
			Debug.doPrintln("BKA: An error occured while booting the plugin", e);
		}
	}

	public void doDispatchEvent(Object source, BCommandEvent evt)
	{
		try
		{
			Debug.doPrintln("BKA: Dispatching event " + evt + " from " + source +
				" to " + listeners.size() + " plugins");
			// send event to all listners which will dispatch the event
			synchronized(listeners)
			{
				// Set before any thread starts. Holding listeners keeps the size stable while the
				// threads are created.
				evt.setThreadCount(listeners.size());

				for(int i = 0; i < listeners.size(); i++)
				{
					BEventThread eventThread = new BEventThread
						(source, (BPlugin) listeners.get(i), evt);
					// Threads run concurrently in no fixed order, and dispatch returns without
					// waiting for them.
					eventThread.start();
				}
			}
		}
		catch (Exception e)
		{
			Debug.doPrintln("BKA: Exception while dispatching event", e);
		}
	}

	/**
	 * Register the plugin and it will get notified of events
	 */
	public void doRegister(BPlugin plugin)
	{
		Debug.doPrintln("BKA: Registering plugin " + plugin);

		synchronized(listeners)
		{
			// add the plugin as a listener to events
			listeners.add(plugin);
		}
	}

	/**
	 * Called when the kernel is being closed down.
	 */
	public void doShutdown()
	{
		Debug.doPrintln("BKA: starting shutdown");
		BCommandEvent evt = new BShutdownCE(this);
		// The completion decides exit: kDefault means no plugin completed the shutdown, and the
		// JVM exits.
		evt.setCompletionObject(new OnShutdownComplete());
		doDispatchEvent(this, evt);
	}

	/**
	 * Un-register the plugin so that it no longer gets notified of events
	 */
	public void doUnRegister(BPlugin plugin)
	{
		Debug.doPrintln("BKA: Un-Registering plugin " + plugin);

		synchronized(listeners)
		{
			// remove the plugin as a listener to events
			listeners.remove(plugin);
		}
	}

	public BStringList getModuleList()
	{
		return moduleList;
	}

	/**
	 * Loads the new plugin into memory, together with any plugins it
	 * depends on, and optionally boots it.
	 *
	 *@param args               the class name of the plugin followed by its setup arguments
	 *@param bootAfterLoad      whether a boot event is sent to the plugin once loaded
	 *@return                   a reference to the new dynamically loaded plugin, or null
	 *
	 */
	public BPlugin loadModule(BStringList args, boolean bootAfterLoad)
	{
		try
		{
			// load the require class
			String className = args.get(0);
			Debug.doPrintln("BKA: Loading plugin " + className);
			//check if it has already been loaded
			if (pluginLoaded(className))
			{
				Debug.doPrintln("BKA: Plugin " + className + " is already loaded");
			}
			else
			{
				// A class that failed once is never retried for this kernel's lifetime.
				if (pluginFailed(className))
				{
					Debug.doPrintln("BKA: Plugin " + className + " failed to load");
				}
				else
				{
					try
					{
						Class thisClass;
						System.out.print(className);
						// Loaded through the kernel's own class loader. newInstance needs a public
						// no-argument constructor.
						thisClass = (Class)getClass().getClassLoader().loadClass(className);

						{
							System.out.print(" ->");
							BPlugin plugin = (BPlugin) thisClass.newInstance();
							// setKernel also registers the plugin as a listener, so it stays
							// registered even if setup below throws.
							plugin.setKernel(this);
							// check if the plugin has dependencies
							dependantModuleList.add (className);
							// Dependencies load before this plugin's setup. Each gets only its
							// class name as args and the same bootAfterLoad flag.
							BStringList dependancies = plugin.getDependancies();

							if (dependancies != null)
							{
								// look for dependent classes
								for (int i = 0; i < dependancies.getCount(); i++)
								{
									String dClassName = dependancies.get(i);
									if (!pluginInstantiated(dClassName))
									{
										BStringList sl = new BStringList(dependancies.get(i));
										// load the dependant plugin
										loadModule(sl, bootAfterLoad);
									}
									else
									{
										Debug.doPrintln("BKA: dependent plugin already loaded");
									}
								}
							}

							// args is passed whole, so index 0 is the plugin's own class name.
							plugin.setup(args);

							System.out.println(" OK");
							Debug.doPrintln("BKA: Plugin loaded");

							// add the name to the list of modules loaded
							moduleList.add (className);

							// add the plugin instance to the list of active plugins
							pluginList.put (className, plugin);

							if (bootAfterLoad)
							{
								// send out a boot event to the newly loaded plugin
								bootPlugin(plugin);
							}

							return plugin;
						}
					}
					catch (Exception e)
					{
						System.out.println(" Fail");

						Debug.doPrintln("BKA: Plugin load failed: ", e);
						// failed to load the plugin
						failedModuleList.add(className);
					}
				}
			}
		}
		catch (Exception e)
		{
			Debug.doPrintln("BKA: The plugin could not be loaded", e);
		}
		// Null when the class is already loaded, failed before, or fails now.
		return null;
	}

	/**
	 * Returns true if className is in the list.
	 */
	private static boolean listed(BStringList list, String className)
	{
		synchronized (list)
		{
			for (int i = 0; i < list.getCount(); i++)
			{
				if (list.get(i).equals(className))
				{
					return true;
				}
			}
			return false;
		}
	}

	/**
	 * Returns true if the plugin has failed to load
	 */
	private boolean pluginFailed(String className)
	{
		return listed(failedModuleList, className);
	}

	/**
	 * Returns true if the plugin has been instantiated, even if its loading is still in progress.
	 */
	private boolean pluginInstantiated(String className)
	{
		return listed(dependantModuleList, className);
	}

	/**
	 * Returns true if the plugin has been loaded.
	 */
	private boolean pluginLoaded(String className)
	{
		return listed(moduleList, className);
	}

	private boolean processConfFile(String confName)
	{
		// read in the file passed to the kernel
		Debug.doPrintln("BKA: processing " + confName);
		BInputReader inputReader = null;
		FileInputStream file = null;
		InputStream resource = null;

		try
		{
			try
			{
				// A file path is tried first, then a classpath resource under
				// /au/edu/qualadex/synergy/.
				file = new FileInputStream(confName);
				inputReader = new BInputReader(file);
			}
			catch (Exception e)
			{
				// try and get the asset
				resource = this.getClass().getResourceAsStream("/au/edu/qualadex/synergy/" + confName);
				if (resource == null)
				{
					System.out.println("Unable to load configuration file " + confName);
					return false;
				}
				inputReader = new BInputReader(resource);
			}

			// load the classes listed into the plugins
			String className;
			// Text after '#' is dropped and the rest trimmed, and blank lines are skipped. Plugins
			// listed here get only their name as args and are not booted.
			while ((className = inputReader.readLine()) != null)
			{
				// look for a comment and strip out
				int index = className.indexOf('#');
				if (index >= 0)
				{
					className = className.substring(0, index);
				}

				// strip the spaces
				className = className.trim();

				if (className.length() > 0)
				{
					BStringList sl = new BStringList(className);
					loadModule(sl, false);
				}
			}
			return true;
		}
		catch (Exception e)
		{
			Debug.doPrintln("BKA: Error processing " + confName + ": " + e);
			return false;
		}
		finally
		{
			try
			{
				if (file != null)
				{
					file.close();
				}
			}
			catch (Exception e)
			{
			}
			try
			{
				if (resource != null)
				{
					resource.close();
				}
			}
			catch (Exception e)
			{
			}
		}
	}

	/**
	 * Unloads the named plugin and un-registers it from the kernel.
	 *
	 *@param className          the class name of the plugin to be unloaded
	 *
	 */
	public void unloadModule (String className)
	{
		try
		{
			Debug.doPrintln("BKA: Unloading plugin " + className);
			//check if it has already been loaded
			Object obj = pluginList.get(className);
			if (obj != null)
			{
				BPlugin plugin = (BPlugin) obj;
				// unload runs while the plugin is still registered, so events dispatched meanwhile
				// can still reach it.
				plugin.unload();
				doUnRegister(plugin);
				pluginList.remove(className);
				moduleList.remove(className);
				dependantModuleList.remove(className);
			}
			else
			{
				Debug.doPrintln("BKA: Plugin is not loaded!");
			}
		}
		catch (Exception e)
		{
			Debug.doPrintln("BKA: The plugin could not be unloaded", e);
		}
		return;
	}

	private class OnShutdownComplete extends BCommandComplete
	{
		OnShutdownComplete()
		{
		}

		/**
		 * Called once the shutdown event has been completed.
		 *
		 * If it has received this call with kDefault it means that no one cancelled the shutdown
		 * event
		 */
		public void doComplete(BCommandEvent e, int status)
		{
			// kDefault arrives only when no plugin called doComplete, so any completing plugin
			// keeps the process alive. With kSuccess the cancel flag is only logged.
			if (status == kDefault)
			{
				Debug.doPrintln("Nobody objects to a shutdown");
				System.exit(0);
			}

			if (status == kSuccess)
			{
				BShutdownCE evt = (BShutdownCE) e;
				if (evt.getCancel())
				{
					Debug.doPrintln("Someone has objected");
				}
			}
		}
	}
}
