package au.edu.qualadex.synergy.plugin.userdb.event;

import au.edu.qualadex.synergy.kernel.BCommandComplete;
import au.edu.qualadex.synergy.plugin.userdb.BGroup;

/**
 * Request to add a new group. Adds status kNonUniqueGroupName on top of the status codes inherited
 * from BUpdatePrivilegedCE.
 */
public class BAddGroupCE extends BUpdateGroupCE {

	/**
	 * Set to 100 so it stays clear of the inherited status codes 0 to 6.
	 */
	public static final int kNonUniqueGroupName = 100;

	/**
	 * Create a BAddGroupCE passing the creator, group and completion object
	 * @param source the creator
	 * @param group the group
	 * @param complete the completion object
	 */	
	public BAddGroupCE(Object source, BGroup group, BCommandComplete complete) {
		super(source, group, complete);
	}

}
