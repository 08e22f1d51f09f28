/*
 * Manages the frame's edge areas: tabbed panels on the four sides, a status bar along the bottom
 * and a toolbar along the top. The constructor places a bottom and a top holder panel in the
 * content pane. addPanel lazily creates a pane manager per side and shows that side's dynamic
 * pane, and removePanel takes the pane out again once its last tab goes. Status items and toolbar
 * groups are kept as their add events in priority-ordered vectors, and the whole bar is rebuilt on
 * each add. The add, remove and select methods each finish by calling doComplete with success,
 * doInitialisation must run once the frame is on screen, and the inner command handler selects
 * tabs by side and name.
 */
package au.edu.qualadex.synergy.plugin.mod13;

import au.edu.qualadex.synergy.debug.Debug;
import au.edu.qualadex.synergy.kernel.BCommandComplete;
import au.edu.qualadex.synergy.lib.BDynamicPane;
import au.edu.qualadex.synergy.lib.BStringList;
import au.edu.qualadex.synergy.plugin.command.BOnCommand;
import au.edu.qualadex.synergy.plugin.mod13.event.BAddPanelCE;
import au.edu.qualadex.synergy.plugin.mod13.event.BAddStatusCE;
import au.edu.qualadex.synergy.plugin.mod13.event.BAddToolBarCE;
import au.edu.qualadex.synergy.plugin.mod13.event.BRemovePanelCE;
import au.edu.qualadex.synergy.plugin.mod13.event.BSelectPanelCE;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Point;
import java.io.InputStream;
import java.io.PrintStream;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JToolBar;
import javax.swing.border.BevelBorder;

/*

* Centralises the management of panels - the tabs etc. along with the status bar and toolbar

*/

class BPanelAgent

{
    /**
     * Pane manager for the left side; null until the first left panel is added, and kept even
     * after its last tab is removed so later panels reuse it.
     */
    private BPaneManager leftPM = null;
    /**
     * Holder placed at the frame's SOUTH edge, with the bottom dynamic pane in its CENTER and the
     * status bar in its SOUTH, so both share that one border slot.
     */
    private JPanel bottomPane = new JPanel();
    /**
     * Holder at the frame's NORTH edge, with the toolbar in its NORTH and the top dynamic pane in
     * its CENTER.
     */
    private JPanel topPane = new JPanel();
    private BPaneManager bottomPM = null;
    private BPaneManager rightPM = null;
    private BPaneManager topPM = null;
    /**
     * Created lazily by addToolBar and set back to null when removeToolBar empties it.
     */
    private JToolBar theToolBar = null;
    BDynamicPane topDynamicPane = null;
    BDynamicPane bottomDynamicPane = null;
    BDynamicPane leftDynamicPane = null;
    BDynamicPane rightDynamicPane = null;
    BPanelCL commandLine = new BPanelCL();
    JFrame mainFrame = null;
    /**
     * The same Point objects are handed to all four dynamic panes; doInitialisation overwrites
     * their coordinates in place rather than replacing them, and until then they span 0,0 to
     * 5000,5000.
     */
    Point maxBottomRight = new Point(5000,5000);
    Point maxTopLeft = new Point(0, 0);
    JPanel statusBar;
    /**
     * Add events of the toolbar groups and status items, in the order produced by the priority
     * insertion in addToolBar and addStatus; the bars show them from last to first.
     */
    Vector toolBars = new Vector();
    Vector statusItems = new Vector();

//----------------------------------------------------------------------------

