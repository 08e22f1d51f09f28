package au.edu.qualadex.synergy.plugin.mod13.event;

import javax.swing.JPanel;

/**
 * Remove the panel from the status bar
 */
public class BRemoveStatusCE extends BAddStatusCE
{
    /**
     * Only the panel matters here; priority stays at the inherited default of 0.
     */
    public BRemoveStatusCE(Object origin, JPanel panel)
    {
        super(origin, panel);
    }

}
