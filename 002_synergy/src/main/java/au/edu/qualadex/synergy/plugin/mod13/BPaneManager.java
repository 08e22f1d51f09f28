/*
 * A panel that shows each added component as a tab in one JTabbedPane filling the centre, created
 * on the first add. Every Container.add call on the panel is routed through addImpl into a
 * scroll-wrapped tab. tabsToTitles keeps each title object keyed by the tab's actual component, so
 * doDialect can relabel tabs and removeComponent can drop the entry. Lookup by component looks
 * inside scroll panes, and lookup by name matches a case-insensitive title prefix. Apart from add
 * and getDynamicCount, the methods use the tabbed pane without a null check, so they need an
 * earlier add.
 */
package au.edu.qualadex.synergy.plugin.mod13;

import au.edu.qualadex.synergy.debug.Debug;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.Hashtable;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;

public class BPaneManager extends JPanel {
    
    /**
     * These values match the Swing TOP, LEFT, BOTTOM and RIGHT constants that the JTabbedPane
     * constructor takes.
     */
    public static final int kTabTop = 1;
    public static final int kTabBottom = 3;
    public static final int kTabLeft = 2;
    public static final int kTabRight = 4;
    private BorderLayout borderLayout1 = new BorderLayout();
    private int tabPlacement = kTabTop;
    private JTabbedPane tabbedPane = null;
    private Hashtable tabsToTitles = new Hashtable();
    
    
    public BPaneManager() {
        super();
        setLayout(borderLayout1);
        setName("BPaneManager");
    }
    
    
    public BPaneManager(int tabPlacement) {
        this();
        this.tabPlacement = tabPlacement;
    }
      
    /**
     * Adds the component in a new tab titled with <code>title</code>.  The
     * tabbed pane is created on first use.  When <code>addScrollable</code>
     * is set, the <code>component</code> is wrapped in a scroll pane first.
     * @param component
     * @param title
     * @param addScrollable
     */
    public void add(Component component, Object title, boolean addScrollable) {
        
        Component tempComp = component;
        
        if(this.tabbedPane == null) {
            
            this.tabbedPane = new JTabbedPane(this.tabPlacement);
            // Calls the superclass addImpl directly, because this class's override would route the
            // tabbed pane back into add as a tab of itself.
            super.addImpl(this.tabbedPane, BorderLayout.CENTER, -1);
        }
        
        if(addScrollable == true) {
            
            JScrollPane pane = new JScrollPane(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
            pane.getViewport().add(component);
            tempComp = pane;
        }
        
        // The tab and its title entry are added under one lock on the tabbed pane.
        synchronized(this.tabbedPane) {
        	this.tabbedPane.addTab(title.toString(), tempComp);
            // Keyed by the scroll pane when the component was wrapped, matching what
            // getComponentAt returns later.
            this.tabsToTitles.put(tempComp, title);
        }
    }
    
    /**
     * Called from <code>Container.add</code> to add a component to this container.
     * Adds the component as a scrollable tab, using the constraints as its title.
     * @param comp
     * @param constraints
     * @param index
     */
    protected void addImpl(Component comp, Object constraints, int index) {
        // Any add(comp, constraints) becomes a scrollable tab titled by the constraints' toString,
        // so the constraints must not be null.
        add(comp, constraints, true);
    }

    
    protected void doDialect() {
        
        Component comp = null;
        Object title = null;
        
        // Every tab needs a title entry, which add always makes.
        for(int i = 0; i < this.tabbedPane.getComponentCount(); i++) {
            
            comp = this.tabbedPane.getComponentAt(i);
        	title = this.tabsToTitles.get(comp);
        	this.tabbedPane.setTitleAt(i, title.toString());
        }
    }
    
    
    /**
     * Because add may wrap a component, a tab matches either directly or through the view of its
     * scroll pane. Returns -1 when nothing matches.
     */
    private int findComponent(Component component) {
        
        Component tempComp = null;
        JScrollPane tempPane = null;
        int cIndex = -1;
        int result = -1; 
        
        for(cIndex = 0; cIndex < this.tabbedPane.getComponentCount(); cIndex++) {
            
        	tempComp = this.tabbedPane.getComponentAt(cIndex);
            if(tempComp instanceof JScrollPane) {
                
                tempPane = (JScrollPane)tempComp;
                if(tempPane.getViewport().getView() == component) {
                    
                    result = cIndex;
                    break;
                }
            }
            else if(tempComp == component) {
                
                result = cIndex;
                break;
            }
        }
        return(result);
    }
    
    
    /**
     * Returns the first tab whose title starts with the name, ignoring case. For a wrapped tab
     * this is the scroll pane, not the component that was added.
     */
    public JComponent getComponentCalled(String name) {
        
        Component comp = null;
        
        int t = -1;
        String value = name.toLowerCase();
        String tabTitle = null;
        
        Debug.doPrintln(new StringBuffer("Searching for tab: ").append(value).toString(), 1);
        for(t = 0; t < this.tabbedPane.getTabCount(); t++) {
            
            tabTitle = this.tabbedPane.getTitleAt(t).toLowerCase();
            Debug.doPrintln(tabTitle, 1);
            if(tabTitle.startsWith(value) == true) {
            
                comp = this.tabbedPane.getComponentAt(t);
                return((JComponent)comp);
            }
        }
        return(null);
    }
    
    
    /**
     * Gives 0 before any tab has been added.
     */
    public int getDynamicCount() {
        
        int ans = 0;
        if (this.tabbedPane != null)
        	ans =  this.tabbedPane.getComponentCount();
        return ans;
    }

    
    public void removeComponent(Component component) {
        
        int index = this.findComponent(component);
        
        if(index >= 0) {
            
        	// The entry is keyed by the tab's component, so it must be looked up before
        	// removeTabAt shifts the indexes.
        	this.tabsToTitles.remove(this.tabbedPane.getComponentAt(index)); // Remove the description from the title table
            this.tabbedPane.removeTabAt(index);
        }
        Debug.doPrintln("Panel removed (if found)");
    }
    
    
    public void selectComponent(Component component) {
        
        int index = this.findComponent(component);
        
        if(index >= 0) {
            
        	this.tabbedPane.setSelectedIndex(index);
        }
    }
    
    
    /**
     * Selects the first tab whose title starts with the name, ignoring case, and gives false when
     * there is none.
     */
    public boolean selectComponentCalled(String name) {
        
    	Component comp = null;
    	int t = -1;
    	String value = name.toLowerCase();
    	String tabTitle = null;
    	
    	Debug.doPrintln(new StringBuffer("Searching for tab: ").append(value).toString(), 1);
    	for(t = 0; t < this.tabbedPane.getTabCount(); t++) {
    		
    		tabTitle = this.tabbedPane.getTitleAt(t).toLowerCase();
    		Debug.doPrintln(tabTitle, 1);
	    	if(tabTitle.startsWith(value) == true) {
        
	    		this.tabbedPane.setSelectedIndex(t);
	    		return(true);
	    	}
    	}
    	return(false);
    }
}
