/*
 * Runs the help plugin: setup builds the help manager and help screen, then dispatches events that
 * put a help button on the toolbar and About and Help Contents items in a menu, and finally
 * applies the current dialect text. The toolbar button and the Help Contents item both call
 * displayHelp. The first time, displayHelp adds the help screen as a non-modal window; while that
 * window stays open, it dispatches a select event instead. Other plugins hand over help trees
 * through BRegisterHelpCE, and these are grafted into the shared manager's tree. A dialect change
 * refreshes the shown strings, and each opening of the help window rebuilds the index list.
 */
package au.edu.qualadex.synergy.plugin.help;

import au.edu.qualadex.synergy.debug.Debug;
import au.edu.qualadex.synergy.kernel.BCommandEvent;
import au.edu.qualadex.synergy.kernel.BPlugin;
import au.edu.qualadex.synergy.kernel.event.BBootCE;
import au.edu.qualadex.synergy.lib.BStringList;
import au.edu.qualadex.synergy.plugin.dialect.BDialect;
import au.edu.qualadex.synergy.plugin.dialect.BString;
import au.edu.qualadex.synergy.plugin.dialect.event.BDialectChangeCE;
import au.edu.qualadex.synergy.plugin.help.event.BRegisterHelpCE;
import au.edu.qualadex.synergy.plugin.mod13.bwt.BSwingUtilities;
import au.edu.qualadex.synergy.plugin.mod13.bwt.BWindowAdapter;
import au.edu.qualadex.synergy.plugin.mod13.bwt.BWindowEvent;
import au.edu.qualadex.synergy.plugin.mod13.event.BAddMenuItemCE;
import au.edu.qualadex.synergy.plugin.mod13.event.BAddToolBarCE;
import au.edu.qualadex.synergy.plugin.mod13.event.BAddWindowCE;
import au.edu.qualadex.synergy.plugin.mod13.event.BSelectWindowCE;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JPanel;

public class BHelp extends BPlugin {
    BHelpManager helpManager;
    BHelpScreen helpScreen;
    JMenuItem helpItem, aboutItem;
    JButton speedButton = null;
    /**
     * Created on the first About click and reused for every later one.
     */
    BCohesionAboutPanel aboutBox = null;
    /**
     * Set while the help window is open, so another open brings that window to the front.
     */
    private boolean isShowing = false;

    /**
     * isShowing is set before the add event is dispatched and cleared only by
     * helpWindowListener.windowClosed, so a second request while the window is open selects it
     * rather than adding the same screen again.
     */
    private void displayHelp() {
        if (isShowing) {
            dispatchEvent(new BSelectWindowCE(this, helpScreen));
            return;
        }
        BAddWindowCE event = new BAddWindowCE(this,
                helpScreen, new BString(this, "help"));
        event.setModal(false);
        // The listener refreshes the index on open and resets isShowing on close; without it
        // isShowing would stay true and later requests would only select a closed window.
        event.addWindowListener(new helpWindowListener());
        isShowing = true;
        dispatchEvent(event);
    }

    /**
     * Needs setup to have run, since speedButton, helpManager and helpScreen are created there; it
     * refreshes the tooltip, then the manager's root label, then the screen's texts.
     */
    public void doDialect() {
        BSwingUtilities.setToolTip(speedButton, BDialect.getString(this, "help"));
        helpManager.doDialect();
        helpScreen.doDialect();
    }

    public void onBCommandEvent(Object sym, BCommandEvent ce) {
        if (ce instanceof BBootCE) {
            // Don't need to boot.
        } else if (ce instanceof BRegisterHelpCE) {
            BRegisterHelpCE event = (BRegisterHelpCE) ce;
            // Locked on helpManager so two registrations handled here do not add to the same tree
            // at once; relies on setup having created helpManager.
            synchronized (helpManager) {
                helpManager.addHelpModule(event.getHelpModel());
            }
        } else if (ce instanceof BDialectChangeCE) {
            doDialect();
        }
    }

    private void registerMenu() {
        aboutItem = new JMenuItem();
        aboutItem.addActionListener(new onAbout());
        helpItem = new JMenuItem("helpme");
        helpItem.addActionListener(new onHelpContents());
        BAddMenuItemCE event = new BAddMenuItemCE(this, aboutItem,
                new BString(this, "about"), new BString(this, "menuName"));
        event.addSeparator();
        event.addMenuItem(helpItem, new BString(this, "helpcontents"));
        event.setPreferredMenuMnemonic(new BString(this, "menuKey"));
        event.setLocationPolicy(0);
        dispatchEvent(event);
    }

    public void setup(BStringList args) {
        helpManager = new BHelpManager(this);
        helpScreen = new BHelpScreen(helpManager, this);
        speedButton = new JButton(
                BSwingUtilities.getImage(this,
                        "/au/edu/qualadex/synergy/plugin/help/icons/help.gif"));
        speedButton.addActionListener(new onSpeedButton());
        speedButton.setRequestFocusEnabled(false);
        speedButton.setPreferredSize(new Dimension(16, 16));
        registerMenu();
        BAddToolBarCE toolbart = new BAddToolBarCE(this, -10);
        toolbart.addButton(speedButton);
        dispatchEvent(toolbart);
        // Run last so the tooltip is set on a button that now exists.
        doDialect();
    }

    public class onHelpContents
            implements ActionListener {
        JPanel helpPanel = new JPanel();

        public void actionPerformed(ActionEvent event) {
            Debug.doPrintln("Displaying help...");
            displayHelp();
        }
    }

    public class onSpeedButton
            implements ActionListener {
        public void actionPerformed(ActionEvent event) {
            displayHelp();
        }
    }

    public class onAbout
            implements ActionListener {
        public void actionPerformed(ActionEvent event) {
            if (aboutBox == null)
                aboutBox = new BCohesionAboutPanel(BHelp.this);
            BAddWindowCE window = new BAddWindowCE(this,
                    aboutBox, new BString(this, "about"));
            window.setDialog(true);
            window.setModal(false);
            dispatchEvent(window);
        }
    }

    public class helpWindowListener
            extends BWindowAdapter {
        /**
         * Clearing first keeps entries from an earlier opening from being listed twice;
         * updateIndex then collects every leaf of the manager's tree breadth first, so modules
         * registered since the last opening appear.
         */
        public void windowOpened(BWindowEvent e) {
            // Rebuild the index list from the current help model.
            helpManager.clearIndexList();
            helpManager.updateIndex();
        }

        public void windowClosed(BWindowEvent e) {
            isShowing = false;
        }
    }
}
