package au.edu.qualadex.synergy.plugin.mod13.bwt;

import java.beans.PropertyVetoException;

import javax.swing.DesktopManager;
import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;

/**
 * Cycles activation through the desktop's internal frames in getAllFrames order. The counter
 * restarts when the direction changes or when setControl(false) reports the control key released.
 */
public class BTabListener {

	static final int kBackwards = -1;
	static final int kForwards = 1;
	static final int kNeutral = 0;

	int lastDirection = kNeutral;
	int tabCount = 0;

	DesktopManager desktopManager;
	JDesktopPane desktop;


	public BTabListener(JDesktopPane theDesktop) {

		desktop = theDesktop;
		desktopManager = desktop.getDesktopManager();
	}


	/**
	 * Steps tabCount 1, 2, ... and holds at the last index, so with three frames repeated calls
	 * select indices 1, 2, 2. A step onto an iconified frame falls back one index.
	 */
	public void cycleBackward() {

		//Get all internal windows on the desktop
		JInternalFrame[] windows = desktop.getAllFrames();
		int numOfWindows = windows.length;
		if(lastDirection != kBackwards) {
			lastDirection = kBackwards;
			tabCount = 0;
		}

		//Check to see if there is more than one window so if we are on
		//the last window we can flip to the first
		if(numOfWindows > 1){

			//Increment counter to act as backwards moving counter
			tabCount++;
			if(tabCount > numOfWindows) {
				tabCount = numOfWindows;
			}

			//Check if the counter is larger than the number of windows available, or if the window
			//is in the form of an icon. If so, reset the counter to previous.
			if(tabCount >= numOfWindows ||
					 windows[tabCount].isIcon()) {
				tabCount--;
			}

			desktopManager.activateFrame(windows[tabCount]);

			// A vetoed selection leaves the frame activated by the desktop manager but not
			// selected.
			try {
				windows[tabCount].setSelected(true);
			} catch (PropertyVetoException e) {
				//Don't need to do anything in case of an exception
			}
		}
	}

	/**
	 * With four frames, the first call after a reset selects index 1 and every later call selects
	 * index 3.
	 */
	public void cycleForward() {

		//Get all internal windows on the desktop
		JInternalFrame[] windows = desktop.getAllFrames();
		int numOfWindows = windows.length;
		if(lastDirection != kForwards) {
			lastDirection = kForwards;
			tabCount = 0;
		}

		//Only cycle when there is at least one window
		if(numOfWindows > 0){

			//On the first step pick the second window, otherwise
			//pick the last window
			if(tabCount++ == 0) {
				numOfWindows = 1;
			} else if (numOfWindows > 1) {
				numOfWindows--;
			}

			//If there is only 1 window and we are selecting forwards, keep index of zero
			if (windows.length == 1) {
				numOfWindows = 0;
			}

			//Skip iconified windows, decrementing till we find one that is
			//not an icon or reach the first window.
			while(windows[numOfWindows].isIcon() &&
				   --numOfWindows > 0) {}
			
			// The loop above stops at index 0 even if that frame is iconified.
			desktopManager.activateFrame(windows[numOfWindows]);

			try {
				windows[numOfWindows].setSelected(true);
			} catch (PropertyVetoException e) {
				//Don't need to do anything in case of an exception
			}
		}
	}

	public void setControl(boolean sCtrl) {
	 	//Reset cycling once control is released
	    if(!sCtrl) {
			tabCount = 0;
			lastDirection = kNeutral;
	    }
	}
}
