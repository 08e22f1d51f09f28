/*
 * Adds a string-only change check that takes the property name and the new text.
 */
package au.edu.qualadex.synergy.plugin.workspace.propertybag;

public interface BPropertyBagStringItem extends BPropertyBagItem
{
	boolean isChangeAllowed(String name, String newValue);
}
