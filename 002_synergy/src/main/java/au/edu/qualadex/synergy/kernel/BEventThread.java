package au.edu.qualadex.synergy.kernel;

/**
 * Runs one plugin's onBCommandEvent on its own thread.
 */
public class BEventThread extends Thread
{
	private Object source;
	private BPlugin destination;
	private BCommandEvent event;

	public BEventThread(Object source, BPlugin destination, BCommandEvent event)
	{
		this.source = source;
		this.destination = destination;
		this.event = event;
	}

	public void run()
	{
		// The decrement below runs even if onBCommandEvent throws, so this event's default
		// completion still fires.
		try
		{
			destination.onBCommandEvent(source, event);
		}
		finally
		{
			// the last thread to finish may trigger the default completion
			event.decrementThreadCount();
		}
	}
}