    public
    BPanelAgent(JFrame aMainFrame)
    {
        // Each dynamic pane is built with the border constant of the side facing the frame's
        // centre, such as SOUTH for the top pane and EAST for the left one.
        mainFrame = aMainFrame;

        // Create the dynamic panes for each side of the frame, and add the bottom pane that houses the bottom dynamic pane and status bar.
        topDynamicPane = new BDynamicPane(mainFrame, BorderLayout.SOUTH);
        // Every side gets the same two Point objects, so all panes are given one set of bounds.
        topDynamicPane.setMaxBottomRight(maxBottomRight);
        topDynamicPane.setMaxTopLeft(maxTopLeft);
        bottomDynamicPane = new BDynamicPane(mainFrame, BorderLayout.NORTH);
        bottomDynamicPane.setMaxBottomRight(maxBottomRight);
        bottomDynamicPane.setMaxTopLeft(maxTopLeft);
        leftDynamicPane = new BDynamicPane(mainFrame, BorderLayout.EAST);
        leftDynamicPane.setMaxBottomRight(maxBottomRight);
        leftDynamicPane.setMaxTopLeft(maxTopLeft);
        rightDynamicPane = new BDynamicPane(mainFrame, BorderLayout.WEST);
        rightDynamicPane.setMaxBottomRight(maxBottomRight);
        rightDynamicPane.setMaxTopLeft(maxTopLeft);

        bottomPane.setLayout(new BorderLayout());
        // BorderLayout keeps one component per slot, so taking SOUTH with a holder lets the status
        // bar and the bottom dynamic pane sit there together.
        mainFrame.getContentPane().add(bottomPane, BorderLayout.SOUTH);
        // topPane holds NORTH in the same way, for the toolbar and the top dynamic pane.
        topPane.setLayout(new BorderLayout());
        mainFrame.getContentPane().add(topPane, BorderLayout.NORTH);
    }

//----------------------------------------------------------------------------

