/*
 * Command event that carries a viewport and a register flag, which is true unless the
 * three-argument constructor passes false.
 */
package au.edu.qualadex.synergy.plugin.diagram.event;

import au.edu.qualadex.synergy.kernel.BCommandEvent;
import au.edu.qualadex.synergy.plugin.diagram.BViewport;

public class BRegisterViewportCE extends BCommandEvent {

	BViewport theViewport = null;
	boolean registerMe;

	public BRegisterViewportCE(Object eventSender, BViewport viewport) {
		super(eventSender);
		theViewport = viewport;
		registerMe = true;
	}
	public BRegisterViewportCE(Object eventSender, BViewport viewport,
	boolean b) {
		// Chains to the two-argument constructor for the viewport, then overwrites its default
		// flag with b.
		this (eventSender, viewport);
		registerMe = b;
	}

	public BViewport getBViewport() {
		return theViewport;
	}

	public boolean isRegister() {
		return registerMe;
	}

}
