package au.edu.qualadex.synergy.plugin.prefs.event;

import au.edu.qualadex.synergy.kernel.BCommandEvent;
import au.edu.qualadex.synergy.plugin.mod13.bwt.BWindowListener;

import javax.swing.JPanel;

/**
 * Asks the prefs plugin to add the panel as a tab. The name must be a BString if the tab is to be
 * retitled on a dialect change.
 */
public class BAddPrefsCE extends BCommandEvent {
	private JPanel panel = null;
	private Object name = null;
	private Object toolTip = null;
	private BWindowListener listener; 
	
	/**
	 * constructor
	 * @param source source
	 * @param panel panel 
	 * @param name name string or bstring
	 * @param toolTip toolTip Swing Tip for Prefs Tab
	 */
	public BAddPrefsCE(Object source, JPanel panel, Object name, Object toolTip) {
		super(source);
		this.panel = panel;
		this.name = name;
		this.toolTip = toolTip;
		this.listener = null;
	}
	
	/**
	 * registers a window listener to receive the prefs window events
	 * @param wl the component's window listener
	 */
	public void addWindowListener (BWindowListener wl){
		// Only one listener is kept; a second call replaces the first.
		listener = wl;
	}
	
	/**
	 * return name
	 * @return name
	 */
	public Object getName() {
		return name;
	}
	
	/**
	 * return panel
	 * @return panel
	 */
	public JPanel getPanel() {
		return panel;
	}
	
	/**
	 * return tip
	 * @return tip
	 */
	public Object getTip() {
		return toolTip;
	}
	
	public BWindowListener getWindowListener(){
		return listener;
	}

}
