package au.edu.qualadex.synergy.plugin.userdb.event;

/**
 * Database update command. It carries only the source.
 */
public class BDBUpdateCE extends BUserDBCE {

	/**
	 * Create a BDBUpdateCE passing the creator
	 * @param source the creator
	 */
	public BDBUpdateCE(Object source) {
		super(source);
	}

}