    protected void
    addPanel(BAddPanelCE anEvent)
    {
        // The panel's size is read up front; a size of zero in both dimensions, as for a panel
        // never laid out, makes the side fall back to the default from setDynamicPaneSize.
        Dimension panelSize = anEvent.getPanel().getSize();

        // Locations: 0 = left, 1 = bottom, 2 = right, 3 = top
        if (anEvent.getLocation() == 0){
            // If we don't have a left pane manager yet, create one
            if (leftPM == null){
                // A BPaneManager per side is created on first use and added to that side's dynamic
                // pane once; later calls only add tabs to it.
                leftPM = new BPaneManager(3);
                leftPM.setName("Left PM");
                leftDynamicPane.add(leftPM);
            }

            // If the dynamic pane is not yet displayed or initialised, do this
            if (leftDynamicPane.isInitialised() == false || leftDynamicPane.isShowing() == false){
                panelSize = anEvent.getPanel().getSize();
                // If we have a size for the panel, set the dynamic pane size to match
                if (panelSize != null && (panelSize.width != 0 || panelSize.height != 0)){
                    leftDynamicPane.setSize(panelSize);
                    leftDynamicPane.setPreferredSize(panelSize);
                }
                else{
                    // Otherwise, set it to a default value
                    setDynamicPaneSize(mainFrame.getSize(), leftDynamicPane);
                }
                leftDynamicPane.setStepSize(anEvent.getStepSize());
                leftDynamicPane.setInitialised(true);
                // Left and right panes go straight into the content pane; the isShowing test above
                // means a pane taken out by removeDynamicPane is added back here on the next
                // addPanel for that side.
                mainFrame.getContentPane().add(leftDynamicPane, BorderLayout.WEST);
            }
            leftPM.add(anEvent.getPanel(), anEvent.getName(), anEvent.getScrollBarPolicy());
        }
        else if (anEvent.getLocation() == 1){
            // If we don't have a bottom pane manager yet, create one
            if (bottomPM == null){
                bottomPM = new BPaneManager(3);
                bottomPM.setName("Bottom PM");
                bottomDynamicPane.add(bottomPM);
            }

            // If the dynamic pane is not yet displayed or initialised, do this
            if (bottomDynamicPane.isInitialised() == false || bottomDynamicPane.isShowing() == false){
                // If we have a size for the panel, set the dynamic pane size to match
                if (panelSize != null && (panelSize.width != 0 || panelSize.height != 0)){
                    bottomDynamicPane.setSize(panelSize);
                    bottomDynamicPane.setPreferredSize(panelSize);
                }
                else{
                    // Otherwise, set it to a default value
                    setDynamicPaneSize(mainFrame.getSize(), bottomDynamicPane);
                }
                bottomDynamicPane.setStepSize(anEvent.getStepSize());
                bottomDynamicPane.setInitialised(true);
                bottomPane.add(bottomDynamicPane, BorderLayout.CENTER);
                // The bottom pane sits inside bottomPane rather than the content pane, so it is
                // also given the frame as its target parent; the left and right panes, added to
                // the frame directly, get no such call.
                bottomDynamicPane.setTargetParent(mainFrame);
            }

            bottomPM.add(anEvent.getPanel(), anEvent.getName(), anEvent.getScrollBarPolicy());
        }
        else if (anEvent.getLocation() == 3){
            // If we don't have a top pane manager yet, create one
            if (topPM == null){
                topPM = new BPaneManager(3);
                topPM.setName("Top PM");
                topDynamicPane.add(topPM);
            }
            // If the dynamic pane is not yet displayed or initialised, do this
            if (topDynamicPane.isInitialised() == false || topDynamicPane.isShowing() == false){
                // If we have a size for the panel, set the dynamic pane size to match
                if (panelSize != null && (panelSize.width != 0 || panelSize.height != 0)){
                    topDynamicPane.setSize(panelSize);
                    topDynamicPane.setPreferredSize(panelSize);
                }
                else{
                    // Otherwise, set it to a default value
                    setDynamicPaneSize(mainFrame.getSize(), topDynamicPane);
                }
                topDynamicPane.setStepSize(anEvent.getStepSize());
                topDynamicPane.setInitialised(true);
                topPane.add(topDynamicPane, BorderLayout.CENTER);
                // Like the bottom pane, the top one is nested in a holder and is given the frame
                // as its target parent.
                topDynamicPane.setTargetParent(mainFrame);
            }
            topPM.add(anEvent.getPanel(), anEvent.getName(), anEvent.getScrollBarPolicy());
        }
        else if (anEvent.getLocation() == 2){
            // If we don't have a right pane manager yet, create one
            if (rightPM == null){
                rightPM = new BPaneManager(3);
                rightDynamicPane.add(rightPM);
            }
            // If the dynamic pane is not yet displayed or initialised, do this
            if (rightDynamicPane.isInitialised() == false || rightDynamicPane.isShowing() == false){
                // If we have a size for the panel, set the dynamic pane size to match
                if (panelSize != null && (panelSize.width != 0 || panelSize.height != 0)){
                    rightDynamicPane.setSize(panelSize);
                    rightDynamicPane.setPreferredSize(panelSize);
                }
                else{
                    // Otherwise, set it to a default value
                    setDynamicPaneSize(mainFrame.getSize(), rightDynamicPane);
                }
                rightDynamicPane.setStepSize(anEvent.getStepSize());
                rightDynamicPane.setInitialised(true);
                mainFrame.getContentPane().add(rightDynamicPane, BorderLayout.EAST);
            }
            rightPM.add(anEvent.getPanel(), anEvent.getName(), anEvent.getScrollBarPolicy());
        }
        // Reached for every location value, including ones outside 0 to 3, which add nothing yet
        // still report success.
        anEvent.doComplete(BCommandComplete.kSuccess);
    }

//----------------------------------------------------------------------------

