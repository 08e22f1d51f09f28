/*
 * Lays out a panel that asks for a package name and a metamodel path. OK creates the package
 * through the plugin, closes this window by dispatching a close event, and then opens the new
 * package file for editing. Cancel dispatches only the close event. Browse dispatches an
 * open-metamodel command whose completion callback writes the chosen file name into the model
 * field, which OK then reads.
 */
package au.edu.qualadex.synergy.plugin.packager;

import au.edu.qualadex.synergy.debug.Debug;
import au.edu.qualadex.synergy.kernel.BCommandComplete;
import au.edu.qualadex.synergy.kernel.BCommandEvent;
import au.edu.qualadex.synergy.lib.BGridBagConstraints;
import au.edu.qualadex.synergy.plugin.dialect.BDialect;
import au.edu.qualadex.synergy.plugin.metamodeller.event.BOpenMetamodelCE;
import au.edu.qualadex.synergy.plugin.mod13.bwt.BSwingUtilities;
import au.edu.qualadex.synergy.plugin.mod13.event.BCloseWindowCE;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class BNewPackageDialog extends JPanel {
	JLabel nameLabel;
	JTextField nameField = new JTextField();
	JLabel modelLabel;
	JTextField modelField = new JTextField();
	JButton browseButton = new JButton();
	JButton okButton = new JButton();
	JButton cancelButton = new JButton();
	GridBagLayout gridBagLayout1 = new GridBagLayout();
	private BPackagePlugin packagePlugin = null;
	private BActionListener actionListener = new BActionListener();
	private JFileChooser fileChooser = null;
	/**
	 * When non-null, its path is used in place of the model field's text.
	 */
	File metaModelFile = null;

	/**
	 * Any exception from building the layout is printed and swallowed, so construction always
	 * completes even if the panel is only partly built.
	 */
	public BNewPackageDialog(BPackagePlugin plugin) {
		packagePlugin = plugin;
		try {
			jbInit();
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	/**
	 * Both inputs are trimmed, and nothing happens unless both are non-empty. For example, a name
	 * of "  " trims to "", so the click is ignored and the dialog stays open. The steps run in
	 * this order: create the file, close this window, then edit the file named name + "." + the
	 * localized extension, such as "Orders" followed by that extension.
	 */
	private void doOK() {
		String errorMsg = null;
		String packageName = nameField.getText().trim();
		String modelPath = null;
		if (metaModelFile != null) {
			modelPath = metaModelFile.getPath();
		} else {
			modelPath = modelField.getText().trim();
		}
		if (packageName.length() > 0 && modelPath.length() > 0) {
			//make the package file and then edit it.
			packagePlugin.doCreateNewPackage(packageName, modelPath);
			// The close event carries this panel both as its source and as the window to close.
			BCommandEvent gc = new BCloseWindowCE(this, this);
			packagePlugin.dispatchEvent(gc);
			packagePlugin.doEditPackage(packageName+"."+BDialect.getString(this,"fileextension"));
		}
	}

	/**
	 * Row 0 holds the name label and a field spanning columns 1 and 2. Row 1 holds the model
	 * label, its field and the browse button. Row 2 has cancel in column 1, anchored east, and OK
	 * in column 2. Only the two fields and the cancel cell take extra width.
	 */
	void jbInit() throws Exception {
		nameLabel = new JLabel(BDialect.getString(this, "name"));
		modelLabel = new JLabel(BDialect.getString(this, "mm"));
		browseButton.setText(BDialect.getString(this,"browse"));
		okButton.setText(BDialect.getString("ok"));
		cancelButton.setText(BDialect.getString("cancel"));

		this.setLayout(gridBagLayout1);
		this.add(nameLabel,
			new BGridBagConstraints(
				0,
				0,
				1,
				1,
				0.0,
				0.0,
				GridBagConstraints.WEST,
				GridBagConstraints.NONE,
				new Insets(5, 5, 5, 5),
				0,
				0));
		this.add(nameField,
			new BGridBagConstraints(
				1,
				0,
				2,
				1,
				1.0,
				0.0,
				GridBagConstraints.CENTER,
				GridBagConstraints.HORIZONTAL,
				new Insets(5,5,5,5),
				0,
				0));
		this.add(modelLabel,
			new BGridBagConstraints(
				0,
				1,
				1,
				1,
				0.0,
				0.0,
				GridBagConstraints.WEST,
				GridBagConstraints.NONE,
				new Insets(5, 5, 5, 5),
				0,
				0));
		this.add(modelField,
			new BGridBagConstraints(
				1,
				1,
				1,
				1,
				1.0,
				0.0,
				GridBagConstraints.CENTER,
				GridBagConstraints.HORIZONTAL,
				new Insets(5, 5, 5, 5),
				0,
				0));
		this.add(browseButton,
			new BGridBagConstraints(
				2,
				1,
				1,
				1,
				0.0,
				0.0,
				GridBagConstraints.CENTER,
				GridBagConstraints.NONE,
				new Insets(5,5,5,5),
				0,
				0));
		this.add(okButton,
			new BGridBagConstraints(
				2, 2, 1, 1, 0.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, 
				new Insets(5,5,5,5), 0, 0));
		this.add(cancelButton,
			new BGridBagConstraints(
				1, 2, 1, 1, 1.0, 0.0,
				GridBagConstraints.EAST, GridBagConstraints.NONE, 
				new Insets(5,5,5,5), 0, 0));
				
		// One shared listener serves all three buttons and tells them apart by event source.
		okButton.addActionListener(actionListener);
		cancelButton.addActionListener(actionListener);
		browseButton.addActionListener(actionListener);
	}
	
	/**
	 * OK is handled directly by doOK and leaves the event null, so nothing more is dispatched for
	 * it here. Cancel and browse each build one command event, which is sent through the plugin.
	 */
	private class BActionListener implements ActionListener {
		public void actionPerformed(ActionEvent ev) {
			Object source = ev.getSource();
			BCommandEvent gc = null;
		
			if (source == cancelButton) {
				gc = new BCloseWindowCE(this, BNewPackageDialog.this);
			} else if (source == okButton) {
				doOK();
			} else if (source == browseButton) {
				Debug.doPrintln("Browse Button Clicked");
				gc = new BOpenMetamodelCE(this, new OnGetModelComplete());
			}
			if (gc != null) {
				packagePlugin.dispatchEvent(gc);
			}
		}
	}
	
	/**
	 * Fills the model field only when the command reports kSuccess and a non-null file name. A
	 * failure is just logged, and the field keeps its text.
	 */
	class OnGetModelComplete extends BCommandComplete {
		public void doComplete(BCommandEvent gce, int status) {
			if (status == BCommandComplete.kSuccess) {
				BOpenMetamodelCE omce = (BOpenMetamodelCE) gce;
				if (omce.getFileName() != null) {
					BSwingUtilities.setJText(modelField, omce.getFileName());
				}
			} else {
				Debug.doPrintln("Error opening file");
			}
		}
	}



}
