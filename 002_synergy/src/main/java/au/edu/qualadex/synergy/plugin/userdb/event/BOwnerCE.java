/*
 * A command event that hands one BPrivileged owner and a completion object straight to
 * BUpdatePrivilegedCE.
 */
package au.edu.qualadex.synergy.plugin.userdb.event;

import au.edu.qualadex.synergy.kernel.BCommandComplete;
import au.edu.qualadex.synergy.plugin.userdb.BPrivileged;

public class BOwnerCE extends BUpdatePrivilegedCE {

	public BOwnerCE(Object source, BPrivileged owner, BCommandComplete complete) {
		super(source, owner, complete);
	}

}
