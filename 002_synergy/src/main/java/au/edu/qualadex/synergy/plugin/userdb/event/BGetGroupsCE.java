package au.edu.qualadex.synergy.plugin.userdb.event;

import au.edu.qualadex.synergy.kernel.BCommandComplete;

import java.util.Vector;

/**
 * Group listing that reuses the users field of BGetUsersCE, so getGroups and getUsers return the
 * same Vector.
 */
public class BGetGroupsCE extends BGetUsersCE {

	/**
	 * Create a BGetGroupsCE passing the creator and completion object
	 * @param source the creator
	 * @param complete the completion object
	 */
	public BGetGroupsCE(Object source, BCommandComplete complete) {
		super(source, complete);
	}

	/**
	 * Get the groups
	 * @return the groups as a Vector
	 */
	public Vector getGroups() {
		return getUsers();
	}

	/**
	 * Set the groups
	 * @param groups the groups as a Vector
	 */
	public void setGroups(Vector groups) {
		setUsers(groups);
	}

}
