package au.edu.qualadex.synergy.plugin.mod13.event;

/**
 * Remove the toolbar from the main window toolbars
 */
public class BRemoveToolBarCE extends BAddToolBarCE
{
    /**
     * The priority stays 0. The buttons are added through the inherited methods.
     */
    public BRemoveToolBarCE(Object origin)
    {
        super(origin);
    }

}
