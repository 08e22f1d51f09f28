/*
 * Command event that hands a session setup object, read back with getFilter, to its handler, with
 * the completion object set when the event is built.
 */
package au.edu.qualadex.synergy.plugin.server.event;

import au.edu.qualadex.synergy.kernel.BCommandComplete;
import au.edu.qualadex.synergy.kernel.BCommandEvent;
import au.edu.qualadex.synergy.plugin.server.BSessionSetup;

public class BRegisterFilterCE extends BCommandEvent {

	private BSessionSetup filter;

	public BRegisterFilterCE(Object source,BSessionSetup filter,BCommandComplete complete) {
		super(source);

		setCompletionObject(complete);
		this.filter = filter;
	}

	public BSessionSetup getFilter(){
		return filter;
	}
}
