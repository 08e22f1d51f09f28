/*
 * Builds and runs the program's single main Swing window as a kernel plugin. setup sizes and
 * centres the shared static frame and installs the Metal theme. It creates the file, edit and
 * window menus and the menu, window and panel agents, and registers a command for each agent. It
 * also wires the exit item and the close box to a yes/no/cancel question, and a yes answer shuts
 * the kernel down. Later command events of the accepted types are queued onto the Swing event
 * thread, where a runnable passes each one to the agent for its type. setup must run before any
 * boot or dialect change event is handled, because those use the agents it creates.
 */
package au.edu.qualadex.synergy.plugin.mod13;

import au.edu.qualadex.synergy.debug.Debug;
import au.edu.qualadex.synergy.kernel.BCommandComplete;
import au.edu.qualadex.synergy.kernel.BCommandEvent;
import au.edu.qualadex.synergy.kernel.BPlugin;
import au.edu.qualadex.synergy.kernel.event.BBootCE;
import au.edu.qualadex.synergy.lib.BStringList;
import au.edu.qualadex.synergy.plugin.command.event.BHandleStdOutCE;
import au.edu.qualadex.synergy.plugin.command.event.BRegisterCmdCE;
import au.edu.qualadex.synergy.plugin.command.event.BStandardOutCE;
import au.edu.qualadex.synergy.plugin.dialect.BDialect;
import au.edu.qualadex.synergy.plugin.dialect.BString;
import au.edu.qualadex.synergy.plugin.dialect.event.BDialectChangeCE;
import au.edu.qualadex.synergy.plugin.mod13.bwt.BMetalTheme;
import au.edu.qualadex.synergy.plugin.mod13.bwt.BSwingUtilities;
import au.edu.qualadex.synergy.plugin.mod13.event.BAddMenuItemCE;
import au.edu.qualadex.synergy.plugin.mod13.event.BAddPanelCE;
import au.edu.qualadex.synergy.plugin.mod13.event.BAddStatusCE;
import au.edu.qualadex.synergy.plugin.mod13.event.BAddToolBarCE;
import au.edu.qualadex.synergy.plugin.mod13.event.BAddWindowCE;
import au.edu.qualadex.synergy.plugin.mod13.event.BCloseWindowCE;
import au.edu.qualadex.synergy.plugin.mod13.event.BGetFilesCE;
import au.edu.qualadex.synergy.plugin.mod13.event.BRemoveMenuItemCE;
import au.edu.qualadex.synergy.plugin.mod13.event.BRemovePanelCE;
import au.edu.qualadex.synergy.plugin.mod13.event.BRemoveStatusCE;
import au.edu.qualadex.synergy.plugin.mod13.event.BRemoveToolBarCE;
import au.edu.qualadex.synergy.plugin.mod13.event.BSelectPanelCE;
import au.edu.qualadex.synergy.plugin.mod13.event.BSelectWindowCE;
import au.edu.qualadex.synergy.plugin.mod13.event.BWindowCE;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.KeyboardFocusManager;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.plaf.metal.MetalLookAndFeel;

/**
 * <p>Description: A simple WIMP interface for Synergy.</p>
 */

public class BWindowManager extends BPlugin {
    /**
     * Static, so it is the one frame shared by every instance of the plugin and by the worker
     * runnable, which reaches it through the class name. It is created when the class loads,
     * before setup gives it a size, a layout or menus.
     */
    static JFrame mainFrame = new JFrame();
    JMenu fileMenu;
    JMenu editMenu;
    JMenu windowMenu;
    /**
     * These are the same values as the theme's default primary colours: 58, 81, 149 is 0x3a5195
     * and 184, 204, 232 is 0xb8cce8.
     */
    Color synergyDarkBlue = new Color(58, 81, 149);
    Color synergyLightBlue = new Color(184, 204, 232);
    /**
     * Null until setup creates it, and doDialect dereferences it, so doDialect must not run before
     * setup.
     */
    JMenuItem exitMenuItem = null;
    private BMenuAgent menuAgent = null;
    private BPanelAgent panelAgent = null;
    private BWindowAgent windowAgent = null;
    /**
     * One listener is both the exit item's action listener and the frame's window listener, so the
     * menu item and the close box lead to the same exit question.
     */
    private BExitListener exitListener = new BExitListener(this);
    /**
     * Created once when the class loads, and it reads its colours at that moment. setup installs
     * this same instance as the Metal theme, and getHighlightColor reads from it.
     */
    private static BMetalTheme synergyPLAF = new BMetalTheme();

