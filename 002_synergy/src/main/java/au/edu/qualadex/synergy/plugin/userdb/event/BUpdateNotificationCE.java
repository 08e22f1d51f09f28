package au.edu.qualadex.synergy.plugin.userdb.event;

import au.edu.qualadex.synergy.plugin.userdb.BPrivileged;

/**
 * Notifies that a user or group changed. The update type is kAdded, kUpdated or kRemoved.
 */
public class BUpdateNotificationCE extends BUserDBCE {

	public static final int kAdded = 1;
	public static final int kUpdated = 2;
	public static final int kRemoved = 3;

	private BPrivileged updatedItem = null;
	/**
	 * The constructor always overwrites this. Values outside 1 to 3 are stored without any check.
	 */
	private int updateType = -1;

	/**
	 * Create a BUpdateNotificationCE passing the creator, updated BPrivileged, and update
	 * type
	 * @param source the creator
	 * @param updatedItem the updated BPrivileged
	 * @param updateType the update type
	 * @see kAdded
	 * @see kRemoved
	 * @see kUpdated
	 */
	public BUpdateNotificationCE(Object source, BPrivileged updatedItem, int updateType) {
		super(source);
		this.updatedItem = updatedItem;
		this.updateType = updateType;
	}

	/**
	 * Get the update type
	 * @return the update type
	 * @see kAdded
	 * @see kRemoved
	 * @see kUpdated
	 */
	public int getUpdateType() {
		return updateType;
	}

	/**
	 * Get the updated BPrivileged
	 * @return the updated BPrivileged
	 */
	public BPrivileged getUpdatedItem() {
		return updatedItem;
	}

}
