package filebrowser;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.AbstractListModel;
import javax.swing.ComboBoxModel;
import javax.swing.Icon;
import javax.swing.KeyStroke;
import javax.swing.UIManager;
import javax.swing.event.ListSelectionEvent;
import javax.swing.filechooser.FileSystemView;

//****************************************************************
public class FileBrowserPanel extends javax.swing.JPanel implements java.io.Serializable {
  /**
   * Listeners notified when a file selection is made.
   *
   * @see FileBrowserPanel
   */
  private java.awt.event.ActionListener actionListener;
  /**
   * The filesystem view is used to retrieve information about the files
   * 
   * @see FileBrowserPanel
   */
  private javax.swing.filechooser.FileSystemView fileSystemView=null;
	/**
	 * The table model will handle display of the files.
	 * 
	 * @see DirectoryTableModel
	 */
	private DirectoryTableModel directoryTableModel;
	/**
	 * The combo box renderer handles display of directories as well as indentation of the combobox
	 * list.
	 */
	private DirectoryComboBoxRenderer directoryComboBoxRenderer;
	/**
	 * The directory combo box model manages the listing of available directories within the combo
	 * box.
	 */
	private DirectoryComboBoxModel dirMdl;
	/**
	 * Scroll pane holding the table of files.
	 */
	private javax.swing.JScrollPane scrollPaneContainingTable;
	/**
	 * Table that will display files and/or directories
	 */
	private javax.swing.JTable fileDirTable;
	/**
	 * Will handle the selection button (defaults to "Select".)
	 */
	private javax.swing.JButton selectButton;
	/**
	 * Will handle switching of the <code>FileBrowserPanel</code> upto the parent directory.
	 */
	private javax.swing.JButton upOneLevelBtn;
	/**
	 * Panel containing the filename text field and the 'Files of Type' combo box.
	 */
	private javax.swing.JPanel panelContainingFilesOfType;
	/**
	 * Label "Files of Type"
	 */
	private javax.swing.JLabel filesTypeLbl;
	/**
	 * Combo box allows user to select different <code>FileFilter</code>
	 */
	private javax.swing.JComboBox filesOfTypeCbo;
	/**
	 * Panel which contains the filename label and the types label.
	 */
	private javax.swing.JPanel panelContainingFilename;
	/**
	 * Filename label.
	 */
	private javax.swing.JLabel filenameLbl;
	/**
	 * Text area where a name or selected filename appears.
	 */
	private javax.swing.JTextField filenameTextField;
	/**
	 * Panel containing the "look in" label and the directory combo box.
	 */
	private javax.swing.JPanel panelContainingLookIn;
	/**
	 * Label located in top left corner of panel, "Look in".
	 */
	private javax.swing.JLabel lookInLbl;
	/**
	 * Combo box located along the top of the panel, containing location of the current
	 * directory.
	 */
	private javax.swing.JComboBox lookInCbo;
	/**
	 * Filter that accepts every file.
	 */
	private AcceptAllFileFilter acceptAllFileFilter = new AcceptAllFileFilter();
	/**
	 * A <code>FileFilterVector</code> containing <code>FileFilter</code>.
	 */
	private FileFilterVector choosableFileFilters;
	/**
	 * The currently active FileFilter.
	 * 
	 * @see #choosableFileFilters
	 */
	private javax.swing.filechooser.FileFilter fileFilter;
	/**
	 * Controls if directories (which are visible through this <code>FileBrowserPanel</code>) may be
	 * 'selected'.
	 */
	private boolean directorySelectionEnabled = false;
	/**
	 * Sets which <code>Files</code> in the <code>FileBrowserPanel</code> are selectable. default is
	 * to allow <code>File</code> selection.
	 */
	private boolean fileSelectionEnabled = true;
	/**
	 * Will satisfy property change events caused by selections or current directory changes. As well
	 * as File Filter changes.
	 */
	private java.beans.PropertyChangeSupport propertyChangeSupport = null;
	/**
	 * Property label for reporting that the current directory has been changed.
	 */
	public static final String DIRECTORY_CHANGED_PROPERTY = "directoryChanged";
	/**
	 * selectedFile and selectedFiles are kept separately. performSelection clears both, then fills
	 * one of them. A null selectedFiles means none and is reported as an empty array.
	 */
	private java.io.File selectedFile = null;
	private java.io.File[] selectedFiles = null;
	/**
	 * Property label for reporting that the currently selected file has been changed.
	 */
	public static final String SELECTED_FILE_CHANGED_PROPERTY = "SelectedFileChangedProperty";
	/**
	 * Property label for reporting that the currently selected files have been changed.
	 */
	public static final String SELECTED_FILES_CHANGED_PROPERTY = "SelectedFilesChangedProperty";
	/**
	 * Property label to report a different FileSystemView has been set.
	 */
	public static final String FILE_SYSTEM_VIEW_CHANGED_PROPERTY = "FileSystemViewChangedProperty";
	/**
	 * Property label to report the currently shown <code>FileFilter</code> has changed.
	 */
	public static final String FILE_FILTER_CHANGED_PROPERTY = "FileFilterChangedProperty";
	/**
	 * Property label to report the list of choosable <code>FileFilter</code> has changed.
	 */
	public static final String CHOOSABLE_FILE_FILTER_CHANGED_PROPERTY = "ChoosableFileFilterChangedProperty";
	/**
	 * Command (ActionEvent) for a selected file.
	 * 
	 * @see #addActionListener
	 * @see #removeActionListener
	 */
	public static final String SELECTION_ACTION_EVENT = "SelectionActionEvent";

	/**
	 * Per-panel cache from File to Icon. getFileIcon fills it and updateIcons replaces it
	 * wholesale.
	 */
	private Hashtable iconCache = new Hashtable();

	/**
	 * Read once at class load from the look and feel then active, and shared by every panel.
	 * updateIcons reassigns them for all instances.
	 */
	private static Icon directoryIcon = UIManager.getIcon("FileView.directoryIcon");
	private static Icon fileIcon = UIManager.getIcon("FileView.fileIcon");
	private static Icon hardDriveIcon = UIManager.getIcon("FileView.hardDriveIcon");
	private static Icon upFolderIcon = UIManager.getIcon("FileChooser.upFolderIcon");

	/* ID of the ActionEvent fired when a selection is made. */
	public static final int SELECTION_ACTION_EVENT_ID = 12903;

	/* Flag to deter ComboBox change from occuring if still changing directories. */
	private boolean changingDir = false;

	/* Flag to indicate that multiple files have been selected. */
	private boolean arraySelection = false;

