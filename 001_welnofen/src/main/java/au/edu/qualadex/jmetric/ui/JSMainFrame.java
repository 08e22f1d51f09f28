/*
 * Builds and runs the main application window: a split pane with a selection tree on the left and
 * a desktop of internal frames on the right, topped by a toolbar and File, Tools, Window and Help
 * menus. Menu items and toolbar buttons call small action methods that either forward the request
 * to the SUIController or create, register and raise one of the internal metric windows. When the
 * controller reports a project change, dataRefresh pushes the new data into each window that
 * exists, then the tree, then the status window. Closing the frame or choosing Quit asks the
 * controller to exit.
 */
package au.edu.qualadex.jmetric.ui;

import au.edu.qualadex.jmetric.controller.SUIController;
import au.edu.qualadex.jmetric.controller.events.ProjectChangeEvent;
import au.edu.qualadex.jmetric.controller.events.ProjectChangeListener;
import au.edu.qualadex.jmetric.model.DisplaysMetrics;
import au.edu.qualadex.jmetric.model.JMethodMetrics;
import au.edu.qualadex.jmetric.util.BrowserControl;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDesktopPane;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.JToolBar;

/**
 * The frame registers itself with the controller as a project change listener only at the end of
 * its constructor, so projectChanged runs only after the tree and the eagerly built windows exist.
 */
public class JSMainFrame extends JFrame implements ProjectChangeListener {
    /**
     * Icons shared by every instance, indexed by the constants below; NO_ICONS sizes the array so
     * that each index from 0 to 10 has its own slot.
     */
    private static ImageIcon[] icons;
    private static final int ADD_ICON = 0;
    private static final int LOAD_ICON = 1;
    private static final int SAVE_ICON = 2;
    private static final int PROJECT_ICON = 3;
    private static final int METRICS_ICON = 4;
    private static final int CHARTS_ICON = 5;
    private static final int TABLES_ICON = 6;
    private static final int STATUS_ICON = 7;
    private static final int DRILL_ICON = 8;
    private static final int STAR_ICON = 9;
    private static final int XY_ICON = 10;
    private static final int NO_ICONS = 11;

    /**
     * Starting size of the frame, also used by the constructor to centre the window on the screen.
     */
    private static final int INITIAL_WIDTH = 640;
    private static final int INITIAL_HEIGHT = 480;
    private JLayeredPane layeredPane;

    /**
     * The project and progress windows are built with the frame; the other internal windows stay
     * null until first opened, and the null checks in dataRefresh and the action methods rely on
     * that.
     */
    private JSProjectIF		theProjectIF;		// project data IF
    private JSMetricIF		theMetricsIF;		// metrics summary
    private JSTableIF		theTableIF;			// metrics per file
    private JSChartIF		theChartIF;			// metric charts
    private JSCustomChartsIF theCustomChartIF;	// metric charts
    /**
     * Assigned here and nowhere else, so dataRefresh and getProgressWindow always see a status
     * window.
     */
    private JSStatusIF		theProgressIF	= new JSStatusIF();	//progress window

    private JSDrillTableIF		theDrillIF;			// drill table
    private JSStarChartIF		theStarIF;			// star chart

    private JTextField commandText;

    private JMenuBar theMenuBar;
    private JMenu fileMenu;
    private JMenu windowMenu;

    private TreePanel tree;

    private JToolBar toolBar;
    private JLabel current;

    private SUIController theController;

    /**
     * Set by addNotify after its one-time inset adjustment so that a later addNotify call does not
     * shift the components a second time.
     */
    boolean fComponentsAdjusted = false;


