/*
 * Carries a user name together with the source object handed to the BCommandEvent constructor, and
 * returns it from getUserName.
 */
package au.edu.qualadex.synergy.plugin.workspace.event;

import au.edu.qualadex.synergy.kernel.BCommandEvent;

public class BDisplayWorkspaceCE extends BCommandEvent
{
	String userName;

	public BDisplayWorkspaceCE(Object obj, String userName)
	{
		super(obj);
		this.userName = userName;
	}

	public String getUserName()
	{
		return userName;
	}
}
