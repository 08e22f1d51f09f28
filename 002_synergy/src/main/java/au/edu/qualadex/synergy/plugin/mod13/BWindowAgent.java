/*
 * Hosts a Swing multi-window desktop inside the main frame: command events open content as a
 * JInternalFrame on a JDesktopPane or as a JDialog, or close, select, prompt for files or show
 * message boxes, and each handler ends by calling doComplete with success. Open windows are
 * tracked in hashtables keyed by their content component. Internal frames also get a Window menu
 * entry, and the menu's item count decides when the separator and tiling tools appear. Close
 * events come back through BWindowBinder into InternalWindowListener, which clears the tables and
 * the menu entry. A nested command-line handler finds internal frames by title prefix and applies
 * window operations to them.
 */
package au.edu.qualadex.synergy.plugin.mod13;

import au.edu.qualadex.synergy.debug.Debug;
import au.edu.qualadex.synergy.kernel.BCommandComplete;
import au.edu.qualadex.synergy.lib.BStringList;
import au.edu.qualadex.synergy.plugin.command.BOnCommand;
import au.edu.qualadex.synergy.plugin.command.event.BStandardOutCE;
import au.edu.qualadex.synergy.plugin.dialect.BDialect;
import au.edu.qualadex.synergy.plugin.dialect.BString;
import au.edu.qualadex.synergy.plugin.mod13.bwt.BFocusManager;
import au.edu.qualadex.synergy.plugin.mod13.bwt.BSwingUtilities;
import au.edu.qualadex.synergy.plugin.mod13.bwt.BTabListener;
import au.edu.qualadex.synergy.plugin.mod13.bwt.BWindowAdapter;
import au.edu.qualadex.synergy.plugin.mod13.bwt.BWindowBinder;
import au.edu.qualadex.synergy.plugin.mod13.bwt.BWindowEvent;
import au.edu.qualadex.synergy.plugin.mod13.event.BAddWindowCE;
import au.edu.qualadex.synergy.plugin.mod13.event.BCloseWindowCE;
import au.edu.qualadex.synergy.plugin.mod13.event.BGetFilesCE;
import au.edu.qualadex.synergy.plugin.mod13.event.BSelectWindowCE;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyVetoException;
import java.io.File;
import java.io.InputStream;
import java.io.PrintStream;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.DesktopManager;
import javax.swing.FocusManager;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JDesktopPane;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JSeparator;
import javax.swing.WindowConstants;
import javax.swing.filechooser.FileFilter;

class BWindowAgent {

    /**
     * The constructor replaces this pane with a fresh one before anything else touches it, and
     * every internal frame is added to that replacement.
     */
    JDesktopPane desktop = new JDesktopPane();
    
    /**
     * RGB colour given to the desktop pane as its background in the constructor.
     */
    Color synergyDarkBlue = new Color(58, 81, 149);
    Color synergyLightBlue = new Color(184, 204, 232);

    /**
     * Background image for the desktop UI; null selects the BDesktopPaneUI built without an image,
     * and setImageName changes it later.
     */
    String imageName=null;

    BDesktopPaneUI desktopUI=null;


    /**
     * Taken from the desktop pane so the per-frame menu listeners can de-iconify frames before
     * raising them.
     */
    DesktopManager desktopManager;
    /**
     * Maps each content component to the JDialog or JInternalFrame holding it; close, select and
     * the command line all find windows through this table, so content must be registered here to
     * be reachable.
     */
    private Hashtable contentToWindows = new Hashtable();
    /**
     * Only internal frames get entries here and in the reverse table below; dialogs never appear
     * in the Window menu.
     */
    private Hashtable windowsToMenuItems = new Hashtable();
    private Hashtable menuItemsToWindows = new Hashtable();
    /**
     * Holds each window's BString title so doDialect can re-title open windows when the language
     * strings change.
     */
    private Hashtable windowsToTitles = new Hashtable();
    
    /**
     * One listener instance is shared by every BWindowBinder, so all close events end up in the
     * same cleanup code.
     */
    private InternalWindowListener frameListener = new InternalWindowListener();
    
