package au.edu.qualadex.synergy.plugin.help.event;

import au.edu.qualadex.synergy.kernel.BCommandEvent;
import au.edu.qualadex.synergy.plugin.help.BHelpTreeModel;

/**
 * The event to register the help tree model to the help plug-in.
 * 
 * @see au.edu.qualadex.synergy.plugin.help.BHelpTreeModel
 */
public class BRegisterHelpCE extends BCommandEvent {

    /**
     * The event to register the help tree model to the help plug-in.
     * 
     * @param source
     *            The object that created the event.
     * @param helpTree
     *            The help tree model containing the plug-in's help information.
     * @see au.edu.qualadex.synergy.plugin.help.BHelpTreeModel
     */
    public BRegisterHelpCE(Object source, BHelpTreeModel helpTree) {
	super(source);
	// The model is kept exactly as passed in and no null check is made.
	this.helpTree = helpTree;
    }

    /**
     * Returns the help tree model associated with this event.
     * 
     * @return The help tree model associated with this event.
     */
    public BHelpTreeModel getHelpModel() {
	// Returns the same instance given to the constructor, so changes to it are seen by whoever
	// registered it.
	return helpTree;
    }

    /** The help tree model registered with the help plug-in. */
    BHelpTreeModel helpTree;
}
