package au.edu.qualadex.synergy.plugin.userdb.event;

import au.edu.qualadex.synergy.kernel.BCommandComplete;
import au.edu.qualadex.synergy.plugin.server.BNetCredentials;
import au.edu.qualadex.synergy.plugin.userdb.BUser;

/**
 * Request to authenticate credentials. The handler reports the outcome through setStatus and
 * setUser.
 */
public class BAuthUserCE extends BUserDBCE {

	static final long serialVersionUID = -2211821755229081507L;

	/**
	 * These codes belong to this class only. kSuccess here is 1, while
	 * BUpdatePrivilegedCE.kSuccess is 0.
	 */
	public static int kUnknown = 0;
	public static int kSuccess = 1;
	public static int kFail = 2;

	BNetCredentials credentials;
	/**
	 * Stays kUnknown until a handler calls setStatus.
	 */
	int auth = kUnknown;

	/**
	 * Stays null unless authentication sets it, so a null user does not by itself mean failure.
	 */
	BUser user = null;

	/**
	 * Create a BAuthUserCE passing the creator, credentials and completion object
	 * @param source the creator
	 * @param credentials the credentials
	 * @param complete the completion object
	 */
	public BAuthUserCE(Object source, BNetCredentials credentials, BCommandComplete complete) {
		super(source);
		setCompletionObject(complete);
		this.credentials = credentials;
	}

	/**
	 * Get the credentials
	 * @return the credentials
	 */
	public BNetCredentials getCredentials() {
		return credentials;
	}

	/**
	 * Get the status
	 * @return the status
	 */
	public int getStatus() {
		return auth;
	}

	/**
	 * Get the authenticated user, or null if unknown
	 * @return the user
	 */
	public BUser getUser() {
		return user;
	}

	/**
	 * Set the authentication status
	 * @param auth the authentication status
	 */
	public void setStatus(int auth) {
		this.auth = auth;
	}

	/**
	 * Set the authenticated user
	 * @param user the authenticated user
	 */
	public void setUser(BUser user) {
		this.user = user;
	}

}