	/**
	 * Null until the constructor sets the home directory.
	 */
	private java.io.File currentDirectory = null;

//******************************************************************
	/**
	 * Constructor
	 */
	public FileBrowserPanel() {
		/* Do not draw until UI is intialized. */
		setVisible(false);

		/* Property change support must be instantiated before use. */
		propertyChangeSupport = new java.beans.PropertyChangeSupport(this);

		/* Instantiate the choosableFileFilters vector. */
		choosableFileFilters = new FileFilterVector();

		/* Create an AcceptAllFilter for the list. */
		addChoosableFileFilter(getAcceptAllFileFilter());

		// Layout grid of this panel: row 0 holds the look-in panel across columns 0–1 and the up
		// button in column 2. Row 1 holds the table across all three columns. Rows 2–3 hold the
		// label panel (column 0), the filename/filter panel (column 1) and the Select button
		// (column 2, two rows high).
		setLayout(new java.awt.GridBagLayout());
		scrollPaneContainingTable = new javax.swing.JScrollPane();
		{
			scrollPaneContainingTable.setDoubleBuffered(true);
			java.awt.GridBagConstraints consGridBagConstraints = new java.awt.GridBagConstraints();
			consGridBagConstraints.gridx = 0;
			consGridBagConstraints.gridy = 1;
			consGridBagConstraints.gridwidth = 3;
			consGridBagConstraints.weightx = 1.0;
			// Only the table has a nonzero weighty, so all extra height goes to the table row.
			consGridBagConstraints.weighty = 5.0;
			consGridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
			consGridBagConstraints.insets = new java.awt.Insets(1, 0, 1, 0);
			((java.awt.GridBagLayout) getLayout()).setConstraints(scrollPaneContainingTable, consGridBagConstraints);
			add(scrollPaneContainingTable);
		}

		fileDirTable = new javax.swing.JTable();
		{
			fileDirTable.setShowGrid(false);
			scrollPaneContainingTable.getViewport().add(fileDirTable);
		}

		selectButton = new javax.swing.JButton();
		{
			selectButton.setText("Select");
			java.awt.GridBagConstraints consGridBagConstraints1 = new java.awt.GridBagConstraints();
			consGridBagConstraints1.gridx = 2;
			consGridBagConstraints1.gridy = 2;
			consGridBagConstraints1.gridheight = 2;
			consGridBagConstraints1.weightx = .2;
			consGridBagConstraints1.fill = java.awt.GridBagConstraints.BOTH;
			consGridBagConstraints1.insets = new java.awt.Insets(3, 0, 3, 0);
			((java.awt.GridBagLayout) getLayout()).setConstraints(selectButton, consGridBagConstraints1);
			add(selectButton);
		}

		upOneLevelBtn = new javax.swing.JButton(upFolderIcon);
		{
			upOneLevelBtn.setText("");
			java.awt.GridBagConstraints consGridBagConstraints2 = new java.awt.GridBagConstraints();
			consGridBagConstraints2.gridx = 2;
			consGridBagConstraints2.gridy = 0;
			consGridBagConstraints2.gridheight = 1;
			consGridBagConstraints2.weightx = 0;
			consGridBagConstraints2.weighty = 0;
			consGridBagConstraints2.fill = java.awt.GridBagConstraints.NONE;
			consGridBagConstraints2.insets = new java.awt.Insets(1, 0, 3, 0);
			((java.awt.GridBagLayout) getLayout()).setConstraints(upOneLevelBtn, consGridBagConstraints2);
			add(upOneLevelBtn);
		}

		panelContainingFilesOfType = new javax.swing.JPanel();
		{
			java.awt.GridBagLayout filesOfTypePanelLayout = new java.awt.GridBagLayout();
			panelContainingFilesOfType.setLayout(filesOfTypePanelLayout);
			java.awt.GridBagConstraints consGridBagConstraints3 = new java.awt.GridBagConstraints();
			consGridBagConstraints3.gridx = 1;
			consGridBagConstraints3.gridy = 2;
			consGridBagConstraints3.gridwidth = 1;
			consGridBagConstraints3.gridheight = 2;
			consGridBagConstraints3.weightx = 1.0;
			consGridBagConstraints3.fill = java.awt.GridBagConstraints.HORIZONTAL;
			consGridBagConstraints3.insets = new java.awt.Insets(1, 0, 1, 0);
			((java.awt.GridBagLayout) getLayout()).setConstraints(panelContainingFilesOfType, consGridBagConstraints3);
			add(panelContainingFilesOfType);
		}

		filenameTextField = new javax.swing.JTextField();
		{
			java.awt.GridBagConstraints consGridBagConstraints4 = new java.awt.GridBagConstraints();
			consGridBagConstraints4.gridx = 0;
			consGridBagConstraints4.gridy = 0;
			consGridBagConstraints4.weightx = 1.0;
			consGridBagConstraints4.weighty = 0.0;
			consGridBagConstraints4.fill = java.awt.GridBagConstraints.BOTH;
			consGridBagConstraints4.insets = new java.awt.Insets(3, 5, 3, 5);
			((java.awt.GridBagLayout) panelContainingFilesOfType.getLayout()).setConstraints(filenameTextField, consGridBagConstraints4);
			panelContainingFilesOfType.add(filenameTextField);
		}

		filesOfTypeCbo = new javax.swing.JComboBox();
		{
			java.awt.GridBagConstraints consGridBagConstraints5 = new java.awt.GridBagConstraints();
			consGridBagConstraints5.gridx = 0;
			consGridBagConstraints5.gridy = 1;
			consGridBagConstraints5.weightx = 1.0;
			consGridBagConstraints5.weighty = 0.0;
			consGridBagConstraints5.fill = java.awt.GridBagConstraints.BOTH;
			consGridBagConstraints5.insets = new java.awt.Insets(3, 5, 1, 5);
			((java.awt.GridBagLayout) panelContainingFilesOfType.getLayout()).setConstraints(filesOfTypeCbo, consGridBagConstraints5);
			panelContainingFilesOfType.add(filesOfTypeCbo);
		}

		panelContainingFilename = new javax.swing.JPanel();
		{
			java.awt.GridBagLayout filenameLabelCombinedPanelLayout = new java.awt.GridBagLayout();
			panelContainingFilename.setLayout(filenameLabelCombinedPanelLayout);
			java.awt.GridBagConstraints consGridBagConstraints6 = new java.awt.GridBagConstraints();
			consGridBagConstraints6.gridx = 0;
			consGridBagConstraints6.gridy = 2;
			consGridBagConstraints6.gridwidth = 1;
			consGridBagConstraints6.weightx = 0.0;
			consGridBagConstraints6.weighty = 0.0;
			consGridBagConstraints6.fill = java.awt.GridBagConstraints.HORIZONTAL;
			consGridBagConstraints6.insets = new java.awt.Insets(1, 0, 1, 0);
			((java.awt.GridBagLayout) getLayout()).setConstraints(panelContainingFilename, consGridBagConstraints6);
			add(panelContainingFilename);
		}

		filenameLbl = new javax.swing.JLabel();
		{
			filenameLbl.setText("Filename:");
			java.awt.GridBagConstraints consGridBagConstraints7 = new java.awt.GridBagConstraints();
			consGridBagConstraints7.gridx = 0;
			consGridBagConstraints7.gridy = 0;
			consGridBagConstraints7.weightx = 0.0;
			consGridBagConstraints7.fill = java.awt.GridBagConstraints.NONE;
			consGridBagConstraints7.insets = new java.awt.Insets(5, 5, 5, 0);
			((java.awt.GridBagLayout) panelContainingFilename.getLayout()).setConstraints(filenameLbl, consGridBagConstraints7);
			panelContainingFilename.add(filenameLbl);
		}

		filesTypeLbl = new javax.swing.JLabel();
		{
			filesTypeLbl.setText("Files of Type:");
			java.awt.GridBagConstraints consGridBagConstraints8 = new java.awt.GridBagConstraints();
			consGridBagConstraints8.gridx = 0;
			consGridBagConstraints8.gridy = 1;
			consGridBagConstraints8.weightx = 0.0;
			consGridBagConstraints8.fill = java.awt.GridBagConstraints.NONE;
			consGridBagConstraints8.insets = new java.awt.Insets(3, 5, 1, 5);
			((java.awt.GridBagLayout) panelContainingFilename.getLayout()).setConstraints(filesTypeLbl, consGridBagConstraints8);
			panelContainingFilename.add(filesTypeLbl);
		}

		panelContainingLookIn = new javax.swing.JPanel();
		{
			java.awt.GridBagLayout topNorthPanelLayout = new java.awt.GridBagLayout();
			panelContainingLookIn.setLayout(topNorthPanelLayout);
			java.awt.GridBagConstraints consGridBagConstraints9 = new java.awt.GridBagConstraints();
			consGridBagConstraints9.gridx = 0;
			consGridBagConstraints9.gridy = 0;
			consGridBagConstraints9.gridwidth = 2;
			consGridBagConstraints9.weightx = 1.0;
			consGridBagConstraints9.fill = java.awt.GridBagConstraints.HORIZONTAL;
			consGridBagConstraints9.insets = new java.awt.Insets(0, 0, 0, 0);
			((java.awt.GridBagLayout) getLayout()).setConstraints(panelContainingLookIn, consGridBagConstraints9);
			add(panelContainingLookIn);
		}

		lookInLbl = new javax.swing.JLabel();
		{
			lookInLbl.setText("  Look In:  ");
			lookInLbl.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
			lookInLbl.setAlignmentX((float) 0.5);
			java.awt.GridBagConstraints consGridBagConstraints10 = new java.awt.GridBagConstraints();
			consGridBagConstraints10.gridx = 0;
			consGridBagConstraints10.gridy = 0;
			consGridBagConstraints10.fill = java.awt.GridBagConstraints.NONE;
			consGridBagConstraints10.insets = new java.awt.Insets(0, 5, 0, 0);
			((java.awt.GridBagLayout) panelContainingLookIn.getLayout()).setConstraints(lookInLbl, consGridBagConstraints10);
			panelContainingLookIn.add(lookInLbl);
		}

		lookInCbo = new javax.swing.JComboBox();
		{
			java.awt.GridBagConstraints consGridBagConstraints11 = new java.awt.GridBagConstraints();
			consGridBagConstraints11.gridx = 1;
			consGridBagConstraints11.gridy = 0;
			consGridBagConstraints11.weightx = 1.0;
			consGridBagConstraints11.fill = java.awt.GridBagConstraints.BOTH;
			consGridBagConstraints11.insets = new java.awt.Insets(0, 5, 0, 0);
			((java.awt.GridBagLayout) panelContainingLookIn.getLayout()).setConstraints(lookInCbo, consGridBagConstraints11);
			panelContainingLookIn.add(lookInCbo);
		}

		/* Sets up all necessary data structures. */
		setup(null);

		// setup(null) ran just before, while this model was still null, so its setFileFilter call
		// skipped the table refresh. The file system view is already set when the model is built.
		directoryTableModel = new DirectoryTableModel(this);

		/* Setup the TableSorter */
		TableSorter sorter = new TableSorter(directoryTableModel);
		fileDirTable.setModel(sorter);

		sorter.addMouseListenerToHeaderInTable(fileDirTable);

		fileDirTable.setDefaultRenderer(File.class, new FileRenderer(this));

		fileDirTable.getSelectionModel().addListSelectionListener(new SelectionListener());
		fileDirTable.addMouseListener(new DoubleClickListener());
		fileDirTable.setColumnSelectionAllowed(false);

		upOneLevelBtn.addActionListener(new UpActionListener());

		dirMdl = new DirectoryComboBoxModel(this);
		directoryComboBoxRenderer = new DirectoryComboBoxRenderer(this);

		lookInCbo.setModel(dirMdl);
		lookInCbo.setRenderer(directoryComboBoxRenderer);
		lookInCbo.putClientProperty("JComboBox.lightweightKeyboardNavigation", "Lightweight");
		lookInCbo.addActionListener(new DirectoryComboBoxAction());

		// Registered after dirMdl exists, because the listener adds each new directory to it. It
		// must also come before the setCurrentDirectory call below, so the home directory reaches
		// the look-in combo.
		addPropertyChangeListener(createPropertyChangeListener());

		/* Listen for filefilter changes */
		FilterComboBoxModel mdl = new FilterComboBoxModel(this);
		this.addPropertyChangeListener(mdl);
		filesOfTypeCbo.setModel(mdl);
		filesOfTypeCbo.setRenderer(new FilterComboBoxRenderer());

		filenameTextField.addActionListener(new ApproveSelectionAction());
		filenameTextField.addFocusListener(new FileTextAreaFocusListener());

		selectButton.addActionListener(new SelectButtonAction());

		// Backspace anywhere in the focused window runs the same up-one-level action as the
		// button.
		registerKeyboardAction(new UpActionListener(), "", KeyStroke.getKeyStroke(KeyEvent.VK_BACK_SPACE, 0), WHEN_IN_FOCUSED_WINDOW);
		// Runs after all the wiring, so the table model, both combo models and every listener see
		// the first directory event. The panel is made visible only once this directory is set.
		setCurrentDirectory(getFileSystemView().getHomeDirectory());
		setVisible(true);
	}

//*************************************************************
	public boolean accept(java.io.File f) {
		// With no filter set, every file is shown.
		boolean shown = true;
		if (fileFilter != null) {
			shown = fileFilter.accept(f);
		}
		return shown;
	}

//***************************************************************
	/**
	 * Adds an <code>ActionListener</code> which will listen for <code>FileBrowserPanel</code>
	 * selection.
	 * 
	 * @param l
	 *          <code>ActionListener</code> listener to add to the <code>FileBrowserPanel</code>. It
	 *          will fire an event when a file is selected.
	 */
	public synchronized void addActionListener(java.awt.event.ActionListener l) {
		// AWTEventMulticaster chains the listeners. Removing the last one sets the field back to
		// null, which processActionEvent checks.
		actionListener = java.awt.AWTEventMulticaster.add(actionListener, l);
	}

//*****************************************************************
	/**
	 * Adds a <code>FileFilter</code> to the list of choosable filters shown in the
	 * <code>JComboBox</code>. Duplicates are not checked for.
	 * <p>
	 * <dt><b>Fires:
	 * <dd><code>FileBrowserPanel.CHOOSABLE_FILE_FILTER_CHANGED_PROPERTY</code>
	 * </p>
	 * 
	 * @param f
	 *          FileFilter to be inclued in the list of choosable <code>FileFilter</code>s.
	 */
	public void addChoosableFileFilter(javax.swing.filechooser.FileFilter f) {
		FileFilterVector v = null;

		if (choosableFileFilters != null) {
			// The snapshot taken before the add serves as the old value. The list is changed in
			// place and is also the new value. Without the copy, old and new would be the same
			// object, and PropertyChangeSupport would drop the event as unchanged.
			v = (FileFilterVector) choosableFileFilters.clone();
		}

		choosableFileFilters.add(f);

		/* If there is a change then fire the change for the new filter. */
		propertyChangeSupport.firePropertyChange(CHOOSABLE_FILE_FILTER_CHANGED_PROPERTY, v, choosableFileFilters);
	}

//************************************************************************
	/**
	 * Adds a <code>PropertyChangeListener</code> which listens for changes in the current directory,
	 * selection, and <code>FileFilters</code>.
	 * <p>
	 * <dt><b>Listen for:
	 * <dt><code>FileBrowserPanel.DIRECTORY_CHANGED_PROPERTY 
	 * FileBrowserPanel.SELECTED_FILE_CHANGED_PROPERTY 
	 * FileBrowserPanel.SELECTED_FILES_CHANGED_PROPERTY 
	 * FileBrowserPanel.FILE_SYSTEM_VIEW_CHANGED_PROPERTY
	 * FileBrowserPanel.CHOOSABLE_FILE_FILTER_CHANGED_PROPERTY</code></dt>
	 * </p>
	 *
	 * @param listener
	 *          the listener to add to the FileBrowserPanel
	 */
	public void addPropertyChangeListener(java.beans.PropertyChangeListener listener) {
		propertyChangeSupport.addPropertyChangeListener(listener);
	}

//**************************************************************
	/**
	 * Saves the icon to the cache with the passed in file as the key.
	 *
	 * @param file
	 *          key by which the icon will be retrieved from the cache of icons.
	 * @param icon
	 *          icon that will also be stored in the cache.
	 * @see #getCachedIcon
	 */
	private void cacheIcon(java.io.File file, Icon icon) {
		if (file == null || icon == null) {
			return;
		}
		iconCache.put(file, icon);
	}

//**************************************************************
	/**
	 * Checks which <code>Files</code> have been selected in the table of the
	 * <code>FileBrowserPanel</code>, falling back to the filename text field.
	 *
	 */
	private void checkFileSelection() {
		File tempFile;

		/* Case: no files have been selected from the list, check textfield. */
		if (fileDirTable.getSelectedRowCount() == 0) {
			// With no table rows selected, the filename text is the only source. Focusing the text
			// field clears the table selection, so typed names take this path.
			runSelectionFromTextField();
			/* Return now; there is no item selection from table. */
			return;
		}

		// Row indexes are view rows. JTable.getValueAt maps them through the sorter, and column 0
		// holds the File for each row.
		int rows[] = fileDirTable.getSelectedRows();
		Object[] files = new Object[fileDirTable.getSelectedRowCount()];

		for (int i = 0; i < fileDirTable.getSelectedRowCount(); i++) {
			files[i] = fileDirTable.getValueAt(rows[i], 0);
		}

		/* Case: one item has been selected. */
		if (files.length == 1) {
			tempFile = (java.io.File) files[0];
			singleFileSelection(tempFile);
		}
		else
		/* Case: more than one file has been selected. */
		if (files.length > 1) {
			multipleFileSelection(files);
		}
	}

//*******************************************************************
	/**
	 * Allows for listening over selected changes in the <code>FileBrowserPanel</code>. Will listen
	 * for <code>FileBrowserPanel.DIRECTORY_CHANGED_PROPERTY</code>
	 * 
	 * @return <code>PropertyChangeListener</code> A listener to be inherited from and handled by the
	 *         <code>FileBrowserPanel</code>
	 */
	private java.beans.PropertyChangeListener createPropertyChangeListener() {
		return new java.beans.PropertyChangeListener() {
			public void propertyChange(java.beans.PropertyChangeEvent evt) {
				if (evt.getPropertyName().equals(DIRECTORY_CHANGED_PROPERTY)) {
					// Rows of the previous directory are deselected, so a later selection cannot
					// pick them up.
					fileDirTable.clearSelection();
					java.io.File currentDirectory = getCurrentDirectory();
					if (currentDirectory != null) {
						// While the model is updated, DirectoryComboBoxAction sees changingDir and
						// ignores any action the combo fires. So the combo does not call
						// setCurrentDirectory again from inside this directory change.
						changingDir = true;
						dirMdl.addItem(currentDirectory);
						changingDir = false;
					}
				}
			}
		};
	}

//***************************************************************
	/**
	 * Moves the user up one level in the directory. If the user is at the top level do not do
	 * anything.
	 */
	private void doUpAction() {
		// At a root getParent() is null and nothing happens.
		if (getCurrentDirectory().getParent() != null) {
			setCurrentDirectory(new java.io.File(getCurrentDirectory().getParent()));
		}
	}

//**********************************************************************
	/**
	 * Returns the default FileFiter for the <code>FileBrowserPanel</code>, which is the
	 * AcceptAllFileFilter.
	 * 
	 * @return <code>FileFilter</code>
	 * @see FileBrowserPanel#AcceptAllFileFilter
	 */
	private javax.swing.filechooser.FileFilter getAcceptAllFileFilter() {
		return acceptAllFileFilter;
	}

//************************************************************
	/**
	 * Retrieves an icon from the <code>FileBrowserPanel</code> icon cache. It should already be
	 * expected that the icon may not exist.
	 *
	 * @param file
	 *          key by which the icon will be retrieved.
	 * @return Icon the icon corresponding to the passed in file, if none the null is returned.
	 * @see #cacheIcon
	 */
	private Icon getCachedIcon(java.io.File file) {
		return (Icon) iconCache.get(file);
	}

//**********************************************************************
	/**
	 * Gets the list of choosable <code>FileFilters</code>.
	 * 
	 * @return <code>FileFilterVector</code> the list of choosable
	 *         <code>FileFilers</code>. May return null if no choosable <code>FileFilters</code>.
	 */
	public FileFilterVector getChoosableFileFilters() {
		return choosableFileFilters;
	}

//******************************************************
	/**
	 * Gets the current directory.
	 * 
	 * @return The current directory
	 */
	public java.io.File getCurrentDirectory() {
		return currentDirectory;
	}

//******************************************************************
	/**
	 * Returns the file filter for the 'Files of Type' combo box.
	 * <p>
	 * Each filter will display files which match the filter specifications.
	 * </p>
	 * 
	 * @return <code>filter</code> the filter which will restrict
	 *         whether or not a <code>File</code> will show up in the table.
	 */
	public javax.swing.filechooser.FileFilter getFileFilter() {
		return fileFilter;
	}

//*****************************************************************
	/**
	 * Returns a Icon image for the passed in file.
	 * 
	 * @return <code>Icon</code> The icon, which will display as either a hard drive icon, a
	 *         picture of a directory, or a picture of a file icon.
	 * @param file
	 *          the file whose icon will be retrieved.
	 */
	public Icon getFileIcon(java.io.File file) {
		Icon icon;

		/* Check the cache for previously used files. */
		Icon tempIcon = getCachedIcon(file);
		// A cached icon for an equal File is reused until updateIcons replaces the cache.
		if (tempIcon != null) {
			return tempIcon;
		}

		// A null file or a non-directory gets the file icon. Roots of the file system view get the
		// hard drive icon.
		if (file != null && file.isDirectory()) {
			if (getFileSystemView().isRoot(file)) {
				icon = hardDriveIcon;
			}
			else {
				icon = directoryIcon;
			}
		}
		else {
			icon = fileIcon;
		}

		// cacheIcon ignores a null file or a null icon. Those results are worked out again on
		// every call.
		cacheIcon(file, icon);
		return icon;
	}

//***************************************************
	/**
	 * Returns the currently entered filename within the "Filename:" text field.
	 *
	 * @return String
	 */
	private String getFileName() {
		if (filenameTextField != null) {
			return filenameTextField.getText();
		}
		return null;
	}

//*********************************************************************
	/**
	 * Returns the <code>FileSystemView</code> used to access the file system.
	 * 
	 * @return <code>FileSystemView</code>
	 * @see FileSystemView
	 */
	public FileSystemView getFileSystemView() {
		return fileSystemView;
	}

//*************************************************
	/**
	 * Returns the currently selected file.
	 * 
	 * @return File
	 * @see FileBrowserPanel
	 */
	public java.io.File getSelectedFile() {
		return selectedFile;
	}

//**************************************************************************
	/**
	 * Returns an array of the selected files from the <code>FileBrowserPanel</code>.
	 * When no selection is selected, it is an empty Array.
	 * 
	 * @return <code>File</code>[] files represented by the
	 *         selected visible files in the <code>Vector</code>. If no files or directories are
	 *         selected then array is empty.
	 */
	public java.io.File[] getSelectedFiles() {
		File[] temp;

		// Never returns null: no selection gives an empty array. Otherwise a copy is returned, so
		// callers cannot change the stored array.
		if (selectedFiles == null) {
			temp = new File[0];
		}
		else {
			temp = (File[]) selectedFiles.clone();
		}
		return temp;
	}

//*********************************************************
	/**
	 * Reports whether the last selection was a selection of multiple items.
	 * 
	 * 
	 * @return <code>boolean </code> Denotes whether true or not the user has selected multiple
	 *         items. False is returned if only a single file has been selected.
	 */
	public boolean isArraySelection() {
		return arraySelection;
	}

//***************************************************************
	/**
	 * Reports the current status of directory selection from the file browser.
	 *
	 * @return boolean true if directories are selectable from the <code>FileBrowserPanel</code>.
	 *         false directories are not selectable.
	 */
	public boolean isDirectorySelectionEnabled() {
		return directorySelectionEnabled;
	}
//*************************************************************

