/*
 * Carries an event source plus a content component; BWindowBinder fills them with the firing
 * window or frame and its bound content.
 */
package au.edu.qualadex.synergy.plugin.mod13.bwt;

import java.util.EventObject;

import javax.swing.JComponent;

public class BWindowEvent extends EventObject {

	private JComponent windowContent;

	public BWindowEvent(Object source,JComponent windowContent) {
		super(source);
		this.windowContent = windowContent;
	}

	public JComponent getWindowContent() {
		return windowContent;
	}
}
