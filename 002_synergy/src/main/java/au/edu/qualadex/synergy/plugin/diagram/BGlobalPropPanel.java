/*
 * Lays out a property panel above an OK and a Cancel button, and turns button presses into a close
 * event sent to the owning plugin. Each button handler asks the property panel first, through
 * okPressed or cancelPressed, and dispatches the close event only when that call returns true. OK
 * also repaints the active viewport. doDialect relabels both buttons from BDialect after
 * construction.
 */
package au.edu.qualadex.synergy.plugin.diagram;

import au.edu.qualadex.synergy.kernel.BPlugin;
import au.edu.qualadex.synergy.plugin.dialect.BDialect;
import au.edu.qualadex.synergy.plugin.mod13.bwt.BSwingUtilities;
import au.edu.qualadex.synergy.plugin.mod13.event.BCloseWindowCE;
import au.edu.qualadex.synergy.shapes.BPropPanel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;

public class BGlobalPropPanel extends JPanel
{
	protected BPropPanel propPanel;
	private BPlugin parent;
	private BCloseWindowCE closeEvent;
	protected JButton okButton = new JButton();
	protected JButton cancelButton = new JButton();
	BViewport activeView;

	public BGlobalPropPanel(BPlugin parent, BViewport activeView, BPropPanel propPanel)
	{
		this.propPanel = propPanel;
		this.parent = parent;
		this.activeView = activeView;
		// Built once and shared by both button handlers, so every close dispatches this same event
		// object.
		closeEvent = new BCloseWindowCE(this, this);
		setLayout(new GridBagLayout());

		GridBagConstraints constraints = new GridBagConstraints();
		okButton.setText(BDialect.getString("ok"));
		okButton.addActionListener(new onOk());
		cancelButton.setText(BDialect.getString("cancel"));
		cancelButton.addActionListener(new onCancel());

		// Row 0 holds the property panel across both columns with weight 1, so it takes all spare
		// space; the buttons in row 1 have weight 0 and keep their size.
		setConst(constraints, 0, 0, 2, 1, GridBagConstraints.CENTER, GridBagConstraints.BOTH, 1);
		add(propPanel, constraints);
		setConst(constraints, 0, 1, 1, 1, GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, 0);
		add(okButton, constraints);
		setConst(constraints, 1, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.VERTICAL, 0);
		add(cancelButton, constraints);
	}

	private class onOk implements ActionListener
	{
		public void actionPerformed(ActionEvent e)
		{
			if(propPanel.okPressed())
			{
				parent.dispatchEvent(closeEvent);
				// Runs only after an accepted OK, so the viewport is redrawn once the panel has
				// taken the new values.
				activeView.repaint();
			}
		}
	}

	private class onCancel implements ActionListener
	{
		public void actionPerformed(ActionEvent e)
		{
			if(propPanel.cancelPressed())
				parent.dispatchEvent(closeEvent);
		}
	}

	/**
	 * Sets every field it touches on each call, so one constraints object can be reused for each
	 * add; the 5 pixel insets and the internal padding of 10 by 5 are the same for every cell.
	 */
	public static void setConst(GridBagConstraints constraints, int x, int y, int width, int height, int anchor, int fill, int weight)
	{
		constraints.gridx = x;
		constraints.gridy = y;
		constraints.gridwidth = width;
		constraints.gridheight = height;
		constraints.fill = fill;
		constraints.anchor = anchor;
		constraints.insets = new Insets(5, 5, 5, 5);
		constraints.weightx = weight;
		constraints.weighty = weight;
		constraints.ipady = 5;
		constraints.ipadx = 10;
	}

	public void doDialect()
	{
		BSwingUtilities.setJButtonText(okButton, BDialect.getString("ok"));
		BSwingUtilities.setJButtonText(cancelButton, BDialect.getString("cancel"));
	}
}
