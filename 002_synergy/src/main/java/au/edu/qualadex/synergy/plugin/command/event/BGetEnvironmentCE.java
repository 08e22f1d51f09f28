/*
 * Request event with no input of its own. The handler fills in a BEnvironment through
 * setEnvironment, and the sender reads it with getEnvironment; the value stays null until a
 * handler sets it.
 */
package au.edu.qualadex.synergy.plugin.command.event;

import au.edu.qualadex.synergy.kernel.BCommandComplete;
import au.edu.qualadex.synergy.kernel.BCommandEvent;
import au.edu.qualadex.synergy.plugin.command.BEnvironment;

public class BGetEnvironmentCE extends BCommandEvent {

	BEnvironment environment;
	
	public BGetEnvironmentCE (Object sender, BCommandComplete commandCompleteObj) {
		super (sender);
		setCompletionObject (commandCompleteObj);
	}

	public BEnvironment getEnvironment() {
		return environment;
	}
	
	public void setEnvironment(BEnvironment environment) {
		this.environment = environment;
	}
	

}
