package au.edu.qualadex.synergy.plugin.userdb.event;

import au.edu.qualadex.synergy.plugin.userdb.BUser;

/**
 * Notification that a user was added, updated or removed.
 */
public class BUserUpdatedCE extends BUpdateNotificationCE {

	/**
	 * Create a BUserUpdatedCE passing the creator, updated user, and update type
	 * @param source the creator
	 * @param updatedUser the updated user
	 * @param updateType the update type
	 * @see kAdded
	 * @see kRemoved
	 * @see kUpdated
	 */
	public BUserUpdatedCE(Object source, BUser updatedUser, int updateType) {
		super(source, updatedUser, updateType);
	}

	/**
	 * get the updated user
	 * @return the update user
	 */
	public BUser getUpdatedUser() {
		// The constructor only accepts a BUser, so this cast holds.
		return (BUser) super.getUpdatedItem();
	}
}