    /**
     * Reapplies every language-dependent text: first the frame icon and title, then each agent's
     * own texts, then the exit mnemonic, which is the first character of the dialect string for
     * that key. It dereferences the three agents and the exit item, so it works only after setup
     * has created them.
     */
    protected void doDialect() {
        BSwingUtilities.setFrameIcon(mainFrame, windowAgent.getLargeWindowIcon().getImage());
        BSwingUtilities.setFrameTitle(mainFrame, BDialect.getString(this, "frametitle"));
        menuAgent.doDialect();
        windowAgent.doDialect();
        panelAgent.doDialect();
        exitMenuItem.setMnemonic(BDialect.getString(this, "exitmn").charAt(0));
    }
    private void doSystemExit() {
        Debug.doPrintln("Exit");
        
        BExitComplete bec = new BExitComplete();
        // The question is sent as a standard-out event rather than shown here, with bec as its
        // completion object, so the answer is acted on only when that event completes.
        BStandardOutCE bso = new BStandardOutCE(this, BDialect.getString(this, "reallyQuit"), true, bec);
        bso.setMessageType(JOptionPane.QUESTION_MESSAGE);
        bso.setUserResponseOption(JOptionPane.YES_NO_CANCEL_OPTION);
        dispatchEvent(bso);
        
    }
    
