/*
 * Boot command event that installs a new BBootCC as its completion object when it is built.
 */
package au.edu.qualadex.synergy.kernel.event;

import au.edu.qualadex.synergy.kernel.BCommandEvent;

public class BBootCE extends BCommandEvent
{
	public BBootCE(Object inSource)
	{
		super(inSource);

		setCompletionObject(new BBootCC());
	}
}
