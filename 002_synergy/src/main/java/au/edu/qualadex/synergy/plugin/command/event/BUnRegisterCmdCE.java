/*
 * Command event carrying only the name of a command, set at construction and read with getCommand;
 * no handler object is passed in.
 */
package au.edu.qualadex.synergy.plugin.command.event;

import au.edu.qualadex.synergy.kernel.BCommandEvent;
import au.edu.qualadex.synergy.plugin.command.BOnCommand;

public class BUnRegisterCmdCE extends BCommandEvent {

	String command = null;
	BOnCommand onCommand = null;

	public BUnRegisterCmdCE (Object sender, String command) {
		super (sender);
		this.command = command;
	}

	public String getCommand () { return command; }
	
}
