/*
 * A Swing panel that lists the locales read from the bundled dialect.conf, next to a sample-text
 * preview and an Apply button. Picking an entry stores its Locale and shows the "sample" string in
 * that locale without touching the default. BDialect later reads the stored choice through
 * getNewLocale(), either when Apply is pressed or when preferences are confirmed. The constructor
 * builds the layout, fills the list and then sets the localised labels.
 */
package au.edu.qualadex.synergy.plugin.dialect;

import au.edu.qualadex.synergy.lib.BGridBagConstraints;
import au.edu.qualadex.synergy.lib.BListModel;
import au.edu.qualadex.synergy.lib.io.BTextdb;
import au.edu.qualadex.synergy.lib.io.BTextdbRecord;
import au.edu.qualadex.synergy.plugin.mod13.bwt.BSwingUtilities;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Locale;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * This panel is displayed to allow users to select there operating system dialect
 */
public class BDialectPreferences extends JPanel
{
	JScrollPane dialectScrollPane = new JScrollPane();
	JPanel samplePanel = new JPanel();
	JScrollPane sampleScrollPane = new JScrollPane();
	BorderLayout borderLayout1 = new BorderLayout();
	JButton applyButton = new JButton();
	JLabel dialectLabel = new JLabel();
	GridBagLayout gridBagLayout1 = new GridBagLayout();
	JList dialectList = new JList();
	JTextPane sampleTextArea = new JTextPane();
	BDialect dialect;
	/**
	 * Only doSampleDialect changes this. Until an entry is picked, getNewLocale returns the
	 * current default, so BDialect sees no change.
	 */
	Locale currentLocale = Locale.getDefault();
	BListModel listModel = new BListModel();
	BEventListener listener = new BEventListener();

	public BDialectPreferences(BDialect dlg)
	{
		dialect = dlg;
		samplePanel.setLayout(borderLayout1);
		setLayout(gridBagLayout1);
		// The label sits at column 0, row 0 and the list below it spans two rows. The sample panel
		// is at the top right, with the Apply button under it, aligned right.
		add(dialectScrollPane,  new BGridBagConstraints(0, 1, 1, 2, 1.0, 1.0
			,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));
		dialectScrollPane.getViewport().add(dialectList, null);
		add(samplePanel, new BGridBagConstraints(1, 1, 1, 1, 1.0, 1.0
			,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));
		samplePanel.add(sampleScrollPane, BorderLayout.CENTER);
		sampleScrollPane.getViewport().add(sampleTextArea, null);
		add(applyButton,  new BGridBagConstraints(1, 2, 1, 1, 1.0, 0.0
			,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		add(dialectLabel, new BGridBagConstraints(0, 0, 1, 1, 0.0, 0.0
			,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));

		dialectList.setModel(listModel);

		dialectList.addListSelectionListener(listener);
		applyButton.addActionListener(listener);

		// Locales load before doDialect so that the model refresh covers them. An exception while
		// labelling is printed, and the panel is still built.
		doLocaleInitialisation();
		try {
			doDialect();
			doSampleDialect();
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	protected void doDialect() {
		BSwingUtilities.setBorder(samplePanel,new TitledBorder(BDialect.getString(this,"sampletitle")) );
		BSwingUtilities.setJButtonText(applyButton,BDialect.getString(this,"apply"));
		BSwingUtilities.setJLabelText(dialectLabel,BDialect.getString(this,"dialect"));
		// The model is refreshed so the list re-renders its entries. This runs at construction and
		// on each BDialectChangeCE.
		BSwingUtilities.doBListModelRefresh(listModel);
	}

	void doLocaleInitialisation() {
		BTextdb dctDb = new BTextdb();
		boolean recordWaiting = true;

		// Each record in the bundled resource gives language, country and variant as its first
		// three elements. Reading stops at the first null record.
		dctDb.openFileForRead(getClass().getResourceAsStream("/au/edu/qualadex/synergy/plugin/dialect/dialect.conf"));

		while (recordWaiting) {
			BTextdbRecord record = dctDb.getRecord();
			recordWaiting = (record != null);
			if (recordWaiting) {
				BLocale newLocale = new BLocale(record.getElement(0),
												record.getElement(1),
												record.getElement(2));
				listModel.addElement(newLocale);
			}
		}
		dctDb.close();
	}

	protected void doSampleDialect() {
		BLocale locale =(BLocale) dialectList.getSelectedValue();
		if (locale == null) {
			currentLocale = Locale.getDefault();
		}  else {
			currentLocale = locale.getLocale();
		}
		// The locale is passed explicitly, so the preview shows the chosen dialect while the
		// default stays unchanged.
		sampleTextArea.setText(BDialect.getString(this,"sample", currentLocale));
	}

	protected Locale getNewLocale() {
		return currentLocale;
	}

	public class BEventListener implements ListSelectionListener, ActionListener
	{
		public void actionPerformed(ActionEvent e) {
			// Apply switches the locale at once but does not save it; the file is written only on
			// a confirmed BUpdatePrefsCE.
			dialect.doDialectChange();
		}

		public void valueChanged(ListSelectionEvent e) {
			doSampleDialect();
		}
	}

}