    protected void
    addStatus(BAddStatusCE anEvent)
    {
        JPanel	    p = null;
        BAddStatusCE    item = null;
        int	    index = -1;
        int	    i;

        // The status bar is created on the first add, and again after removeStatus has emptied and
        // discarded it.
        if (statusBar == null){
                statusBar = new JPanel();
                statusBar.setSize(100,40);
                statusBar.setLayout(new FlowLayout(FlowLayout.LEFT));
                statusBar.setVisible(true);
                statusBar.setBorder(new BevelBorder(BevelBorder.LOWERED));
                bottomPane.add(statusBar, BorderLayout.SOUTH);
        }
        // Finds the last existing item whose priority is at least the new one and inserts before
        // it, or appends if none matches. For priorities [3, 5], adding 4 matches only 5 at index
        // 1 and gives [3, 4, 5].
        for (i = 0; i < statusItems.size(); i++){
                item = (BAddStatusCE)statusItems.elementAt(i);
                if (anEvent.getPriority() <= item.getPriority()){
                        index = i;
                }
        }
        if (index < 0){
                statusItems.addElement(anEvent);
        }
        else{
                statusItems.insertElementAt(anEvent, index);
        }

        // The bar is rebuilt from scratch by walking the list from its end, so with
        // FlowLayout.LEFT the highest index shows leftmost: [3, 4, 5] displays as 5, 4, 3.
        statusBar.removeAll();
        for (i = statusItems.size()-1; i >= 0; i--){
                item = (BAddStatusCE)statusItems.elementAt(i);
                p = item.getPanel();
                p.setBorder(new BevelBorder(BevelBorder.LOWERED));
                statusBar.add(p);
                // Each item keeps its font family but is forced to plain 9 point.
                p.setFont(new Font(p.getFont().getName(), Font. PLAIN, 9));
                p.setVisible(true);
        }
        anEvent.doComplete(BCommandComplete.kSuccess);
    }

//----------------------------------------------------------------------------

    protected void
    addToolBar(BAddToolBarCE anEvent)
    {
        JComponent  c = null;
        Vector	    buttons = anEvent.getButtons();
        int	    index = -1;
        int	    i;
        BAddToolBarCE    item = null;

        // The toolbar is fixed in place, not floatable, at the top of topPane, and the content
        // pane is laid out again so the new strip takes space at once.
        if (theToolBar == null){
            	theToolBar = new JToolBar(JToolBar.HORIZONTAL);
            	theToolBar.setFloatable(false);
            	topPane.add(theToolBar, BorderLayout.NORTH);
            mainFrame.getContentPane().doLayout();
        }
        // Same placement as addStatus: insert before the last group whose priority is at least the
        // new one, else append.
        for (i = 0; i < toolBars.size(); i++){
            item = (BAddToolBarCE) toolBars.elementAt(i);
            if (anEvent.getPriority() <= item.getPriority()) {
                index = i;
            }
        }
        if (index < 0){
            	toolBars.addElement(anEvent);
        }
        else{
            	toolBars.insertElementAt(anEvent, index);
        }

        // Rebuilds from the end of the list, adding a separator between groups once the toolbar
        // already holds something. JSeparator entries in a group become new toolbar separators
        // rather than being added themselves, and every other entry must be a JComponent or the
        // cast fails.
        theToolBar.removeAll();
        for (i = toolBars.size() - 1; i >= 0; i--) {
            	item = (BAddToolBarCE)toolBars.elementAt(i);
            	buttons = item.getButtons();
            	if (theToolBar.getComponentCount() > 0) {
                    theToolBar.addSeparator();
            	}
            	for (int j = 0; j < buttons.size(); j++) {
        		c = (JComponent)buttons.elementAt(j);
        		if (c instanceof JSeparator) {
        		    theToolBar.addSeparator();
        		} else {
        		    theToolBar.add(c);
        		}
            	}
        }
        anEvent.doComplete(BCommandComplete.kSuccess);
    }

//----------------------------------------------------------------------------

    public void
    doDialect()
    {
        // Forwards to each pane manager that has been created; sides never used are skipped.
        if (bottomPM != null)
            bottomPM.doDialect();
        if (leftPM != null)
            leftPM.doDialect();
        if (rightPM != null)
            rightPM.doDialect();
        if (topPM != null)
            topPM.doDialect();
    }

//----------------------------------------------------------------------------

    protected void
    doInitialisation()
    {
        // Record the frame's screen bounds as the limits for the dynamic panes
        Point p = mainFrame.getLocationOnScreen();
        // getLocationOnScreen throws if the frame is not yet showing, so this must run after the
        // frame is displayed. A frame at 100,50 sized 800x600 gives limits 100,50 to 900,650,
        // written into the shared Points.
        maxBottomRight.x = p.x + mainFrame.getWidth();
        maxBottomRight.y = p.y + mainFrame.getHeight();
        maxTopLeft.x = p.x;
        maxTopLeft.y = p.y;
    }

//----------------------------------------------------------------------------

