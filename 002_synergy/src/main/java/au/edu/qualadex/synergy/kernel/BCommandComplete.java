package au.edu.qualadex.synergy.kernel;

/**
 * Represents the state of the command once it has completed.
 */
public abstract class BCommandComplete
{
	/**
	 * Status values passed to doComplete. Negative values mean an error or the kernel's default
	 * completion.
	 */
	public static int kError = -1;
	public static int kPending = 0;
	public static int kSuccess = 1;

	public static int kNetError = -2;

	// Used when no plugin has completed the event itself
	public static int kDefault = -3;

	/**
	 * Runs on whichever thread calls BCommandEvent.doComplete, not on the dispatcher's thread.
	 */
	abstract public void doComplete(BCommandEvent e, int status);
}
