/*
 * Builds the client-side check-in and check-out windows for a file repository and wires their
 * buttons, popups, combos and double-clicks to repository events. Check-in lists local entries
 * from each directory's ".meta.data" records and sends new or changed files to the server as
 * compressed put events. Check-out lists a server directory through the client and fetches single
 * files or whole directories, expanding them locally and recording their metadata. ciCurrentDir
 * and coCurrentDir hold each panel's directory and are updated by the combo listeners, the
 * double-click listeners and updateDir. Server replies arrive in BCommandComplete subclasses,
 * which refresh tables and local metadata; user stays null until doLogin runs.
 */
package au.edu.qualadex.synergy.plugin.rtp;

import au.edu.qualadex.synergy.debug.Debug;
import au.edu.qualadex.synergy.kernel.BBlockingComplete;
import au.edu.qualadex.synergy.kernel.BCommandComplete;
import au.edu.qualadex.synergy.kernel.BCommandEvent;
import au.edu.qualadex.synergy.lib.BFile;
import au.edu.qualadex.synergy.lib.BStringList;
import au.edu.qualadex.synergy.lib.io.BTextdb;
import au.edu.qualadex.synergy.lib.io.BTextdbRecord;
import au.edu.qualadex.synergy.plugin.client.event.BGetUserCE;
import au.edu.qualadex.synergy.plugin.command.event.BStandardOutCE;
import au.edu.qualadex.synergy.plugin.dialect.BDialect;
import au.edu.qualadex.synergy.plugin.dialect.BString;
import au.edu.qualadex.synergy.plugin.help.BHelpItem;
import au.edu.qualadex.synergy.plugin.help.BHelpTreeModel;
import au.edu.qualadex.synergy.plugin.help.event.BRegisterHelpCE;
import au.edu.qualadex.synergy.plugin.mod13.bwt.BDialog;
import au.edu.qualadex.synergy.plugin.mod13.bwt.BDialogDone;
import au.edu.qualadex.synergy.plugin.mod13.bwt.BSwingUtilities;
import au.edu.qualadex.synergy.plugin.mod13.event.BAddMenuItemCE;
import au.edu.qualadex.synergy.plugin.mod13.event.BAddWindowCE;
import au.edu.qualadex.synergy.plugin.mod13.event.BCloseWindowCE;
import au.edu.qualadex.synergy.plugin.mod13.event.BRemoveMenuItemCE;
import au.edu.qualadex.synergy.plugin.repository.BACL;
import au.edu.qualadex.synergy.plugin.repository.BDescriptor;
import au.edu.qualadex.synergy.plugin.repository.BMetaData;
import au.edu.qualadex.synergy.plugin.repository.event.BGetFileCE;
import au.edu.qualadex.synergy.plugin.repository.event.BGetFilesCE;
import au.edu.qualadex.synergy.plugin.repository.event.BPutFileCE;
import au.edu.qualadex.synergy.plugin.repository.event.BSetSecurityCE;
import au.edu.qualadex.synergy.plugin.repository.event.BStatFileCE;
import au.edu.qualadex.synergy.plugin.userdb.BGroup;
import au.edu.qualadex.synergy.plugin.userdb.BPrivileged;
import au.edu.qualadex.synergy.plugin.userdb.BUser;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 *  Client Side GUI for the repository.
 */
public  class BRepositoryGui {

	/**
	 * Every file lookup, metadata read or write and event dispatch in this class goes through this
	 * client.
	 */
	protected BRepositoryClient client;
	/**
	 * The two panels are built from the same client and become the Center of checkInPanel and
	 * checkOutPanel in doInit.
	 */
	protected BCheckIn checkIn;
	protected BCheckOut checkOut;
	
	/**
	 * These containers are the windows' contents: menu handlers open them through BAddWindowCE and
	 * close handlers pass the same instance to BCloseWindowCE.
	 */
	JPanel checkInPanel;
	JPanel checkOutPanel;
	JButton checkInOK = new JButton();
	JButton checkInAdd = new JButton();
	JButton checkOutOK = new JButton();
	JButton checkInCancel = new JButton();
	JButton checkOutCancel = new JButton();
	JButton checkOutRevert = new JButton();
	JButton checkOutChange = new JButton();
	JButton checkInChange = new JButton();
	JButton checkInMkdir = new JButton(); 
	/**
	 * Left selected (doInit sets it true), check-out requests version -1. Cleared, check-out opens
	 * a dialog to pick a version for each selected file.
	 */
	JCheckBox checkOutChkBox = new JCheckBox(BDialect.getString(this, "currentVersion"));
	MouseListener ciPopupListener;
        MouseListener coPopupListener;
    	MouseListener ciMouseListener;
	MouseListener coMouseListener;
	/**
	 * The check-in popup offers add file and new directory. The check-out popup offers get files
	 * and change permission.
	 */
	JPopupMenu ciPopup;
	JPopupMenu coPopup;
	/**
	 * Created by registerMenu. Kept disabled until doLogin and disabled again by doLogout.
	 */
	JMenuItem ciMenu;
	JMenuItem coMenu;
	/**
	 * The mkdir dialog fields are replaced each time BOnPopupMkdir runs. BOnDirNamed reads
	 * mdTextField from here when the dialog closes.
	 */
	JPanel mdPanel;
	JLabel mdLabel;
	BDialog mdDialog;
	JTextField mdTextField;
	/**
	 * The version dialog fields are replaced by BOnPopupGet for each file it asks about. The OK
	 * and cancel listeners and BOnVersionSelected read them back from here.
	 */
	BDialog versionDlg;
	JPanel verPanel;
	JLabel verLabel;
	JComboBox versions;

	JFileChooser fileChooser;

	/**
	 * Set by doLogin and cleared by doLogout. The add-file, mkdir and makePath code reads its
	 * unique id as the owner of new metadata.
	 */
	BUser user;
	/**
	 * Starts as "." plus the separator, for example "./" on Unix. Every path built from it is
	 * resolved through client.makeFile.
	 */
	String ciCurrentDir = new StringBuffer().append(".").append(File.separator).toString(); //start position of dir
	String coCurrentDir = new StringBuffer().append(".").append(File.separator).toString();


	/**
	 * Constructor
	 * @param c the repository client
	 */
	public BRepositoryGui(BRepositoryClient c) {
		// The client must be stored first, because both panels and every later step use it.
		client = c;
		checkIn = new BCheckIn(client);
		checkOut = new BCheckOut(client);
		// registerMenu creates ciMenu and coMenu, which doLogin and doLogout later toggle.
		registerMenu();
		registerHelp();
		// The chooser opens at the repository root and is shared by every add-file action.
		fileChooser = new JFileChooser(client.repositoryRoot);
		// doInit runs last, because it places checkIn and checkOut into the panels and attaches
		// listeners to them.
		doInit();
	}


	/**
	 * Checks if directory is valid
	 * @param dirName Name of the directory to be checked
	 * @return Is directory valid
	 */
	private boolean checkDir(String dirName){
		// A name passes when it is a directory, or when its parent is one. This lets a
		// not-yet-created name inside an existing directory count as valid.
		File f = client.makeFile(dirName);
		if (f.isDirectory())
			return(true);
		else{
			if (f.getParentFile().isDirectory())
				return(true);
			else
				return(false);
		}
	}

