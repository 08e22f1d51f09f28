package au.edu.qualadex.synergy.plugin.userdb.event;

import au.edu.qualadex.synergy.kernel.BCommandComplete;
import au.edu.qualadex.synergy.plugin.userdb.BUser;

/**
 * Request to remove the given user. The outcome is reported through the inherited status.
 */
public class BRemoveUserCE extends BUpdateUserCE {

	/**
	 * Create a BRemoveUserCE passing the creator, user, and completion object
	 * @param source the creator
	 * @param userToRemove the user
	 * @param complete the completion object
	 */
	public BRemoveUserCE(Object source, BUser userToRemove, BCommandComplete complete) {
		super(source, userToRemove, complete);
	}

}
