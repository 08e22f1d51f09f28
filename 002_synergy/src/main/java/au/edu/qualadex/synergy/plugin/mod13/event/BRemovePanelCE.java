package au.edu.qualadex.synergy.plugin.mod13.event;

import javax.swing.JComponent;

/**
 * Request to remove a panel from the side bars
 */
public class BRemovePanelCE extends BSelectPanelCE
{
    /**
     * Identifies the panel by the same target and location that BSelectPanelCE uses.
     */
    public BRemovePanelCE(Object origin, JComponent targetPanel, int location)
    {
        super(origin, targetPanel, location);
    }

}