	/**
	 * Checks that a file lies inside the local repository folder
	 * @param f the file to check
	 * @return whether the file is inside the repository folder
	 */
	private boolean isInsideRepository(File f){
		// Both paths are canonicalised, so ".." segments and links are resolved before comparing.
		// The root is then given a trailing separator, so a sibling folder sharing its prefix is
		// not mistaken for a child. Example: with root /data/repo, /data/repo/a.txt passes, while
		// /data/repo2/x fails. Any IOException is treated as outside, so the caller skips the
		// file.
		try{
			String root = client.makeFile(".").getCanonicalPath();
			String path = f.getCanonicalPath();
			String prefix = root.endsWith(File.separator) ? root : new StringBuffer().append(root).append(File.separator).toString();
			return path.equals(root) || path.startsWith(prefix);
		}
		catch ( IOException e ) {
			Debug.doPrintln(new StringBuffer().append("Exception in isInsideRepository").append(e).toString());
			return false;
		}
	}

	/**
	 * Copies a file byte by byte
	 * @param sourceFile the file to copy
	 * @param destFile the file to write
	 * @return whether the copy succeeded
	 */
	private boolean copyFile(File sourceFile, File destFile){
    	// Copies one byte per read/write call, through buffered streams. The nested finally blocks
    	// close the output and then the input even when a write throws. It returns true only after
    	// both closes succeed, and false, with a log line, on a missing source or any other I/O
    	// error.
    	try{
		Debug.doPrintln(new StringBuffer().append("Source file is ").append(sourceFile.getAbsolutePath()).toString());
		Debug.doPrintln(new StringBuffer().append("Destination file is ").append(destFile.getAbsolutePath()).toString());
		BufferedInputStream is = new BufferedInputStream(new FileInputStream(sourceFile));
		try {
			BufferedOutputStream os = new BufferedOutputStream(new FileOutputStream(destFile));
			try {
				int c;
				while ((c=is.read()) != -1){
					os.write(c);
				}
			} finally {
				os.close();
			}
		} finally {
			is.close();
		}
		return true;
    	}
	catch ( FileNotFoundException e ) {
	    Debug.doPrintln(new StringBuffer().append("File ").append(sourceFile).append(" not found").toString());
	}
	catch ( IOException e ) {
	    Debug.doPrintln(new StringBuffer().append("Exception in copyFile").append(e).toString());
	}
	return false;
	}

	
	
	/**
	 * Sets GUI to selected language 
	 */
	public void doDialect() {
		// Re-applies translated labels to the buttons and the checkbox after a language change.
		BSwingUtilities.setJButtonText(checkInOK, BDialect.getString(this, "checkin"));
		BSwingUtilities.setJButtonText(checkInCancel, BDialect.getString("close"));
		BSwingUtilities.setJButtonText(checkOutOK, BDialect.getString("ok"));
		BSwingUtilities.setJButtonText(checkOutCancel, BDialect.getString("close"));
		BSwingUtilities.setJButtonText(checkOutRevert, BDialect.getString(this, "revert"));
		BSwingUtilities.setJButtonText(checkOutChange, BDialect.getString(this, "chgperm"));
		BSwingUtilities.setJButtonText(checkInMkdir, BDialect.getString(this, "newdir"));
		BSwingUtilities.setJButtonText(checkInAdd, BDialect.getString(this, "addfile"));
		BSwingUtilities.setJButtonText(checkOutChkBox, BDialect.getString(this, "currentVersion"));
	}
	
	/**
	 * Sets up the GUI with buttons etc.
	 */
	private void doInit() {
		// Builds the check-in panel: add-file, new-directory, check-in and close buttons sit
		// right-aligned below the file panel. The add and new-directory buttons use the same
		// handler classes as the matching popup items.
		checkInPanel = new JPanel(new BorderLayout());
		Container checkInButtons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		BSwingUtilities.setJButtonText(checkInOK, BDialect.getString(this, "checkin"));
		BSwingUtilities.setJButtonText(checkInCancel, BDialect.getString("close"));
		checkInAdd.setText(BDialect.getString(this, "addfile"));
		checkInButtons.add(checkInAdd);
		checkInAdd.addActionListener(new BOnPopupAdd());
		checkInMkdir.setText(BDialect.getString(this, "newdir"));
		checkInButtons.add(checkInMkdir);
		checkInMkdir.addActionListener(new BOnPopupMkdir());
		checkInButtons.add(checkInOK);
		checkInButtons.add(checkInCancel);
		checkInOK.addActionListener(new BOnCheckInOK());
		checkInCancel.addActionListener(new BOnCheckInCancel());
		checkInPanel.add("Center", checkIn);
		checkInPanel.add("South", checkInButtons);
		checkInPanel.setSize(405, 518);
			
		// Each menu item gets its own handler instance. The handlers hold no state of their own
		// and read everything from the enclosing instance's fields.
		ciPopup = new JPopupMenu();
		coPopup = new JPopupMenu();
		JMenuItem newFile = new JMenuItem(BDialect.getString(this, "addfile"));
                newFile.addActionListener(new BOnPopupAdd());
                JMenuItem mkDir = new JMenuItem(BDialect.getString(this, "newdir"));
                mkDir.addActionListener(new BOnPopupMkdir());
                ciPopup.add(newFile);
                ciPopup.add(mkDir);
                JMenuItem getFile = new JMenuItem(BDialect.getString(this, "getfiles"));
                getFile.addActionListener(new BOnPopupGet());
                JMenuItem changePerm = new JMenuItem(BDialect.getString(this, "chgperm"));
                changePerm.addActionListener(new BOnPopupChmod());
                coPopup.add(getFile);
                coPopup.add(changePerm);
		
                // The popup listener is given this instance so it can tell coPopup apart and check
                // the check-out selection before showing it.
                ciPopupListener = new BPopupListener(this,ciPopup);
                coPopupListener = new BPopupListener(this,coPopup);
                checkIn.setPopupListener(ciPopupListener);
                checkOut.setPopupListener(coPopupListener);
		ciMouseListener = new BCIMouseListener(this);
		checkIn.addMouseListener(ciMouseListener);
		// Seeds each panel's directory combo with its starting directory, so a later combo pick
		// can return there.
		checkIn.addDir(ciCurrentDir);
		coMouseListener = new BCOMouseListener(this);
		checkOut.addMouseListener(coMouseListener);
		checkOut.addDir(coCurrentDir);
		
		// Selecting a directory in either combo reloads that panel's table and sets its current
		// directory.
		checkIn.addComboListener(new BCIComboListener());
		checkOut.addComboListener(new BCOComboListener());
		checkOutPanel = new JPanel(new BorderLayout());
		Container checkOutButtons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		checkOutOK.setText(BDialect.getString(this, "checkout"));
		checkOutCancel.setText(BDialect.getString("close"));
		checkOutRevert.setText(BDialect.getString(this, "revert"));
		checkOutChange.setText(BDialect.getString(this, "chgperm"));
		// Fetching the latest version is the default. The user must untick the box to be asked for
		// a version.
		checkOutChkBox.setSelected(true);
		checkOutButtons.add(checkOutChkBox);
		checkOutButtons.add(checkOutChange);
		checkOutButtons.add(checkOutOK);
		// Both buttons stay disabled until BListSelectionListener sees a selected file. Until
		// then, OK and change-permission cannot run.
		checkOutOK.setEnabled(false);
		checkOutChange.setEnabled(false);
		checkOut.addSelectionListener(new BListSelectionListener());
		checkOutButtons.add(checkOutCancel);
		checkOutChange.addActionListener(new BOnPopupChmod()); 
		checkOutOK.addActionListener(new BOnCheckOutOK());
		checkOutRevert.addActionListener(new BOnCheckOutRevert()); 
		checkOutCancel.addActionListener(new BOnCheckOutCancel());
		checkOutPanel.add("Center", checkOut);
		checkOutPanel.add("South", checkOutButtons);
		checkOutPanel.setSize(570, 520);
	}

