/*
 * Command event that carries a command, as a string list, together with a completion object. The
 * handler stores the output and a numeric code through setResult, and the sender reads them back
 * through getResult and getResultCode.
 */
package au.edu.qualadex.synergy.plugin.command.event;

import au.edu.qualadex.synergy.kernel.BCommandComplete;
import au.edu.qualadex.synergy.kernel.BCommandEvent;
import au.edu.qualadex.synergy.lib.BStringList;

/*
 * when we need to send in a command for execution from the plug-in
 */
public class BExecuteCommandCE extends BCommandEvent {

	BStringList command = null;
	BStringList result = null;
	int resultCode = 0;
	
	public BExecuteCommandCE (Object sender, BStringList command, BCommandComplete commandCompleteObj) {
		super (sender);
		setCompletionObject (commandCompleteObj);
		this.command = command;
	}	

	public BStringList getCommand () { 
		return command; 
	}
	
	public BStringList getResult() {
		return result;
	}
	
	public int getResultCode() {
		return resultCode;
	}
	
	/**
	 * Sets both values together; until it is called, result is null and resultCode is 0.
	 */
	public void setResult(BStringList result, int resultCode) {
		this.result = result;
		this.resultCode = resultCode;
	}
	

}
