/*
 * Command event that names a window by its content component, with an optional completion object;
 * subclasses reuse it to select or add a window by that content.
 */
package au.edu.qualadex.synergy.plugin.mod13.event;

import au.edu.qualadex.synergy.kernel.BCommandComplete;

import javax.swing.JComponent;

/**
 * CommandEvent to close a window.
 */
public class BCloseWindowCE extends BWindowCE
{
    /**
     * The content of the window
     */
    private JComponent windowContent = null;

    public BCloseWindowCE(Object origin, JComponent windowContent)
    {
        // Passes on a null completion object.
        this(origin, windowContent, null);
    }

    public BCloseWindowCE(Object origin, JComponent windowContent, BCommandComplete completion)
    {
        super(origin);
        setCompletionObject(completion);

        this.windowContent = windowContent;
    }

    public JComponent getWindowContent()
    {
        return windowContent;
    }

}