	/**
	 * Reports the current status of file selection from the file browser.
	 *
	 * @return boolean true if files are selectable from the <code>FileBrowserPanel</code>.
	 *         false Files are not selectable.
	 */
	public boolean isFileSelectionEnabled() {
		return fileSelectionEnabled;
	}

//***************************************************************
	/**
	 * Returns whether or not a <code>File</code> is a 'normal' file or a directory which
	 * can be traversed (descended). This method uses the <code>java.io.File</code> object
	 * to determine if a file is a directory or normal file.
	 *
	 * @param f
	 *          The file who's status (as a directory) needs to be determined.
	 * @return boolean true if the passed in <code>File</code> is a directory, otherwise false.
	 */

	public static boolean isTraversable(java.io.File f) {
		return f.isDirectory();
	}

//*****************************************************
	/**
	 * Shows a <code>FileBrowserPanel</code> in a frame.
	 * 
	 *
	 * @param args
	 *          Array of <code>String</code> values taken from the command line.
	 */
	public static void main(String args[]) {
		/* Create a frame to hold the the File browser. */
		javax.swing.JFrame top = new javax.swing.JFrame();
		top.setSize(640, 480);

		/* Create a File Browser. */
		FileBrowserPanel filePnl = new FileBrowserPanel();
		filePnl.setSize(640, 480);
		top.getContentPane().setLayout(new java.awt.BorderLayout());
		top.getContentPane().add(filePnl, "Center");
		top.show();
	}

//***************************************************************
	/**
	 * Handles multiple selections.
	 *
	 */
	private void multipleFileSelection(Object[] files) {
		Vector temp = new Vector(files.length);

		/*
		 * Iterate through the array. Directories are left out unless directory
		 * selection is enabled, and files that do not exist are left out.
		 */

		for (int i = 0; i < files.length; i++) {
			// Directories are dropped unless directory selection is enabled, and entries that no
			// longer exist are dropped too. isFileSelectionEnabled() is not consulted here.
			// Example: with directory selection off, rows {folder, existing a.txt, deleted b.txt}
			// give an array of one file, a.txt.
			if (!isDirectorySelectionEnabled() && isTraversable((File) files[i])) {
				continue;
			}
			else if (((File) files[i]).exists()) {
				temp.addElement((File) files[i]);
			}
		}

		/* Copy the vector into the File Array. */
		File[] temp2 = new File[temp.size()];
		for (int i = 0; i < temp.size(); i++) {
			temp2[i] = (File) temp.elementAt(i);
		}
		/* Set the selected files paths. */
		setSelectedFiles(temp2);

		// Set even when the filtered array holds one file or none. performSelection then treats it
		// as a multiple selection and fires.
		arraySelection = true;
	}

//***************************************************************
	private void performSelection() {
		// The reset must come before checkFileSelection. singleFileSelection only sets
		// arraySelection to false when it accepts a file, and multipleFileSelection only sets it
		// to true. Without the reset, a flag left over from an earlier multiple selection would
		// carry into an attempt that only opened a directory.
		arraySelection = false;
		setSelectedFile(null);
		setSelectedFiles(null);
		checkFileSelection();
		if (!arraySelection) {
			if (getSelectedFile() != null && getSelectedFile().exists()) {
				processActionEvent(new ActionEvent(this, SELECTION_ACTION_EVENT_ID, SELECTION_ACTION_EVENT));
			}
		}
		else {
			processActionEvent(new ActionEvent(this, SELECTION_ACTION_EVENT_ID, SELECTION_ACTION_EVENT));
		}
	}

//********************************************************************
	/**
	 * Process events for the <code>FileBrowserPanel</code> that are instantiated from the different
	 * <code>ActionListeners</code>.
	 *
	 * @param e
	 *          The ActionEvent object.
	 */
	protected void processActionEvent(java.awt.event.ActionEvent e) {
		if (actionListener != null) {
			actionListener.actionPerformed(e);
		}
	}

//********************************************************************
	/**
	 * Redraws the current elements of the list.
	 */
	private void redrawList() {
		// Does nothing until the table model exists. That covers the setFileFilter call made by
		// setup(null) in the constructor.
		if (directoryTableModel != null) {
			directoryTableModel.invalidateFileCache();
			directoryTableModel.validateFileCache();
		}
	}

//**************************************************************
	/**
	 * Removes a <code>ActionListener</code> that was attached to the <code>FileBrowserPanel</code>.
	 * 
	 * @param l
	 *          the listener to be removed from the <code>FileBrowserPanel</code>.
	 */
	public synchronized void removeActionListener(java.awt.event.ActionListener l) {
		actionListener = java.awt.AWTEventMulticaster.remove(actionListener, l);
	}

//**********************************************************************
	/**
	 * Selects the <code>File</code> named by the text entered in the filename text field.
	 */
	private void runSelectionFromTextField() {
		String fileName = getFileName();
		FileSystemView view = getFileSystemView();
		java.io.File currentDirectory = getCurrentDirectory();

		if (fileName != null) {
			fileName = fileName.trim();
			// A bare drive name such as "C:" gets the separator appended ("C:\" on Windows). It
			// then names the drive root rather than the current directory on that drive.
			if (fileName.endsWith(":")) {
				fileName += java.io.File.separator;
			}
		}

		// Null, empty or all-whitespace input selects nothing.
		if (fileName != null && !fileName.equals("")) {
			// Absolute names are used as typed. Relative ones, such as "notes.txt", resolve
			// against the current directory.
			java.io.File selectedFile = view.createFileObject(fileName);
			if (!selectedFile.isAbsolute()) {
				selectedFile = view.createFileObject(currentDirectory, fileName);
			}
			singleFileSelection(selectedFile);
		}
	}

//*****************************************************************
	/**
	 * Sets the icon displayed on the select button.
	 * 
	 * @param icon
	 *          the icon to be displayed on the 'Select' Button.
	 */
	public void setButtonIcon(javax.swing.Icon icon) {
		selectButton.setIcon(icon);
	}

//***************************************************************
	/**
	 * Sets the pressed icon of the button.
	 * 
	 * @param pressedIcon
	 *          the pressed icon on the text button.
	 */
	public void setButtonPressedIcon(javax.swing.Icon pressedIcon) {
		selectButton.setPressedIcon(pressedIcon);
	}

//***************************************************************
	/**
	 * Sets the text displayed on the select button.
	 * 
	 * @param buttonText
	 *          the text to be displayed on the 'Select' Button.
	 */
	public void setButtonText(String buttonText) {
		selectButton.setText(buttonText);
	}

//**********************************************************************
	/**
	 * Sets the choosable <code>FileFilters</code>.
	 * The <code>FileFilters</code> will be displayed in the 'Files of Type:' combo box.
	 * <p>
	 * <dt><b>Fires:
	 * <dd><code>FileBrowserPanel.CHOOSABLE_FILE_FILTER_CHANGED_PROPERTY</code>
	 * </p>
	 * 
	 * @param v
	 *          The settable <code>FileFilterVector</code>.
	 */
	public void setChoosableFileFilters(FileFilterVector v) {
		// The new list replaces the old object, so old and new differ. The event reaches
		// FilterComboBoxModel, which switches to v.
		FileFilterVector tempV = this.choosableFileFilters;
		this.choosableFileFilters = v;
		propertyChangeSupport.firePropertyChange(FileBrowserPanel.CHOOSABLE_FILE_FILTER_CHANGED_PROPERTY, tempV, this.choosableFileFilters);
	}

//*******************************************************************
	/**
	 * Sets the current directory.
	 * 
	 * @param dir
	 *          the new directory.
	 */
	public void setCurrentDirectory(java.io.File dir) {
		/*
		 * Check to see if the passed in File does not match the current directory. If they are equal
		 * and are not null then do not continue.
		 */
		if ((currentDirectory == dir) && dir != null) {
			// This is an identity test. A different File object with the same path still goes on.
			// If the walk leaves it equal to the old directory, PropertyChangeSupport suppresses
			// the event, because old and new are equal. Listeners and the look-in combo then see
			// nothing.
			return;
		}

		/* Change the current directory. */
		java.io.File oldCurrent = currentDirectory;

		/*
		 * Check to see if the directory is a directory or a root, if not then
		 * go up.
		 */
		java.io.File prevDir = null;
		// Walks up until a directory or a file-system root is reached. For example, with /a/b
		// gone, /a/b/c.txt ends at /a. prevDir stops the walk if getParentDirectory hands back the
		// very same File object it was given.
		while (dir != null && !isTraversable(dir) && prevDir != dir && !getFileSystemView().isRoot(dir)) {
			prevDir = dir;
			dir = getFileSystemView().getParentDirectory(dir);
		}

		currentDirectory = dir;

		/* Fire the change for current directory events. */
		propertyChangeSupport.firePropertyChange(DIRECTORY_CHANGED_PROPERTY, oldCurrent, currentDirectory);
	}

//***************************************************************
	/**
	 * Sets or disables directory selection status for return.
	 *
	 * @param bool
	 *          directory selection status. true is enabled and false is disabled.
	 */
	public void setDirectorySelectionEnabled(boolean bool) {
		directorySelectionEnabled = bool;
	}

//*****************************************************************
	/**
	 * Sets the visible files in the list with a specified <code>FileFilter</code>.
	 *
	 * @param f
	 *          <code>FileFilter</code>
	 */
	public void setFileFilter(javax.swing.filechooser.FileFilter f) {
		// No property event is fired for the active filter. The filter combo picks it up through
		// getSelectedItem.
		fileFilter = f;
		redrawList();
	}

//****************************************
	/**
	 * Adds a filename to the text field.
	 *
	 * @param name
	 *          the filename to be set.
	 */
	private void setFileName(String name) {
		if (filenameTextField != null) {
			filenameTextField.setText(name);
		}
	}

//*****************************************************************
	/**
	 * Sets or removes the status of file selection.
	 *
	 * @param bool
	 *          file selection status.
	 */
	public void setFileSelectionEnabled(boolean bool) {
		fileSelectionEnabled = bool;
	}

//****************************************************************
	/**
	 * Sets the filesystem to be the <code>FileSystemView</code>.
	 *
	 * @param fsv
	 *          the FileSystemView which will be used to access the file system
	 * @see FileSystemView
	 */
	private void setFileSystemView(FileSystemView fsv) {
		FileSystemView oldValue = fileSystemView;
		fileSystemView = fsv;
		// The support object is null only if this is called before it is created. The view is
		// still stored then, but no event is fired.
		if (propertyChangeSupport != null) {
			propertyChangeSupport.firePropertyChange(FILE_SYSTEM_VIEW_CHANGED_PROPERTY, oldValue, fileSystemView);
		}
	}

//*********************************************
	/**
	 * Sets the currently selected file.
	 *
	 * @param name
	 *          the file that is to be set.
	 */
	private void setSelectedFile(File name) {
		File oldFile = selectedFile;
		selectedFile = name;
		// PropertyChangeSupport fires nothing when old and new are equal, for example when
		// clearing a selection that is already null.
		propertyChangeSupport.firePropertyChange(SELECTED_FILE_CHANGED_PROPERTY, oldFile, selectedFile);
	}

//********************************************************************
	/**
	 * Sets the currently selected files.
	 * 
	 * @param selectedFiles
	 *          <code>File</code>[]
	 */
	private void setSelectedFiles(java.io.File[] selectedFiles) {
		File[] old = this.selectedFiles;
		this.selectedFiles = selectedFiles;
		propertyChangeSupport.firePropertyChange(FileBrowserPanel.SELECTED_FILES_CHANGED_PROPERTY, old, this.selectedFiles);
	}

//**************************************************************************
	/**
	 * Sets the <code>FileSystemView</code> (the default one when null is passed in) and then the
	 * accept-all <code>FileFilter</code>.
	 */
	private void setup(FileSystemView view) {
		// Null means the platform's default view.
		if (view == null) {
			view = FileSystemView.getFileSystemView();
		}
		setFileSystemView(view);
		setFileFilter(getAcceptAllFileFilter());
	}

//*********************************************************
	/**
	 * Performs a selection for a single File.
	 *
	 * @param selFile
	 *          The selected file (usually a <code>File</code>)
	 */
	private void singleFileSelection(java.io.File selFile) {
		// && binds tighter than ||. A plain file needs file selection enabled, and a directory
		// needs directory selection enabled. A rejected directory is opened instead. A rejected
		// plain file is ignored and nothing is selected.
		if (!selFile.isDirectory() && isFileSelectionEnabled() || selFile.isDirectory() && isDirectorySelectionEnabled()) {
			setSelectedFile(selFile);
			arraySelection = false;
		}
		else
			/* Try traversing down further. */
			if (isTraversable(selFile)) {
				setCurrentDirectory(selFile);
			}
	}

//******************************************************************
	/**
	 * Call when the Look and Feel has changed.
	 *
	 */
	public void updateIcons() {
		/*
		 * Only reload the icons when the Look and Feel provides a
		 * directory icon.
		 */
		if (javax.swing.UIManager.getIcon("FileView.directoryIcon") != null) {
			// Only when the new look and feel supplies a directory icon. Otherwise all four
			// previous icons are kept together.
			directoryIcon = javax.swing.UIManager.getIcon("FileView.directoryIcon");
			fileIcon = javax.swing.UIManager.getIcon("FileView.fileIcon");
			hardDriveIcon = javax.swing.UIManager.getIcon("FileView.hardDriveIcon");
			upFolderIcon = javax.swing.UIManager.getIcon("FileChooser.upFolderIcon");

			/* Update the Up a directory button. */
			upOneLevelBtn.setIcon(upFolderIcon);
		}

		/*
		 * Redraw more than just the special renderers. It is possible
		 * directories may be drawn and
		 * the hardrive renderer or new directories may be drawn.
		 */
		redrawList();

		// The cache is replaced after this, so later getFileIcon calls use the new static icons
		// instead of cached old ones.
		lookInCbo.updateUI();

		/* Flush the icon cache. */
		iconCache = new Hashtable();
	}
//*****************************************************

