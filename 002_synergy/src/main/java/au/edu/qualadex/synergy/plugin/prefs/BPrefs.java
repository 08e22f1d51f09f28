/*
 * Plugin that builds a tabbed preferences dialog and acts as a hub for other plugins' preference
 * panels. setup registers a menu item, builds the panel, sets its text and then dispatches a
 * toolbar button. Later BAddPrefsCE and BRemovePrefsCE events add or remove tabs and window
 * listeners, and BDialectChangeCE refreshes all labels. The menu item or toolbar button opens the
 * panel as a dialog. OK or Cancel dispatches BUpdatePrefsCE with the choice and then closes the
 * window.
 */
package au.edu.qualadex.synergy.plugin.prefs;

import au.edu.qualadex.synergy.debug.Debug;
import au.edu.qualadex.synergy.kernel.BCommandEvent;
import au.edu.qualadex.synergy.kernel.BPlugin;
import au.edu.qualadex.synergy.kernel.event.BBootCE;
import au.edu.qualadex.synergy.lib.BStringList;
import au.edu.qualadex.synergy.plugin.dialect.BDialect;
import au.edu.qualadex.synergy.plugin.dialect.BString;
import au.edu.qualadex.synergy.plugin.dialect.event.BDialectChangeCE;
import au.edu.qualadex.synergy.plugin.help.BHelpItem;
import au.edu.qualadex.synergy.plugin.help.BHelpTreeModel;
import au.edu.qualadex.synergy.plugin.help.event.BRegisterHelpCE;
import au.edu.qualadex.synergy.plugin.mod13.bwt.BSwingUtilities;
import au.edu.qualadex.synergy.plugin.mod13.bwt.BWindowAdapter;
import au.edu.qualadex.synergy.plugin.mod13.bwt.BWindowEvent;
import au.edu.qualadex.synergy.plugin.mod13.bwt.BWindowListener;
import au.edu.qualadex.synergy.plugin.mod13.event.BAddMenuItemCE;
import au.edu.qualadex.synergy.plugin.mod13.event.BAddToolBarCE;
import au.edu.qualadex.synergy.plugin.mod13.event.BAddWindowCE;
import au.edu.qualadex.synergy.plugin.mod13.event.BCloseWindowCE;
import au.edu.qualadex.synergy.plugin.prefs.event.BAddPrefsCE;
import au.edu.qualadex.synergy.plugin.prefs.event.BRemovePrefsCE;
import au.edu.qualadex.synergy.plugin.prefs.event.BUpdatePrefsCE;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.border.Border;

public class BPrefs extends BPlugin implements ActionListener {
	//variables
	JMenuItem prefMenuItem;
	/**
	 * Created in doInit, so it is null until setup has run.
	 */
	JButton toolBarButton;

	/**
	 * Maps each tab component to the name object it was added with, so doDialect can read that
	 * tab's title again after a dialect change.
	 */
	Hashtable tabStrings;
	
	JTabbedPane prefTabbedPane;
	/**
	 * Listeners from preference contributors; prefsInit forwards window events to them in
	 * insertion order, and a listener added twice is called twice.
	 */
	Vector initPrefsListeners;
	String windowTitle=null;
	
	/**
	 * Created at field initialisation so doInit can attach this plugin as their listener; their
	 * text is set later by doDialect.
	 */
	JButton okButton = new JButton();
	JButton cancelButton = new JButton();
	JPanel prefPanel;
	JPanel buttonPanel;
	
	/**
	 * Chooses by source identity: OK confirms, Cancel discards, and the menu item or toolbar
	 * button opens the dialog; any other source is ignored.
	 */
	public void actionPerformed(ActionEvent evt) {
		Debug.doPrintln("BPrefs:actionPerformed:evt: " + evt);		
		Object src = evt.getSource();

		if (src == okButton){
			Debug.doPrintln("Got OK Button Event");
			doDone(true);
		} else if (src == cancelButton){
			Debug.doPrintln("Got Cancel Button Event");
			doDone(false);
		} else if ((src == prefMenuItem) || (src == toolBarButton)) {
			addWindow();
		}
	}

