package au.edu.qualadex.synergy.plugin.mod13.bwt;

import java.awt.Component;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.DefaultFocusManager;

/**
 * <p>Title: BFocusManager</p>
 * <p>Description: A customised focus manager that attempts to trap the all
 * important TAB keys for the benefit of change-tab listeners.</p>
 */

public class BFocusManager
    extends DefaultFocusManager implements KeyListener {
    BTabListener tabListener;
    boolean isControlDown = false;
										
    public BFocusManager(BTabListener tl) {
        tabListener = tl;
	}
    public void keyPressed(KeyEvent ke){
        // A null component forces every key seen here into the tab-listener branch, so Tab cycles
        // rather than moving focus.
        processKeyEvent(null, ke);
	}

    public void keyReleased(KeyEvent ke){
        processKeyEvent(null, ke);
    }
  
    public void keyTyped(KeyEvent ke){
   	}
    public void processKeyEvent(Component c, KeyEvent ke){
        //Test for the TAB key; CTRL-TAB is trapped for the tab listener
        if (ke.getKeyCode() == KeyEvent.VK_TAB || ke.getKeyChar() == (char)KeyEvent.VK_TAB){
            // A plain Tab with a component keeps normal focus traversal. Ctrl-Tab, or any call
            // without a component, goes to the tab listener.
            if (c != null && (ke.getModifiers() & KeyEvent.CTRL_MASK) != KeyEvent.CTRL_MASK){
                super.processKeyEvent(c,ke);
            } else {
                // Only the press cycles, so one keystroke moves one step. Shift reverses the
                // direction.
                if (ke.getID() == KeyEvent.KEY_PRESSED){
                    if ((ke.getModifiers() & KeyEvent.SHIFT_MASK) == KeyEvent.SHIFT_MASK){
                    tabListener.cycleBackward();
                    } else {
                    tabListener.cycleForward();
                    }
                    ke.consume();
                }
            }
        } else if (ke.getKeyCode() == KeyEvent.VK_CONTROL){
            // Tracks the Control key state for the listener; a press sets it and a release clears
            // it.
            if (ke.getID() == KeyEvent.KEY_PRESSED){
                tabListener.setControl(true);

            } else if (ke.getID() == KeyEvent.KEY_RELEASED){
                tabListener.setControl(false);
            }
        }
    }
}