	/**
	 * Enables the checkIn and checkOut menu items and fetches the current user
	 */
	public void doLogin() {
		// Enables the menus, then blocks in dispatchEventAndWait on a BGetUserCE with no
		// completion handler. The user taken from the returned event is kept for owner ids.
		ciMenu.setEnabled(true);
		coMenu.setEnabled(true);
		BGetUserCE u = new BGetUserCE(this, (BCommandComplete) null);
		u = (BGetUserCE) client.dispatchEventAndWait(u).getEvent();
		user = u.getUser();
	}

	/**
	 * Disables checkIn and checkOut menu items
	 */
	public void doLogout() {
		// Disables the menus and drops the user, so owner ids are unavailable until the next
		// login.
		ciMenu.setEnabled(false);
		coMenu.setEnabled(false);
		user = null;
	}

 	/**
 	 * Gets all files and directories in that directory
 	 * @param dirName Name of directory to be searched
 	 * @param filesAndDirs All files and directories in dirName	
 	 * @return Successful execution or not
 	 */
  	private boolean enumerateDirectory(String dirName, BStringList filesAndDirs){
 		// The listing comes from the directory's ".meta.data" text database, not from the disk.
 		// Each record adds dirName plus the separator plus its file name; for example, "./docs"
 		// with a record for "a.txt" gives "./docs/a.txt". The database is closed in finally even
 		// if reading throws. In every case that returns, the result is true.
 		Debug.doPrintln(new StringBuffer().append("In enumerateDirectory : dirName = ").append(dirName).toString());

 		//look for meta data
 		String metaFileName = new StringBuffer().append(client.makeFile(dirName).getPath()).append(File.separator).append(".meta.data").toString();
 		Debug.doPrintln(new StringBuffer().append("meta file = ").append(metaFileName).toString());
 		BTextdb metaDB = new BTextdb(metaFileName);
 		metaDB.openFileForRead();
 		try {
 			for (;;) {
 				BTextdbRecord rec = metaDB.getRecord();
 				if (rec == null) {
 					Debug.doPrintln("no more records");
 					break;
 				} else {
 					Debug.doPrintln("Reading record");
 					BMetaData m = new BMetaData();
 					// Marks the metadata object as client-side before it parses the record.
 					m.setClientSide();
 					m.setRecord(rec);
 					String nameOfFileOrDir = new StringBuffer().append(dirName).append(File.separator).append(m.getFileName()).toString();
 					filesAndDirs.add(nameOfFileOrDir);
 				}
 			}
 		} finally {
 			metaDB.close();
 		}


 		return true;
 	}

	/**
	 * Shows the client directory on the GUI
	 * @param dir Directory
	 * @param model The resource file model for the directory
	 */
	private void getClientDir(String dir, BResFileModel model){
		// For each recorded entry, metadata is looked up by full path. Type "d" becomes a
		// directory row; any other type becomes a file row with its on-disk length, or 0 when the
		// file is missing. Entries without metadata are only logged. Callers clear the model
		// first, because rows are appended.
		BStringList fileList = new BStringList();
		if (enumerateDirectory(dir, fileList) == true){
			for (int i = 0; i < fileList.getCount(); i++){
				BMetaData m = client.getClientMetaData(fileList.get(i));
				if (m != null){
					if (m.getType().equals("d")) {
						model.addDir(m.getFileName(), m.getDate(), m.getOwner(), m.getType(), m.getVersion());
					} else {
						File f = client.makeFile(fileList.get(i));
						long len = 0;
						if (f.exists()) {
							len = f.length();
						}
						model.addFile(m.getFileName(), m.getDate(), m.getOwner(), m.getType(), m.getVersion(), len);
					}
				}else{
					Debug.doPrintln(new StringBuffer().append("There is no meta data for ").append(fileList.get(i)).toString());
				}
			}
		}
		
	}
	
	/**
	 * Checks if the provided directory is valid
	 * @param dir Directory
	 * @return Is valid directory
	 */
	private boolean isDir(String dir){
		// Unlike checkDir, this accepts only a name that is an existing directory.
		File f = client.makeFile(dir);
		if (f.isDirectory() == true)
			return true;
		return false;
	}


	/**
	 * Returns the part of the name before the last separator
	 * @param dirName Directory name
	 * @return Directory
	 */
	private String makeDir(String dirName){
		// Cuts at the last separator: "./docs/a.txt" gives "./docs". A name with no separator is
		// returned unchanged.
		Debug.doPrintln(new StringBuffer().append("IN BRepository:makeDir dir name = ").append(dirName).toString());
		if (dirName.lastIndexOf(File.separator) != -1){
			return dirName.substring(0,dirName.lastIndexOf(File.separator));
		}
		else
			return dirName;
	}

	/**
	 * Registers the help files
	 */
	private void registerHelp() {
		// Builds one help tree with five top-level items (a null parent means root), each pointing
		// to an HTML resource path, and dispatches it once as a BRegisterHelpCE.
		BHelpTreeModel model = new BHelpTreeModel(BDialect.getString(this, "repository"));
		BHelpItem overview = new BHelpItem(BDialect.getString(this, "repository"), "/au/edu/qualadex/synergy/plugin/repository/help/repository.html");
		BHelpItem checkInHelp = new BHelpItem(BDialect.getString(this, "helpcheckin"), "/au/edu/qualadex/synergy/plugin/repository/help/addfile.html");
		BHelpItem checkOutHelp = new BHelpItem(BDialect.getString(this, "helpcheckout"), "/au/edu/qualadex/synergy/plugin/repository/help/checkout.html");
		BHelpItem mkDirHelp = new BHelpItem(BDialect.getString(this, "helpmkdir"), "/au/edu/qualadex/synergy/plugin/repository/help/createdirectory.html");
		BHelpItem permHelp = new BHelpItem(BDialect.getString(this, "helpsetowner"), "/au/edu/qualadex/synergy/plugin/repository/help/ownership.html");
		model.addHelpItem(null, overview);
		model.addHelpItem(null, checkInHelp);
		model.addHelpItem(null, checkOutHelp);
		model.addHelpItem(null, mkDirHelp);
		model.addHelpItem(null, permHelp);
		BRegisterHelpCE  rhce = new BRegisterHelpCE(this, model);
		client.dispatchEvent(rhce);
	}

