package au.edu.qualadex.synergy.plugin.prefs.event;

import au.edu.qualadex.synergy.kernel.BCommandEvent;
import au.edu.qualadex.synergy.plugin.mod13.bwt.BWindowListener;

import javax.swing.JPanel;

/**
 * Asks for a tab to be removed. The listener is only removed if it is the same object that was
 * registered when the tab was added.
 */
public class BRemovePrefsCE extends BCommandEvent {
	JPanel target = null;
	BWindowListener wListener = null;
		
	/**
	 * constructor
	 * @param source source
	 * @param target  the window container to be removed from the preferences tabbed pane.
	 */
	public BRemovePrefsCE(Object source, JPanel target) {
		super(source);
		this.target = target;
	}
	
	/**
	 * registers a window listener to receive the prefs window events
	 * @param wl the component's window listener
	 */
	public void addWindowListener (BWindowListener wl){
		// Only one listener is kept; a later call replaces it.
		wListener = wl;
	}
	
	
	/**
	 * return the JPanel target
	 * @return target
	 */
	public JPanel getTarget() {
		return target;
	}
	
	/**
	 * return the windowlistener
	 * @return windowlistener
	 */
	public BWindowListener getWindowListener(){
		return wListener;
	}
}