	/**
	 *
	 * Combo box model listing the choosable <code>FileFilter</code>s.
	 *
	 */
	private static class FilterComboBoxModel extends AbstractListModel implements ComboBoxModel, java.beans.PropertyChangeListener {
		private final FileBrowserPanel browser;
		private FileFilterVector filters;

		/**
		 * Instantiates a new FilterComboBoxModel using the list of choosable
		 * <code>FileFilter</code>.
		 */
		public FilterComboBoxModel(FileBrowserPanel fb) {
			browser = fb;
			// Captures the list current at construction. Later replacements arrive through
			// propertyChange, which is why the constructor registers this model as a listener.
			filters = fb.getChoosableFileFilters();
		}

		/**
		 * Returns the <code>FileFilter</code> at the given index. Object to keep generic.
		 *
		 * @param index
		 *          index where the <code>FileFilter</code> is located.
		 * @return Object the <code>FileFilter</code> at the index, the current filter if the index
		 *         is past the end of the list, or null if there is no list of filters.
		 */
		public Object getElementAt(int index) {
			// An index past the end yields the current filter instead of failing. With no list,
			// getSize() is 0, so every index from 0 up returns the current filter. Only a negative
			// index reaches the null return.
			if (index > getSize() - 1) {
				return browser.getFileFilter();
			}
			if (filters != null) {
				return filters.getFilter(index);
			}
			return null;
		}

