/*
 * Swing panel for the check-out view. A left sub-panel holds the title, directory combo and file
 * table, and a right sub-panel holds a text area for properties. The table uses BCOFileModel, so
 * each row's second entry is hidden and the Type column shows an icon. Callers fill the directory
 * list, watch row selection through addSelectionListener, and write lines into the text area with
 * putText or empty it with clearText. Unlike BCheckIn, getSelectedFiles returns bare file names
 * without the directory prefix.
 */
package au.edu.qualadex.synergy.plugin.rtp;

import au.edu.qualadex.synergy.kernel.BPlugin;
import au.edu.qualadex.synergy.plugin.dialect.BDialect;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionListener;
import java.awt.event.MouseListener;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionListener;

public class BCheckOut extends JPanel implements BRepositoryPanel {

	protected BPlugin plugin;
	
	/**
	 * The field is declared as BResFileModel but built as BCOFileModel, so getTableModel hands out
	 * the check-out variant with its shifted columns and icons.
	 */
	BResFileModel fileModel = new BCOFileModel();
	JTable fileTable = new JTable(fileModel);
	JScrollPane tablePane = new JScrollPane(fileTable);
	BDirectoryComboModel dirModel = new BDirectoryComboModel();
	JComboBox dirCombo = new JComboBox(dirModel);
	JLabel dirLabel = new JLabel();
	JLabel titleLabel = new JLabel();

    JPanel repPanel = new JPanel();
    JPanel propPanel = new JPanel();
    JTextArea propText = new JTextArea();
    JScrollPane propPane = new JScrollPane(propText);

	public BCheckOut(BPlugin plugin) {
		this.plugin = plugin;  
		doInit();
	}
	
	public void addComboListener(ActionListener listener) {
		dirCombo.addActionListener(listener);
	}
	
	public void addDir(String name) {
		 if(!dirModel.itemExists(name)) {
		  	dirCombo.addItem(name);
		 }
	}

	/**
	 * This overrides Component.addMouseListener, so listeners go to the file table and not to the
	 * panel itself.
	 */
	public void addMouseListener(MouseListener l) {
		fileTable.addMouseListener(l);
	}
	
	/**
	 * Listeners hear every change to the table's row selection, including the intermediate events
	 * sent while a drag is still adjusting.
	 */
	public void addSelectionListener(ListSelectionListener listener) {
		fileTable.getSelectionModel().addListSelectionListener(listener);
	}
	
	public void clearText() {
        propText.setText("");
	}
	
	/**
	 * One GridBagConstraints object is reused. repPanel goes to cell (0,0) with both weights at
	 * 1.0. For propPanel only weightx and gridx change, so it lands in cell (1,0), keeps weighty
	 * 1.0 and takes no extra width.
	 */
	private void doInit() {

    	GridBagConstraints gridBagConstraints = new GridBagConstraints();
		// add the panels to the container
		setSize(550, 518);
		setLayout(new GridBagLayout());

        repPanel.setLayout(new GridBagLayout());
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 1;
        gridBagConstraints.gridheight = 1;
        add(repPanel, gridBagConstraints);
		repPanel.setBounds(0, 0, 396, 516);
        repPanel.setSize(396, 516);

		// file tablePane
		   repPanel.add(tablePane, new GridBagConstraints(0, 3, 2, 1, 1.0, 1.0,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH,
				new Insets(12, 12, 10, 0), 372, 434));
		tablePane.setBounds(12, 72, 384, 434);
		// dirCombo
		repPanel.add(dirCombo, new GridBagConstraints(1, 1, 1, 2, 0.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.NONE,
				new Insets(7, 8, 0, 0), 50, -3));
		dirCombo.setBounds(210, 36, 180, 24);
		// dirLabel
		dirLabel.setText(BDialect.getString(this,"cwd"));
		repPanel.add(dirLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.NONE,
				new Insets(7, 12, 0, 0), 32, 6));
		dirLabel.setBounds(12, 36, 184, 21);
		// titleLabel
		titleLabel.setHorizontalTextPosition(SwingConstants.CENTER);
		titleLabel.setHorizontalAlignment(SwingConstants.CENTER);
		titleLabel.setText(BDialect.getString(this,"currentRep"));
		repPanel.add(titleLabel, new GridBagConstraints(0, 0, 3, 1, 1.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
				new Insets(12, 12, 0, 3), 281, 2));
		titleLabel.setBounds(12, 12, 381, 17);


        propPanel.setLayout(new GridBagLayout());
        // GridBagLayout stores its own copy of the constraints on add, so changing this object now
        // leaves repPanel's placement as it was.
        gridBagConstraints.weightx = 0.0;
        gridBagConstraints.gridx = 1;
        add(propPanel, gridBagConstraints);
		propPanel.setBounds(396, 0, 148, 516);
        propPanel.setSize(148, 516);
        propPanel.add(propPane, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
            GridBagConstraints.CENTER, GridBagConstraints.BOTH,
            new Insets(5, 12, 0, 0), 123, 493));
        propPane.setBounds(12, 5, 136, 508);
	}
	
	public String getComboText() {
		return (String)dirCombo.getSelectedItem();
	}
	public String getCurrentDir() {
		return (String)dirCombo.getSelectedItem();
	}
	/**
	 * With no selection, getSelectedRow gives -1, which is passed to getFileAt unchanged, so check
	 * isFileSelected first.
	 */
	public String getSelectedFile() {
		return (String) fileModel.getFileAt(fileTable.getSelectedRow()) ;
	}
	/**
	 * Each entry is the value from getFileAt cast to String with no directory added. An empty
	 * selection yields a zero-length array.
	 */
	public String[] getSelectedFiles() {
		Vector files = new Vector();
		int[] rows = fileTable.getSelectedRows();
		for (int i = 0; i < rows.length; i++) {
			String fn = (String) fileModel.getFileAt(rows[i]);
			files.add(fn);
		}
		String[] f = new String[files.size()];
		files.copyInto(f);
		return f;
	}

	public BResFileModel getTableModel() {
		return fileModel;
	}
	
	public boolean isFileSelected() {
		return !fileTable.getSelectionModel().isSelectionEmpty();
	}
	
	/**
	 * Each call appends one line and keeps earlier text, so call clearText first when only new
	 * properties should show.
	 */
	public void putText(String string) {
        propText.append(string + "\n");
	}
	
	public void removeDir(String name) {
		 dirCombo.removeItem(name);
	}
	
	/**
	 * JComboBox fires an action event on a selection change, so combo listeners also see this
	 * call. A name not in a non-editable list leaves the selection unchanged.
	 */
	public void setCurrentDir(String d) {
		dirCombo.setSelectedItem(d);
	}
	/**
	 * The same listener is registered on both the scroll pane and the table, so clicks on rows and
	 * clicks on empty viewport space both reach it.
	 */
	public void setPopupListener(MouseListener l) {
		tablePane.addMouseListener(l);
		fileTable.addMouseListener(l);
	}
}