    /**
     * Size used for the content area when the content component reports a zero width or height.
     */
    public static final int kDefaultWindowWidth=400;
    public static final int kDefaultWindowHeight=300;

    JFrame mainFrame = null;

    /**
     * The four tool items occupy indexes 0 to 3; index 4 holds a separator only while at least one
     * internal frame is listed.
     */
    JMenu windowMenu;
    
    BWindowCL commandLine = new BWindowCL();    // public class
    
    /**
     * Labels are filled in by doDialect; all four start disabled and are enabled once the first
     * frame is listed.
     */
    JMenuItem tileHMenuItem = new JMenuItem();
    JMenuItem tileVMenuItem = new JMenuItem();
    JMenuItem tileMenuItem = new JMenuItem();
    JMenuItem cascadeMenuItem = new JMenuItem();

    BWindowToolListener windowToolListener = new BWindowToolListener();
    
    /**
     * Installs the desktop pane in the centre of the main frame, sets up its UI and focus
     * handling, and seeds the Window menu with the four disabled tool items.
     */
    public BWindowAgent (JFrame mainFrame, JMenu windowMenu, String imageName) {
        this.mainFrame  = mainFrame;
        this.windowMenu = windowMenu;
        this.imageName=imageName;
        
        desktop = new JDesktopPane();
        desktop.setBackground(synergyDarkBlue);
        
        desktopManager = desktop.getDesktopManager();
        
        // Override the standard focus manager - we want to do some keyboard well ordered
        // actions ourselves
        BFocusManager manager= new BFocusManager(new BTabListener(desktop));
        // The current focus manager is a single global setting, so this replacement applies to all
        // windows, not just this desktop; it also receives the main frame's key events below.
        FocusManager.setCurrentManager(manager);
        
        if (this.imageName==null)
            desktopUI= new BDesktopPaneUI();
        else
            desktopUI= new BDesktopPaneUI(imageName);

        desktop.setUI(desktopUI);
        
        tileHMenuItem.addActionListener(windowToolListener);
        tileVMenuItem.addActionListener(windowToolListener);
        tileMenuItem.addActionListener(windowToolListener);
        cascadeMenuItem.addActionListener(windowToolListener);
    
        // The separator logic tests for menu counts of 4 and 5, so these four items are expected
        // to be the only ones before any frame is listed.
        this.windowMenu.add(tileMenuItem);
        this.windowMenu.add(cascadeMenuItem);
        this.windowMenu.add(tileVMenuItem);
        this.windowMenu.add(tileHMenuItem);
        enableWindowTools(false);
        
        mainFrame.getContentPane().add(desktop, BorderLayout.CENTER);
        mainFrame.addKeyListener(manager);
        // Clears the pane's keyboard bindings; addWindow repeats this after every new window.
        desktop.resetKeyboardActions();
        
    }

