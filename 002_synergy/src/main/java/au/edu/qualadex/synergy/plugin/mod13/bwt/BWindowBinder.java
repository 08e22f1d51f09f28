/*
 * Adapts AWT window events and Swing internal frame events to one BWindowListener. An instance is
 * registered as a WindowListener or an InternalFrameListener. Each of the seven callbacks of
 * either kind builds a BWindowEvent holding the event's source and the content component given at
 * construction. It then calls the method of the same name on the wrapped listener, so the same
 * listener code handles top-level windows and internal frames alike.
 */
package au.edu.qualadex.synergy.plugin.mod13.bwt;

import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.JComponent;
import javax.swing.event.InternalFrameEvent;
import javax.swing.event.InternalFrameListener;

public class BWindowBinder implements WindowListener,InternalFrameListener {

	private BWindowListener windowListener;
	private JComponent windowContent;

	public BWindowBinder(BWindowListener listener, JComponent content) {
		windowListener = listener;
		windowContent = content;
	}

	/**
	 * Equal to the exact listener it wraps or to itself; any other object, including another
	 * binder around the same listener, compares unequal.
	 */
	public boolean equals(Object compareTo) {
		boolean result = false;
		if (compareTo instanceof BWindowListener) {
			result = compareTo == this.windowListener;
		} else if (compareTo instanceof BWindowBinder) {
			result = this == compareTo;
		}
		return result;
	}

	public void internalFrameActivated(InternalFrameEvent e) {
		// A new BWindowEvent is built for each callback: getSource gives the firing internal
		// frame, and windowContent is the component fixed at construction.
		windowListener.windowActivated(new BWindowEvent(e.getSource(),windowContent));
	}

	public void internalFrameClosed(InternalFrameEvent e) {
		windowListener.windowClosed(new BWindowEvent(e.getSource(),windowContent));
	}

	public void internalFrameClosing(InternalFrameEvent e) {
		windowListener.windowClosing(new BWindowEvent(e.getSource(),windowContent));
	}

	public void internalFrameDeactivated(InternalFrameEvent e) {
		windowListener.windowDeactivated(new BWindowEvent(e.getSource(),windowContent));
	}

	public void internalFrameDeiconified(InternalFrameEvent e) {
		windowListener.windowDeiconified(new BWindowEvent(e.getSource(),windowContent));
	}

	public void internalFrameIconified(InternalFrameEvent e) {
		windowListener.windowIconified(new BWindowEvent(e.getSource(),windowContent));
	}

	public void internalFrameOpened(InternalFrameEvent e) {
		windowListener.windowOpened(new BWindowEvent(e.getSource(),windowContent));
	}

	public void windowActivated(WindowEvent e) {
		windowListener.windowActivated(new BWindowEvent(e.getSource(),windowContent));
	}

	public void windowClosed(WindowEvent e) {
		windowListener.windowClosed(new BWindowEvent(e.getSource(),windowContent));
	}

	public void windowClosing(WindowEvent e) {
		windowListener.windowClosing(new BWindowEvent(e.getSource(),windowContent));
	}

	public void windowDeactivated(WindowEvent e) {
		windowListener.windowDeactivated(new BWindowEvent(e.getSource(),windowContent));
	}

	public void windowDeiconified(WindowEvent e) {
		windowListener.windowDeiconified(new BWindowEvent(e.getSource(),windowContent));
	}

	public void windowIconified(WindowEvent e) {
		windowListener.windowIconified(new BWindowEvent(e.getSource(),windowContent));
	}

	public void windowOpened(WindowEvent e) {
		windowListener.windowOpened(new BWindowEvent(e.getSource(),windowContent));
	}
}
