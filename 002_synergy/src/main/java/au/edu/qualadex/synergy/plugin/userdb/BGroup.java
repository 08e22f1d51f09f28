package au.edu.qualadex.synergy.plugin.userdb;

/**
 * This object represents a group. At the moment there is not much more than we inherit from BPriviledged
 */
public class BGroup extends BPrivileged {
	/**
	 * Constructor for the BGroup object. Again not much more than inherited from BPrivileged.
	 */
	public BGroup() {
	}

	/**
	 * Constructor for a fully specified BGroup object
	 *
	 * @param uniqueID       The unique ID of this group
	 * @param groupName      The name of this group
	 * @exception BInvalidPropertyException If an invalid property is found.
	 */
	public BGroup(Long uniqueID, String groupName)
	throws BInvalidPropertyException {
		super(uniqueID,groupName);
	}
	
	/**
	 * Constructor for a group to be added to the group database. The unique ID
	 * is assigned by the database and thus no field for the ID is used.
	 *
	 * @param groupName      The name for the group
	 * @exception BInvalidPropertyException If an invalid property is found.
	 */
	public BGroup(String groupName)
	throws BInvalidPropertyException {
		super(groupName);
	}
}
