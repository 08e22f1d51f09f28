package au.edu.qualadex.synergy.plugin.userdb.event;

import au.edu.qualadex.synergy.kernel.BCommandComplete;
import au.edu.qualadex.synergy.plugin.userdb.BPrivileged;

/**
 * Base for commands that change a user or group and report a status code.
 */
public abstract class BUpdatePrivilegedCE extends BAdminCE {

	/**
	 * Subclasses add their own codes from 100 up to stay clear of 0 to 6.
	 */
	public static final int kSuccess = 0;
	public static final int kFailed = 1;
	public static final int kLowPrivilege= 2;
	public static final int kNotFound = 3;
	public static final int kNameTooShort = 4;
	public static final int kInvalidPrivilege = 5;
	public static final int kDeleteSelf = 6;

	/**
	 * Protected, so subclasses can also write it directly without going through setItem.
	 */
	protected BPrivileged item = null;

	/**
	 * -1 means no handler has reported yet. kSuccess is 0, so the default cannot be confused with
	 * it.
	 */
	private int status = -1;

	/**
	 * Create a BUpdatePrivilegedCE passing the creator, BPrivileged and completion object
	 * @param source the creator
	 * @param updateItem the BPrivileged
	 * @param complete the completion object
	 */
	public BUpdatePrivilegedCE(Object source, BPrivileged updateItem, BCommandComplete complete) {
		super(source);
		// The completion object is set before the item. Both come straight from the arguments.
		this.setCompletionObject(complete);
		setItem(updateItem);
	}

	/**
	 * Get the BPrivileged
	 * @return the BPrivileged
	 */
	public BPrivileged getItem() {
		return item;
	}

	/**
	 * Get the status or one of the other operations failed
	 * @return the status
	 * @see {@link kSuccess},
	 * {@link kFailed},
	 * {@link kLowPrivilege},
	 * {@link kNotFound},
	 * {@link kNameTooShort},
	 * {@link kInvalidPrivilege} or
	 * {@link kDeleteSelf}
	 */
	public int getStatus() {
		return status;
	}

	/**
	 * Set the BPrivileged
	 * @param owner the BPrivileged
	 */
	public void setItem(BPrivileged owner) {
		item = owner;
	}

	/**
	 * Set the status
	 * @param status the status
	 * @see {@link kSuccess},
	 * {@link kFailed},
	 * {@link kLowPrivilege},
	 * {@link kNotFound},
	 * {@link kNameTooShort},
	 * {@link kInvalidPrivilege} or
	 * {@link kDeleteSelf}
	 */
	public void setStatus(int status) {
		this.status = status;
	}
}