    /**
     * Sizes, builds and shows the window for the event's content, registers it for later lookup,
     * then reports success.
     */
    protected void addWindow(BAddWindowCE event) {
        JComponent content = event.getWindowContent();
        JInternalFrame iframe = null;
        JDialog dialog = null;
        int w=0,h=0;
        
        // A zero width or height in the content discards both sizes: content measuring 0 by 250
        // still opens at 400 by 300.
        if(content.getSize()==null || content.getWidth()==0 || content.getHeight()==0){
            w=kDefaultWindowWidth;
            h=kDefaultWindowHeight;
        }else{
            w = content.getWidth();
            h = content.getHeight();
        }
        
        // Dialogs are owned by the main frame and get no Window menu item.
        if(event.isDialog()) {
            Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();

            event.getParentDialog();
            dialog = new JDialog(mainFrame, event.getName().toString(), event.isModal());
            dialog.setSize(w, h);
            // The centre is worked out from the content size: on a 1920 by 1080 screen a 400 by
            // 300 dialog is placed at 760, 390.
            dialog.setLocation((screenSize.width - dialog.getSize().width)/2,
                    (screenSize.height - dialog.getSize().height)/2);
            // Packing makes the dialog displayable so getInsets reports its real borders; the size
            // is then reset so the content area, not the outer window, is w by h, e.g. insets of
            // 30, 8, 8, 8 turn 400 by 300 into 416 by 338.
            dialog.pack();
            Insets borders=dialog.getInsets();
            dialog.setSize(w+borders.left+borders.right, h+borders.top+borders.bottom);
            
            dialog.getContentPane().add(content);
            
            // The binder links close events to this content, which InternalWindowListener uses to
            // find the entries to remove.
            dialog.addWindowListener(new BWindowBinder(frameListener, content));
            synchronized(contentToWindows) {
                contentToWindows.put(content, dialog);
                windowsToTitles.put(dialog, event.getName());
            }
            event.addListenersToWindow(dialog);
            dialog.setDefaultCloseOperation(event.getCloseAction());
            dialog.setResizable(event.getResizable());

            // For a modal dialog this call blocks until the dialog is closed, so the command is
            // completed only afterwards.
            dialog.setVisible(true);

        }else{
        
            iframe = new JInternalFrame(event.getName().toString());
            iframe.setResizable(event.getResizable());
            iframe.setClosable(event.getClosable());
            iframe.setMaximizable(event.getMaximizable());
            iframe.setIconifiable(event.getIconifiable());
            iframe.getContentPane().add(content);

            // The same pack-then-resize step as for dialogs makes the frame's content area w by h
            // rather than its outer bounds.
            iframe.setSize(w,h);
            iframe.pack();
            Insets borders=iframe.getInsets();
            iframe.setSize(w+borders.left+borders.right, h+borders.top+borders.bottom);

            iframe.addInternalFrameListener(new BWindowBinder(frameListener, content));

            // The close button then only notifies listeners; frames are closed by listeners the
            // event may add, or by setClosed calls from closeWindow and the command line.
            iframe.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
            desktop.add(iframe);
            windowsToTitles.put(iframe, event.getName());
            // Registers the content lookup and the Window menu item, which also renumbers
            // duplicate titles.
            addWindowToWindowList(iframe, content);

            event.addListenersToWindow(iframe);
            iframe.setFrameIcon(getSmallWindowIcon());

            // If the desktop is not yet on screen, the frame is added but left hidden.
            if(desktop.isShowing()) {
                iframe.show();
                iframe.requestFocus();
            }
        }
        event.doComplete(BCommandComplete.kSuccess);
        desktop.resetKeyboardActions();
    }

    /**
     * Adds the content mapping and a Window menu item for an internal frame; other containers are
     * ignored.
     */
    private void addWindowToWindowList(Container window, JComponent windowContent) {

        if(window instanceof JInternalFrame) {
            String name = ((JInternalFrame)window).getTitle();

            synchronized(contentToWindows) {
                contentToWindows.put(windowContent, window);
            }
            
            synchronized(windowMenu) {
                JMenuItem windowMenuItem = new JMenuItem(name);
                windowMenuItem.addActionListener(new windowMenuItem((JInternalFrame)window));
                // Four items means only the tools are present, so this is the first listed frame:
                // the separator goes in at index 4 and the tools are enabled.
                if(windowMenu.getItemCount()==4) { //add separator
                    windowMenu.add(new JSeparator());
                    enableWindowTools(true);
                }
                windowMenu.add(windowMenuItem);
                synchronized(windowsToMenuItems) {
                    windowsToMenuItems.put(window, windowMenuItem);
                    menuItemsToWindows.put(windowMenuItem, window);
                }

                // Must run after the item is in menuItemsToWindows, since updateNames looks its
                // frame up there to retitle it.
                updateNames(windowMenuItem);
            }
        }
    }
    
