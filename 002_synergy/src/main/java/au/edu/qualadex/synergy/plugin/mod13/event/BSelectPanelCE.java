package au.edu.qualadex.synergy.plugin.mod13.event;

import javax.swing.JComponent;

/**
 * Select a Panel from the side bars and Make it visible
 */
public class BSelectPanelCE extends BWindowCE
{
    /**
     * PAnel to be made visible
     */
    private JComponent targetPanel = null;

    /**
     * Whether the panel is on the left, right, bottom or top
     */
    private int location = BAddPanelCE.kLeft;

    /**
     * The location should be one of the BAddPanelCE constants. Any int is stored.
     */
    public BSelectPanelCE(Object origin, JComponent targetPanel, int location)
    {
        super(origin);
        this.targetPanel = targetPanel;
        this.location = location;
    }

    //
    //-------------------- GET/SET --------------------
    public int getLocation()
    {
        return location;
    }

    /**
     * May be null if null was passed to the constructor.
     */
    public JComponent getTargetPanel()
    {
        return targetPanel;
    }

}