		/**
		 * This getter has a side effect. If the panel's current filter is not in the list
		 * (compared by identity, not equals), it is appended through addChoosableFileFilter. That
		 * fires CHOOSABLE_FILE_FILTER_CHANGED_PROPERTY and refreshes this model. A filter set only
		 * through setFileFilter therefore joins the list the first time the combo asks for its
		 * selection.
		 */
		public Object getSelectedItem() {
			boolean isExist = false;
			javax.swing.filechooser.FileFilter temp = browser.getFileFilter();
			/*
			 * Sanity check. if a choosable filter already exists don't bother
			 * adding.
			 */

			if (temp != null) {
				for (int i = 0; i < filters.size(); i++) {
					if (filters.getFilter(i) == temp) {
						isExist = true;
					}
				}
				if (!isExist) {
					browser.addChoosableFileFilter(temp);
				}
			}

			return browser.getFileFilter();
		}

		/**
		 * Returns the number of filters which are shown in the FilterComboBoxModels list.
		 *
		 * @return int the number of filter which are viewable.
		 */
		public int getSize() {
			if (filters != null) {
				return filters.size();
			}
			return 0;
		}

		/*
		 * Tell the combo box that values have changed when the collection of
		 * <code>FileFilter</code> changes.
		 * 
		 * @param event <code>PropertyChangeEvent</code>The event that has
		 * taken place.
		 */
		public void propertyChange(java.beans.PropertyChangeEvent event) {
			// The reference comparison works because every fire site passes the same constant,
			// which is interned. A name built at run time with the same text would not match.
			if (event.getPropertyName() == CHOOSABLE_FILE_FILTER_CHANGED_PROPERTY) {
				// Both fire sites pass the panel's live list as the new value. The model therefore
				// keeps reading the same list the panel modifies.
				filters = (FileFilterVector) event.getNewValue();
				/* Tell the combo box that one of our <code>FileFilter</code> changes. */
				fireContentsChanged(this, 0, getSize());
			}
		}

