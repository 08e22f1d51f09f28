package au.edu.qualadex.synergy.plugin.userdb.event;

import au.edu.qualadex.synergy.plugin.userdb.BGroup;

/**
 * Notification that a group was added, updated or removed, using the update type codes of
 * BUpdateNotificationCE.
 */
public class BGroupUpdatedCE extends BUpdateNotificationCE {

	/**
	 * Create a BGroupUpdatedCE passing the creator, the updated group, and the update type
	 * @param source the creator
	 * @param updatedGroup the updated group
	 * @param updateType the update type
	 * @see kAdded
	 * @see kRemoved
	 * @see kUpdated
	 */
	public BGroupUpdatedCE(Object source, BGroup updatedGroup, int updateType) {
		super(source, updatedGroup, updateType);
	}

	/**
	 * Get the updated group
	 * @return the updated group
	 */
	public BGroup getUpdatedGroup() {
		// The constructor only accepts a BGroup, so this cast holds.
		return (BGroup) super.getUpdatedItem();
	}
}
