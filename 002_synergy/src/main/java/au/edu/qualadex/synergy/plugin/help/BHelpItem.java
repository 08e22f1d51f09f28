/*
 * Holds one help page entry, a display name and a path, ordered by name ignoring case so items can
 * be sorted alphabetically.
 */
package au.edu.qualadex.synergy.plugin.help;

import au.edu.qualadex.synergy.debug.Debug;

public class BHelpItem implements Comparable {
    String itemName;
    String absolutePath;
    int size;

    public BHelpItem(String name, String path) {
        this.itemName = name;
        this.absolutePath = path;
        size = 0;
    }

    /**
     * Compares names ignoring case, so "index" and "Index" give 0; any exception, such as a
     * non-BHelpItem argument, is logged and -1 is returned.
     */
    public int compareTo(Object obj) {
        int found = -1;
        try {
            BHelpItem itemObj = (BHelpItem) obj;
            found = itemName.compareToIgnoreCase(itemObj.getItemName());
        } catch (Exception ex) {
            Debug.doPrintln("Exception : " + ex.getMessage());
        }
        return found;
    }

    public String getAbs() {
        return absolutePath;
    }

    public String getItemName() {
        return itemName;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int value) {
        size = value;
    }

    public String toString() {
        return itemName;
    }
}
