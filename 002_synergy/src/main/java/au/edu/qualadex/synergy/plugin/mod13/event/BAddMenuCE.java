package au.edu.qualadex.synergy.plugin.mod13.event;

import au.edu.qualadex.synergy.plugin.dialect.BString;

import javax.swing.JMenu;

/**
 * Message sent to Window to add a new menu to the menu bar of the main Window
 */
public class BAddMenuCE extends BWindowCE
{
    /**
     * Frequently used menu locations for simplicity
     */
    public static final int kAlwaysRightAligned = 0;
    /**
     * The two policies are plain ints. The constructors store any value without checking it
     * against these constants.
     */
    public static final int kNormalPolicy = 1;
    /**
     * Location policy of this menu item
     */
    private int locationPolicy = kNormalPolicy;
    /**
     * The mnemonic stays null unless setPreferredMnemonic is called; no constructor sets it.
     */
    private BString mnemonic = null;
    private BString name = null;
    JMenu menu;

    /**
     * Uses kNormalPolicy, so a menu made this way is never right aligned unless the four-argument
     * form is used.
     */
    public BAddMenuCE(Object origin, BString name, JMenu menu)
    {
        this(origin, name, menu, kNormalPolicy);
    }

    public BAddMenuCE(Object origin, BString name, JMenu menu, int locationPolicy)
    {
        super(origin);
        this.name = name;
        this.menu = menu;
        this.locationPolicy = locationPolicy;
    }

    //
    //--------------------- GET/SET --------------------
    public int getLocationPolicy()
    {
        return locationPolicy;
    }

    public JMenu getMenu()
    {
        return menu;
    }

    public BString getMenuName()
    {
        return name;
    }

    /**
     * Returns null when no preferred mnemonic was set.
     */
    public BString getPreferredMnemonic()
    {
        return mnemonic;
    }

    public void setPreferredMnemonic(BString mnemonic)
    {
        this.mnemonic = mnemonic;
    }

}
