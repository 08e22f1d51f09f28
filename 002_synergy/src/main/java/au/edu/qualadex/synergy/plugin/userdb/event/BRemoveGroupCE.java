package au.edu.qualadex.synergy.plugin.userdb.event;

import au.edu.qualadex.synergy.kernel.BCommandComplete;
import au.edu.qualadex.synergy.plugin.userdb.BGroup;

/**
 * Request to remove the given group. The outcome is reported through the inherited status.
 */
public class BRemoveGroupCE extends BUpdateGroupCE {

	/**
	 * Create a BRemoveGroupCE passing the creator, group, and completion object
	 * @param source the creator
	 * @param groupToRemove the group
	 * @param complete the completion object
	 */
	public BRemoveGroupCE(Object source, BGroup groupToRemove, BCommandComplete complete) {
		super(source, groupToRemove, complete);
	}

}
