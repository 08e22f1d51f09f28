/*
 * Lets a dispatching thread block until the event is completed: doComplete stores the event and
 * status and then sets and notifies the shared ready flag, which waitForEvent waits on.
 */
package au.edu.qualadex.synergy.kernel;

import au.edu.qualadex.synergy.debug.Debug;

public class BBlockingComplete extends BCommandComplete
{
	private BCommandEvent event = null;
	private int status = 0;
	private BBoolean ready;

	public BBlockingComplete()
	{
		ready = new BBoolean(false);
	}

	public void doComplete(BCommandEvent e, int newStatus)
	{
		Debug.doPrintln("BlockingComplete being completed");

		this.event = e;
		this.status = newStatus;

		Debug.doPrintln("Blocking complete status = " + newStatus);
		synchronized(ready)
		{
			ready.setValue(true);
			ready.notify();
		}
	}

	public BCommandEvent getEvent()
	{
		return event;
	}

	public int getStatus()
	{
		return status;
	}

	/**
	 * Wait until a call has been completed
	 */
	public boolean waitForEvent()
	{
		synchronized(ready)
		{
			Debug.doPrintln("Waiting for the completion to be called");
			// Looping on the flag covers a completion that arrives before the wait begins, and
			// spurious wakeups; an interrupt ends the wait early.
			while (!ready.getValue())
			{
				try
				{
					ready.wait();
				}
				catch (InterruptedException e)
				{
					Debug.doPrintln("Wait interrupted while waiting for user : " + e);
					break;
				}
			}
		}
		return true;
	}
}
