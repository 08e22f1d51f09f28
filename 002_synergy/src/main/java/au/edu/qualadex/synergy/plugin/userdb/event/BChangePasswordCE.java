package au.edu.qualadex.synergy.plugin.userdb.event;

import au.edu.qualadex.synergy.kernel.BCommandComplete;
import au.edu.qualadex.synergy.plugin.userdb.BUser;

/**
 * Request to change a user's password. The outcome is kept in a state field, separate from the
 * inherited status.
 */
public class BChangePasswordCE extends BOwnerCE {

	public static final int kChanged = 0;
	public static final int kNoUser = 1;
	public static final int kWrongPassword = 2;

	/**
	 * Starts at -1 so an unset state cannot be mistaken for kChanged, which is 0.
	 */
	private int state = -1;
	/**
	 * Both passwords are stored as given, including null.
	 */
	private String oldPassword = null;
	private String newPassword = null;
	/**
	 * Create a BChangePasswordCE by passing the creator, the User, old password, new password and
	 * completion object.
	 * @param source the creator
	 * @param user the user
	 * @param oldPassword the old password
	 * @param newPassword the new password
	 * @param complete the completion object
	 */
	public BChangePasswordCE(
			Object source, BUser user, String oldPassword, String newPassword, BCommandComplete complete) {

		super(source, user, complete);
		this.oldPassword = oldPassword;
		this.newPassword = newPassword;
	}

	/**
	 * Get the new password
	 * @return the new password
	 */
	public String getNewPassword() {
		return newPassword;
	}

	/**
	 * Get the old password
	 * @return the old password
	 */
	public String getOldPassword() {
		return oldPassword;
	}

	/**
	 * Get the state
	 * @return the state
	 */
	public int getState() {
		return state;
	}

	/**	
	 * Set the state
	 * @param state the state
	 */
	public void setState(int state) {
		this.state = state;
	}
}
