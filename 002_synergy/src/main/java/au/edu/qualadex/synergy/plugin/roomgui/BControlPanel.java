/*
 * Builds the room side panel: an exits combo with a Go button, a people table with a Kick button
 * and a Whisper/Kick popup, and a file list with a preview area and Add/Get buttons. Each action
 * builds a command event and hands it to the plugin, and the matching BCommandComplete inner class
 * handles the reply, mostly by updating photographLabel. setPlugin must be called before any
 * button or list selection is used, because every handler dispatches through the plugin field. The
 * three models are exposed through getters so outside code can fill the exits, people and files.
 */
package au.edu.qualadex.synergy.plugin.roomgui;

import au.edu.qualadex.synergy.debug.Debug;
import au.edu.qualadex.synergy.kernel.BCommandComplete;
import au.edu.qualadex.synergy.kernel.BCommandEvent;
import au.edu.qualadex.synergy.kernel.BPlugin;
import au.edu.qualadex.synergy.lib.BFile;
import au.edu.qualadex.synergy.plugin.client.event.BGetUserCE;
import au.edu.qualadex.synergy.plugin.mod13.bwt.BWindowAdapter;
import au.edu.qualadex.synergy.plugin.mod13.bwt.BWindowEvent;
import au.edu.qualadex.synergy.plugin.rooms.BChatUser;
import au.edu.qualadex.synergy.plugin.rooms.BRoom;
import au.edu.qualadex.synergy.plugin.rooms.event.BGetFileCE;
import au.edu.qualadex.synergy.plugin.rooms.event.BGetThumbNailCE;
import au.edu.qualadex.synergy.plugin.rooms.event.BRemoveUserCE;
import au.edu.qualadex.synergy.plugin.rooms.event.BSendFileCE;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.border.Border;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class BControlPanel extends JPanel
{
	/**
	 * Holds photographLabel, which shows "No Image", "Loading..." or a thumbnail depending on the
	 * last file action.
	 */
	JPanel previewPanel = new JPanel();
	
  JLabel	doorsLabel = new JLabel();
  /**
   * Backs doorsCombo; filled by updateRooms or by callers through getDoorModel.
   */
  BDoorsModel doorsModel = new BDoorsModel();
	JComboBox doorsCombo = new JComboBox(doorsModel);
  
  JLabel	peopleLabel = new JLabel();
  BPeopleTableModel peopleModel = new BPeopleTableModel();
  JTable	peopleTable = new JTable(peopleModel);
  JScrollPane peoplePane = new JScrollPane(peopleTable);

  
  JLabel	filesLabel = new JLabel();
  BFileListModel fileModel = new BFileListModel();
	JList		fileList = new JList(fileModel);
  JScrollPane filePane = new JScrollPane(fileList);
  
  /**
   * Popup whose Whisper and Kick items share listener types with the buttons of the same names.
   */
  JPopupMenu popup = new JPopupMenu();
  JMenuItem whisperMenu;
  JButton   whisperButton = new JButton();
  JMenuItem kickMenu;
  JButton   kickButton = new JButton();
  JButton   goButton = new JButton();
  JButton   addButton = new JButton();
  JButton   getButton = new JButton();

	/**
	 * One chooser is shared by the Add dialog and the save dialog after Get, so a selection made
	 * in one is carried into the other.
	 */
	JFileChooser chooser = new JFileChooser();

	BRoomGui roomGui = null;
  
  // what is the current room
  BRoom currentRoom = null;
	/**
	 * Command target for every handler; must be a BRoomGui for the Go button, which casts it.
	 */
	BPlugin plugin;

	JLabel photographLabel;
	/**
	 * Target size in pixels of the preview scaled in BGetFileCC; both are 90, so any image is
	 * squashed to a 90 by 90 square.
	 */
	private final int thumbwidth = 90;
	private final int thumbheight = 90;

	public BControlPanel()
	{
		super();
		doInit();
	}

	/**
	 * Sets the grid cell and span on the shared constraints object before adding, so each call
	 * overwrites the previous position while keeping fill, weights and insets.
	 */
	private void add(JPanel p, Component c, GridBagConstraints con, int x, int y, int w, int h)
	{
		con.gridx = x;
		con.gridy = y;
		con.gridwidth = w;
		con.gridheight = h;
		p.add(c, con);
	}

	private void doAddFileCancel()
	{
	}

	/**
	 * Called only after the chooser returned APPROVE_OPTION, so a file is selected; it is wrapped,
	 * compressed, then sent to the server, and BSendFileCC only logs the result.
	 */
	private void doAddFileOK()
	{
	File f;
	BFile file;

		f = chooser.getSelectedFile();
		file = new BFile(f, 5);
		file.compress();

		BSendFileCE e = new BSendFileCE(this, file, new BSendFileCC());
		plugin.dispatchEventServer(e);
	}

	/**
	 * Lays out the panel on a GridBagLayout and wires each listener; the constraint object is
	 * reused, so fill changes apply to every later add until changed again.
	 */
	private void doInit()
	{
		setLayout(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();

		doorsLabel.setText("Exits:");

		// add listener to go button
		goButton.setText("Go");
		goButton.addActionListener(new BOnGoButton());

		peopleLabel.setText("People:");
    filesLabel.setText("Files: ");
    fileList.setVisibleRowCount(5);
    fileList.setFixedCellWidth(25);
    fileList.addListSelectionListener(new BListChange());
    
		// add controls
		peoplePane.setPreferredSize(new Dimension(80,170));
		fileList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		addButton.setText("Add");
		// add listener to add button
    addButton.addActionListener(new BOnAddButton());
    
		getButton.setText("Get");
		getButton.addActionListener(new BOnGetButton());

		Border etchedborder = BorderFactory.createEtchedBorder();
		setBorder(etchedborder);
		previewPanel.setBorder(etchedborder);
		// The preview panel has a FlowLayout by default, so photographLabel's preferred size of
		// 100 by 105 decides its shown size rather than this setSize.
		previewPanel.setSize(110,110);

		// initialise the pop-up menu
		whisperMenu = popup.add("Whisper");
		whisperMenu.addActionListener(new BOnWhisper());
		whisperButton.setText("Whisper");
		whisperButton.addActionListener(new BOnWhisper());

		kickMenu = popup.add("Kick");
		kickMenu.addActionListener(new BOnKick());
		kickButton.setText("Kick");
		kickButton.addActionListener(new BOnKick());

		// Ties the popup to the people table; nothing here shows it, so the popup only appears if
		// other code calls show on it.
		popup.setInvoker(peopleTable);

		photographLabel = new JLabel("No Image");
		photographLabel.setHorizontalAlignment(JLabel.CENTER);
		photographLabel.setVerticalAlignment(JLabel.CENTER);
		photographLabel.setVerticalTextPosition(JLabel.CENTER);
		photographLabel.setHorizontalTextPosition(JLabel.CENTER);
		photographLabel.setPreferredSize(new Dimension(100,105));

		// First border is a lowered bevel with 5 pixels of inner padding.
		photographLabel.setBorder(
			BorderFactory.createCompoundBorder(
				BorderFactory.createLoweredBevelBorder(),
				BorderFactory.createEmptyBorder(5,5,5,5)
			)
		);

		// Wraps the bevel border in another with 10 pixels of empty space below, reading back the
		// border just set, so these two calls must stay in this order.
		photographLabel.setBorder(
			BorderFactory.createCompoundBorder(
				BorderFactory.createEmptyBorder(0,0,10,0),
				photographLabel.getBorder()
			)
		);
		previewPanel.add(photographLabel);

		//add components to container
		// insets for padding between components
		c.insets = new Insets(5,5,5,5);

		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx = 1.0;
		c.weighty = 1.0;
		// Grid rows: 0 exits, 1 Go, 2 people label, 3 to 13 the people table over two columns, 16
		// files label and Kick, 17 to 26 file list and preview, 28 Add and Get.
		add(this, doorsLabel, c, 0, 0, 1, 1);
		add(this, doorsCombo, c, 1, 0, 1, 1);
		add(this, goButton, c, 1, 1, 1, 1);
		add(this, peopleLabel, c, 0, 2, 1, 1);

		c.fill = GridBagConstraints.BOTH;

		add(this, peoplePane, c, 0, 3, 2, 11);
		add(this, kickButton, c, 1, 16, 1, 1);

		add(this, filePane, c, 0, 17, 1, 10);
		add(this, previewPanel, c, 1, 17, 1, 10);

		c.fill = GridBagConstraints.HORIZONTAL;
		add(this, filesLabel, c, 0, 16, 1, 1);
    add(this, addButton, c, 0, 28, 1, 1);
    add(this, getButton, c, 1, 28, 1, 1);
	}

  public BRoom getCurrentRoom()
  {
    return currentRoom;
  }

	public BDoorsModel getDoorModel()
	{
		return doorsModel;
	}

	public BFileListModel getFileModel()
	{
			return fileModel;
	}

  public BPeopleTableModel getPeopleModel()
  {
    return peopleModel;
  }
  
  public void reload()
  {
  }
  
  public void setCurrentRoom(BRoom r)
  {
    currentRoom = r;
  }

	public void setPlugin(BPlugin plugin)
	{
		this.plugin = plugin;
	}
  
  /**
   * Appends each room name to the exits model without clearing it first, so calling this twice
   * lists every name twice; with an empty vector nothing is added and the selection is left alone.
   */
  public void updateRooms(Vector rooms)
  {
    for (int i=0; i<rooms.size(); i++)
    {
      BRoom room = (BRoom) rooms.get(i);
      doorsModel.addItem(room.getName());
    }

		// select the first room
    if (rooms.size() != 0)
    {
      BRoom first = (BRoom)rooms.firstElement();
			// Selects by name rather than by room object, since the model holds only name strings.
			doorsModel.setSelectedItem(first.getName());
    }
  }

  /**
   * Clears the preview before asking the BRoomGui plugin to change room, so no picture from the
   * old room stays shown.
   */
  class BOnGoButton implements ActionListener
  {
    public void actionPerformed(ActionEvent e)
    {
      Debug.doPrintln("BControlPanel:BOnGoButton:actionPerformed:e: "+e);
			BRoomGui plugin;

			plugin =  (BRoomGui) BControlPanel.this.plugin;
			photographLabel.setText("No Image");
			photographLabel.setIcon(null);
			plugin.doChangeRoom();
    }
  }

  class BListChange implements ListSelectionListener
  {
		public void valueChanged(ListSelectionEvent e)
	  {
			String theFile;
	   	// Skips the interim events fired while the selection is still moving, so one selection
	   	// sends at most one thumbnail request.
	   	if (e.getValueIsAdjusting()) return;

      Debug.doPrintln("BControlPanel:BListChange:valueChanged:evt: "+e);

			theFile = (String)fileList.getSelectedValue();
      // Only names ending in lower-case ".jpg" or ".gif" ask for a thumbnail; "file1.jpg" does,
      // while "PHOTO.JPG" or "joke.txt" shows "No Image".
      if (theFile != null && (theFile.endsWith(".jpg") || theFile.endsWith(".gif")))
      {
        BGetThumbNailCE t = new BGetThumbNailCE(this, theFile, new BGetThumbNailCC());
        plugin.dispatchEventServer(t);
				photographLabel.setIcon(null);
				photographLabel.setText("Loading...");
      }
      else
			{
				photographLabel.setIcon(null);
				photographLabel.setText("No Image");
      }
	  }
  }

  /**
   * Opens the shared chooser with a "Send" button and branches on its result; any result other
   * than approval, including closing the dialog, goes to the empty cancel handler.
   */
  class BOnAddButton implements ActionListener
  {
    public void actionPerformed(ActionEvent e)
    {
      	Debug.doPrintln("BControlPanel:BOnAddButton:actionPerformed:e: "+e);

		   	int returnVal = chooser.showDialog(BControlPanel.this, "Send");

		   	if (returnVal == JFileChooser.APPROVE_OPTION)
		   	{
					doAddFileOK();
		   	}
		   	else
		   	{
					doAddFileCancel();
		   	}
    }
  }

  /**
   * Requests the selected file name from the server; the reply is handled by BGetFileCC, which
   * asks where to save it.
   */
  class BOnGetButton implements ActionListener
  {
    public void actionPerformed(ActionEvent e)
    {
      Debug.doPrintln("BControlPanel:BOnGetButton:actionPerformed:e: "+e);
      String fileName = (String)fileList.getSelectedValue();
      BGetFileCE ce = new BGetFileCE(this, fileName, new BGetFileCC());
		    plugin.dispatchEventServer(ce);
    }
  }

  /**
   * Only logs the event; neither the button nor the menu item sends anything.
   */
  class BOnWhisper implements ActionListener
  {
    public void actionPerformed(ActionEvent e)
    {
      Debug.doPrintln("BControlPanel:BOnWhisper:actionPerformed:e: "+e);
    }
  }

  /**
   * Kicking first asks locally, through dispatchEvent rather than dispatchEventServer, for the
   * current user, so the privilege check happens in BGetUserCC before any removal is sent.
   */
  class BOnKick implements ActionListener
  {
    public void actionPerformed(ActionEvent e)
    {
      Debug.doPrintln("BControlPanel:BOnKick:actionPerformed:e: "+e);

			// check the current priviledge
			BGetUserCE ce;
			ce = new BGetUserCE(this, new BGetUserCC());
			plugin.dispatchEvent(ce);
    }
  }

	class BFileWindowListener extends BWindowAdapter
	{
		public void windowClosing(BWindowEvent e)
		{
			doAddFileCancel();
		}
	}


	class BSendFileCC extends BCommandComplete
	{
    public void doComplete(BCommandEvent evt, int status)
    {
	    Debug.doPrintln("BControlPanel:BAddFileCC:doComplete:event: "+evt+" status: "+status);
    }
	}

	/**
	 * Lets the user pick a save location; cancelling returns without expanding the file, otherwise
	 * the file is expanded into the chosen file and, for ".jpg" or ".gif" names, shown as a
	 * preview.
	 */
	class BGetFileCC extends BCommandComplete
	{
    public void doComplete(BCommandEvent evt, int status)
    {
      Debug.doPrintln("BControlPanel:BGetFileCC:doComplete:event: "+evt+" status: "+status);
      BGetFileCE event = (BGetFileCE) evt;
      BFile file = event.getFile();

      if (BControlPanel.this.chooser.showSaveDialog(BControlPanel.this) != JFileChooser.APPROVE_OPTION)
        return;
      file.expand(BControlPanel.this.chooser.getSelectedFile());
      
      // if is an image, display
      if (file.getFileName().endsWith(".jpg") || file.getFileName().endsWith(".gif"))
      {
        Debug.doPrintln("Attempt to display"+file.getFileName());
				Image preview;
				ImageIcon scaled;

        // Loads the image from the name the BFile reports, then scales it to thumbwidth by
        // thumbheight with SCALE_FAST.
        preview = Toolkit.getDefaultToolkit().getImage(file.getFileName());
				scaled = new ImageIcon(preview.getScaledInstance(
					BControlPanel.this.thumbwidth, BControlPanel.this.thumbheight, Image.SCALE_FAST) );

				BControlPanel.this.photographLabel.setIcon(scaled);
				BControlPanel.this.photographLabel.setText("");

      }
    }
	}

  /**
   * Puts the server's thumbnail icon in the preview and clears the "Loading..." text set when the
   * request was sent.
   */
  class BGetThumbNailCC extends BCommandComplete
  {
    public void doComplete(BCommandEvent evt, int status)
    {
      Debug.doPrintln("BControlPanel:BGetThumbNailCC:doComplete:event: "+evt+" status: "+status);
      BGetThumbNailCE event = (BGetThumbNailCE) evt;

			BControlPanel.this.photographLabel.setIcon(event.getThumbNail());
			BControlPanel.this.photographLabel.setText("");
    }
  }

	class BRemoveUserCC extends BCommandComplete
	{
    public void doComplete(BCommandEvent evt, int status)
    {
    }
	}

	/**
	 * Removes someone only when the current user's privilege is 1 and a table row is selected;
	 * getSelectedRow is -1 with no selection, so nothing is sent then.
	 */
	class BGetUserCC extends BCommandComplete
	{
    public void doComplete(BCommandEvent evt, int status)
    {
      Debug.doPrintln("BControlPanel:BGetUserCC:doComplete:event: "+evt+" status: "+status);
      BGetUserCE event = (BGetUserCE) evt;

			// privilege 1 is the administrator
			if (event.getUser().getPrivilege() == 1)
			{
		        Debug.doPrintln("BControlPanel:BGetUserCC:doComplete:kAdministrator ");
						if (peopleTable.getSelectedRow() >= 0 )
						{
							Debug.doPrintln(String.valueOf(peopleTable.getSelectedRow()));
							
							 // if so remove the user
				       BChatUser user = peopleModel.getUser(peopleTable.getSelectedRow());
				       BRemoveUserCE re = new BRemoveUserCE(this, user, new BRemoveUserCC());
				       plugin.dispatchEventServer(re);
						}
			}
    }
	}
}
