package au.edu.qualadex.synergy.plugin.packager;

import au.edu.qualadex.synergy.debug.Debug;
import au.edu.qualadex.synergy.plugin.diagram.BViewWindow;

import java.awt.Component;

import javax.swing.JTabbedPane;

/**
 * A tabbed pane whose tab switch first refreshes the palette of the editor being shown.
 */
public class BPackagePanel extends JTabbedPane {

	Component comp;

	/**
	 * Refreshes the palette of the editor in the selected tab and,
	 * for a BViewWindow, sets the edit support matching the tab title
	 */
	public void setSelectedIndex(int index) {

		// The tab title is the key for the edit support and the undo manager, so renaming a tab
		// changes which one is used. A bad index throws here, before anything changes.
		if(index == -1) {
			super.setSelectedIndex(index);
			return;
		}
		String packEditTitle = getTitleAt(index);
		comp = getComponentAt(index);

		// turn on node and terminator drawables
		if(comp instanceof BViewWindow) {

			Debug.doPrintln("updating palette of node/terminator editor...");
			((BViewWindow)comp).getViewport().refreshPalette();

			// set the correct undo manager
			((BViewWindow)comp).getViewport().setCurrentEditSupport(packEditTitle);

		}

		// turn off mode for arc-editor
		else if(comp instanceof BPackageArcEditor) {

			Debug.doPrintln("reducing palette for arcEditor...");
			((BPackageArcEditor)comp).refreshPalette();

		}

		// The switch happens only after the palette and edit support are updated.
		super.setSelectedIndex(index);

	}

	/**
	 * Unregister all UndoManager objects from the components in this panel
	 */
	public void unregisterUndomanagers() {

		for(int i = 0; i < getTabCount(); i++) {

			// Only BViewWindow tabs have an undo manager unregistered; other tabs are skipped.
			if(getComponentAt(i) instanceof BViewWindow) {
				((BViewWindow)getComponentAt(i)).getViewport().unregisterUndoManager(getTitleAt(i));
			}
		}
	}

}
