package au.edu.qualadex.synergy.plugin.mod13.event;

import au.edu.qualadex.synergy.kernel.BCommandEvent;

/**
 * Parent class for all window CE's.
 */
public class BWindowCE extends BCommandEvent
{
    /**
     * All window command events pass their origin through this class to BCommandEvent.
     */
    public BWindowCE(Object origin)
    {
        super(origin);
    }
}