    /**
     * Disposes a dialog or closes an internal frame; the tables are not cleared here but in
     * InternalWindowListener when the closed event arrives.
     */
    protected void closeWindow(BCloseWindowCE event) {

        
        JComponent content = event.getWindowContent();
        // Null content, or content that was never added or is already closed, gives no window and
        // takes the non-window branch. The command still completes as a success.
        Container window = content == null ? null : (Container) contentToWindows.get(content);
        if(window instanceof Window) {
            ((Window)window).dispose();
        } else if(window instanceof JInternalFrame) {
            try {
                ((JInternalFrame)window).setClosed(true);
            } catch (PropertyVetoException e) {
                Debug.doPrintln("Internal Frame Close Exception: " + e);
                e.printStackTrace();
            }
        } else {
            Debug.doPrintln("BWindow Agent got a non-window", 2);
        }
        event.doComplete(BCommandComplete.kSuccess);
    }
    
    /**
     * Relabels the tool items from the dialect strings and resets each open window's title to its
     * stored BString.
     */
    protected void doDialect() {
        Enumeration e = windowsToTitles.keys();

        tileHMenuItem.setText(BDialect.getString(this, "tileH"));
        tileVMenuItem.setText(BDialect.getString(this, "tileV"));
        tileMenuItem.setText(BDialect.getString(this, "tile"));
        cascadeMenuItem.setText(BDialect.getString(this, "cascade"));
        
        while (e.hasMoreElements()) {
            Container cont = (Container) e.nextElement();
            BString bstr = (BString) windowsToTitles.get(cont);
            if (bstr != null) {
                if (cont instanceof JInternalFrame)
                    ((JInternalFrame) cont).setTitle(bstr.toString());
                else if (cont instanceof JDialog)
                    ((JDialog) cont).setTitle(bstr.toString());
            }
        }
    }

    /**
     * Shows a file chooser and stores the chosen file, or null, back into the event; the approve
     * button reads Save unless loading, then Open when the file must exist and New otherwise.
     */
    protected void doGetFile(BGetFilesCE event) {
        String initialDir = event.getStartingDir();
        FileFilter filter = event.getFileFilter();
        String title = event.getTitle();
        String approveButtonText = "Save";
        boolean load = event.isLoading();
        boolean exists = event.getFileMustExist();
        
        JFileChooser fileBrowser = new JFileChooser(initialDir);
        fileBrowser.setDialogTitle(title);
        fileBrowser.setFileFilter(filter);
        fileBrowser.setSelectedFile(event.getSelectedFile());
        if(load && exists) {
            approveButtonText  = "Open";
        } else if(load && !exists) {
            approveButtonText  = "New";
        }
        
        Debug.doPrintln("Displaying browser...");
        // Loops so that a load requiring an existing file cannot return a missing one: the warning
        // is shown and the chooser opens again.
        while(true) {
            int ret = fileBrowser.showDialog(mainFrame, approveButtonText);
            if(ret==JFileChooser.APPROVE_OPTION) {
                File selectedFile = fileBrowser.getSelectedFile();
                if (load && exists && !selectedFile.exists() ) {
                    JOptionPane.showMessageDialog(mainFrame,
                            BDialect.getString(this,"filemustexist"),
                            BDialect.getString(this,"dialogtitle"),
                            JOptionPane.WARNING_MESSAGE);
                } else {
                    event.setSelectedFile(fileBrowser.getSelectedFile());
                    break;
                }
            } else {
                // Cancel or close stores null, and the command still completes as a success, so
                // callers tell a cancel by the null file.
                event.setSelectedFile(null);
                break;
            }
        }
        event.doComplete(BCommandComplete.kSuccess);
    }
    
