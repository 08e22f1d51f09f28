package au.edu.qualadex.synergy.plugin.userdb.event;

import au.edu.qualadex.synergy.kernel.BCommandComplete;
import au.edu.qualadex.synergy.plugin.userdb.BGroup;

/**
 * Command acting on a group, which it stores as the inherited item.
 */
public class BUpdateGroupCE extends BUpdatePrivilegedCE {

	/**
	 * Create a BUpdateGroupCE passing the creator, group, and completion object
	 * @param source the creator
	 * @param updateGroup the group
	 * @param complete the completion object
	 */
	public BUpdateGroupCE(Object source, BGroup updateGroup, BCommandComplete complete) {
		super(source, updateGroup, complete);
	}

	/**
	 * Get the group
	 * @return the group
	 */
	public BGroup getGroup() {
		// The cast relies on the item being a BGroup. Because setItem is public, it can also be
		// given a non-group BPrivileged, and then this cast throws.
		return (BGroup) getItem();
	}

	/**
	 * Set the group
	 * @param group the new group
	 */
	public void setGroup(BGroup group) {
		setItem(group);
	}
}
