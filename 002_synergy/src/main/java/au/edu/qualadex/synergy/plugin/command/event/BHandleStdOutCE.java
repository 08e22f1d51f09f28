/*
 * Command event carrying one boolean, set at construction and read through getHandleEvents; its
 * constructor sets no completion object.
 */
package au.edu.qualadex.synergy.plugin.command.event;

import au.edu.qualadex.synergy.kernel.BCommandEvent;

public class BHandleStdOutCE extends BCommandEvent {
	boolean handleEvents = false;

	public BHandleStdOutCE (Object sender, boolean handleEvents) {
		super (sender);
		this.handleEvents = handleEvents;
	}

	public boolean getHandleEvents () { return handleEvents; }
}