    /**
     * Shows a message box, and when a response is required records 0, 1 or 2 in the event for the
     * button pressed.
     */
    protected void doStandardOut(BStandardOutCE event) {
        String msg = event.getMessage();
        boolean result = event.isResponseRequired();
        int style = event.getMessageType();
        int questionStyle = event.getUserResponseOption();
        int response = -1;
        Object[] options = {"Yes", "No"};
        
        // Map the event's message type codes onto JOptionPane message types
        if(style==1) {
            style=JOptionPane.ERROR_MESSAGE;
        } else if(style==2) {
            style=JOptionPane.INFORMATION_MESSAGE;
        } else if(style==4) {
            style=JOptionPane.WARNING_MESSAGE;
        }
        
        // Map the event's response option codes onto JOptionPane option types
        if(questionStyle==0) {
            questionStyle = -1;
        } else if(questionStyle==3) {
            questionStyle = JOptionPane.OK_CANCEL_OPTION;
            String[] a = {BDialect.getString("ok"), BDialect.getString("cancel")};
            options = a;
        } else if(questionStyle==2) {
            questionStyle = JOptionPane.YES_NO_CANCEL_OPTION;
            String[] a = {BDialect.getString("yes"), BDialect.getString("no"), BDialect.getString("cancel")};
            options = a;
        } else if(questionStyle==1) {
            questionStyle = JOptionPane.YES_NO_OPTION;
            String[] a = {BDialect.getString("yes"), BDialect.getString("no")};
            options = a;
        }
        
        if(result) {
            response = JOptionPane.showOptionDialog(mainFrame, msg,
                    BDialect.getString(this,"dialogtitle"),
                    questionStyle, style, null, options, options[0]);

            // showOptionDialog returns the index of the pressed button or -1 when closed, so index
            // 0 records 0, index 1 records 1, and index 2 or a closed dialog records 2; with OK
            // and Cancel, the Cancel button, index 1, records 1.
            switch (response) {
                case JOptionPane.YES_OPTION:
                    event.setUserResponse(0);
                    break;
                case JOptionPane.NO_OPTION:
                    event.setUserResponse(1);
                    break;
                case JOptionPane.CLOSED_OPTION:
                case JOptionPane.CANCEL_OPTION:
                    event.setUserResponse(2);
                    break;
                default:
                    Debug.doPrintln("The JOption result is not a recognised response: " + response, 2);
                    break;
            }
        } else {
            // No response is needed, so the confirm dialog's result is ignored.
            JOptionPane.showConfirmDialog(mainFrame, msg,
                    BDialect.getString(this,"dialogtitle"),
                    questionStyle, style);
        }

        event.doComplete(BCommandComplete.kSuccess);
    }

    /**
     * Removes a closed frame's Window menu item and both map entries for it.
     */
    private void doWindowClose(JInternalFrame source) {
        JMenuItem menuItem = (JMenuItem) windowsToMenuItems.get(source);
        windowMenu.remove(menuItem);
        // Five items left means the four tools plus the separator, so the last frame has gone: the
        // separator at index 4 is removed and the tools are disabled.
        if(windowMenu.getItemCount()==5) {
            windowMenu.remove(4); //separator
            enableWindowTools(false);
        }
        windowsToMenuItems.remove(source);
        menuItemsToWindows.remove(menuItem);
    }
    
    protected void enableWindowTools(boolean isEnabled) {
        tileHMenuItem.setEnabled(isEnabled);
        tileVMenuItem.setEnabled(isEnabled);
        tileMenuItem.setEnabled(isEnabled);
        cascadeMenuItem.setEnabled(isEnabled);
    }
    
    protected BOnCommand getCommandLine() {
        return commandLine;
    }
    
    /**
     * Icon file names come from the dialect strings and are loaded through BSwingUtilities.
     */
    public ImageIcon getLargeWindowIcon() {
        String filename = BDialect.getString(this, "largewindowicon");
        return BSwingUtilities.getImage(this, filename);
    }
    
    public ImageIcon getSmallWindowIcon() {
        String filename = BDialect.getString(this, "smallwindowicon");
        return BSwingUtilities.getImage(this, filename);
    }
    
    /**
     * Shows a dialog or raises an internal frame for the event's content; unregistered content
     * only prints a debug line, and success is reported either way.
     */
    protected void selectWindow(BSelectWindowCE event) {
        JComponent content = event.getWindowContent();
        Container window = (Container) contentToWindows.get(content);
        if(window instanceof Window) {
            ((Window)window).show();
        } else if(window instanceof JInternalFrame) {
            bringToFront((JInternalFrame)window);
        } else {
            Debug.doPrintln("BWindow Agent got a non-window", 2);
        }
        event.doComplete(BCommandComplete.kSuccess);
    }
    
