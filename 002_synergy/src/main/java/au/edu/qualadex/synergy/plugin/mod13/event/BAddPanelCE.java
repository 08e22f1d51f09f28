package au.edu.qualadex.synergy.plugin.mod13.event;

import javax.swing.JComponent;

/**
 * Message sent to the MainWindow when a panel needs to be added to a side panel.
 */
public class BAddPanelCE extends BWindowCE
{
    /**
     * Location constants
     */
    public static final int kLeft = 0;
    /**
     * kLeft to kTop are 0 to 3. The location passed to the constructors is stored without a range
     * check.
     */
    public static final int kBottom = 1;
    public static final int kRight = 2;
    public static final int kTop = 3;

    /**
     * Panel to be added to one of the side bars
     */
    private JComponent panel = null;
    private Object name = null;

    /**
     * Location to add the panel
     */
    private int location = kLeft;

    /**
     * -1 means no step size was given. It keeps that value unless setStepSize is called.
     */
    int stepSize = -1;
    /**
     * Defaults to true, and the four-argument constructor keeps that default.
     */
    boolean useScrollPane = true;
    public BAddPanelCE(Object origin, JComponent panel, Object name, int location)
    {
        this(origin, panel, name, location, true);
    }

    public BAddPanelCE(Object origin, JComponent panel, Object name, int location, boolean useScrollPane)
    {
        super(origin);
        this.panel = panel;
        this.name = name;
        this.location = location;
        this.useScrollPane = useScrollPane;
    }

    //
    //------------------- GET/SET ----------------------
    public int getLocation()
    {
        return location;
    }

    public Object getName()
    {
        return name;
    }

    public JComponent getPanel()
    {
        return panel;
    }

    /**
     * Returns the useScrollPane flag: true means wrap the panel in a scroll pane.
     */
    public boolean getScrollBarPolicy()
    {
        return useScrollPane;
    }

    public int getStepSize()
    {
        return stepSize;
    }

    public void setStepSize(int step)
    {
        stepSize = step;
    }

}
