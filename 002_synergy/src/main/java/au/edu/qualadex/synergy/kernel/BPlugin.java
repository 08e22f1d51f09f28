package au.edu.qualadex.synergy.kernel;

import au.edu.qualadex.synergy.debug.Assertion;
import au.edu.qualadex.synergy.lib.BStringList;

/**
 * BKernel creates plugins with Class.newInstance, so subclasses need a public no-argument
 * constructor.
 */
public abstract class BPlugin
{
	// pointer to interface
	protected BKernel kernel = null;

	////////////////
	// Constructor
	////////////////

	public final void setup() {};

	/**
	 * args.get(0) is the plugin's own class name.
	 */
	public void setup(BStringList args) {};

	public void unload() {};

	////////////////////
	// Event Accessors
	////////////////////

	public abstract void onBCommandEvent(Object source, BCommandEvent e);

	////////////////////
	// Kernel Calls
	////////////////////

	/**
	 * Sends and event out to all plugins
	 *
	 */
	public void dispatchEvent(BCommandEvent e)
	{
		// The sender is a registered listener too, so it also receives its own event.
		kernel.doDispatchEvent(this, e);
	}

	/**
	 * Sends the event out to all plugins and then blocks untill it has
	 * been completed.
	 */
	public BBlockingComplete dispatchEventAndWait(BCommandEvent e)
	{
		// Fatal if a completion object is already set. The name check keeps the AWT event thread
		// from blocking.
		Assertion.doAssert(e.getCompletionObject() == null,
			"You can not specify a completion object when using dispatchAndWait");
		Assertion.doAssert(Thread.currentThread().getName().indexOf("AWT") == -1,
			"You can not call dispatchAndWait from the AWT thread");

		BBlockingComplete c = new BBlockingComplete();
		e.setCompletionObject(c);

		// Returns only after a plugin's doComplete or the kernel default reaches c. With no
		// listeners, or if every plugin throws, nothing completes and the wait does not end.
		dispatchEvent(e);

		// block until the completion object has been called
		c.waitForEvent();


		return c;
	}

	/**
	 * Sends and event out to all plugins running on a server
	 *
	 */
	public void dispatchEventServer(BCommandEvent e)
	{
		// kServer gets the default completion only once a connectionID is set, so without one only
		// a plugin's doComplete releases the server-wait variant.
		e.setNetworkStatus(BCommandEvent.kServer);
		kernel.doDispatchEvent(this, e);
	}

	/**
	 * Sends the event out to all plugins and then blocks untill it has
	 * been completed.
	 */
	public BBlockingComplete dispatchEventServerAndWait(BCommandEvent e)
	{
		Assertion.doAssert(e.getCompletionObject() == null,
			"You can not specify a completion object when using dispatchAndWait");
		Assertion.doAssert(Thread.currentThread().getName().indexOf("AWT") == -1,
			"You can not call dispatchAndWait from the AWT thread");

		BBlockingComplete c = new BBlockingComplete();
		e.setCompletionObject(c);

		// sets up the status of the event for the server
		dispatchEventServer(e);  

		// block until the completion object has been called
		c.waitForEvent();

		return c;
	}

	/**
	 * Sends and event out to all plugins on a client
	 *
	 */
	public void dispatchEventTo(BCommandEvent e, int newConnectionID)
	{
		// kClient events never get the default completion, so dispatchEventToAndWait returns only
		// after some plugin calls doComplete.
		e.setNetworkStatus(BCommandEvent.kClient);
		e.setConnectionID(newConnectionID);
		kernel.doDispatchEvent(this, e);
	}

	/**
	 * Sends the event out to all plugins and then blocks untill it has
	 * been completed.
	 */
	public BBlockingComplete dispatchEventToAndWait(BCommandEvent e, int newConnectionID)
	{
		Assertion.doAssert(e.getCompletionObject() == null,
			"You can not specify a completion object when using dispatchAndWait");

		BBlockingComplete c = new BBlockingComplete();
		e.setCompletionObject(c);

		// sets up the status of the event for the client
		// and sets the connectionID, which is used by the kernel for dispatching the event
		dispatchEventTo(e, newConnectionID);  

		// block until the completion object has been called
		c.waitForEvent();

		return c;
	}

	/**
	 * Called by kernel so that the interface can be set.
	 */
	public void setKernel(BKernel newKernel)
	{
		// Registers at once. BKernel calls this before getDependancies and setup.
		kernel = newKernel;
		// register with the kernel so the plugin receives events
		kernel.doRegister(this);
	}

	/**
	 * Returns the BStringList containing the names of any pre-requisite plugins for this plugin to work
	 *
	 * Function will be invoked after plugin has been loaded but before it has been setup by the kernel
	 *
	 * @return BStringList containing the names of pre-requisite plugins, otherwise null.
	 */
	public BStringList getDependancies()
	{
		return null;
	}

	public BKernel getKernel()
	{
		return kernel;
	}
}