	/**
	 * Registers the menu for Repository to the main organiser GUI
	 */
	private void registerMenu() {
		// The add-menu event is held in a BRemoveMenuItemCE variable and receives two items under
		// the "network" menu. Both items start disabled and are enabled by doLogin.
		BRemoveMenuItemCE netMenu = new BAddMenuItemCE(this, new BString(this, "network"));
		ciMenu = new JMenuItem();
		ciMenu.addActionListener(new BOnCheckInMenu());
		netMenu.addMenuItem(ciMenu, new BString(this, "checkin"));
		coMenu = new JMenuItem();
		coMenu.addActionListener(new BOnCheckOutMenu());
		netMenu.addMenuItem(coMenu, new BString(this, "checkout"));
		ciMenu.setEnabled(false);
		coMenu.setEnabled(false);
		client.dispatchEvent(netMenu);
	}

	/**
	 * Removes everything up to and including the first separator
	 * @param fileName The string of the file name
	 * @return string after the first separator
	 */
	private String strip(String fileName){
		// Drops everything up to and including the first separator: "./docs/a.txt" gives
		// "docs/a.txt". With no separator, indexOf is -1, so the start is 0 and the whole name is
		// returned.
		return fileName.substring(fileName.indexOf(File.separator)+1, fileName.length());
	}
	
	/**
	 * Updating current directory for both classes
	 */
	private void updateDir(){
		// Copies the panels' current directories back into the fields after a navigation that the
		// panels tracked themselves.
		coCurrentDir = checkOut.getCurrentDir();
		ciCurrentDir = checkIn.getCurrentDir();
	}
	
