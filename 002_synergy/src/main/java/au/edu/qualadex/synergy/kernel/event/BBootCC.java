/*
 * Completion handler for boot command events; doComplete ignores both the event and the return
 * value.
 */
package au.edu.qualadex.synergy.kernel.event;

import au.edu.qualadex.synergy.kernel.BCommandComplete;
import au.edu.qualadex.synergy.kernel.BCommandEvent;

public class BBootCC extends BCommandComplete
{
	public void doComplete(BCommandEvent inCCEvent, int inReturnValue)
	{
	}
}
