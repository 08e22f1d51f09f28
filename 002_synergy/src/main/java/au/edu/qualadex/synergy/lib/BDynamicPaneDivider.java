/*
 * Raised-bevel panel that serves as BDynamicPane's divider; clone makes a fresh one with equal
 * size and preferred size for the floating drag window.
 */
package au.edu.qualadex.synergy.lib;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

public class BDynamicPaneDivider extends JPanel
{

	public BDynamicPaneDivider()
	{
		super();
		setBorder(BorderFactory.createRaisedBevelBorder());
	}

	public Object clone()
	{
		BDynamicPaneDivider returnVal = new BDynamicPaneDivider();
		returnVal.setSize(this.getSize());
		returnVal.setPreferredSize(this.getPreferredSize());
		return returnVal;
	}
}
