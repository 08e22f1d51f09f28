package au.edu.qualadex.synergy.plugin.mod13.event;

import au.edu.qualadex.synergy.plugin.dialect.BString;

import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JMenuItem;

/**
 * Commend event to remove menu items from the main Window
 */
public class BRemoveMenuItemCE extends BWindowCE
{
    /**
     * Map from JMenuItem to the name of the item (Not the displayed name)
     */
    Hashtable menuItems = new Hashtable();

    /**
     * List of menu items
     */
    Vector menuItemList = new Vector();

    /**
     * The name of the menu (again not the displayed name)
     */
    private Object menuName = null;

    /**
     * No item is added, so the list starts empty.
     */
    public BRemoveMenuItemCE(Object origin, Object menuName)
    {
        this(origin, null, null, menuName);
    }

    public BRemoveMenuItemCE(Object origin, JMenuItem menuItem, Object menuItemName, Object menuName)
    {
        super(origin);
        // A null item adds nothing, even when a name is given.
        if (menuItem != null)
        {
            addMenuItem(menuItem, menuItemName);
        }
        this.menuName = menuName;
    }

    public void addMenuItem(JComponent item)
    {
        addMenuItem(item, null);
    }

    public void addMenuItem(JComponent item, Object menuItemName)
    {
        // Every item goes into the list in order, and duplicates included. The name map keeps only
        // the last name given for an item.
        menuItemList.add(item);
        // Hashtable throws NullPointerException on a null value, so unnamed items go only into the
        // list.
        if (menuItemName != null)
        {
            menuItems.put(item, menuItemName);
        }
    }

    //
    //------------------- GET/SET ---------------------------
    public Vector getMenuItems()
    {
        // Returns the live Vector, so changes made by the caller change this event.
        return menuItemList;
    }

    /**
     * Name of the menu the items belong to
     */
    public Object getMenuName()
    {
        return menuName;
    }

    /**
     * Get the name for the menu item, or null if none was given
     */
    public BString getNameFor(JMenuItem item)
    {
        // The cast requires each stored name to be a BString. An item that has no name returns
        // null.
        return (BString) menuItems.get(item);
    }

}
