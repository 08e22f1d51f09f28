/*
 * A Swing tree model that can also broadcast prepared insert and remove events.
 */
package au.edu.qualadex.synergy.lib;

import javax.swing.event.TreeModelEvent;
import javax.swing.tree.TreeModel;

public interface BTreeModelInterface extends TreeModel
{
	void fireInserted(TreeModelEvent e);

	void fireRemoved(TreeModelEvent e);
}