    static {
        // Icons are loaded from an images folder resolved against the working directory, so the
        // program must start from the folder that contains it for the icons to show.
        icons = new ImageIcon[NO_ICONS];
        // icons should be in images/<file>
        icons[ADD_ICON] = new ImageIcon("images" +  File.separator +"add_btn.gif");
        icons[LOAD_ICON] = new ImageIcon("images"  +  File.separator + "load_btn.gif");
        icons[SAVE_ICON] = new ImageIcon("images"  +  File.separator + "save_btn.gif");
        icons[PROJECT_ICON] = new ImageIcon("images"  +  File.separator +"project_btn.gif");
        icons[METRICS_ICON] = new ImageIcon("images"  +  File.separator +"metrics_btn.gif");
        icons[CHARTS_ICON] = new ImageIcon("images"  +  File.separator +"chart_btn.gif");
        icons[TABLES_ICON] = new ImageIcon("images"  +  File.separator +"tables_btn.gif");
        icons[STATUS_ICON] = new ImageIcon("images"  +  File.separator +"status_btn.gif");
        icons[DRILL_ICON] = new ImageIcon("images"  +  File.separator +"drill_btn.gif");
        icons[STAR_ICON] = new ImageIcon("images"  +  File.separator +"starchart_btn.gif");
        icons[XY_ICON] = new ImageIcon("images"  +  File.separator +"xychart_btn.gif");
    }

