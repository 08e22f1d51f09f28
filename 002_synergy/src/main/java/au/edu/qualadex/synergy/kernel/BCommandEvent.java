package au.edu.qualadex.synergy.kernel;

import au.edu.qualadex.synergy.debug.Debug;
import au.edu.qualadex.synergy.lib.BStringList;
import au.edu.qualadex.synergy.plugin.server.BSocketObjectPipe;

import java.io.Serializable;
import java.util.EventObject;

/**
 * This is the command event.
 */
public class BCommandEvent extends EventObject implements Serializable
{

	/**
	 * Kept fixed so serialized events stay compatible. pipe and completionObject are transient and
	 * arrive null after deserialization.
	 */
	public final static long serialVersionUID = -1747592701797559370L;

	/**
	 * Default completion fires only for kLocal, or for kServer once a connectionID is set.
	 */
	public static final int kLocal = 0;
	public static final int kServer = 1;
	public static final int kServerDone = 2;
	public static final int kClient = 3;
	public static final int kClientDone = 4;


	protected int networkStatus = kLocal;
	/**
	 * Used internally by the kernel to pass the opbjectpipe the event occured on
	 */
	transient BSocketObjectPipe pipe = null;
	/**
	 * If the using CTRL - Z should remove this command.
	 */
	private boolean undoable = false;
	transient private BCommandComplete completionObject = null;
	protected int index;
	protected int connectionID = -1;
	public static int kBroadcast = -1;
	private int completionStatus;
	private  boolean autoComplete = true;

	/**
	 * The number of threads we still need to hear from before we can complete.
	 */
	private int threadCount = 0;
	/**
	 * The number of times a plugin has called Complete.
	 */
	private int completionCount = 0;

	/**
	 * Overided from EventObject. The filler is passed on as the event source.
	 */
	public BCommandEvent(Object filler)
	{
		super(filler);
	}

	public BCommandEvent()
	{
		super(null);
	}

	/**
	 * When the kernel has finsihed handing out the command to be executed by all plugins,
	 * decrement the thread counter.
	 */
	public void decrementThreadCount()
	{
		// This local flag shadows the field; both must be true for the default completion.
		boolean autoComplete = false;

		// threadCount starts at the listener count and each BEventThread decrements it once.
		// Example: with 3 plugins and none completing, the third decrement delivers kDefault. With
		// zero listeners nothing decrements, so no default completion happens.
		synchronized(this)
		{
			threadCount--;

			if (threadCount == 0 && completionCount == 0)
			{
				autoComplete = true;
			}

		}
		if (autoComplete && this.autoComplete) {
			Debug.doPrintln("Uncompleted event netstatus = " + networkStatus
							+ " connection ID = " + connectionID);
			// kClient events, and kServer events with connectionID -1, get no default completion.
			if ((networkStatus == kLocal)
			 || (networkStatus == kServer && connectionID != -1)){
				Debug.doPrintln("Default calling the completion object for "
										+ this.getClass().getName());
				// calling default on completion object
				doComplete(BCommandComplete.kDefault);
			}

		}

	}

	/**
	 * Called by a plugin when they have handled the event. This may have
	 * occured in the onBCommandEvent() method or in a thread that was
	 * started by the method or after the event in another thread. The
	 * plugin can check to see if it is a remote call or not and if it is
	 * then take the appropriate action.
	 */
	public void doComplete(int status)
	{
		// Counted even without a completion object, so any plugin completion suppresses the
		// default. Every call reaches the completion object, so several completing plugins deliver
		// several times.
		synchronized(this)
		{
			completionCount++;
		}

		if (completionObject != null)
		{
			// run() is called, not start(), so the completion object runs on the caller's thread.
			// Its exceptions are logged and not propagated.
			new BCallCompletion(this,  status).run();
		}
	}

	/**
	 * Plugins can override the function so that there is a place to set
	 * event data after the constructor has completed.
	 *
	 * @return false if initialisation failed.
	 */
	public boolean doInit(BStringList varNames)
	{
		// Returns false unless overridden.
		return false;
	}

	public boolean getAutoComplete()
	{
		return autoComplete;
	}

	public BCommandComplete getCompletionObject()
	{
		return completionObject;
	}

	public int getCompletionStatus()
	{
		return completionStatus;
	}

	public int getConnectionID()
	{
		return connectionID;
	}

	public int getIndex()
	{
		return index;
	}

	public int getNetworkStatus()
	{
		return networkStatus;
	}

	public BSocketObjectPipe getPipe()
	{
		return pipe;
	}

	public boolean getUndoable()
	{
		return undoable;
	}

	public void setAutoComplete(boolean autoComplete)
	{
		this.autoComplete = autoComplete;
	}

	/**
	 * Use this to set the completion object for this event.
	 * The completion object will then get called when the event has finished.
	 */
	public void setCompletionObject(BCommandComplete completionObj)
	{
		// Must be set before dispatch. doComplete uses whichever object is set when it runs.
		this.completionObject = completionObj;
	}

	/**
	 * The completionStatus can be set to either success or failure depending on
	 * the outcome of the command execution.
	 */
	public void setCompletionStatus(int status)
	{
		this.completionStatus = status;
	}

	public void setConnectionID(int id)
	{
		connectionID = id;
	}

	public void setIndex(int i)
	{
		index = i;
	}

	public void setNetworkStatus(int status)
	{
		this.networkStatus = status;
	}

	public void setPipe(BSocketObjectPipe op)
	{
		this.pipe = op;
	}

	public void setThreadCount(int count)
	{
		synchronized(this)
		{
			// Must be set before the BEventThreads start, since they decrement it.
			this.threadCount = count;
		}
	}

	/**
	 * If true the using CTRL - Z should remove this command.
	 * @param undoable
	 */
	public void setUndoable(boolean undoable)
	{
		this.undoable = undoable;
	}

	/**
	 * This inner class passes the event to its completion object
	 */
	static class BCallCompletion extends Thread
	{
		private final  BCommandEvent commandEvent;
		int status;

		public BCallCompletion(BCommandEvent e, int status)
		{
			this.commandEvent = e;
			this.status = status;
		}

		public void run()
		{
			try
			{
				commandEvent.completionObject.doComplete(commandEvent, status);
			}
			catch (Exception e)
			{
				Debug.doPrintln("Completion object has thrown an exception", e);
			}
		}
	}
}