    /**
     * A menu opened with the mouse holds the focus for a moment, so the permanent focus owner is
     * the component that an edit command acts on.
     */
    public static Component getFocusOwner() {
        return KeyboardFocusManager.getCurrentKeyboardFocusManager().getPermanentFocusOwner();
    }
    public static Color getHighlightColor() {
        // Reads from the shared static theme, so the value is either the one loaded from the
        // colour file or the theme's default.
        return synergyPLAF.getTextHighlightColor();
    }
    /*
     * Response to a command event. Dispatched events will be handled by the
       WorkerThread class - this is because some of these functions need to be
       in the Swing thread or they will bomb.
     * @param s Object
     * @param event BCommandEvent
     */
    public void onBCommandEvent(Object s, BCommandEvent event) {
        // Only these four kinds of event are taken here; any other event that reaches this plugin
        // is ignored.
        if (event instanceof BWindowCE || event instanceof BStandardOutCE || event instanceof BBootCE || event instanceof BDialectChangeCE) {
            // Each event gets its own runnable, which handles only that event. invokeLater, below,
            // returns at once and runs the runnables on the event thread in the order they were
            // queued, so the handling happens after this method has returned.
            BWorkerThread wt = new BWorkerThread(event);
            /*
             * Automatic completion is turned off for every event except
             * the boot CE and the dialect change CE, which are left to complete automatically.
             */
            if (!(event instanceof BBootCE || event instanceof BDialectChangeCE)) {
                event.setAutoComplete(false);
            }
            //This happens in the Swing thread.
            SwingUtilities.invokeLater(wt);
        }
    }
    /*
     * Setup - does the plugin setup.
     * @param init BStringList
     */
    public void setup(BStringList init) {
        Dimension sD = Toolkit.getDefaultToolkit().getScreenSize();
        BAddStatusCE statusCE = null;

        // The frame is 50 pixels smaller than the screen in each direction and is centred. On a
        // 1920 by 1080 screen it is 1870 by 1030, placed at (25, 25).
        mainFrame.setSize(sD.width - 50, sD.height - 50);
        mainFrame.setLocation((sD.width - mainFrame.getSize().width) / 2,
                              (sD.height - mainFrame.getSize().height) / 2);
        // The look and feel already installed must be Metal. The cast sits outside the try below,
        // so with any other look and feel setup stops here with a ClassCastException.
        MetalLookAndFeel plaf = (MetalLookAndFeel) UIManager.getLookAndFeel();
        MetalLookAndFeel.setCurrentTheme(synergyPLAF);
        try{
    	    // Installing the same look and feel again after setting the theme makes Swing take up
    	    // the theme's colours and fonts, and updateComponentTreeUI applies them to the frame.
    	    // Any failure is ignored, and the frame keeps its previous look.
    	    UIManager.setLookAndFeel(plaf);
            SwingUtilities.updateComponentTreeUI(mainFrame); 
        } catch (Exception exc) {}
        fileMenu = new JMenu();
        editMenu = new JMenu();
        windowMenu = new JMenu();
        exitMenuItem = new JMenuItem();
        exitMenuItem.addActionListener(exitListener);
        
        

        mainFrame.getContentPane().setLayout(new BorderLayout());
        menuAgent = new BMenuAgent();
        // Only when init has exactly two entries is the second one passed to the window agent;
        // with any other count the agent gets null.
        if (init.getCount() == 2){
            windowAgent = new BWindowAgent(mainFrame, windowMenu, init.get(1));
        } else {
            windowAgent = new BWindowAgent(mainFrame, windowMenu, null);
        }
        panelAgent = new BPanelAgent(mainFrame);
        
        // Set up the basic menu structure (more added later)
        menuAgent.addMenu(fileMenu, 1, new BString(BAddMenuItemCE.kFileMenu), new BString("filemn"));
        menuAgent.addMenu(editMenu, 1, new BString(BAddMenuItemCE.kEditMenu), new BString("editmn"));
        menuAgent.addMenu(windowMenu, 0, new BString(BAddMenuItemCE.kWindowMenu), new BString("windowmn"));
        // The bar is fetched only after the three menus have been added; more items reach it later
        // through add-menu-item events.
        mainFrame.setJMenuBar(menuAgent.getMenuBar());
        // Register the commands
        dispatchEvent(new BRegisterCmdCE(this, BDialect.getString(this, "menucmd"), menuAgent.getCommandLine()));
        // Each agent supplies its own command line, registered under a command name read from the
        // dialect, so the names follow the language that is active during setup.
        dispatchEvent(new BRegisterCmdCE(this, BDialect.getString(this, "windowcmd"), windowAgent.getCommandLine()));
        dispatchEvent(new BRegisterCmdCE(this, BDialect.getString(this, "panelcmd"), panelAgent.getCommandLine()));

        //We add the exit menu item
        BAddMenuItemCE addExitCE = 
        new BAddMenuItemCE(this, exitMenuItem, new BString(this, "exit"), new BString("file"));
        // The exit item is added directly to the agent rather than through a dispatched event, so
        // it is already in the file menu before setup returns.
        menuAgent.addMenuItem(addExitCE);
        addExitCE =
        new BAddMenuItemCE(this, exitMenuItem, new BString(this, "exit"), new BString("window"));
        


        
        mainFrame.addWindowListener(exitListener);
        // A JFrame hides itself on close by default. Doing nothing instead keeps the frame up
        // while the exit question is asked, so only a yes answer ends the program.
        mainFrame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
        
 
        //Make sure our dialect is correct...
        doDialect();
    }
    /**
     *
     * <p>Title: BExitListener</p>
     * <p>Description: Listens for the exit menu item and window closing.</p>
     */

    static class BExitListener extends WindowAdapter implements ActionListener {
        /**
         * The class is static, so it reaches the plugin only through this reference.
         */
        private final BWindowManager windowManager;
        
         BExitListener(BWindowManager bom) {
            super();
            windowManager = bom;
        }