    public JSMainFrame(SUIController theController) {
        super();
        //hide it while it is being built
        this.setVisible( false );

        // The same logo icon is reused below as the image of the Help menu item.
        ImageIcon icon = new ImageIcon("images" + File.separator +"jmlogo.gif");
        setIconImage(icon.getImage());

        setTheController(theController);
        this.getContentPane().setLayout( new BorderLayout( 0, 0 ) );

        //set size to initial 640x480
        this.setSize( INITIAL_WIDTH, INITIAL_HEIGHT );

        //position in middle of screen
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        // Centres the frame. On a 1920 by 1080 screen, x = 960 - 320 = 640 and y = 540 - 240 =
        // 300.
        int x = screenSize.width / 2 - INITIAL_WIDTH/2;
        int y = screenSize.height / 2 - INITIAL_HEIGHT/2;
        this.setLocation( x, y );

        setBackground(new Color(13421772));
        this.setTitle( "JMetric - Java Metrics Analyser" );

        // A JDesktopPane is a JLayeredPane, so each internal window can be added with a layer
        // constant that decides its stacking.
        layeredPane = new JDesktopPane();
        layeredPane.setOpaque(false);

        // the tree panel on the left and the layered pane of windows on the
        // right are placed in a split pane
        JPanel rightPanel = null;
        //Panel with tree mode (categories above projects)
        JPanel leftPanel = new JPanel();
        rightPanel = new JPanel();
        tree = new TreePanel();
        leftPanel.setLayout(new BorderLayout());
        rightPanel.setLayout(new BorderLayout());
        leftPanel.add("Center", tree);
        rightPanel.add("Center", layeredPane);
    	
        // Tree on the left, desktop on the right; continuous layout redraws both sides while the
        // divider is dragged.
        JSplitPane theSplitter = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
        theSplitter.setMinimumSize(new
        		Dimension(400,400));
        theSplitter.getAccessibleContext().setAccessibleName("Split pane");
        theSplitter.add(leftPanel);
        theSplitter.add(rightPanel);
        theSplitter.setContinuousLayout(true);
        getContentPane().add("Center", theSplitter);



        // Attach the various windows to the layered pane
        // first the projects window
        theProjectIF = new JSProjectIF(theController);
        theProjectIF.setFrameIcon(icons[PROJECT_ICON]);
        layeredPane.add( theProjectIF, JLayeredPane.PALETTE_LAYER );

        // The popup layer lies above the palette layer, so the status window stays above every
        // other internal window.
        theProgressIF.setFrameIcon(icons[STATUS_ICON]);
        layeredPane.add( theProgressIF, JLayeredPane.POPUP_LAYER );

        //set up the toolbar
        toolBar = new JToolBar();
        makeToolbar();
        toolBar.setFloatable(true);
        toolBar.setVisible(true);
        this.getContentPane().add("North", toolBar);

        theMenuBar = new JMenuBar();
        this.fileMenu = new JMenu();
        this.windowMenu = new JMenu();

        fileMenu.setText("File");
        fileMenu.setMnemonic('F');
        windowMenu.setText("Window");
        windowMenu.setMnemonic('W');

        theMenuBar.add(fileMenu);
        // Menus appear in the order they are added: File, Tools, Window, Help.
        theMenuBar.add(createToolsMenu());

        theMenuBar.add(windowMenu);
        JMenu helpMenu = new JMenu();
        helpMenu.setText("Help");
        helpMenu.setMnemonic('H');
        theMenuBar.add(helpMenu);
        // The Help entry has no text and shows the logo icon; a space mnemonic means none is set,
        // and choosing it opens a support page through BrowserControl.
        helpMenu.add(createMenuItem("", icon, ' ', new ActionListener(){
                public void actionPerformed(ActionEvent actionEvent) {
                	BrowserControl.displayURL("http://docs.example/products/support");
                }
                }));
        // Add File
        JMenuItem anAddItem = this.createMenuItem("Add File", icons[ADD_ICON], 'A', new ActionListener(){
                public void actionPerformed(ActionEvent actionEvent) {
                	addFile();
                }
                } );
        fileMenu.add(anAddItem);
        anAddItem = this.createMenuItem("Configure Warnings", null, 'W', new ActionListener(){
            public void actionPerformed(ActionEvent actionEvent) {
            	config();
            }
            } );
    fileMenu.add(anAddItem);
        
        fileMenu.add(new JSeparator());

        // Quit
        anAddItem = this.createMenuItem("Quit", null, 'Q', new ActionListener(){
                public void actionPerformed(ActionEvent actionEvent) {
                	quitAction();
                }
                } );
        fileMenu.add(anAddItem);
        

        // project
        anAddItem = this.createMenuItem("Project", icons[PROJECT_ICON], 'P', new ActionListener(){
                public void actionPerformed(ActionEvent actionEvent) {
                	projectAction();
                }
                } );
        windowMenu.add(anAddItem);
        // Metrics
        anAddItem = this.createMenuItem("Metrics", icons[METRICS_ICON], 'M', new ActionListener(){
                public void actionPerformed(ActionEvent actionEvent) {
                	metricsAction();
                }
                } );
        windowMenu.add(anAddItem);
        //Charts
        anAddItem = this.createMenuItem("Charts", icons[CHARTS_ICON], 'C', new ActionListener(){
                public void actionPerformed(ActionEvent actionEvent) {
                	chartAction();
                }
                } );
        windowMenu.add(anAddItem);
        //Star Charts
        anAddItem = this.createMenuItem("Star Charts", icons[STAR_ICON], 'S', new ActionListener(){
                public void actionPerformed(ActionEvent actionEvent) {
                	starAction();
                }
                } );
        windowMenu.add(anAddItem);
        //XY scatter Charts
        anAddItem = this.createMenuItem("XY Scatter Charts", icons[XY_ICON], 'X', new ActionListener(){
                public void actionPerformed(ActionEvent actionEvent) {
                	xyAction();
                }
                } );
        windowMenu.add(anAddItem);
        //Tables
        anAddItem = this.createMenuItem("Tables", icons[TABLES_ICON], 'T', new ActionListener(){
                public void actionPerformed(ActionEvent actionEvent) {
                	tableAction();
                }
                } );
        windowMenu.add(anAddItem);
        //Drill Down Tables
        anAddItem = this.createMenuItem("Drill Table", icons[DRILL_ICON], 'D', new ActionListener(){
                public void actionPerformed(ActionEvent actionEvent) {
                	drillAction();
                }
                } );
        windowMenu.add(anAddItem);
        //Progress
        anAddItem = this.createMenuItem("Status", icons[STATUS_ICON], 'S', new ActionListener(){
                public void actionPerformed(ActionEvent actionEvent) {
                	statusAction();
                }
                } );
        windowMenu.add(anAddItem);
        this.setJMenuBar(theMenuBar);

        // Window closing is routed through WindowCloseListener to Frame1_WindowClosing.
        this.addWindowListener( new WindowCloseListener( this ) );

        //dock at start up
        try {
            // Iconifying both windows and then restoring the project window leaves the project
            // window open and the status window as an icon; setIcon can throw a veto exception,
            // which is ignored so construction carries on.
            theProjectIF.setIcon( true );
            theProgressIF.setIcon( true );
            theProjectIF.setIcon( false );
        }
        catch ( Exception ex ) {

        }

        // Registered last so that refresh callbacks find every field already set.
        theController.addProjectChangeListener(this);
    }