	/**
	 * Reloads the check-in table from local metadata before opening the modal dialog, so it shows
	 * the directory held in ciCurrentDir.
	 */
	class BOnCheckInMenu implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			BResFileModel model = checkIn.getTableModel();
			model.clear();
			getClientDir(ciCurrentDir, model);
			BAddWindowCE me 
				= new BAddWindowCE(this, checkInPanel, new BString(this, "checkin"));
			me.setDialog(true);
			me.setModal(true);
			client.dispatchEvent(me);
		}
	}

	/**
	 * The check-out listing is filled by the client from the server side, not by getClientDir.
	 */
	class BOnCheckOutMenu implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			BResFileModel model = checkOut.getTableModel();
			model.clear();
			client.getDir(coCurrentDir, model);
			BAddWindowCE me 
				= new BAddWindowCE(this, checkOutPanel, new BString(this, "checkout"));
			me.setDialog(true);
			me.setModal(true);
			client.dispatchEvent(me);
		}
	}

	/**
	 * The completion message is dispatched once the loop has dispatched all the put events. Each
	 * put's own outcome is reported separately through BOnPutComplete.
	 */
	class BOnCheckInOK implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			String[] s = checkIn.getSelectedFiles();
			doPutFiles(s);
			BStandardOutCE soce = new BStandardOutCE(this, BDialect.getString(this, "cicomplete"));
			client.dispatchEvent(soce);
		}

		/**
		 * Directories are expanded recursively through their metadata records, so only recorded
		 * entries are sent. A file whose lastModified equals its recorded date is skipped.
		 * Example: a recorded date of 1000 and a lastModified of 1000 means skip. A file without
		 * metadata is sent with null metadata as a first put.
		 */
		private void doPutFiles(String[] files){
			for (int i = 0; i < files.length; i++)
				Debug.doPrintln(new StringBuffer().append("Selected File ").append(files[i]).toString());

			// An empty selection is only logged; nothing is sent.
			if (files.length < 1)
				Debug.doPrintln("Please specify a file");

			for (int i = 0; i < files.length; i++){
			
				Debug.doPrintln(new StringBuffer().append("putting file ").append(files[i]).toString());
				String dest = files[i];
					Debug.doPrintln(new StringBuffer().append("UnStripped File name is ").append(dest).toString());
					
					// The recursion uses the same metadata listing as getClientDir, so
					// subdirectories are walked to any depth through their own ".meta.data" files.
					if (isDir(dest)){
						Debug.doPrintln(new StringBuffer().append("Selected File ").append(dest).append(" is a directory").toString());
						BStringList dirFiles = new BStringList();
						enumerateDirectory(dest, dirFiles);
						String[] newFiles = new String[dirFiles.getCount()];
						for (int j = 0; j < dirFiles.getCount(); j++){
							newFiles[j] = dirFiles.get(j);
							Debug.doPrintln(new StringBuffer().append("new File ").append(j).append(" = ").append(newFiles[j]).toString());
						}
						doPutFiles(newFiles);
					}else{
							File destFile = client.makeFile(dest);
							BMetaData meta = client.getClientMetaData(dest);
							if (meta == null){
								Debug.doPrintln("Putting this file for the first time");
							}
							else{
								Debug.doPrintln("Checking date");
								// The recorded date is set to lastModified after each successful
								// put or get. Equality therefore means the file has not been
								// edited locally since then.
								if (destFile.lastModified() == meta.getDate()){
									Debug.doPrintln("File has not been modified");
									continue;
								}
								Debug.doPrintln("File has been modified");
							}
							BPutFileCE pfce = new BPutFileCE(this, dest, new BOnPutComplete());
							// The file is wrapped and compressed before it is attached. The reply
							// is handled by the BOnPutComplete instance passed to the event.
							BFile bf = new BFile(destFile, 5);
							bf.compress();
							pfce.setData(bf);
							pfce.setMetaData(meta);
														
							client.dispatchEventServer(pfce);
					}		
				}
			}
		}
	
	/**
	 * Closes the same panel instance that BOnCheckInMenu opened.
	 */
	class BOnCheckInCancel implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			BCloseWindowCE me 
				= new BCloseWindowCE(this, checkInPanel);
			client.dispatchEvent(me);
		}
	}

	/**
	 * Reuses the get-files handler, and only acts when the check-out panel has a file selected.
	 */
	class BOnCheckOutOK implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			BOnPopupGet popup = new BOnPopupGet();
			if(checkOut.isFileSelected())
		        	popup.actionPerformed(e);
		}
	}

	class BOnCheckOutCancel implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			BCloseWindowCE me 
				= new BCloseWindowCE(this, checkOutPanel);
			client.dispatchEvent(me);
		}
	}

	class BOnCheckOutRevert implements ActionListener {
		public void actionPerformed(ActionEvent e) {
		}
	}

	//shows a popup menu; the checkout popup only when a file is selected
        static class BPopupListener extends MouseAdapter {
		private final BRepositoryGui gui;
                JPopupMenu popup;
        
                public BPopupListener(BRepositoryGui gui, JPopupMenu popupMenu) {
			this.gui = gui;
                        popup = popupMenu;
                }
        
                /**
                 * isPopupTrigger is tested on both press and release, because platforms differ on
                 * which of the two carries the trigger. The check-out popup additionally requires
                 * a selected file; any other popup is always shown.
                 */
                private void maybeShowPopup(MouseEvent e) {
                        if (e.isPopupTrigger()) {
				if (popup == gui.coPopup)
					{if (gui.checkOut.isFileSelected())
				 		popup.show(e.getComponent(), e.getX(), e.getY());}
				else
					popup.show(e.getComponent(), e.getX(), e.getY());
                        }
                }
        
                public void mousePressed(MouseEvent e) {
                        maybeShowPopup(e);
                }
        
                public void mouseReleased(MouseEvent e) {
                        maybeShowPopup(e);
                }
        }

	/**
	 * Copies chosen files into the current check-in directory and writes local metadata for each.
	 * The owner is the user's id, the type is the text after the last dot, and the date is the
	 * source's lastModified. A target name that already exists is only logged. The table is
	 * reloaded once after the whole batch, and a cancelled chooser only logs.
	 */
	class BOnPopupAdd implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			//For multi-file selecting
			fileChooser.setMultiSelectionEnabled(true);
			fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
			//modal dialog - fileopen
			int retVal = fileChooser.showDialog(checkInPanel, BDialect.getString(this, "addfile"));
			if (retVal == JFileChooser.APPROVE_OPTION){
				//For multi-file selecting
				File[] selected = getSelectedFiles(fileChooser);
				for (int i = 0; i < selected.length; i++)
					Debug.doPrintln(new StringBuffer().append("Selected File ").append(selected[i].getName()).toString());
		
				if (selected.length < 1)
					Debug.doPrintln("Please specify a file");
				for (int i = 0; i < selected.length; i++){
					Debug.doPrintln(new StringBuffer().append("putting file ").append(selected[i].getName()).toString());
					File copy = selected[i];
					File newFile = client.makeFile(new StringBuffer().append(ciCurrentDir).append(File.separator).append(copy.getName()).toString());
					if (!newFile.exists()){ 
						if(copyFile(copy, newFile) == true){
							BMetaData meta = new BMetaData();
							meta.setFileName(selected[i].getName());
							meta.setOwner(user.getUniqueID().intValue());
							// Example: "report.v2.pdf" gives type "pdf". A name with no dot leaves
							// the type unset.
							int fileType = selected[i].getName().lastIndexOf(".");
							if (fileType > -1){
								String get = selected[i].getName().substring(fileType+1);
								Debug.doPrintln(new StringBuffer().append("Setting file type to ").append(get).toString());
								meta.setType(get);
							}
							meta.setDate(copy.lastModified());
							// The metadata key is built the same way as newFile's path, so
							// getClientMetaData finds it under the same string.
							client.setClientMetaData(new StringBuffer().append(ciCurrentDir).append(File.separator).append(newFile.getName()).toString(), meta);
						}
					}else{
						Debug.doPrintln(new StringBuffer().append("File ").append(newFile.getName()).append("already exists").toString());
					}
				}
				BResFileModel model = checkIn.getTableModel();
				model.clear();
				getClientDir(ciCurrentDir, model);
			}else{
				Debug.doPrintln("File Chooser Canceled");
			}
			
		}
				//Helper method for multi-selecting
				//Walks the chooser's component tree to find its JList and reads the selected items.
		public File[] getSelectedFiles(JFileChooser fileChooser){
			JList list = null;
			Container cmpt = (Container) fileChooser.getComponent(3);
			
        		while (cmpt != null) {
           			Container inner = (Container) cmpt.getComponent(0);
           			if (inner instanceof JList) {
               				list = (JList) inner;
               				break;
           			} else {
               				cmpt = inner;
				}
			}

       			Object[] selected = list.getSelectedValues();
       			File[] selectedFiles = new File[selected.length];
			for (int i = 0; i < selected.length; i++){
				if (selected[i] instanceof File){
               				selectedFiles[i] = (File) selected[i];
				}
			}

       			return selectedFiles;
    		}
		
	}

	/**
	 * Builds a new panel, label, field and buttons on each call. OK closes the dialog with 1 and
	 * cancel with 2, and BOnDirNamed receives that code.
	 */
	class BOnPopupMkdir implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			mdPanel = new JPanel();
			mdPanel.setSize(190, 140);
			mdLabel = new JLabel(BDialect.getString(this, "newdirmsg"));
			mdTextField = new JTextField();
			mdPanel.add("Center", mdLabel);
			mdPanel.add("Center", mdTextField);
			AbstractButton ok = new JButton(BDialect.getString("ok"));
			AbstractButton cancel = new JButton(BDialect.getString("cancel"));
			mdPanel.add("South", ok);
			mdPanel.add("South", cancel);
			ok.addActionListener(new BOnMkdirOK());
			cancel.addActionListener(new BOnMkdirCancel());
			mdTextField.setPreferredSize(new Dimension(75, 19));
			mdDialog = new BDialog(client, new BOnDirNamed());
			mdDialog.show(mdPanel, new BString(this, "newdir"));
		}
	}

	class BOnMkdirOK implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			mdDialog.close(1);
		}
	}

	class BOnMkdirCancel implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			mdDialog.close(2);
		}
	}

	/**
	 * Acts only on result 1 with a non-empty name. mkdir creates a single level, so the new
	 * directory's parent must already exist. Only when creation succeeds are "d" metadata with the
	 * user's id written and the table reloaded.
	 */
	class BOnDirNamed implements BDialogDone {
		public void onClose(BDialog d, int result) {
			if (result == 1) {
				String dirName = mdTextField.getText();
				if (!dirName.equals("")){
					File newDir = client.makeFile(new StringBuffer().append(ciCurrentDir).append(File.separator).append(dirName).toString());
					//use java to create the directory
					if (newDir.mkdir() == true){
						BMetaData meta = new BMetaData();
						meta.setType("d");
						meta.setFileName(newDir.getName());
						meta.setOwner(user.getUniqueID().intValue());
										
						meta.setDate(newDir.lastModified());
						// The metadata key is built the same way as newDir's path, so later
						// listings under ciCurrentDir find it.
						client.setClientMetaData(new StringBuffer().append(ciCurrentDir).append(File.separator).append(dirName).toString(), meta);
					
						BResFileModel model = checkIn.getTableModel();
						model.clear();
						getClientDir(ciCurrentDir, model);
					}
				}
			}
		}
	}

	/**
	 * Handles every selected check-out entry. With the checkbox selected, a directory is requested
	 * as BGetFilesCE and a file as BGetFileCE with version -1. With it cleared, a version dialog
	 * opens per file instead.
	 */
	class BOnPopupGet implements ActionListener {

	/**
	 * Remembers which file the dialog belongs to. On OK it reads the chosen Integer from the combo
	 * and fetches with that version. A directory is still fetched as BGetFilesCE, which is given
	 * no version, and an entry with no type is ignored.
	 */
	class BOnVersionSelected implements BDialogDone {
		String filename;

		public BOnVersionSelected(String name){
			filename = name;
		}

		public void onClose(BDialog d, int result) {
			if (result == 1) {
				int version = ((Integer) versions.getSelectedItem()).intValue();
				BResFileModel model = checkOut.getTableModel();
				String fName = filename;
				String type = model.getType(fName);
				//selected file is a dir
				if (type != null){
					if (type.equals("d")){
						BGetFilesCE gfce = new BGetFilesCE(this, fName, new BOnMultiFileGetComplete());
						client.dispatchEventServer(gfce);
					}else{
						BGetFileCE gfce = new BGetFileCE(this, fName, new BOnFileGetComplete());
						gfce.setVersion(version);
						client.dispatchEventServer(gfce);
					}
				}
			}
		}
	}

		public void actionPerformed(ActionEvent e) {
			String[] c = checkOut.getSelectedFiles();
			for (int i = 0; i < c.length; i++){
				int version = -1;
				Debug.doPrintln(new StringBuffer().append("getting file").append(c[i]).toString());
				BResFileModel model = checkOut.getTableModel();
				String type = model.getType(c[i]);
				if (checkOutChkBox.isSelected() == false){
					versionDlg = new BDialog(client, new BOnVersionSelected(c[i]));
					verPanel = new JPanel();
					verLabel = new JLabel(BDialect.getString(this, "Version"));
					versions = new JComboBox();
					// Offers versions from the recorded one down to 1: a recorded version of 3
					// gives 3, 2, 1. A recorded version of 0 or less gives an empty list.
					for (int j = model.getVersion(c[i]); j > 0; j--)
						versions.addItem(new Integer(j));
					AbstractButton ok = new JButton(BDialect.getString("ok"));
					AbstractButton cancel = new JButton(BDialect.getString("cancel"));
					ok.addActionListener(new ActionListener() { 
						public void actionPerformed(ActionEvent e) { 
							versionDlg.close(1); 
						} 
					});
					cancel.addActionListener(new ActionListener() { 
						public void actionPerformed(ActionEvent e) { 
							versionDlg.close(2); 
						} 
					});
					verPanel.add("Center", verLabel);
					verPanel.add("Center", versions);
					verPanel.add("South", ok);
					verPanel.add("South", cancel);
					verPanel.setSize(140, 120);
					versionDlg.show(verPanel, new BString(this, "Version"));
				} else if (type != null){
					//selected file is a dir
					if (type.equals("d")){
						BGetFilesCE gfce = new BGetFilesCE(this, c[i], new BOnMultiFileGetComplete());
						client.dispatchEventServer(gfce);
					}else{
						BGetFileCE gfce = new BGetFileCE(this, c[i], new BOnFileGetComplete());
						gfce.setVersion(version);
						client.dispatchEventServer(gfce);
					}
				}
			}
		}
	}

	/**
	 * On a successful reply without error, the reply's name is resolved locally and refused if it
	 * is outside the repository. Missing parent directories are created, the data is expanded into
	 * the file, and the metadata is stored with the file's new date. An error reply is shown to
	 * the user with message type 4.
	 */
	class BOnFileGetComplete extends BCommandComplete {

		public void doComplete(BCommandEvent msg, int result) {
			if (result == BCommandComplete.kSuccess) {
				BGetFileCE gm = (BGetFileCE) msg;
				BFile file = gm.getData();
				if (gm.getError() != 0)
				{
					Debug.doPrintln(new StringBuffer().append("Get failed.  Error = ").append(gm.getErrorString()).toString());
					BStandardOutCE so = new BStandardOutCE(this, gm.getErrorString());
					so.setMessageType(4);
					client.dispatchEvent(so);
				}else{
					Debug.doPrintln(new StringBuffer().append("Got ").append(gm.getFileName()).toString());
					File gotFile = client.makeFile(gm.getFileName());
					if (!isInsideRepository(gotFile)){
						Debug.doPrintln(new StringBuffer().append("File ").append(gm.getFileName()).append(" is outside the repository").toString());
						return;
					}
					//Check if dir exist in client and creates the dirs if not
					File parentDir = gotFile.getParentFile();
					makePath(parentDir);
						
					//End check
					file.expand(gotFile);
					BMetaData meta = gm.getMetaData();
					// Stamping the date with the expanded file's lastModified makes the next
					// check-in see it as unmodified and skip it.
					meta.setDate(gotFile.lastModified());
					client.setClientMetaData(gm.getFileName(), gm.getMetaData());
				}
			}
		}

		/**
		 * Creates missing directories from the top down, recursing first on the parent. Each
		 * directory it creates gets "d" metadata owned by the user. Example: if ./a exists but
		 * ./a/b and ./a/b/c do not, the call on ./a/b/c recurses on ./a/b and makes it, then makes
		 * ./a/b/c. The result is true in every case that returns.
		 */
		private boolean makePath(File parent){
			if (!parent.exists()){
				File parentParent = parent.getParentFile();
				if (!parentParent.exists()){
					//create the missing ancestors first
					if (makePath(parentParent) == true){
						if (parent.mkdir() == true){
							BMetaData meta = new BMetaData();
							meta.setType("d");
							meta.setFileName(parent.getName());
							meta.setOwner(user.getUniqueID().intValue());
							meta.setDate(parent.lastModified());
							client.setClientMetaData(parent, meta);
						}
					}
				}else{
					if (parent.mkdir() == true){
						BMetaData meta = new BMetaData();
						meta.setType("d");
						meta.setFileName(parent.getName());
						meta.setOwner(user.getUniqueID().intValue());
						meta.setDate(parent.lastModified());
						client.setClientMetaData(parent, meta);
					}
				}

			}
			return true;
		}

	}

	/**
	 * Applies the single-file steps to each file in the reply. A file outside the repository is
	 * skipped with continue, so the rest still arrive.
	 */
	class BOnMultiFileGetComplete extends BCommandComplete {

		public void doComplete(BCommandEvent msg, int result) {
			if (result == BCommandComplete.kSuccess) {
				BGetFilesCE gm = (BGetFilesCE) msg;
				if (gm.getError() == 0)
				{
					Debug.doPrintln(new StringBuffer().append("Success: got ").append(gm.getFileCount()).append(" files").toString());
					for (int i = 0; i < gm.getFileCount(); i++)
					{
						File gotFile = client.makeFile(gm.getFileName(i));
						if (!isInsideRepository(gotFile)){
							Debug.doPrintln(new StringBuffer().append("File ").append(gm.getFileName(i)).append(" is outside the repository").toString());
							continue;
						}
						
						//Check if dir exist in client and creates the dirs if not
						File parentDir = gotFile.getParentFile();
						makePath(parentDir);
						
						//End check
						gm.getData(i).expand(gotFile);
						BMetaData meta = gm.getMetaData(i);
						meta.setDate(gotFile.lastModified());
						client.setClientMetaData(gm.getFileName(i), gm.getMetaData(i));
					}
				}else{
					Debug.doPrintln(new StringBuffer().append("Get Failed.  Error = ").append(gm.getErrorString()).toString());
					BStandardOutCE so = new BStandardOutCE(this, gm.getErrorString());
					so.setMessageType(4);
					client.dispatchEvent(so);
				}
			}
		}

		/**
		 * Same recursive creation as in BOnFileGetComplete: missing ancestors are made first, and
		 * each new directory gets "d" metadata owned by the user.
		 */
		private boolean makePath(File parent){
			if (!parent.exists()){
				File parentParent = parent.getParentFile();
				if (!parentParent.exists()){
					//create the missing ancestors first
					if (makePath(parentParent) == true){
						if (parent.mkdir() == true){
							BMetaData meta = new BMetaData();
							meta.setType("d");
							meta.setFileName(parent.getName());
							meta.setOwner(user.getUniqueID().intValue());
							meta.setDate(parent.lastModified());
							client.setClientMetaData(parent, meta);
						}
					}
				}else{
					if (parent.mkdir() == true){
						BMetaData meta = new BMetaData();
						meta.setType("d");
						meta.setFileName(parent.getName());
						meta.setOwner(user.getUniqueID().intValue());
						meta.setDate(parent.lastModified());
						client.setClientMetaData(parent, meta);
					}
				}

			}
			return true;
		}
	}

	/**
	 * Only the selected file's stat is requested here. BOnChangePermPopup receives the reply, with
	 * the metadata, groups and users needed for the dialog.
	 */
	class BOnPopupChmod implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			if(checkOut.isFileSelected()){
			String s = checkOut.getSelectedFile();
			Debug.doPrintln(new StringBuffer().append("getting file").append(s).toString());
				// Statting the selected file to get the current ACL from the server.
			BStatFileCE sfce = new BStatFileCE(this, s, new BOnChangePermPopup());
			client.dispatchEventServer(sfce);
			}
		}
	}

	/**
	 * A double-click on a local directory descends into it. The new path is the current dir plus
	 * the name plus a separator, so "./" and "docs" give "./docs/". The table is reloaded, the
	 * path is added to the combo and made current, and the fields are synced through updateDir.
	 */
	static class BCIMouseListener extends MouseAdapter{
		private final BRepositoryGui gui;
		BCIMouseListener(BRepositoryGui gui){
			this.gui = gui;
		}
		public void mouseClicked(MouseEvent e) {
			if (e.getClickCount() == 2){
				if (gui.checkIn.isFileSelected()){
					String s = gui.checkIn.getSelectedFile();
					String dir = gui.checkIn.getCurrentDir();
					Debug.doPrintln(new StringBuffer().append("File Selected is : ").append(dir).append(s).append(File.separator).toString());
					//append separator to find out if its a dir
					if (gui.isDir(new StringBuffer().append(dir).append(s).append(File.separator).toString()) == true){
						String newDir = new StringBuffer().append(dir).append(s).append(File.separator).toString();
						Debug.doPrintln(new StringBuffer().append("The new dir will be ").append(newDir).toString());
						BResFileModel model = gui.checkIn.getTableModel();
						model.clear();
						gui.getClientDir(newDir, model);
						gui.checkIn.addDir(newDir);
						gui.checkIn.setCurrentDir(newDir);
						gui.updateDir();
					}
				}
			}
		}
	}

	/**
	 * The check-out side cannot test the entry on disk, so it asks the server with a stat.
	 * BCheckIfDirCC decides from the reply whether to navigate.
	 */
	static class BCOMouseListener extends MouseAdapter
	{
		private final BRepositoryGui gui;
		BCOMouseListener(BRepositoryGui gui){
			this.gui = gui;
		}
		public void mouseClicked (MouseEvent e) {
			if (e.getClickCount() == 2)
			{
				if(gui.checkOut.isFileSelected()){	
					String s = gui.checkOut.getSelectedFile();
					Debug.doPrintln(new StringBuffer().append("File Selected is : ").append(s).toString());
					BStatFileCE sfce = new BStatFileCE(this, s, gui.new BCheckIfDirCC(gui.checkOut,s));
					gui.client.dispatchEventServer(sfce);
				}
			}
		}
	}

	/**
	 * When the stat reply says the entry is a directory, the selected name becomes the new current
	 * directory. The table is then refilled from the server, the name is added to the combo, and
	 * the fields are synced through updateDir.
	 */
	class BCheckIfDirCC extends BCommandComplete{
		BRepositoryPanel panel;
		String fileName;
		String currentDir;
		public BCheckIfDirCC(BRepositoryPanel panel, String fileName){
			this.panel = panel;
			this.fileName = fileName;
		}
		public void doComplete(BCommandEvent e, int result){
			BStatFileCE sfce = (BStatFileCE) e;
			boolean isDirectory = sfce.isDirectory();
			if(isDirectory){
				currentDir = panel.getCurrentDir();
				currentDir = fileName;
				Debug.doPrintln(new StringBuffer().append("The new dir will be ").append(currentDir).toString());
				BResFileModel model = panel.getTableModel();
				model.clear();
				client.getDir(currentDir,model);
				panel.addDir(currentDir);
				panel.setCurrentDir(currentDir);
				updateDir();
			}
		}
	}

	/**
	 * The combo's text is used directly as the new current check-in directory, and the table is
	 * reloaded from that directory's metadata.
	 */
	class BCIComboListener implements ActionListener {
		public void actionPerformed(ActionEvent ev) {
			String dir = checkIn.getComboText();
			Debug.doPrintln(new StringBuffer().append("Dir Selected is : ").append(dir).toString());
			ciCurrentDir = dir;
			BResFileModel model = checkIn.getTableModel();
			model.clear();
			getClientDir(ciCurrentDir, model);
			checkIn.setCurrentDir(ciCurrentDir);
		}
	}

	/**
	 * The check-out combo does the same, but reloads the table from the server through
	 * client.getDir.
	 */
	class BCOComboListener implements ActionListener {
		public void actionPerformed(ActionEvent ev) {
			String dir = checkOut.getComboText();
			Debug.doPrintln(new StringBuffer().append("Dir Selected is : ").append(dir).toString());
			coCurrentDir = dir;
			BResFileModel model = checkOut.getTableModel();
			model.clear();
			client.getDir(coCurrentDir, model);
			checkOut.setCurrentDir(coCurrentDir);
		}
	}

	/**
	 * This listener only enables the two buttons. A later loss of selection leaves them enabled,
	 * and the handlers recheck isFileSelected themselves.
	 */
	class BListSelectionListener implements ListSelectionListener{
		public void valueChanged(ListSelectionEvent ev){
			if (checkOut.isFileSelected()){
  				checkOutOK.setEnabled(true);
				checkOutChange.setEnabled(true);
			}
		}
	}

	/**
	 * After a successful put, the local metadata date is restamped with the file's lastModified,
	 * so the next check-in skips the file until it changes, and the table is reloaded. An error is
	 * shown with the file name in front of the message.
	 */
	class BOnPutComplete extends BCommandComplete {
		public void doComplete(BCommandEvent ev, int result) {
			if (result == BCommandComplete.kSuccess) {
				Debug.doPrintln("OnPutComplete called");
				BPutFileCE gm = (BPutFileCE) ev;
				if (gm.getError() == 0){
					Debug.doPrintln("Success");
					BResFileModel model = checkIn.getTableModel();
					File gotFile = client.makeFile(gm.getFileName());
					BMetaData meta = gm.getMetaData();
					meta.setDate(gotFile.lastModified());
					client.setClientMetaData(gm.getFileName(), gm.getMetaData());
					model.clear();
					getClientDir(ciCurrentDir, model);
				}else{
					client.dispatchEvent(new BStandardOutCE(this, new StringBuffer().append(gm.getFileName()).append(": ").append(gm.getErrorString()).toString(), false, 1, null));
					Debug.doPrintln(new StringBuffer().append("Error ").append(gm.getErrorString()).toString());
				}
			}
		}
	}

	/**
	 * Uses the stat reply to open the permission editor and send back the edited ACL. The current
	 * user is fetched with a blocking call. Group and user ids and names go into parallel vectors,
	 * so index i of the ids matches index i of the names. The current descriptors are shown in the
	 * check-out text, and the dialog is awaited. If it succeeds, a BSetSecurityCE with the new
	 * owner and descriptors is sent; otherwise nothing is sent.
	 */
	class BOnChangePermPopup extends BCommandComplete {
		public void doComplete(BCommandEvent event, int result) {
			if (result == BCommandComplete.kSuccess) {
				BStatFileCE sfce = (BStatFileCE) event;
				BMetaData meta = sfce.getMetaData();
				if (sfce.getError() != 0) {
					Debug.doPrintln(new StringBuffer().append("Stat failed.  Error = ").append(sfce.getErrorString()).toString());
					BStandardOutCE so = 
						new BStandardOutCE(this, sfce.getErrorString());
					so.setMessageType(4);
					client.dispatchEvent(so);	
				}else{
					Debug.doPrintln(new StringBuffer().append("Got Stat ").append(sfce.getFileName()).toString());
					if(meta != null){
						BACL acl = meta.getACL();
						BGetUserCE gce = new BGetUserCE(this, (BCommandComplete) null);
						gce = (BGetUserCE) client.dispatchEventAndWait(gce).getEvent();
						BUser user = gce.getUser();
					
						// get the groups names and ids
						Vector groups = sfce.getGroups();
						Vector groupsId = new Vector();
						Vector groupsName = new Vector();
						for(int i = 0; i < groups.size(); i++){
							BPrivileged tempGroup = (BGroup)groups.get(i);
							groupsId.add(tempGroup.getUniqueID());
							groupsName.add(tempGroup.getName());
						}
						Vector users = sfce.getUsers();
						Vector usersId = new Vector();
						Vector usersName = new Vector();
						for(int i = 0; i < users.size(); i++){
							BPrivileged tempUser = (BUser)users.get(i);
							usersId.add(tempUser.getUniqueID());
							usersName.add(tempUser.getName());
						}
						String[] descs = acl.getDescriptorsStrings();
						checkOut.clearText();
						for(int i = 0; i < descs.length; i++){
							checkOut.putText(descs[i]);
						}
						// An ACL with no descriptors shows a "no permissions set" line instead.
						// The owner-access line is always appended after it.
						if(descs.length == 0){
							checkOut.putText(BDialect.getString(this, "nopermset"));
						}
						checkOut.putText(BDialect.getString(this, "owneraccess"));
						BChgPermPanel cpp;
						// The owner's display name is found by looking up the owner id, boxed as a
						// Long, in usersId and taking the name at the same index in usersName.
						cpp = new BChgPermPanel(sfce.getFileName(), (String) usersName.get(usersId.indexOf(new Long(sfce.getMetaData().getOwner()))), new Long(sfce.getMetaData().getOwner()), user);
						cpp.setDescriptors(acl.getDescriptors()); // current acl descriptors
						cpp.setGroups(groupsId,groupsName);
						cpp.setUsers(usersId, usersName);
						BAddWindowCE awce = new BAddWindowCE(this, cpp, 
								   new BString(this, "chgperm"),
								   null);
						awce.setDialog(true);
						BBlockingComplete bce = client.dispatchEventAndWait(awce);
						if (bce.getStatus() == BCommandComplete.kSuccess) {
							// creates the new metadata to update the server
							Vector newDescriptor = cpp.getDescriptors(); // new descriptors added from client choice
							Debug.doPrintln(new StringBuffer().append("Got ").append(newDescriptor.size()).append(" Descriptors").toString());
							BSetSecurityCE ssce = new BSetSecurityCE(this, sfce.getFileName(), new BOnPermissionsSet());
							ssce.setMetaData(sfce.getMetaData());
							// Reverses the lookup: the owner name chosen in the panel is found in
							// usersName, and the id at the same index becomes the new owner.
							ssce.getMetaData().setOwner(((Long)usersId.get(usersName.indexOf(cpp.getOwner()))).intValue());
							Debug.doPrintln(new StringBuffer().append("Owner of file is ").append(cpp.getOwner()).append(" ID ").append(((Long)usersId.get(usersName.indexOf(cpp.getOwner()))).intValue()).toString());
							// The old descriptors are cleared, then each new one is re-added from
							// its string form. A string that addDescriptor rejects is logged as
							// malformed and left out.
							ssce.getMetaData().getACL().clear(); // empties the old descriptors
							for (int i = 0; i < newDescriptor.size(); i++){
							        Debug.doPrintln(new StringBuffer().append(" i == ").append(i).append("newDescriptor size == ").append(newDescriptor.size()).toString());
							        if(ssce.getMetaData().getACL().addDescriptor(((BDescriptor) (newDescriptor.get(i))).toString())) {
								Debug.doPrintln(new StringBuffer().append("In popupChown: descriptor added ").append((BDescriptor)newDescriptor.get(i)).toString());
							}else{
									Debug.doPrintln(new StringBuffer().append("In popupChown: malformed descriptor ").append((BDescriptor)newDescriptor.get(i)).toString());
								}							

							}
							String[] newDescs = acl.getDescriptorsStrings();
							checkOut.clearText();
							for(int i = 0; i < newDescs.length; i++){
								checkOut.putText(newDescs[i]);
							}							
							checkOut.putText(BDialect.getString(this, "owneraccess"));
							// The security event goes to the server only after the owner and ACL
							// have been rewritten. BOnPermissionsSet reports the outcome.
							client.dispatchEventServer(ssce);
						}else{
							return;
						}
					}
				}
			}
		}
	}
	/**
	 * On success, logs a successful reply, or shows its error with message type 4, the same type
	 * the get and stat failures use.
	 */
	class BOnPermissionsSet extends BCommandComplete
	{
		public void doComplete(BCommandEvent ev, int result)
		{
			if (result == BCommandComplete.kSuccess)
			{
				BSetSecurityCE gm = (BSetSecurityCE) ev;
				if (gm.getError() == 0)
					Debug.doPrintln("OK");
				else
				{
					Debug.doPrintln(new StringBuffer().append("Error ").append(gm.getErrorString()).toString());
					BStandardOutCE so = new BStandardOutCE(this, gm.getErrorString());
					so.setMessageType(4);
					client.dispatchEvent(so);
				}
			}
		}
	}
}
