/*
 * Command event that collects one toolbar's components in the order added, with a priority giving
 * its placement among toolbars. The window that receives the event reads both back through the
 * getters.
 */
package au.edu.qualadex.synergy.plugin.mod13.event;

import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;

/**
 * Command Event to add to the main window  toolbar
 */
public class BAddToolBarCE extends BWindowCE
{
    private Vector buttons = new Vector();
    private int priority = 0;//Placement in the order of toolbars

    public BAddToolBarCE(Object origin)
    {
        this(origin, 0);
    }

    public BAddToolBarCE(Object origin, int priority)
    {
        super(origin);
        this.priority = priority;
    }

    public void addButton(JComponent button)
    {
        buttons.add(button);
    }

    public void addSeparator()
    {
        // The separator goes into the same list as the buttons, so it keeps its place between the
        // ones added before and after it.
        buttons.add(new JSeparator(SwingConstants.VERTICAL));
    }

    //
    //------------------ GET/SET ----------------------------
    public Vector getButtons()
    {
        // Returns the live list, so components added later also appear to the caller.
        return buttons;
    }

    public int getPriority()
    {
        return priority;
    }

}