    /**
     * Really only responding to quit window here
     * @param   e   WindowEvent
     */
    void Frame1_WindowClosing(WindowEvent e) {
        // The frame is hidden and its native resources released before the controller is asked to
        // exit.
        this.setVisible( false );
        this.dispose();
        theController.systemExit();
    }

    private void addFile() {
        theController.addFile();
    }

    /**
     * Do our own addNotify - can handle frame embellishments in a uniform fashion here
     */
    public void addNotify() {
        // The size is read before super.addNotify, because insets are only known once the native
        // peer exists, and that happens inside super.addNotify.
        Dimension size = getSize();

        super.addNotify();

        if( fComponentsAdjusted )
            return;

        // Grows the frame by its insets so the content keeps its intended size. For example, 640
        // by 480 with insets left 4, right 4, top 30 and bottom 4 becomes 648 by 514.
        setSize( getInsets().left + getInsets().right + size.width, getInsets().top + getInsets().bottom + size.height );
        Component[] comps = getComponents();
        // Each direct child is shifted right and down by the left and top insets.
        for( int i = 0; i < comps.length; i++ )
        {
            Point p = comps[i].getLocation();
            p.translate( getInsets().left, getInsets().top );
            comps[i].setLocation( p );
        }
        fComponentsAdjusted = true;
    }

    /**
     * Displays charts window
     */
    private void chartAction() {
        // On the first call the chart window is created, given its icon, registered with the tree
        // so it follows the selection, placed on the palette layer and filled from the current
        // tree. Later calls skip all of that.
        if( theChartIF == null ) {
            theChartIF = new JSChartIF();
            theChartIF.setFrameIcon(icons[CHARTS_ICON]);
            tree.addActionListener(theChartIF);
            layeredPane.add( theChartIF, JLayeredPane.PALETTE_LAYER );
            theChartIF.chartRefresh(tree);
        }
        // Restores the window if it was iconified. A vetoed restore is ignored and the window is
        // still brought to the front.
        try {
            theChartIF.setIcon(false);
        }catch (Exception e) {
            ;
        }
        theChartIF.toFront();
    }
    private void config() {
    	// The warning frame is shown before its value is set. That value is whatever
    	// JMethodMetrics.getWarning returns for LOC_WARNING.
    	JSWarningFrame warning = new JSWarningFrame();
    	warning.setVisible(true);
    	warning.setWarning(JMethodMetrics.getWarning(JMethodMetrics.LOC_WARNING));
    	
    }

    /**
     * Builds the File Lists submenu of the Tools menu; its Save and Load items run the same
     * actions as the toolbar's file list buttons and have no mnemonic.
     */
    private JMenu createFileListMenu() {
        JMenu fileListMenu;
        JMenuItem menuItem;

        fileListMenu = new JMenu();
        fileListMenu.setText("File Lists");
        fileListMenu.setActionCommand("File Lists");
        menuItem = this.createMenuItem("Save", icons[SAVE_ICON], ' ', new ActionListener(){
                public void actionPerformed(ActionEvent actionEvent) {
                	saveListMenuAction();
                }
                } );
                fileListMenu.add(menuItem);
        menuItem = this.createMenuItem("Load", icons[LOAD_ICON], ' ', new ActionListener(){
                public void actionPerformed(ActionEvent actionEvent) {
                	loadListMenuAction();
                }
                } );
                fileListMenu.add(menuItem);

        return fileListMenu;
    }

    /**
     * A space mnemonic means none is set. The action command is always the item's label, and the
     * listener is attached to the new item.
     */
    public JMenuItem createMenuItem(String name, ImageIcon theIcon, char mnemonic, ActionListener listener){
        JMenuItem mi;

        mi = new JMenuItem(name, theIcon);
        if (mnemonic != ' ')
            mi.setMnemonic(mnemonic);
        mi.setActionCommand(name);
        mi.addActionListener(listener);

        return mi;
    }

