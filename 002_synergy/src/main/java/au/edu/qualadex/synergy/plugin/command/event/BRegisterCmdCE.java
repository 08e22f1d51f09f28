/*
 * Command event that pairs a command name with the BOnCommand handler to run for it.
 * BConflict.setup dispatches one to register "conflict", and both values are fixed at
 * construction.
 */
package au.edu.qualadex.synergy.plugin.command.event;

import au.edu.qualadex.synergy.kernel.BCommandEvent;
import au.edu.qualadex.synergy.plugin.command.BOnCommand;

public class BRegisterCmdCE extends BCommandEvent {

	String command = null;
	BOnCommand onCommand = null;

	public BRegisterCmdCE (Object sender, String command, BOnCommand commandObj) {
		super (sender);
		this.command = command;
		this.onCommand = commandObj;
	}

	public String getCommand () { return command; }
	public BOnCommand getOnCommand () { return onCommand;}
	
}
