package au.edu.qualadex.synergy.kernel;

/**
 * A mutable boolean. BBlockingComplete uses one as its ready flag and as the monitor it waits
 * and notifies on.
 */
public class BBoolean
{
	private boolean value;

	public BBoolean(boolean value)
	{
		this.value = value;
	}

	public boolean getValue()
	{
		return value;
	}

	public void setValue(boolean value)
	{
		this.value = value;
	}
}