    /**
     * Tools menu order: XML export, the three project items, a separator, the File Lists submenu,
     * another separator, then text export.
     */
    private JMenu createToolsMenu() {
        JMenu toolsMenu;
        JMenuItem menuItem;
        JSeparator menuSep;

        menuSep = new JSeparator();
        toolsMenu = new JMenu();
        toolsMenu.setText("Tools");
        toolsMenu.setMnemonic('T');
        toolsMenu.setActionCommand("Tools");
        menuItem = this.createMenuItem("Export XML", null, 'X', new ActionListener(){
                public void actionPerformed(ActionEvent actionEvent) {
                                        exportXMLMenuAction();
                }
                });
        toolsMenu.add(menuItem);

        menuItem = this.createMenuItem("New Project", null, 'N', new ActionListener(){
                public void actionPerformed(ActionEvent actionEvent) {
                        newProjectAction();
                }
                });
        toolsMenu.add(menuItem);

        menuItem = this.createMenuItem("Save SnapShot", null, 'S', new ActionListener(){
                public void actionPerformed(ActionEvent actionEvent) {
                        saveProjectAction();
                }
                });
        toolsMenu.add(menuItem);

        menuItem = this.createMenuItem("Load SnapShot", null, 'L', new ActionListener(){
                public void actionPerformed(ActionEvent actionEvent) {
                        loadProjectAction();
                }
                });
        toolsMenu.add(menuItem);

        toolsMenu.add(menuSep);
        //group the file list load and save operations in a side menu
        toolsMenu.add(this.createFileListMenu());

        toolsMenu.add(new JSeparator());

        // menu option to export the metrics as text
                menuItem = this.createMenuItem("Export to Text", null, 'T', new ActionListener(){
                        public void actionPerformed(ActionEvent actionEvent) {
                                exportAction();
                }
                });
        toolsMenu.add(menuItem);

        return toolsMenu;
    }

    /**
     * Only the metrics, table and chart windows are pushed new data here, and only once they
     * exist. After them the tree is refreshed from the controller, and last the status window is
     * marked complete with the controller's status.
     */
    private void dataRefresh() {
        if( theMetricsIF != null ) {
            theMetricsIF.dataRefresh(tree);
        }
        if( theTableIF != null ) {
            theTableIF.dataRefresh(tree);
        }
        if( theChartIF != null ) {
            theChartIF.chartRefresh(tree);
        }
        tree.dataRefresh(theController);
        theProgressIF.progressComplete(theController.getStatus());
    }

    private void drillAction() {
        // Same create-once pattern as chartAction: the drill table is built, registered with the
        // tree, layered and filled on first use, then only restored and raised.
        if( theDrillIF == null ) {
            theDrillIF = new JSDrillTableIF();
            theDrillIF.setFrameIcon(icons[DRILL_ICON]);
            tree.addActionListener(theDrillIF);
            layeredPane.add( theDrillIF, JLayeredPane.PALETTE_LAYER );
            theDrillIF.dataRefresh(tree);
        }
        try {
            theDrillIF.setIcon(false);
        }catch (Exception e) {
            ;
        }
        theDrillIF.toFront();
    }

        private void exportAction() {
                // Text export is handed entirely to the controller.
                theController.exportMetrics();
    }
/**
 * Export the project as XML
 */
        private void exportXMLMenuAction() {
                // XML export is handed entirely to the controller.
                theController.exportXML();
        }

    /**
     * Left empty: new data reaches the windows only through projectChanged.
     */
    public void fileAdded(ProjectChangeEvent event) {

    }

    /**
     * Toolbar buttons show only an icon, with the description as tooltip; an alignment of 0.5
     * centres them vertically in the toolbar row.
     */
    private JButton getButtonFor(ImageIcon icon, String desc, ActionListener al) {
        JButton aB = new JButton();

        aB.setIcon(icon);
        aB.setToolTipText(desc);
        aB.addActionListener(al);
        aB.setAlignmentY((float) 0.5);

        return aB;
    }

    /**
     * Returns the status window that was created with the frame.
     */
    public JSStatusIF getProgressWindow() {
        return this.theProgressIF;
    }

    /**
     * File list loading is handed entirely to the controller.
     */
    private void loadListMenuAction(){
            theController.loadFileList();
    }
        /**
         * Load a saved project snapshot
         */
        private void loadProjectAction() {
                // Snapshot loading is handed entirely to the controller.
                theController.loadProject();
        }

