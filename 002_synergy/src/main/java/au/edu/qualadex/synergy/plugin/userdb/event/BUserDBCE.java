package au.edu.qualadex.synergy.plugin.userdb.event;

import au.edu.qualadex.synergy.kernel.BCommandEvent;

/**
 * Root of the user database command events. It carries only the source.
 */
public class BUserDBCE extends BCommandEvent {

	/**
	 * Create a BUserDBCE passing the creator
	 * @param source the creator
	 */
	public BUserDBCE(Object source) {
		super(source);
	}

}
