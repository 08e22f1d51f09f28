package au.edu.qualadex.synergy.plugin.help;

import au.edu.qualadex.synergy.debug.Debug;
import au.edu.qualadex.synergy.kernel.BPlugin;
import au.edu.qualadex.synergy.plugin.dialect.BDialect;
import au.edu.qualadex.synergy.plugin.dialect.BString;
import au.edu.qualadex.synergy.plugin.mod13.bwt.BSwingUtilities;
import au.edu.qualadex.synergy.plugin.mod13.bwt.BWindowAdapter;
import au.edu.qualadex.synergy.plugin.mod13.bwt.BWindowEvent;
import au.edu.qualadex.synergy.plugin.mod13.event.BAddWindowCE;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

/**
 * Holds the combined help tree and the current page URL, plus the tabs, display button and
 * viewpane that the help screen registers with it.
 */
public class BHelpManager {
    DefaultMutableTreeNode rootNode;
    DefaultTreeModel helpTreeModel;
    URL currentUrl;
    URL homeUrl;
    JButton displayButtonRef;

    // Help viewpane to display selected page in.
    BHelpViewpane viewpane;
    BPlugin owner;
    boolean displayViewable;

    // Reference to index tab on help screen, used to update index tab.
    BIndexTab indexTabRef;
    BContentTab contentTabRef;
    BFindTab findTabRef;

    public BHelpManager(BPlugin parent) {
        try {
            owner = parent;
            rootNode = new DefaultMutableTreeNode(BDialect.getString(this, "rootnode"));
            helpTreeModel = new DefaultTreeModel(rootNode);

            homeUrl = getHome();
        } catch (Exception ex) {
            Debug.doPrintln("Exception : " + ex.getMessage());
        }
    }

    public void addHelpModule(BHelpTreeModel helpModule) {
        DefaultMutableTreeNode root;
        root = helpModule.getRoot();
        if (root != null) {
            // The module's own root node is attached here, not a copy. Nodes added later through
            // that module's BHelpTreeModel change this tree too, but this model fires no events
            // for them.
            helpTreeModel.insertNodeInto(root,
                    rootNode, rootNode.getChildCount());
        }
    }

    public void clearIndexList() {
        if (indexTabRef != null) indexTabRef.clearList();
        else
            Debug.doPrintln("Reference to Index tab hasn't been set in HELP MANAGER");
    }

    /**
     * Each call replaces viewpane with a new pane; the window listener keeps displayViewable in
     * step with whether that window is open.
     */
    private void displayViewpane() {
        viewpane = new BHelpViewpane(this);
        BAddWindowCE addWindowCE = new BAddWindowCE(this,
                viewpane, new BString(this, "helpcontents"));
        addWindowCE.setDialog(true);
        addWindowCE.setModal(false);
        addWindowCE.addWindowListener(new displayWindowListener());
        owner.dispatchEvent(addWindowCE);
    }

    public void doDialect() {
        // Only the root label is translated again; module nodes keep their text.
        BSwingUtilities.setUserObject(
                (DefaultMutableTreeNode) helpTreeModel.getRoot(),
                BDialect.getString(this, "rootnode"));
    }

    /**
     * Returns the currentUrl, the URL of the last
     * selected page from a tab pane.
     *
     * @return currentUrl
     */
    public URL getCurrentUrl() {
        return currentUrl;
    }

    /**
     * Gets the main.html help page.
     *
     * @return URL of main.html, or null if it can't be found.
     */
    public URL getHome() {
        // The page is resolved as a classpath resource; the result is null if it is not on the
        // classpath.
        Class whichClass = getClass();
        URL url = null;
        if (whichClass == null) {
            Debug.doPrintln("CLASS == NULL", 1);
        } else {
            url = whichClass.getResource("/au/edu/qualadex/synergy/plugin/help/main.html");
        }
        return url;
    }

    public Vector getItems() {
        // Initial capacity 5, growing by 5.
        Vector items = new Vector(5, 5);
        Debug.doPrintln("\nBHelpManager.getItems()\n\n");
        DefaultMutableTreeNode currentNode;
        // Breadth-first walk that collects the user object of every leaf in level order. A branch
        // with no children is also a leaf, so its name string is included. With no modules, the
        // root itself is returned.
        Enumeration enumeration = rootNode.breadthFirstEnumeration();
        while (enumeration.hasMoreElements()) {
            currentNode = (DefaultMutableTreeNode) enumeration.nextElement();
            if (currentNode.isLeaf()) {
                Debug.doPrintln("Inserting following node to item list : " +
                        currentNode);
                items.add(currentNode.getUserObject());
            }
        }
        return items;
    }

