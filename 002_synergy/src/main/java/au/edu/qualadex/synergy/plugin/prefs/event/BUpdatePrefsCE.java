package au.edu.qualadex.synergy.plugin.prefs.event;

import au.edu.qualadex.synergy.kernel.BCommandEvent;

/**
 * Sent when the prefs dialog closes; isOk is true for OK and false for Cancel.
 */
public class BUpdatePrefsCE extends BCommandEvent {
	boolean okPressed = true;
	/**
	 * constructor for the BUpdatePrefsCE command event
	 * @param source source object
	 * @param okButtonPressed boolean identifying which button was pressed.
	 */
	public BUpdatePrefsCE(Object source, boolean okButtonPressed) {
		super(source);
		okPressed= okButtonPressed;
	}
	
	public boolean isOk(){
		return okPressed;
	}
}