    /**
     * Lays out the toolbar as file buttons, a separator, window buttons, a separator, the status
     * button, two separators and finally the current selection labels.
     */
    private void makeToolbar() {
        Object currentOBJ = null;
        JButton aB;

        //start with the add file button
        aB = getButtonFor(icons[ADD_ICON], "Add file to project", new ActionListener(){
                public void actionPerformed(ActionEvent actionEvent) {
                        addFile();
                }
                });
        toolBar.add(aB);

        // Load File List button and action
        aB = getButtonFor(icons[LOAD_ICON], "Load file list", new ActionListener(){
            public void actionPerformed(ActionEvent actionEvent) {
            		loadListMenuAction();
            }
            });
    toolBar.add(aB);
        // Save File List button and action
        aB = getButtonFor(icons[SAVE_ICON], "Save file list", new ActionListener(){
            public void actionPerformed(ActionEvent actionEvent) {
            		saveListMenuAction();
            }
            });
    toolBar.add(aB);

        toolBar.addSeparator();
        // create project button and action
        aB = getButtonFor(icons[PROJECT_ICON], "Manage the Java Files", new ActionListener(){
            public void actionPerformed(ActionEvent actionEvent) {
            		projectAction();
            }
            });
    toolBar.add(aB);


        // Create Metrics IF button and action
        aB = getButtonFor(icons[METRICS_ICON], "View Metrics Window", new ActionListener(){
            public void actionPerformed(ActionEvent actionEvent) {
            		metricsAction();
            }
            });
    toolBar.add(aB);

        // Create charts IF button and actions
        aB = getButtonFor(icons[CHARTS_ICON], "View Charts", new ActionListener(){
            public void actionPerformed(ActionEvent actionEvent) {
            		chartAction();
            }
            });
    toolBar.add(aB);

        
        // Create star charts IF button and actions
        aB = getButtonFor(icons[STAR_ICON], "Star Charts", new ActionListener(){
            public void actionPerformed(ActionEvent actionEvent) {
            		starAction();
            }
            });
    toolBar.add(aB);
    
    // Create xy charts IF button and actions
    aB = getButtonFor(icons[XY_ICON], "XY Charts", new ActionListener(){
        public void actionPerformed(ActionEvent actionEvent) {
        		xyAction();
        }
        });
toolBar.add(aB);
        
    // Create table IF button and actions
        aB = getButtonFor(icons[TABLES_ICON], "View Tables", new ActionListener(){
            public void actionPerformed(ActionEvent actionEvent) {
            		tableAction();
            }
            });
    toolBar.add(aB);

        // Create Drill Tables button and actions
        aB = getButtonFor(icons[DRILL_ICON], "View Drill Tables", new ActionListener(){
            public void actionPerformed(ActionEvent actionEvent) {
            		drillAction();
            }
            });
    toolBar.add(aB);

    toolBar.addSeparator();

        // Create status IF button and actions
        aB = getButtonFor(icons[STATUS_ICON], "View System Status", new ActionListener(){
            public void actionPerformed(ActionEvent actionEvent) {
            		statusAction();
            }
            });
    toolBar.add(aB);

    toolBar.addSeparator();

    toolBar.addSeparator();
        //current selection
        current = new JLabel("Current Selection: ");
        toolBar.add(current);
    current = new JLabel();
    current.setText("No Selection");
    toolBar.add(current);
    // On each tree action with a non-null selection, the label shows the selection's toString and,
    // only for DisplaysMetrics objects, its icon. With a null selection, the label keeps its
    // previous text and icon.
    tree.addActionListener(new ActionListener(){
                public void actionPerformed(ActionEvent actionEvent) {
            if (tree.getSelectedObject() != null) {
                current.setText(tree.getSelectedObject().toString());
                if (tree.getSelectedObject() instanceof DisplaysMetrics)
                current.setIcon(((DisplaysMetrics)tree.getSelectedObject()).getIcon());
            }
                }
        });
    }
    /**
     * Displays the metrics window
     */
    private void metricsAction() {
        // The metrics window follows the create-once pattern, created on first use and afterwards
        // only restored and raised.
        if( theMetricsIF == null ) {
            theMetricsIF = new JSMetricIF();
            theMetricsIF.setFrameIcon(icons[METRICS_ICON]);
            layeredPane.add(theMetricsIF, JLayeredPane.PALETTE_LAYER);
            tree.addActionListener(theMetricsIF);
            theMetricsIF.dataRefresh(tree);
        }
        try {
            theMetricsIF.setIcon(false);
        }catch (Exception e) {
            ;
        }
        theMetricsIF.toFront();
    }

