/*
 * Editor contract used by BPropertyBag: open on a property, report its value, be placed, and
 * cancel.
 */
package au.edu.qualadex.synergy.plugin.workspace.propertybag;

import java.awt.Rectangle;

interface BPropertyBagItemEditor {
	void cancel();
	BPropertyBagItem getItem();
	String getName();
	void getNewValue(String name, BPropertyBagItem item);
	Object getValue();
	void repaint();
	void setBounds(Rectangle r);
}