	/**
	 * toString is called on both name and tip, so neither may be null; the title is the name's
	 * text at the moment the tab is added.
	 */
	private void addTab(JComponent jc, Object name, Object tip){
		Debug.doPrintln("In addTab");
		prefTabbedPane.addTab(name.toString(), null, jc, tip.toString());
		tabStrings.put(jc, name);
	}
	
	/**
	 * Each opening gets a fresh prefsInit adapter, but it reads the shared initPrefsListeners when
	 * an event fires, so listeners registered after the window opened are still notified.
	 */
	private void addWindow() {
		BAddWindowCE awce = new BAddWindowCE(this, prefPanel, new BString(this,"windowname"));
		awce.addWindowListener( new prefsInit());
		awce.setDialog(true);
		dispatchEvent(awce);
	}	

	public void addWindowListener(BWindowListener l) {
		initPrefsListeners.add(l);
	}
	
	/**
	 * The debug lines already call toString on panel, name and tip, so a null in any of them fails
	 * before the tab is added; the window listener is optional.
	 */
	private void doAddPref(BAddPrefsCE apce) {
		Debug.doPrintln("In doAddPref");
		Debug.doPrintln(apce.getPanel().toString());
		Debug.doPrintln(apce.getName().toString());
		Debug.doPrintln(apce.getTip().toString());
		addTab(apce.getPanel(), apce.getName(),  apce.getTip());
		BWindowListener bl = apce.getWindowListener();
		if (bl != null){
			Debug.doPrintln("Prefs is adding window listener...");
			addWindowListener(bl);
		}
	}
	
	/**
	 * For each tab, the stored name is cast to BString, so tab names must be BString objects for a
	 * dialect change to succeed; the menu item and tooltip use keys scoped to this plugin, and OK
	 * and Cancel use global keys.
	 */
	private void doDialect(){
		BSwingUtilities.setJMenuItemText(prefMenuItem,BDialect.getString(this, "menuitem"));
		BSwingUtilities.setJButtonText(okButton, BDialect.getString("ok"));
		BSwingUtilities.setJButtonText(cancelButton, BDialect.getString("cancel"));
		BSwingUtilities.setToolTip(toolBarButton, BDialect.getString(this, "prefsButtonToolTip"));
		for(int i=0;i<prefTabbedPane.getTabCount();i++){
			JComponent jc = (JComponent)prefTabbedPane.getComponentAt(i);
			BString bs = (BString)tabStrings.get(jc);
			BSwingUtilities.setTitleFor(prefTabbedPane, jc, bs.toString());
		}
	}
	
	/**
	 * The update event, carrying true for OK and false for Cancel, is dispatched before the close
	 * event, so contributors learn the choice before the window is closed.
	 */
	private void doDone(boolean okorcancel){
		BUpdatePrefsCE updateEvent = new BUpdatePrefsCE(this, okorcancel);
		dispatchEvent(updateEvent);
		BCloseWindowCE cwce = new BCloseWindowCE(this, prefPanel);
		dispatchEvent(cwce);
	}
	