        private void newProjectAction() {
                // Starting a new project is handed entirely to the controller.
                theController.newProject();
        }
    /**
     * Display the project panel
     */
    private void projectAction() {
        // The project window always exists, so it is only restored and raised.
        try {
            theProjectIF.setIcon(false);
        }catch (Exception e) {
            ;
        }
        theProjectIF.toFront();
    }
    public void projectChanged(ProjectChangeEvent event) {
        // Every project change refreshes all open views through dataRefresh.
        dataRefresh();
    }
    /**
     * Ask the system to quit
     */
    void quitAction() {
        // Exit is handed to the controller, without the hide and dispose steps that
        // Frame1_WindowClosing performs first.
        theController.systemExit();
    }

    /**
     * Ask the system to quit
     * @param   e   ActionEvent
     */
    private void quitMenu_actionPerformed(ActionEvent e) {
        // Has the same effect as quitAction.
        theController.systemExit();
    }

    private void saveListMenuAction(){
            // File list saving is handed entirely to the controller.
            theController.saveFileList();
    }

        private void saveProjectAction() {
                // Snapshot saving is handed entirely to the controller.
                theController.saveProject();
    }
    public void setTheController(SUIController theController) {
        // Called by the constructor before any menu, listener or window uses theController.
        this.theController = theController;
    }
    private void starAction() {
		// Unlike the chart window, the star chart window gets no frame icon and is made visible
		// explicitly before being registered with the tree and filled.
		if( theStarIF == null ) {
		    theStarIF = new JSStarChartIF();
		    layeredPane.add(theStarIF, JLayeredPane.PALETTE_LAYER);
		    theStarIF.setVisible(true);
		    tree.addActionListener(theStarIF);
		    theStarIF.chartRefresh(tree);
		}
		try {
		    theStarIF.setIcon(false);
		}catch (Exception e) {
		    ;
		}
		theStarIF.toFront();
    }
    private void statusAction() {
        // The status window always exists, so it is only restored and raised.
        try {
            theProgressIF.setIcon(false);
        }catch (Exception e) {
            ;
        }
        theProgressIF.toFront();
    }

    private void tableAction() {
        // The table window follows the create-once pattern, created on first use and afterwards
        // only restored and raised.
        if( theTableIF == null ) {
            theTableIF = new JSTableIF();
            theTableIF.setFrameIcon(icons[TABLES_ICON]);
            tree.addActionListener(theTableIF);
            layeredPane.add(theTableIF, JLayeredPane.PALETTE_LAYER);
            theTableIF.dataRefresh(tree);
        }
        try {
            theTableIF.setIcon(false);
        }catch (Exception e) {
            ;
        }
        theTableIF.toFront();
    }
    /**
     * Left empty; a working directory change triggers no refresh.
     */
    public void workingDirChanged(ProjectChangeEvent event) {

    }
    private void xyAction() {
		// The XY chart window is filled from the tree before being made visible, and like the star
		// window it gets no frame icon.
		if( theCustomChartIF == null ) {
			theCustomChartIF = new JSCustomChartsIF();
			layeredPane.add(theCustomChartIF, JLayeredPane.PALETTE_LAYER);
		    tree.addActionListener(theCustomChartIF);
			theCustomChartIF.chartRefresh(tree);
			theCustomChartIF.setVisible(true);
		}
		try {
		    theCustomChartIF.setIcon(false);
		}catch (Exception e) {
		    ;
		}
		theCustomChartIF.toFront();
        
    }
    /**
     * catch a window close
     */
    static class WindowCloseListener extends WindowAdapter {
        private JSMainFrame mainFrame;

        WindowCloseListener( JSMainFrame frame ) {
            super();
            mainFrame = frame;
            this.mainFrame = frame;
        }

        public void windowClosing( WindowEvent e ) {
            // Compares by identity, so only closing events whose source is this frame end the
            // program.
            if( e.getSource() == mainFrame ) {
                mainFrame.Frame1_WindowClosing( e );
            }
        }
    }
}
