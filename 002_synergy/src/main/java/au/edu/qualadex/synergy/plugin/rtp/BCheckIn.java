/*
 * Swing panel for the check-in view of a repository: a title, a directory combo box and a file
 * table backed by BResFileModel. Callers attach listeners to the combo and the table, add and
 * remove directories, and read back the selected directory and rows. The combo's selected item is
 * the shared state: getSelectedFiles puts it in front of each selected file name.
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
import javax.swing.SwingConstants;

public class BCheckIn extends JPanel implements BRepositoryPanel {

	protected BPlugin plugin;
	
	BResFileModel fileModel = new BResFileModel();
	JTable fileTable = new JTable(fileModel);
	JScrollPane tablePane = new JScrollPane(fileTable);
	BDirectoryComboModel dirModel = new BDirectoryComboModel();
	JComboBox dirCombo = new JComboBox(dirModel);
	JLabel dirLabel = new JLabel();
	JLabel titleLabel = new JLabel();

	public BCheckIn(BPlugin plugin) {
		this.plugin = plugin;  
		doInit();
	}
	
	public void addComboListener(ActionListener listener) {
		dirCombo.addActionListener(listener);
	}
	
	/**
	 * Names that itemExists already reports are skipped, so repeated calls leave one entry per
	 * directory.
	 */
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
	 * The title spans row 0 across three columns. The label and combo share row 1, with the combo
	 * two rows tall. The table sits in row 3 with weight 1.0 in both directions, so it takes any
	 * extra space.
	 */
	private void doInit() {
		// add the panels to the container
		setSize(405, 518);
		setLayout(new GridBagLayout());
		setBounds(0, 0, 396, 516);
		// file tablePane
		   add(tablePane, new GridBagConstraints(0, 3, 2, 1, 1.0, 1.0,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH,
				new Insets(12, 12, 10, 0), 372, 434));
		tablePane.setBounds(12, 72, 384, 434);
		// dirCombo
		add(dirCombo, new GridBagConstraints(1, 1, 1, 2, 0.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.NONE,
				new Insets(7, 8, 0, 0), 50, -3));
		dirCombo.setBounds(210, 36, 180, 24);
		// dirLabel
		dirLabel.setText(BDialect.getString(this,"cwd"));
		add(dirLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.NONE,
				new Insets(7, 12, 0, 0), 32, 6));
		dirLabel.setBounds(12, 36, 184, 21);
		// titleLabel
		titleLabel.setHorizontalTextPosition(SwingConstants.CENTER);
		titleLabel.setHorizontalAlignment(SwingConstants.CENTER);
		titleLabel.setText(BDialect.getString(this,"currentRep"));
		add(titleLabel, new GridBagConstraints(0, 0, 3, 1, 1.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
				new Insets(12, 12, 0, 3), 281, 2));
		titleLabel.setBounds(12, 12, 381, 17);
	}
	
	/**
	 * Returns the same value as getCurrentDir: the selected combo item cast to String, or null
	 * when nothing is selected.
	 */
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
	 * Each path is the current directory and the file name joined with no separator, so "/docs/"
	 * and "a.txt" give "/docs/a.txt". The result is only a usable path when the directory text
	 * ends with its separator.
	 */
	public String[] getSelectedFiles() {
		Vector files = new Vector();
		int[] rows = fileTable.getSelectedRows();
		for (int i = 0; i < rows.length; i++) {
			String fn = getCurrentDir() + fileModel.getFileAt(rows[i]);
			files.add(fn);
		}
		// The array is sized to the selection, so an empty selection yields a zero-length array.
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
	
	public void removeDir(String name) {
		 dirCombo.removeItem(name);
	}
	
	/**
	 * JComboBox fires an action event on a selection change, so listeners added through
	 * addComboListener see this call as well. A name not in a non-editable list leaves the
	 * selection unchanged.
	 */
	public void setCurrentDir(String d) {
		dirCombo.setSelectedItem(d);
	}
	/**
	 * This listener is attached to the scroll pane, so it hears clicks on the viewport area around
	 * the rows, while addMouseListener covers the table itself.
	 */
	public void setPopupListener(MouseListener l) {
		tablePane.addMouseListener(l);
	}
}