		/**
		 * If the <code>FileFilter</code> object has changed then set the <code>FileBrowserPanel</code>
		 * to the Object. An <code>Object</code> is passed into the function so as to keep generality
		 * with the implemented interface.
		 *
		 * @param obj
		 *          FileFilter object to be entered.
		 */
		public void setSelectedItem(Object obj) {
			if (obj != null) {
				// fireContentsChanged(this, -1, -1) follows. The -1,-1 range is how Swing combo
				// models report a selection change rather than an edit of the list. A null item is
				// ignored, so the combo can never clear the filter.
				browser.setFileFilter((javax.swing.filechooser.FileFilter) obj);
				/* Tell the combo box that the selection has changed. */
				fireContentsChanged(this, -1, -1);
			}
		}
	}

//******************************************************************
	/**
	 * Clears selection prior if text box is being edited.
	 */
	private class FileTextAreaFocusListener extends java.awt.event.FocusAdapter {
		FileTextAreaFocusListener() {}

		public void focusGained(java.awt.event.FocusEvent evt) {
			// Clearing here makes performSelection read the typed name instead of a row still
			// highlighted in the table.
			fileDirTable.clearSelection();
		}
	}

//********************************************************
//******************************************************************
	private class UpActionListener implements java.awt.event.ActionListener {
		UpActionListener() {}

