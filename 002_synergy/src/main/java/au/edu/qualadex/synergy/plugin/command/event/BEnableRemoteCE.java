/*
 * Command event that carries one boolean, set by its constructor and read back through
 * getEnableRemote by its handler.
 */
package au.edu.qualadex.synergy.plugin.command.event;

import au.edu.qualadex.synergy.kernel.BCommandEvent;

public class BEnableRemoteCE extends BCommandEvent{
	boolean enableRemote = true; 
	public BEnableRemoteCE(Object sender, boolean enableRemote){
		super(sender); 
		this.enableRemote = enableRemote; 
	}
	
	public boolean getEnableRemote(){ return enableRemote; }
}