    /**
     * Shows, raises and selects an internal frame: show alone does nothing for a visible frame.
     */
    private void bringToFront(JInternalFrame iframe) {
        iframe.show();
        iframe.moveToFront();
        try {
            iframe.setSelected(true);
        } catch (PropertyVetoException e) {
            Debug.doPrintln("Internal Frame Select Exception: " + e);
        }
    }
    
    /**
     * A name must end with the dialect's JPEG or GIF extension to replace the background; other
     * names are ignored, and a null name throws a NullPointerException at endsWith.
     */
    public void setImageName(String name){
        if(name.endsWith(BDialect.getString(this,"jpegextension")) || name.endsWith(BDialect.getString(this,"gifextension"))){
            this.imageName=name;
            desktopUI.setImage(imageName);
        }
    }
    
    
    
    /**
     * Numbers a new menu item whose text matches another listed window, using the windowname
     * format with the base text and a number, and gives the frame the same title.
     */
    private void updateNames(JMenuItem menuItem) {
        boolean changed=false;
        Object[] args=new Object[2];
        // The first character of this dialect string separates a base name from its number, so the
        // string must not be empty.
        String separators=BDialect.getString(this, "numseparator");
        char separator=separators.charAt(0);
        Component[] c=null;
        JMenuItem jmi=null;
        String current=null;
        
                            Object other=null;
        c=windowMenu.getMenuComponents();
        
        String newMenuName=menuItem.getText();
        
        args[0]=newMenuName;
        // Scans from the last menu item backwards, so the most recently added match decides the
        // number, and the first match found ends the method.
        for (int i=c.length-1; i>=0; i--) {
            if (c[i] instanceof JMenuItem) {
                other=c[i];
                jmi=(JMenuItem)c[i];
                current = jmi.getText();
                // Skips the new item itself, which is already in the menu, and the tool items,
                // which have no window mapping.
                if (menuItem!=jmi && menuItemsToWindows.containsKey(jmi)) {
                    if (current.startsWith(newMenuName)) {
                        // Exact match: neither title is numbered yet, so below the new item
                        // becomes number 2 and the existing one number 1.
                        if (newMenuName.length()==current.length()) {
                            changed=true;
                        } else {
                            int sep=current.lastIndexOf(separator);
                            // The text must be the base name, optional blanks, the separator, then
                            // the number; the number after the last separator plus one numbers the
                            // new item, e.g. a previous 2 gives 3.
                            if (sep>=newMenuName.length() && current.substring(newMenuName.length(), sep).trim().length()==0) {
                                try {
                                    Integer number=new Integer(current.substring(sep+1).trim());
                                    JInternalFrame jifr=(JInternalFrame)menuItemsToWindows.get(menuItem);
                                    int num=number.intValue();
                                    args[1]=new Integer(num+1);
                                    menuItem.setText(BDialect.formatText(BDialect.getString(this, "windowname"), args));
                                    jifr.setTitle(menuItem.getText());
                                    return;
                                } catch (NumberFormatException ne) {
                                    changed=true;
                                }
                            }
                        }

                        if (changed) {
                            JInternalFrame jifr=(JInternalFrame)menuItemsToWindows.get(menuItem);
                            int num=2;
                            args[1]=new Integer(num);
                            menuItem.setText(BDialect.formatText(BDialect.getString(this, "windowname"), args));
                            jifr.setTitle(menuItem.getText());

                            jifr=(JInternalFrame)menuItemsToWindows.get(other);
                            num=1;
                            args[1]=new Integer(num);
                            
                            jmi.setText(BDialect.formatText(BDialect.getString(this, "windowname"), args));
                            jifr.setTitle(jmi.getText());
                            return;
                        }
                    }
                }
            }
        }
    }

