/*
 * Keeps the diagram viewports' display settings in step with a viewport preferences panel, and
 * hands the drawable palette to each viewport. setup must run first: it creates the viewport list,
 * fills the settings fields with defaults, adds the palette as a panel and registers the
 * preferences panel seeded from those defaults. onBCommandEvent then routes events. Viewport
 * registration adds or removes a viewport and applies the current settings to it. A preferences
 * update copies the panel's values into the fields and pushes them to every listed viewport, and
 * boot registers the help pages.
 */
package au.edu.qualadex.synergy.plugin.diagram;

import au.edu.qualadex.synergy.debug.Debug;
import au.edu.qualadex.synergy.kernel.BCommandComplete;
import au.edu.qualadex.synergy.kernel.BCommandEvent;
import au.edu.qualadex.synergy.kernel.BPlugin;
import au.edu.qualadex.synergy.kernel.event.BBootCE;
import au.edu.qualadex.synergy.lib.BStringList;
import au.edu.qualadex.synergy.plugin.diagram.event.BGetViewportCE;
import au.edu.qualadex.synergy.plugin.diagram.event.BRegisterViewportCE;
import au.edu.qualadex.synergy.plugin.dialect.BString;
import au.edu.qualadex.synergy.plugin.dialect.event.BDialectChangeCE;
import au.edu.qualadex.synergy.plugin.help.BHelpItem;
import au.edu.qualadex.synergy.plugin.help.BHelpTreeModel;
import au.edu.qualadex.synergy.plugin.help.event.BRegisterHelpCE;
import au.edu.qualadex.synergy.plugin.mod13.bwt.BWindowAdapter;
import au.edu.qualadex.synergy.plugin.mod13.bwt.BWindowEvent;
import au.edu.qualadex.synergy.plugin.mod13.event.BAddPanelCE;
import au.edu.qualadex.synergy.plugin.prefs.event.BAddPrefsCE;
import au.edu.qualadex.synergy.plugin.prefs.event.BUpdatePrefsCE;

import java.awt.Color;
import java.util.Vector;

import javax.swing.tree.DefaultMutableTreeNode;

public class BDiagramPlugin extends BPlugin {

  private BDrawablePalette palette = null;
  /**
   * Viewports that receive preference updates; it stays null until setup runs.
   */
  private Vector viewportList = null;

  BViewportPrefs vpPrefs = null;
  /**
   * Current display settings: initViewport sets them to defaults, doUpdateViewports replaces them
   * from vpPrefs, and doUpdateViewport copies them onto a single viewport.
   */
  boolean rulerEnabled;
  boolean gridEnabled;
  boolean snapEnabled;
  int minSpacing;
  int majSpacing;
  Color rulerColour;
  Color gridColour;
  Color backColour;
  int gridType;
  private BViewport selectedViewport;


 /**
  * The viewport always gets this plugin set on it. A viewport not yet listed gets the palette and
  * the current settings even when the event unregisters it, but it is added to the list only when
  * it registers. A listed viewport is removed on unregister, and registering it a second time
  * changes nothing else.
  */
 public void doOnBRegisterViewportCE(  BRegisterViewportCE ce   )
   {
     BViewport viewport = ce.getBViewport();
     viewport.setDiagramPlugin(this);
     int vpIndex = viewportList.indexOf( viewport);
     boolean addIt = ce.isRegister();
	 Object tool = null;

	Object oldVal = null;
	if( vpIndex < 0 )
	{
		if( addIt )
		{
		  Debug.doPrintln("Adding viewport to update list");
		  viewportList.add( viewport );
		}
		viewport.setDrawablePalette( palette);
		doUpdateViewport(viewport);
	} else if( !addIt )
	{
		viewportList.removeElementAt(vpIndex);
		}
   }


/**
 * Applies every cached setting to one viewport and then repaints it.
 */
private void doUpdateViewport( BViewport viewport)
{
		viewport.enableRuler(rulerEnabled);
		viewport.enableGrid(gridEnabled);
		viewport.enableSnap(snapEnabled);
		viewport.setGridType(gridType);
		viewport.setMinorRulerSpace(minSpacing);
		viewport.setMajorRulerSpace(majSpacing);
		viewport.setGridColour(gridColour);
		viewport.setRulerColour(rulerColour);
		viewport.setBackground(backColour);
		viewport.repaint();

}
/**
 * Reads all values from vpPrefs into the fields before looping, so a viewport that registers later
 * receives the same settings; then applies them to each listed viewport.
 */
public void doUpdateViewports()
{
	Debug.doPrintln("updating all viewport prefs.");
   BViewport viewport = null;

	rulerEnabled = vpPrefs.isRulerEnabled();
	gridEnabled = vpPrefs.isGridEnabled();
	snapEnabled = vpPrefs.isSnapEnabled();
	rulerColour = vpPrefs.getRulerColour();
	gridColour = vpPrefs.getGridColour();
	minSpacing = vpPrefs.getMinVal();
	majSpacing = vpPrefs.getMajVal();
	gridType = vpPrefs.getGridType();
	backColour = vpPrefs.getBackColour();

	int size = viewportList.size();
	for( int i = 0; i < size; i++){
		viewport =(BViewport) viewportList.elementAt(i);
		doUpdateViewport(viewport);
	}

}


 /**
  * Declares the window manager plugin as the only dependency.
  */
 public BStringList getDependancies()
  {
    BStringList dependancies = new BStringList();
    dependancies.add("au.edu.qualadex.synergy.plugin.mod13.BWindowManager");
    return dependancies;
  }