        public void actionPerformed(ActionEvent e) {
            // Actions from any other source are ignored.
            if (e.getSource() == windowManager.exitMenuItem){
                //Close the dash in a controlled fashion.
                windowManager.doSystemExit();                    
            }

        }
        public void windowClosing(WindowEvent e){
            // The close box asks the same question as the exit item, because the frame takes no
            // action of its own on close.
            windowManager.doSystemExit();
        }
    }
    /**
     *
     * <p>Title: BExitComplete</p>
     * <p>Description: Listens for the completion of the Exit question</p>
     */

    class BExitComplete extends BCommandComplete{
        public void doComplete(BCommandEvent be, int compCode) {
             //-1 = close box, 0 = yes, 1=no, 2=cancel
             if (((BStandardOutCE)be).getUserResponse() == 0){
                 // Only a response of 0 shuts the kernel down; no, cancel and closing the question
                 // box all leave the program running.
                 BWindowManager.this.getKernel().doShutdown();
             }
        }


        public BExitComplete() {
        }
    }

    /**
     * This is the worker thread that does most of the GUI work
     */
    private class BWorkerThread implements Runnable {
        private BCommandEvent event;

        public BWorkerThread(BCommandEvent ce) {
            event = ce;
        }
        /**
         * Runs on the Swing event thread. The first type that matches wins, so a subclass of a
         * type tested earlier takes that earlier branch, and an event that matches no type is
         * dropped.
         */
        public void run() {
            // Decode the recognised events and pass each on to the agent that handles it
             if (event instanceof BBootCE) {
	            // On boot, the frame is shown first. Then a standard-out handling event is sent
	            // with this runnable as its source, and then the panel agent initialises.
	            // dispatchEvent here is the plugin's own method, reached through the enclosing
	            // instance.
	            BWindowManager.mainFrame.setVisible(true);
                dispatchEvent(new BHandleStdOutCE(this, false));
                //Propagate this down to the children
                panelAgent.doInitialisation();
            } else if (event instanceof BAddPanelCE){
                panelAgent.addPanel((BAddPanelCE)event);
            } else if (event instanceof BAddWindowCE){
                windowAgent.addWindow((BAddWindowCE)event);            
            } else if (event instanceof BSelectWindowCE){
                windowAgent.selectWindow((BSelectWindowCE)event);
            } else if (event instanceof BCloseWindowCE){
                windowAgent.closeWindow((BCloseWindowCE)event);
            } else if (event instanceof BStandardOutCE){
                windowAgent.doStandardOut((BStandardOutCE)event);
            } else if (event instanceof BAddMenuItemCE){
                menuAgent.addMenuItem((BAddMenuItemCE)event);
            } else if (event instanceof BRemoveMenuItemCE){
                menuAgent.removeMenuItem((BRemoveMenuItemCE)event);
            } else if (event instanceof BRemovePanelCE){
                panelAgent.removePanel((BRemovePanelCE)event);
            } else if (event instanceof BSelectPanelCE){
                panelAgent.selectPanel((BSelectPanelCE)event);
            } else if (event instanceof BRemoveStatusCE){
                panelAgent.removeStatus((BRemoveStatusCE)event);
            } else if (event instanceof BAddStatusCE){
                panelAgent.addStatus((BAddStatusCE)event);
            }
            else if (event instanceof BRemoveToolBarCE){
                panelAgent.removeToolBar((BRemoveToolBarCE)event);
            }
            else if (event instanceof BAddToolBarCE){
                panelAgent.addToolBar((BAddToolBarCE)event);
            } else if (event instanceof BStandardOutCE){
                windowAgent.doStandardOut((BStandardOutCE)event);
            } else if (event instanceof BDialectChangeCE){
                // A dialect change reruns doDialect here on the event thread, so the text and icon
                // updates happen on the same thread as the other Swing work.
                doDialect();
            } else if (event instanceof BGetFilesCE){
                windowAgent.doGetFile((BGetFilesCE)event);
            }
        }
    }

}
