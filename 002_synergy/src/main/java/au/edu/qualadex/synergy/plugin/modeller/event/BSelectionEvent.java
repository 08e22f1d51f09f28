package au.edu.qualadex.synergy.plugin.modeller.event;

import java.util.EventObject;
import java.util.Vector;

/**
 * 		This event is used to monitor what nodes and arcs are selected during a
 * 		modeller session.
 */
public class BSelectionEvent extends EventObject {
	/**
	 * Held exactly as passed in and returned by getSelected without a copy.
	 */
	Vector selected;

	public BSelectionEvent(Object source, Vector selected) {
		super(source);
		this.selected = selected;
	}

	public Vector getSelected() {
		return selected;
	}

}