 /**
  * Default settings used before any preferences are read; initVpPrefs copies them into the
  * preferences panel.
  */
 private void initViewport()
  {
	rulerEnabled = true;
	gridEnabled = true;
	snapEnabled = false;
	gridType = 1;
	rulerColour = Color.black;
	gridColour = Color.blue;
	backColour = Color.lightGray;
	minSpacing = 1;
	majSpacing = 5;
  }


  /**
   * Copies the current fields into the panel, so initViewport must run first; otherwise the panel
   * would get false, 0 and null values.
   */
  private void initVpPrefs( )
  {
	vpPrefs.setRulerCheck(rulerEnabled);
	vpPrefs.setGridCheck(gridEnabled);
	vpPrefs.setRulerColour( rulerColour );
	vpPrefs.setGridColour( gridColour );
	vpPrefs.setBackColour( backColour );
	vpPrefs.setMinVal( minSpacing );
	vpPrefs.setMajVal( majSpacing );
	vpPrefs.setSnap( snapEnabled );
	vpPrefs.setGridType(gridType);

  }

  /**
   * Only these five event types are handled; any other event is ignored.
   */
  public void onBCommandEvent(Object object, BCommandEvent bcommandevent) {

    if (bcommandevent instanceof BRegisterViewportCE)
	 {
    Debug.doPrintln("setting the palette!!");
	doOnBRegisterViewportCE( (BRegisterViewportCE) bcommandevent);

	}
	else if (bcommandevent instanceof BBootCE) {

      registerHelp();
     }
      else if( bcommandevent instanceof BUpdatePrefsCE )
	  {
		  doUpdateViewports();
	  }
	  else if( bcommandevent instanceof BDialectChangeCE)
	  {
		  vpPrefs.doDialect();
	  }
	  else if( bcommandevent instanceof BGetViewportCE) {
		  // Answers with whichever viewport was last passed to setSelectedViewport, which is null
		  // if none was, and reports success in every case.
		  BGetViewportCE ce = (BGetViewportCE) bcommandevent;
		  ce.setViewport(selectedViewport);
        ce.doComplete(BCommandComplete.kSuccess);

	}
  }

  /**
   * Builds the help tree with a Modeller page at the root, a Display Options branch of five pages,
   * then three more root pages, and registers it by event. Any exception is printed, not passed
   * on.
   */
  public void registerHelp()
  {
      try {
  		BHelpTreeModel modeller = new BHelpTreeModel("Modeller");
        DefaultMutableTreeNode node = null;
        String x = "/au/edu/qualadex/synergy/plugin/diagram/help/";
        BHelpItem modellerhelp = new BHelpItem("Modeller", x + "modeller.html");
  		BHelpItem displayOptions = new BHelpItem("Display Options", x + "displayopt.html");
        BHelpItem grid = new BHelpItem("Grid", x + "grid.html");
        BHelpItem panning = new BHelpItem("Panning", x + "panning.html");
        BHelpItem splitpane = new BHelpItem("Split Pane", x + "splitpane.html");
        BHelpItem zooming = new BHelpItem("Zooming", x + "zooming.html");
  		BHelpItem drawingObjects = new BHelpItem("Drawing Objects", x + "drawingobj.html");
        BHelpItem objectProperties = new BHelpItem("Object Properties", x + "objprop.html");
        BHelpItem selectingObjects = new BHelpItem("Selecting Objects", x + "selectobj.html");

        modeller.addHelpItem(null, modellerhelp);

        node = modeller.addBranch(null, "Display Options");
        modeller.addHelpItem(node, displayOptions);
        modeller.addHelpItem(node, grid);
        modeller.addHelpItem(node, panning);
        modeller.addHelpItem(node, splitpane);
        modeller.addHelpItem(node, zooming);

        modeller.addHelpItem(null, drawingObjects);
        modeller.addHelpItem(null, objectProperties);
        modeller.addHelpItem(null, selectingObjects);
        this.dispatchEvent(new BRegisterHelpCE(this, modeller));
    	} catch (Exception e)
          {
             e.printStackTrace();
          }
  }


 public void setSelectedViewport(BViewport viewport)
  {
     selectedViewport = viewport;
  }


  /**
   * Order matters here: viewportList must exist before any viewport registers, and initViewport
   * must precede initVpPrefs.
   */
  public void setup( BStringList bstringlist ) {

    Object drawablelocation = null;
    Object cursorlocation = null;

	viewportList = new Vector();
	initViewport();
   	palette = new BDrawablePalette();
	palette.setSize(68,68);

	BAddPanelCE tce = new BAddPanelCE( this, palette, new BString(this, "ToolPalette"), 2, false);
	// Step size is the button width plus 7, which is 37.
	tce.setStepSize(BDrawableButton.kPreferredWidth+7);
	dispatchEvent( tce);

	vpPrefs = new BViewportPrefs();
	initVpPrefs();
	BAddPrefsCE vpCE = new BAddPrefsCE(this, vpPrefs,
                new BString(this, "Viewport"),
                new BString(this, "ToolTip"));
	vpCE.addWindowListener( new prefsListener());
	dispatchEvent ( vpCE );

  }


   /**
    * Listener attached to the preferences window; its windowOpened does nothing.
    */
   private class prefsListener extends BWindowAdapter
   {

      public void windowOpened(BWindowEvent bwindowevent)
	 {
	 }

   }

}
