/*
 * Builds GridBagConstraints from every value passed in one constructor call. The shorter form
 * supplies zero insets.
 */
package au.edu.qualadex.synergy.lib;

import java.awt.GridBagConstraints;
import java.awt.Insets;

/**
 * GridBagConstraints with constructors that take the values in one call.
 */
public class BGridBagConstraints extends GridBagConstraints
{
	public BGridBagConstraints(int gridx, int gridy, int gridwidth, int gridheight, double weightx,
		double weighty, int anchor, int fill, Insets insets, int ipadx, int ipady)
	{
		super(gridx, gridy, gridwidth, gridheight, weightx, weighty, anchor, fill, insets, ipadx, ipady);
	}

	/**
	 * As above, with no insets.
	 */
	public BGridBagConstraints(int gridx, int gridy, int gridwidth, int gridheight, double weightx,
		double weighty, int anchor, int fill, int ipadx, int ipady)
	{
		// Insets of 0 on all four sides, so no gap around the component.
		this(gridx, gridy, gridwidth, gridheight, weightx, weighty, anchor, fill, new Insets(0, 0, 0, 0),
			ipadx, ipady);
	}
}
