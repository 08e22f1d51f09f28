package au.edu.qualadex.synergy.plugin.userdb.event;

/**
 * Base for administrative user database commands. It carries only the source.
 */
public class BAdminCE extends BUserDBCE {

	/**
	 * Create a BAdminCE passing the creator
	 * @param source the creator
	 */
	public BAdminCE(Object source) {
		super(source);
	}

}
