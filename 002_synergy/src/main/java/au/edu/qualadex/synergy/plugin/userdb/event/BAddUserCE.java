package au.edu.qualadex.synergy.plugin.userdb.event;

import au.edu.qualadex.synergy.kernel.BCommandComplete;
import au.edu.qualadex.synergy.plugin.userdb.BUser;

/**
 * Request to add a new user, which also carries the password the account starts with.
 */
public class BAddUserCE extends BUpdateUserCE {

	/**
	 * Same value, 100, as BAddGroupCE.kNonUniqueGroupName, and clear of the inherited codes 0 to
	 * 6.
	 */
	public static final int kNonUniqueUserName = 100;

	private String initialPassword = "";

	/**
	 * Create a BAddUserCE passing the creator, user, and completion object
	 * @param source the creator
	 * @param user the user
	 * @param initialPassword the initial password
	 * @param complete the completion object
	 */
	public BAddUserCE(Object source, BUser user, String initialPassword, BCommandComplete complete) {
		super(source, user, complete);
		// The argument is stored as given, so a null argument replaces the empty default.
		this.initialPassword = initialPassword;
	}

	public String getInitialPassword() {
		return initialPassword;
	}

}