	/**
	 * Creates the collections and the tabbed pane used by every add, remove and dialect handler,
	 * so it must run before any of those events arrive.
	 */
	private void doInit() {
		tabStrings = new Hashtable();
		initPrefsListeners = new Vector();
		prefTabbedPane = new JTabbedPane();
		prefPanel = new JPanel();
		prefPanel.setSize(400,400);
		buttonPanel = new JPanel();
		okButton.addActionListener(this);
		cancelButton.addActionListener(this);
		prefPanel.setLayout(new BorderLayout());
		Border etched = BorderFactory.createEtchedBorder();
		prefPanel.setBorder(etched);
		prefPanel.add(prefTabbedPane, BorderLayout.CENTER);
		buttonPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));
		buttonPanel.add(okButton);
		buttonPanel.add(cancelButton);
		prefPanel.add(buttonPanel, BorderLayout.SOUTH);
		toolBarButton = new JButton(BSwingUtilities.getImage(this, "/au/edu/qualadex/synergy/plugin/prefs/images/preferences.gif"));
		toolBarButton.addActionListener(this);
		toolBarButton.setRequestFocusEnabled(false);
	}
	
	private void doRemovePref(BRemovePrefsCE rpce){
		prefTabbedPane.remove(rpce.getTarget());
		initPrefsListeners.remove(rpce.getWindowListener());
	}
	
	/**
	 * The window manager is required because opening, closing and toolbar placement are all done
	 * through its command events.
	 */
	public BStringList getDependancies(){
		BStringList dependList = new BStringList();
		dependList.add("au.edu.qualadex.synergy.plugin.mod13.BWindowManager");
		return dependList;	
	}
	
	/**
	 * policy for responding to plugin commands
	 */
	public void onBCommandEvent(Object src, BCommandEvent evt){
		// Boot registers help, while the prefs events change tabs and listeners.
		if ( evt instanceof BBootCE){
			registerHelp();
		} else if(evt instanceof BAddPrefsCE){
			Debug.doPrintln("Got BAddPrefsCE");
			doAddPref((BAddPrefsCE)evt);
		} else if(evt instanceof BRemovePrefsCE){
			Debug.doPrintln("Got BRemovePrefsCE");
			doRemovePref((BRemovePrefsCE)evt);
		} else if (evt instanceof BDialectChangeCE){
			doDialect();		
		}
	}
	
	/**
	 * Registers five help pages, each at the top level because the parent is null, under one
	 * "Preferences" tree.
	 */
	private void registerHelp()
	{
		BHelpTreeModel htm = new BHelpTreeModel("Preferences");
		String PREFIX = "/au/edu/qualadex/synergy/plugin/prefs/help/";
		
		BHelpItem ch1 = new BHelpItem("Preferences", PREFIX + "prefs.html");
		BHelpItem ch2 = new BHelpItem("Setting Messaging System Preferences", PREFIX + "prefs_messaging.html");
		BHelpItem ch3 = new BHelpItem("Setting Modeller Viewer Preferences", PREFIX + "prefs_viewport.html");
		BHelpItem ch4 = new BHelpItem("Setting Colour Preferences", PREFIX + "prefs_colour.html");
		BHelpItem ch5 = new BHelpItem("Setting Dialect Preferences", PREFIX + "prefs_dialect.html");
		htm.addHelpItem(null, ch1);
		htm.addHelpItem(null, ch2);
		htm.addHelpItem(null, ch3);
		htm.addHelpItem(null, ch4);
		htm.addHelpItem(null, ch5);
		
		BRegisterHelpCE rhce = new BRegisterHelpCE(this, htm);
		dispatchEvent(rhce);
	}
	
	/**
	 * Adds the menu item under the "edit" menu with the label key "preferences"; its text is
	 * filled in by doDialect.
	 */
	private void registerMenu(){
		prefMenuItem = new JMenuItem();
		prefMenuItem.addActionListener(this);
		BAddMenuItemCE ammic = new BAddMenuItemCE(this, prefMenuItem, new BString(this, "preferences"), new BString(this, "edit"));
		dispatchEvent(ammic);
	}
	
		
	/**
	 * common setup routines
	 * @param features features
	 */
	public void setup(BStringList features) {
		// Order matters: the menu item and the button must both exist before doDialect sets their
		// text, and the button must be added to the event before it is dispatched.
		registerMenu();
		doInit();
		BAddToolBarCE atbce = new BAddToolBarCE(this);
		atbce.addButton(toolBarButton);
		doDialect(); 
		dispatchEvent(atbce);
	}
	
	/**
	 * Forwards only window closing and window opened events; any other window event uses the
	 * adapter's default handling.
	 */
	private class prefsInit extends BWindowAdapter{
		BWindowListener bwl;
		public void windowClosing(BWindowEvent e){
			//forward the event to every registered prefs window listener
			for (int p=0; p < initPrefsListeners.size(); p++){ 
				bwl = (BWindowListener)initPrefsListeners.elementAt(p);
				bwl.windowClosing(e);
			}
		}
		public void windowOpened(BWindowEvent e){
			//forward the event to every registered prefs window listener
			for (int p=0; p < initPrefsListeners.size(); p++){ 
				bwl = (BWindowListener)initPrefsListeners.elementAt(p);
				bwl.windowOpened(e);
			}
		}
	}
}