    public BOnCommand
    getCommandLine()
    {
        // Returns the one handler built with this agent; it reads the agent's current pane
        // managers each time it runs.
        return commandLine;
    }

//----------------------------------------------------------------------------

    private BPaneManager
    locatePM(int location)
    {
        // Maps a location code to its pane manager; unknown codes and sides with no panels yet
        // give null, which callers treat as nothing to do.
        BPaneManager pm = null;
        if (location == 1) {
            pm = bottomPM;
        } else if (location == 0) {
            pm = leftPM;
        } else if (location == 2) {
            pm = rightPM;
        } else if (location == 3) {
            pm = topPM;
        }
        return pm;
    }

//----------------------------------------------------------------------------

    private void
    removeDynamicPane(int location)
    {
        // Takes each dynamic pane out of the same container addPanel put it in; the pane manager
        // stays inside it for reuse.
        if (location == 1){
            bottomPane.remove(bottomDynamicPane);
        }
        else if (location == 0){
            mainFrame.getContentPane().remove(leftDynamicPane);
        }
        else if (location == 2){
            mainFrame.getContentPane().remove(rightDynamicPane);
        }
        else if (location == 3){
            topPane.remove(topDynamicPane);
        }
    }

//----------------------------------------------------------------------------

    protected void
    removePanel(BRemovePanelCE anEvent)
    {
        BPaneManager pm = null;
        pm = locatePM(anEvent.getLocation());
        // A null manager, from an unknown location or a side never used, is skipped, but the event
        // still completes with success.
        if (pm != null){
            Debug.doPrintln("Removing the component...");
            pm.removeComponent(anEvent.getTargetPanel());
            // Remove the dynamicPane if the last tab has been removed
            if (pm.getDynamicCount() <= 0){
                // The manager and the pane's initialised flag are kept; the next addPanel on this
                // side adds the pane back because it is no longer showing.
                removeDynamicPane(anEvent.getLocation());
            }
        }
        anEvent.doComplete(BCommandComplete.kSuccess);
    }

//----------------------------------------------------------------------------

    protected void
    removeStatus(BAddStatusCE anEvent)
    {
        JPanel p = anEvent.getPanel();

        // Entries are matched by panel identity, not by event, so every entry for this panel is
        // dropped; walking backwards keeps the remaining indices valid while removing.
        for (int i = statusItems.size() - 1; i >= 0; i--){
            if (((BAddStatusCE)statusItems.elementAt(i)).getPanel() == p){
                statusItems.removeElementAt(i);
            }
        }

        if (statusBar != null){
            statusBar.remove(p);
            // An empty bar is taken out and forgotten so the bottom holder gives back its space
            // and addStatus builds a new one; bottomPane's parent is the content pane it was added
            // to.
            if (statusBar.getComponentCount() <= 0){
                bottomPane.remove(statusBar);
                statusBar = null;
                bottomPane.getParent().doLayout();
            }
            else{
                statusBar.repaint();
                statusBar.doLayout();
            }
        }
        anEvent.doComplete(BCommandComplete.kSuccess);
    }

//----------------------------------------------------------------------------

    protected void
    removeToolBar(BAddToolBarCE anEvent)
    {
        JComponent c = null;
        Vector buttons = anEvent.getButtons();
        int i = 0;
        int index;

        for (i = toolBars.size() - 1; i >= 0; i--){
            // Groups are matched with Vector.equals, which compares size and entries pairwise, so
            // a different event carrying an equal button list also matches.
            if (buttons.equals(((BAddToolBarCE)toolBars.elementAt(i)).getButtons())){
                toolBars.removeElementAt(i);
            }
        }

        if (theToolBar != null){
            // Removes each button along with a separator just before it. For a toolbar [A,
            // separator, B], removing B finds it at index 2, sees a separator at 1, removes index
            // 1 and then index 1 again, which is now B. Separator entries of the group were
            // replaced by new separators in addToolBar, so they are not found and are skipped.
            for (i = 0; i < buttons.size(); i++)
            {
                c = (JComponent)buttons.elementAt(i);
                index = theToolBar.getComponentIndex(c);
                if (index < 0)
                {
                    continue;
                }
                // Also remove the separator in front of the component, if there is one
                if (index > 0)
                {
                    if (theToolBar.getComponentAtIndex(index-1) instanceof JSeparator)
                    {
                        index--;
                        theToolBar.remove(index);
                    }
                }
                theToolBar.remove(index);
            }
            if (theToolBar.getComponentCount() <= 0)
            {
                mainFrame.getContentPane().remove(theToolBar);
                // Forgetting the toolbar makes the next addToolBar create a new one.
                theToolBar = null;
            }
        }
        anEvent.doComplete(BCommandComplete.kSuccess);
    }

//----------------------------------------------------------------------------

