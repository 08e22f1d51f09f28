/*
 * A command event with no payload, which BClientGui dispatches when the user picks the logout menu
 * item.
 */
package au.edu.qualadex.synergy.plugin.client.event;

import au.edu.qualadex.synergy.kernel.BCommandEvent;

public class BNetLogoutCE extends BCommandEvent
{
	public BNetLogoutCE(Object source)
    {
    	super(source);
    }
}
