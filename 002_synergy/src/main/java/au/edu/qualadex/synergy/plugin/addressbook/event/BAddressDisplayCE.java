/*
 * Command event holding a receivers string, which stays null until setReceivers is called, plus
 * the completion object given to the constructor.
 */
package au.edu.qualadex.synergy.plugin.addressbook.event;

import au.edu.qualadex.synergy.kernel.BCommandComplete;
import au.edu.qualadex.synergy.kernel.BCommandEvent;

public class BAddressDisplayCE extends BCommandEvent {
	String receivers = null;
	
	public BAddressDisplayCE(Object source, BCommandComplete cc) {
		super(source);
		
		setCompletionObject(cc);
	}
	
	public String getReceivers(){
		return receivers;
	}
	
	public void setReceivers(String newReceivers) {
		receivers = newReceivers;
	}
}
