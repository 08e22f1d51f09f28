package au.edu.qualadex.synergy.lib.io;

/**
 * An item that can be saved to and loaded from a <code>BDataFile</code>.
 */
public interface BSaveable
{
	/**
	 * Both return whether they succeeded; BDataFile.load and save pass the result back.
	 */
	public boolean load(BDataFile df);

	public boolean save(BDataFile df);
}