		public void actionPerformed(java.awt.event.ActionEvent evt) {
			doUpAction();
		}
	}

//***************************************************************
	private class SelectionListener implements javax.swing.event.ListSelectionListener {
		SelectionListener() {}

		public void valueChanged(ListSelectionEvent evt) {

			if (fileDirTable.getSelectedRowCount() == 0) {
				return;
			}

			// getSelectedRow() returns the lowest selected row. With several rows selected, the
			// text field shows only that row's name.
			File temp = (File) fileDirTable.getValueAt(fileDirTable.getSelectedRow(), 0);
			setFileName(temp.getName());
		}
	}

//********************************************************************
	/**
	 * <code>AcceptAllFileFilter</code>
	 *
	 */
	private static class AcceptAllFileFilter extends javax.swing.filechooser.FileFilter {
		/**
		 * Determines if it can accept a <code>File</code>.
		 * 
		 * @param f
		 *          <code>File</code> to be included in the AcceptAllFileFilter.
		 * @return <code>boolean</code> Always true; every <code>File</code> is accepted.
		 * @see DirectoryTableModel
		 */
		public boolean accept(java.io.File f) {
			return true;
		}

		/**
		 * Returns the FileFilter Description which appears in the Files of Type combo box.
		 * 
		 * @return <code>String</code> the description of all the files which can be shown or
		 *         hidden.
		 */
		public String getDescription() {
			return javax.swing.UIManager.getString("FileChooser.acceptAllFileFilterText");
		}
	}

//******************************************************************
	/*
	 * Switches the current directory to the one chosen in the 'Look In' combo box,
	 * unless the directory is already being changed.
	 */
	private class DirectoryComboBoxAction extends javax.swing.AbstractAction {

