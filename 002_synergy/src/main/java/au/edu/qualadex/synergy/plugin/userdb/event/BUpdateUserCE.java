package au.edu.qualadex.synergy.plugin.userdb.event;

import au.edu.qualadex.synergy.kernel.BCommandComplete;
import au.edu.qualadex.synergy.plugin.userdb.BUser;

/**
 * Command acting on a user, which it stores as the inherited item.
 */
public class BUpdateUserCE extends BOwnerCE {

	/**
	 * Create a BUpdateUserCE passing the creator, BUser and completion object
	 * @param source the creator
	 * @param updateUser the BUser
	 * @param complete the completion object
	 */
	public BUpdateUserCE(Object source, BUser updateUser, BCommandComplete complete) {
		super(source, updateUser, complete);
	}

	/**
	 * Get the BUser
	 * @return the BUser
	 */
	public BUser getUser() {
		// Throws ClassCastException if setItem was given something other than a BUser.
		return (BUser) getItem();
	}

	/**
	 * Set the BUser
	 * @param user the BUser
	 */
	public void setUser(BUser user) {
		setItem(user);
	}
}
