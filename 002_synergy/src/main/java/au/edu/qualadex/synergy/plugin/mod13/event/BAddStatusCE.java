package au.edu.qualadex.synergy.plugin.mod13.event;

import javax.swing.JPanel;

/**
 * Adds a new panel to the status bar for this application
 */
public class BAddStatusCE extends BWindowCE
{
    /**
     * Panel to be added to status bar
     */
    private JPanel panel = null;

    /**
     * The priority where the panel will be added
     */
    int priority;

    /**
     * Uses priority 0, the same default as an unset int field.
     */
    public BAddStatusCE(Object origin, JPanel panel)
    {
        this(origin, panel, 0);
    }

    public BAddStatusCE(Object origin, JPanel panel, int priority)
    {
        super(origin);
        this.panel = panel;
        this.priority = priority;
    }

    //
    //-------------------------- GET/SET ----------------------
    public JPanel getPanel()
    {
        return panel;
    }

    /**
     * Higher or lower values are simply passed through; no ordering is enforced here.
     */
    public int getPriority()
    {
        return priority;
    }

}