		protected DirectoryComboBoxAction() {
			super("DirectoryComboBoxAction");
		}

		public void actionPerformed(java.awt.event.ActionEvent evt) {
			// Ignored while changingDir is set, that is, while the panel itself is adding a
			// directory to the combo.
			if (!changingDir) {
				setCurrentDirectory((java.io.File) lookInCbo.getSelectedItem());
			}
		}
	}

//********************************************************************
	/*
	 * This is used to check double Clicks on the File Tables values.
	 */
	private class DoubleClickListener extends java.awt.event.MouseAdapter {

		DoubleClickListener() {
			super();
		}

		public void mouseClicked(java.awt.event.MouseEvent evt) {
			// The count must be exactly two. A third click in the same burst has a count of 3 and
			// is ignored.
			if (evt.getClickCount() == 2) {
				/* Determine the selected element. */
				File item = null;
				int index = fileDirTable.getSelectedRow();

				/* Do nothing if selected item is not in the list. */
				if (index < 0) {
					return;
				}
				// Reads straight from the table's model, which is the TableSorter. The view row
				// index matches the sorter's order, and column 0 here is the model's first column,
				// however the view's columns are arranged.
				javax.swing.table.TableModel mdl = fileDirTable.getModel();

				/* Use the value of the table to set the selected file. */
				item = (File) mdl.getValueAt(index, 0);

				/* A double click on a directory opens it. */
				if (isTraversable(item)) {
					setCurrentDirectory(item);
				}
				/*
				 * Assume double click on a file. Perform the function SELECT automatically.
				 * 
				 */
				else {
					performSelection();
				}
			}
		}
	}

//*****************************************************
	/*
	 * Acts as an interface between the selection item
	 * and the selection component such as the button
	 * or the internal key event generator, the enter key.
	 */
	private class SelectButtonAction extends AbstractAction {

		SelectButtonAction() {
			super();
		}

		public void actionPerformed(ActionEvent evt) {
			performSelection();
		}
	}

//********************************************************************
	/*
	 * Acts as an interface between the selection item
	 * and the selection component such as the button
	 * or the internal key event generator, the enter key
	 * inside the text area.
	 */
	private class ApproveSelectionAction extends AbstractAction {

		ApproveSelectionAction() {
			super();
		}

		public void actionPerformed(ActionEvent evt) {
			performSelection();
		}
	}

//*****************************************************************
}//End class FileBrowserPanel