    /**
     * Command-line handler acting only on internal frames; it expects exactly three arguments
     * (command, operation, window name), prints usage otherwise and always returns 0.
     */
    public class BWindowCL implements BOnCommand {
            
        public String getHelp(BStringList args) {
            String cmdName = args.get(0);
            StringBuffer sb = new StringBuffer(744);
            
            sb.append(cmdName + " usage:\n");
            sb.append(cmdName + " <windowname> close          Closes the window called <windowname>\n");
            sb.append(cmdName + " <windowname> hide           Hides the window called <windowname>\n");
            sb.append(cmdName + " <windowname> minimise       Minimises the window called <windowname>\n");
            sb.append(cmdName + " <windowname> maximise       Maximises the window called <windowname>\n");
            sb.append(cmdName + " <windowname> restore        Restores the window called <windowname> to its original size\n");
            sb.append(cmdName + " <windowname> tofront        Moves the window called <windowname> to the front\n");
            sb.append(cmdName + " <windowname> toback         Moves the window called <windowname> to the back\n");
            
            return sb.toString();            
        }
        
        /**
         * Matches titles by case-insensitive prefix; with several matching frames the one returned
         * depends on the hashtable's enumeration order.
         */
        private JInternalFrame getInternalFrame(String name) {
            Enumeration e = contentToWindows.elements();
            JInternalFrame frame = null;
            
            while(e.hasMoreElements()) {
                Object window = e.nextElement();
                // Dialogs are kept in the same table; only internal frames are addressable here
                if(!(window instanceof JInternalFrame)) {
                    continue;
                }
                frame = (JInternalFrame) window;
                if(frame.getTitle().toLowerCase().startsWith(name.toLowerCase())) {
                    return frame;
                }
            }
            return null;
        }
        
        public int onCommand(BStringList args, InputStream in, PrintStream out) {
            
            int count = args.getCount();
            
            if(count==3) {
                String op = args.get(1).toLowerCase();
                String wName = args.get(2);
                
                JInternalFrame frame = getInternalFrame(wName);

                try {
                    if(frame!=null) {
                        // Each operation matches when the typed word is a prefix of it, checked in
                        // this order, so c closes and t means tofront rather than toback.
                        if("close".startsWith(op)) {
                            if(frame.isClosable()) {
                                frame.setClosed(true);
                            } else {
                                out.println("The window \"" + wName + "\" is not closeable");
                            }
                        } else if(BDialect.getString(this, "minimise").startsWith(op)) {
                            frame.setIcon(true);
                        } else if(BDialect.getString(this, "maximise").startsWith(op)) {
                            frame.setMaximum(true);
                        } else if("restore".startsWith(op)) {
                            frame.setMaximum(false);
                            desktop.repaint();
                        } else if("tofront".startsWith(op)) {
                            frame.toFront();
                        } else if("toback".startsWith(op)) {
                            frame.toBack();                            
                        } else if("hide".startsWith(op)) {
                            frame.setVisible(false);                            
                        }    
                        out.println(getHelp(args));
                    } else {
                        out.println("The window \"" + wName + "\" wasn't found");
                    }
                }catch (PropertyVetoException pve){
                    // A vetoed change is only logged; the command still returns 0.
                    Debug.doPrintln("Property veto exception", pve);
                }
                
            } else {
                out.println(getHelp(args));
            }
            
            return 0;
        }
        
    }
    
    /**
     * One listener per Window menu item, tied to its frame.
     */
    class windowMenuItem implements ActionListener{

        JInternalFrame iframe;
        
        public windowMenuItem(JInternalFrame iframe){
            this.iframe=iframe;
        }
        
        public void actionPerformed(ActionEvent e){
            // De-iconifying first lets an iconified frame come back before it is shown and
            // selected.
            desktopManager.deiconifyFrame(iframe);
            bringToFront(iframe);
            iframe.requestFocus();
        }
    }

    /**
     * Cleans up after a dialog or internal frame has closed.
     */
    class InternalWindowListener extends BWindowAdapter {
    
