/*
 * A command event with no payload that reports a finished logout to listeners such as BClientGui.
 */
package au.edu.qualadex.synergy.plugin.client.event;

import au.edu.qualadex.synergy.kernel.BCommandEvent;

public class BLogoutCompleteCE extends BCommandEvent {

	public BLogoutCompleteCE(Object source) {
		super(source);
	}

}
