/*
 * Shutdown command event whose cancel flag starts true and is exposed only through getCancel.
 */
package au.edu.qualadex.synergy.kernel.event;

import au.edu.qualadex.synergy.kernel.BCommandEvent;

public class BShutdownCE extends BCommandEvent
{
	public static final int kCancelShutdown = 1;
	private boolean cancel = true;
	
	public BShutdownCE(Object inSource)
	{
		super(inSource);
	}
	
	public boolean getCancel()
	{
		return cancel;
	}
}