        public void windowClosed(BWindowEvent e) {
            Object source = e.getSource();
            JComponent content = e.getWindowContent();
            // The window is found through the content so the right title entry is removed even
            // though the event source is not used as the key.
            Object key = contentToWindows.get(content);
            windowsToTitles.remove(key);
            windowsToTitles.remove(key);
            contentToWindows.remove(content);
            
            if(source instanceof JInternalFrame) {
                // Only internal frames have menu items to remove.
                doWindowClose((JInternalFrame)source);
            }
        }
    }

    /**
     * Handles the four Window menu tools: every frame is first restored from maximised and
     * iconified states, then tiled or cascaded.
     */
    class BWindowToolListener implements ActionListener {
        final int kVertical = 0;
        final int kHorizontal = 1;
        final int kGrid = 2;
        
        public void actionPerformed(ActionEvent e) {
            Object component = e.getSource();
            JInternalFrame[] windows = desktop.getAllFrames();
            int count = windows.length;
            int i;
            
            // The try surrounds the whole loop, so a veto on one frame leaves the frames after it
            // unrestored.
            try {
                for(i=0; i < windows.length; i++) {
                    windows[i].setMaximum(false);
                    windows[i].setIcon(false);
                }
            } catch (PropertyVetoException pve) {
                pve.printStackTrace();
            }
            
            if(component==tileHMenuItem) {
                tileInline(kHorizontal);
            } else if(component==tileVMenuItem) {
                tileInline(kVertical);
            } else if(component==tileMenuItem) {
                tileInline(kGrid);
            } else if(component==cascadeMenuItem) {
                cascade();
            }
        }
        
        protected void cascade() {
            int y = 0;
            int newFrameX = 0;
            int newFrameY = 0;
            // Cascading restarts at the left once the x offset passes 500 pixels short of the
            // desktop's right edge.
            int maxX = desktop.getWidth() - 500;
            JInternalFrame[] windows = desktop.getAllFrames();
            int count = windows.length;
            
            if(count>0) {
                // The first frame's height minus its content height and twice its top inset gives
                // the step used for both x and y.
                int windowDeltaY = windows[0].getHeight() - windows[0].getContentPane().getHeight() - windows[0].getInsets().top*2;
                try {
                    for(int i=0; i < count; i++) {
                        windows[i].setMaximum(false);
                        windows[i].setLocation(newFrameX, newFrameY);
                        windows[i].show();
                        // Setup for the next window
                        if(newFrameX <= maxX) {
                            newFrameX+=windowDeltaY;
                            newFrameY+=windowDeltaY;
                        } else {
                            newFrameX = 0;
                            newFrameY = y+10;
                            y+=windowDeltaY;
                        }
                    }
                } catch (PropertyVetoException pve) {
                    pve.printStackTrace();
                }
            }
        }
        
        /**
         * Lays the frames out once with a temporary GridLayout and then puts the previous layout
         * back, so frames keep the bounds the grid gave them.
         */
        protected void tileInline(int tileFormat) {
            JInternalFrame[] windows = desktop.getAllFrames();
            int count = windows.length;
        
            if(count>0) {
                LayoutManager originalLayoutManager = desktop.getLayout();
                if(tileFormat==kHorizontal) {
                    // Zero rows with count columns gives one row, frames side by side; count rows
                    // and zero columns below gives one column.
                    desktop.setLayout(new GridLayout(0, count));
                } else if(tileFormat==kVertical) {
                    desktop.setLayout(new GridLayout(count, 0));
                } else if(tileFormat==kGrid) {
                    // The row count is the floor of the square root and GridLayout works out the
                    // columns from it: 5 frames give 2 rows of 3 columns, 2 frames give 1 row of
                    // 2.
                    int size = (int) Math.sqrt(count);
                    desktop.setLayout(new GridLayout(size, size));
                }    
            
                desktop.doLayout();
                desktop.repaint();
            
                desktop.setLayout(originalLayoutManager);
            }
        }
        
    }

}
