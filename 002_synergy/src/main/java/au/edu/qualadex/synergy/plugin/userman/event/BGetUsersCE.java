package au.edu.qualadex.synergy.plugin.userman.event;

import au.edu.qualadex.synergy.kernel.BCommandComplete;
import au.edu.qualadex.synergy.kernel.BCommandEvent;

import java.util.Vector;

/**
 * The users vector stays null until setUsers is called, so getUsers can return null.
 */
public class BGetUsersCE
	extends BCommandEvent
{

	/**
	* Variable can be set to a Vector of users which will contain
	* the data the event handler should pass back to the sender.
	*/
	Vector users;

	/**
	* Creates a request for the list of users in the system.
	*/
	public BGetUsersCE(Object source, BCommandComplete handler)
	{
		super( source );
		// The handler becomes this event's completion object.
		setCompletionObject( handler );
	}

	public Vector getUsers()
	{
		return users;
	}

	public void setUsers( Vector usersArray)
	{
		users = usersArray;
	}

}