    public DefaultTreeModel getModel() {
        return helpTreeModel;
    }

    // Sets the current URL and shows that page in the viewpane.
    public void jumpToPage(URL url) {
        Debug.doPrintln("Jumping to page");
        setCurrentUrl(url);
        // viewpane must already be set, or this throws NullPointerException.
        viewpane.setHelpPage(url);
    }

    /**
     * Registers the display button of the help screen.
     *
     * @param button display button.
     */
    public void registerDisplayButton(JButton button) {
        // Set the reference;
        displayButtonRef = button;
        // Add action listenr to display button.
        displayButtonRef.addActionListener(new onDisplay());
        // Disable the button.
        displayButtonRef.setEnabled(false);
    }

    /**
     * Sets the currentUrl, enables display
     * button if url is not null.
     *
     * @param url current url.
     */
    public void setCurrentUrl(URL url) {
        currentUrl = url;
        // A missing button is tolerated here, unlike in validateDisplay.
        if (displayButtonRef != null) {
            if (currentUrl != null)
                displayButtonRef.setEnabled(true);
            else displayButtonRef.setEnabled(false);
        } else Debug.doPrintln(
                "\nDisplay button ref hasn't been set in HELP MANAGER!\n");
    }

    /**
     * Sets the tab reference required for help manager to be able to
     * validate display button.
     *
     * @param c JComponent
     */
    public void setTabRef(JComponent c) {
        // Set the tab reference.
        if (c instanceof BContentTab) contentTabRef = (BContentTab) c;
        else if (c instanceof BIndexTab) indexTabRef = (BIndexTab) c;
        else if (c instanceof BFindTab) findTabRef = (BFindTab) c;
        else Debug.doPrintln("Tab not supported by this help manager.");
    }

    public void setViewpane(BHelpViewpane pane) {
        viewpane = pane;
    }

    /**
     * Generates input vector from the existing tree model and hands
     * it to indexTab for initialisation.
     */
    public void updateIndex() {
        // Extract all items from model, generate
        // a vector and hand it to index tab. Index
        // tab then initialises it's list of items.
        Debug.doPrintln("BHelpManger.updateIndex ()");

        if (indexTabRef != null) {
            Vector items = getItems();
            indexTabRef.doInitList(items);
        } else Debug.doPrintln("Reference to Index tab hasn't been set in HELP MANAGER");
    }

    /**
     * Sets the current URL from the given tab and enables the
     * display button if a page has been selected in it.
     *
     * @param c selected tab.
     */
    public void validateDisplay(JComponent c) {
        // Each tab type needs its reference from setTabRef and the display button from
        // registerDisplayButton; otherwise this throws NullPointerException. An unknown component
        // keeps the old currentUrl and disables the button.
        boolean selectionMade = false;
        if (c instanceof BContentTab) {
            selectionMade = contentTabRef.isItemSelected();
            currentUrl = contentTabRef.getUrl();
        } else if (c instanceof BIndexTab) {
            selectionMade = indexTabRef.isItemSelected();
            currentUrl = indexTabRef.getUrl();
        } else if (c instanceof BFindTab) {
            selectionMade = findTabRef.isItemSelected();
            currentUrl = findTabRef.getUrl();
        } else Debug.doPrintln("Validate Display - component instance of nothing");
        displayButtonRef.setEnabled(selectionMade);
    }

    // Listener for the display button; shows the current page in the viewpane.
    public class onDisplay
            implements ActionListener {
        public void actionPerformed(ActionEvent event) {
            // Button enabled when selection made to one of the tabs.
            // Current URL -> selected page url.
            viewpane.setHelpPage(getCurrentUrl());
        }
    }

    public class displayWindowListener extends BWindowAdapter {
        public void windowClosing(BWindowEvent e) {
            Debug.doPrintln("viewable false");
            displayViewable = false;
        }

        public void windowOpened(BWindowEvent e) {
            Debug.doPrintln("viewable true");
            displayViewable = true;
        }
    }
}
