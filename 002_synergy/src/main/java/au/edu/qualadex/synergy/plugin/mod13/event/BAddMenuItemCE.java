package au.edu.qualadex.synergy.plugin.mod13.event;

import au.edu.qualadex.synergy.plugin.dialect.BString;

import javax.swing.JMenuItem;
import javax.swing.JSeparator;

/**
 * Message used to add menu items to a menu in the main application window
 */
public class BAddMenuItemCE extends BRemoveMenuItemCE
{
    /**
     * Frequently used menu names for simplicity
     */
    public static String kFileMenu = "file";
    /**
     * Apart from kFileMenu, these names are only labels for menuName. Adding a menu name here does
     * not create a menu by itself.
     */
    public static String kEditMenu = "edit";
    public static String kWindowMenu = "window";
    public static String kProjectMenu = "project";
    public static final String kAdminMenu = "admin";
    public static final String kMessagingMenu = "messaging";
    public static final String kModellerMenu= "modeller";

    /**
     * Location policy of this menu item
     */
    private int locationPolicy = BAddMenuCE.kNormalPolicy;

    /**
     * The mnemonic for the menu to be added to
     */
    private BString menuMnemonic = null;

    /**
     * The item and its name are null here, so the event starts empty for its menu. Items and
     * separators are then added through addMenuItem or addSeparator.
     */
    public BAddMenuItemCE(Object origin, Object menuName)
    {
        this(origin, null, null, menuName);
    }

    public BAddMenuItemCE(Object origin, JMenuItem menuItem, Object menuItemName, Object menuName)
    {
        super(origin, menuItem, menuItemName, menuName);
    }

    /**
     * The separator is added with a null name, so it goes into the item list but never into the
     * name map.
     */
    public void addSeparator()
    {
        addMenuItem(new JSeparator(), null);
    }

    //
    //------------------- GET/SET ------------------------
    public int getLocationPolicy()
    {
        return locationPolicy;
    }

    /**
     * This mnemonic is for the target menu, not the item. It stays null until set.
     */
    public BString getPreferredMenuMnemonic()
    {
        return menuMnemonic;
    }

    /**
     * Returns the value just stored, so a call can be chained or tested inline.
     */
    public int setLocationPolicy(int locationPolicy)
    {
        this.locationPolicy = locationPolicy;
        return locationPolicy;
    }

    public void setPreferredMenuMnemonic(BString menuMnemonic)
    {
        this.menuMnemonic = menuMnemonic;
    }

}