    protected void
    selectPanel(BSelectPanelCE anEvent)
    {
        BPaneManager pm = null;
        pm = locatePM(anEvent.getLocation());
        // Does nothing when that side has no manager; the event still completes with success.
        if (pm != null)
        {
            pm.selectComponent(anEvent.getTargetPanel());
        }
        anEvent.doComplete(BCommandComplete.kSuccess);
    }

//----------------------------------------------------------------------------

    private void
    setDynamicPaneSize(Dimension frameSize, BDynamicPane dynamicPane)
    {
            // Default to a fifth of the frame in each direction
            int height = frameSize.height;
            int width = (int) (frameSize.width * 0.2);
            // For an 800x600 frame this gives 160x120.
            dynamicPane.setSize(width, (int) (height * 0.2));
            dynamicPane.setPreferredSize(dynamicPane.getSize());
    }

//############################################################################

    public class
    BPanelCL
    implements BOnCommand
    {
        public String
        getHelp(BStringList anArgumentList)
        {
            StringBuffer    s = null;
            String	    name = null;

            // The usage lines begin with the command name taken from argument 0.
            name = anArgumentList.get(0);
            s = new StringBuffer(8*93);

            s.append(name + " usage:\n");
            s.append(name + " panel <left|right|top|bottom> <panelname>   Will select the panel on the given side with the given panel name\n");
            s.append(name + " panel <panelname>                           Will select the panel with the given panel name on the left side\n");
            return s.toString();
        }

        public int
        onCommand(BStringList anArgumentList, InputStream anInputStream, PrintStream anOutputStream)
        {
            String	    arg1 = null;
            String	    pmName = null;
            BPaneManager    pm = null;
            int		    nextArgument = 1;
            int		    argumentCount = 0;

            pm = leftPM;
            argumentCount = anArgumentList.getCount();
            // Argument 0 is the command name, so 2 arguments mean a panel name only and 3 mean a
            // side and then a name; any other count prints the usage text.
            if ((argumentCount == 2) || (argumentCount == 3))
            {
                if (argumentCount == 3)
                {
                    arg1 = anArgumentList.get(nextArgument++);
                }
                pmName = anArgumentList.get(nextArgument);
                if (arg1 != null)
                {
                    arg1 = arg1.toLowerCase();
                    // The side is matched as a case-insensitive prefix in the order left, right,
                    // bottom, top, so "b" picks bottom and "r" picks right; an unmatched word
                    // leaves the left manager selected.
                    if ("left".startsWith(arg1))
                    {
                        pm = leftPM;
                    }
                    else if ("right".startsWith(arg1))
                    {
                        pm = rightPM;
                    }
                    else if ("bottom".startsWith(arg1))
                    {
                        pm = bottomPM;
                    }
                    else if ("top".startsWith(arg1))
                    {
                        pm = topPM;
                    }
                }
                // A side with no manager yet, or a name the manager cannot select, prints a
                // message naming the side as typed and lowercased, or left when none was given.
                if (pm == null || pm.selectComponentCalled(pmName) == false)
                {
                    anOutputStream.println("The panel \"" + pmName + "\" not found on the " + (arg1 == null ? "left" : arg1) + " panel");
                }
            }
            else
            {
                anOutputStream.println(getHelp(anArgumentList));
            }

            // Returns 0 in every case, including failed selections and help output.
            return 0;
        }
    }

//############################################################################
}
