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
		// If onBCommandEvent throws, the decrement below is skipped and this event's default
		// completion never fires.
		destination.onBCommandEvent(source, event);
		// the last thread to finish may trigger the default completion
		event.decrementThreadCount();
	}
}
