/*
 * Dialog that asks for a terminator name. The constructor builds a panel with a label, a 20-column
 * text field and OK and cancel buttons, and show hands that panel and a localized title to the
 * BDialog base. Each button press stores kOk or kCancel in result and closes the dialog with that
 * same code. The caller then reads getResult and getTerminatorName.
 */
package au.edu.qualadex.synergy.plugin.packager;

import au.edu.qualadex.synergy.kernel.BPlugin;
import au.edu.qualadex.synergy.lib.BGridBagConstraints;
import au.edu.qualadex.synergy.plugin.dialect.BDialect;
import au.edu.qualadex.synergy.plugin.dialect.BString;
import au.edu.qualadex.synergy.plugin.mod13.bwt.BDialog;
import au.edu.qualadex.synergy.plugin.mod13.bwt.BDialogDone;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class BNewTerminatorPanel extends BDialog implements ActionListener {
	public static final int kCancel = 0;
	public static final int kOk = 1;

	JButton okButton = new JButton();
	JButton cancelButton = new JButton();
	JTextField nameField = null;
	JLabel nameLabel = null;
	/**
	 * Starts as kCancel, so if neither button has been pressed, getResult reports cancel.
	 */
	int result = kCancel;
	BPlugin plugin = null;
	JPanel dialogPanel = null;

	public BNewTerminatorPanel(BPlugin plugin, BDialogDone attachTo) {
		super(plugin, attachTo);
		this.plugin = plugin;
		dialogPanel = new JPanel();

		okButton.setText(BDialect.getString("ok"));
		cancelButton.setText(BDialect.getString("cancel"));
		nameLabel = new JLabel(BDialect.getString(this, "namelabel"));
		nameField = new JTextField(20);

		okButton.addActionListener(this);
		cancelButton.addActionListener(this);

		dialogPanel.setSize(300,80);
		dialogPanel.setLayout(new GridBagLayout());
		
		BGridBagConstraints nameGBL = new BGridBagConstraints(0,0,1,1,0.0,0.0,
			GridBagConstraints.WEST, GridBagConstraints.NONE, 
			new Insets(5,5,5,5),0,0);
		dialogPanel.add(nameLabel,nameGBL);
		BGridBagConstraints nameFieldGBL = new BGridBagConstraints(1,0,2,1,1.0,0.0,
			GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
			new Insets(5,5,5,5),0,0);
		dialogPanel.add(nameField,nameFieldGBL);
		
		BGridBagConstraints okGBL = new BGridBagConstraints(1,1,1,1,1.0,0.0,
			GridBagConstraints.EAST,GridBagConstraints.NONE,
			new Insets(5,5,5,5),0,0);
		dialogPanel.add(okButton,okGBL);

		BGridBagConstraints cancelGBL = new BGridBagConstraints(2,1,1,1,0.0,0.0,
			GridBagConstraints.EAST,GridBagConstraints.NONE,
			new Insets(5,5,5,5),0,0);
		dialogPanel.add(cancelButton,cancelGBL);
	}

	/**
	 * Events from any other source are ignored. result is set before close so that it already
	 * holds the choice when the dialog ends.
	 */
	public void actionPerformed(ActionEvent ev) {
		Object source = ev.getSource();
		if (source == okButton) {
			result = kOk;
			close(kOk);
		} else if (source == cancelButton) {
			result = kCancel;
			close(kCancel);
		}
	}

	public int getResult() {
		return result;
	}

	/**
	 * Returns the field's raw text, which is not trimmed and may be empty even after OK.
	 */
	public String getTerminatorName() {
		return nameField.getText();
	}

	/**
	 * Shows the prebuilt panel through the base dialog rather than showing this component
	 * directly.
	 */
	public void show() {
		super.show(dialogPanel, new BString(this, "newterminatortitle"));
	}

}
