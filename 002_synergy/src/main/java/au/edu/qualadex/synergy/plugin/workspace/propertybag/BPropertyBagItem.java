/*
 * Supplies property values by name and approves or refuses proposed changes.
 */
package au.edu.qualadex.synergy.plugin.workspace.propertybag;

public interface BPropertyBagItem {
	Object getPropertyValue(String name);
	boolean isChangeAllowed(String name, Object value, Object newValue);
}
