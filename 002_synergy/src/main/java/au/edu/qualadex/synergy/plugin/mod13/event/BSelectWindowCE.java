package au.edu.qualadex.synergy.plugin.mod13.event;

import javax.swing.JComponent;

/**
 * Select the window holding the given content.
 */
public class BSelectWindowCE extends BCloseWindowCE
{
    /**
     * No completion object is passed, so this uses the two-argument constructor of BCloseWindowCE.
     */
    public BSelectWindowCE(Object origin, JComponent windowContent)
    {
        super(origin, windowContent);
    }

}
