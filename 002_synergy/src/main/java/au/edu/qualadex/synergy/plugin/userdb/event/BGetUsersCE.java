package au.edu.qualadex.synergy.plugin.userdb.event;

import au.edu.qualadex.synergy.kernel.BCommandComplete;

import java.util.Vector;

/**
 * Request for the user list. The result is filled in by a handler.
 */
public class BGetUsersCE extends BUserDBCE {

	/**
	 * Null until setUsers is called. The Vector reference is stored and returned as is.
	 */
	Vector users = null;

	/**
	 * Create a BGetUsersCE passing the creator and completion object
	 * @param source the creator
	 * @param complete the completion object
	 */
	public BGetUsersCE(Object source, BCommandComplete complete) {
		super(source);
		this.setCompletionObject(complete);
	}

	/**
	 * Get the users
	 * @return the users as a Vector 
	 */
	public Vector getUsers() {
		return users;
	}

	/**	
	 * Set the users
	 * @param users the user as a Vector
	 */
	public void setUsers(Vector users) {
		this.users = users;
	}

}
