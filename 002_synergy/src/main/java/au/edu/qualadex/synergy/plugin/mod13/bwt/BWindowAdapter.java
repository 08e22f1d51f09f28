package au.edu.qualadex.synergy.plugin.mod13.bwt;

/**
 * Empty BWindowListener, so a listener overrides only the events it wants.
 */
public class BWindowAdapter implements BWindowListener
{
	public void windowActivated(BWindowEvent w)
	{
	}

	public void windowClosed(BWindowEvent w)
	{
	}

	public void windowClosing(BWindowEvent w)
	{
	}

	public void windowDeactivated(BWindowEvent w)
	{
	}

	public void windowDeiconified(BWindowEvent w)
	{
	}

	public void windowIconified(BWindowEvent w)
	{
	}

	public void windowOpened(BWindowEvent w)
	{
	}
}
