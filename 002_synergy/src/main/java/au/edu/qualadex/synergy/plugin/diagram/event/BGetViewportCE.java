/*
 * Command event that asks for a viewport: it carries a completion object and starts with none, and
 * whoever handles it stores one with setViewport for the sender to read back through getBViewport.
 */
package au.edu.qualadex.synergy.plugin.diagram.event;

import au.edu.qualadex.synergy.kernel.BCommandComplete;
import au.edu.qualadex.synergy.kernel.BCommandEvent;
import au.edu.qualadex.synergy.plugin.diagram.BViewport;

public class BGetViewportCE extends BCommandEvent {

	BViewport theViewport = null;

	public BGetViewportCE(Object eventSender, BCommandComplete cc) {
		super(eventSender);
		setCompletionObject(cc);
	}

	public BViewport getBViewport() {
		return theViewport;
	}

	public void setViewport(BViewport toSet) {
		theViewport = toSet;
	}

}
