/*
 * Builds a room window with a chat panel beside a control panel and keeps the control panel's
 * door, file and people models in step with the server. Construction sets the plugin on both
 * panels, lays them out and sends a BGetRoomCE. reload sends the same request, and doChangeRoom
 * sends a BEnterRoomCE for the chosen door. Each request carries a BOnGetRoomCC, whose doComplete
 * clears and refills the models and the room label from the returned room.
 */
package au.edu.qualadex.synergy.plugin.roomgui;

import au.edu.qualadex.synergy.debug.Debug;
import au.edu.qualadex.synergy.kernel.BCommandComplete;
import au.edu.qualadex.synergy.kernel.BCommandEvent;
import au.edu.qualadex.synergy.kernel.BPlugin;
import au.edu.qualadex.synergy.lib.BStringList;
import au.edu.qualadex.synergy.plugin.rooms.BChatUser;
import au.edu.qualadex.synergy.plugin.rooms.BRoom;
import au.edu.qualadex.synergy.plugin.rooms.event.BEnterRoomCE;
import au.edu.qualadex.synergy.plugin.rooms.event.BGetRoomCE;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.Vector;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;

public class BChatGui extends JPanel
{
  BChatPanel chatPanel = new BChatPanel();
  BControlPanel controlPanel = new BControlPanel();
  JMenu chatMenu = new JMenu();
  JMenuItem createRoomMI = new JMenuItem();
  JMenuItem editRoomMI = new JMenuItem();
  JMenuItem deleteRoomMI = new JMenuItem();
  BPlugin plugin;

  public BChatGui(BPlugin plugin)
  {
    Debug.doPrintln("In Constructor" + this);
    this.plugin = plugin;
    doInit();
  }


  /**
   * GridBagLayout stores a copy of the constraints when a component is added, so callers can keep
   * changing one shared constraints object between calls.
   */
  private void add(JPanel panel, Component component, GridBagConstraints constraints,
                   int x, int y, int w, int h)
  {
    constraints.gridx = x;
    constraints.gridy = y;
    constraints.gridwidth = w;
    constraints.gridheight = h;
    panel.add(component, constraints);
  }


  public void doChangeRoom()
  {
    // The chat text is cleared before the enter request goes out, and the request is sent only
    // when a door is selected in the door model.
    chatPanel.doChangeRoom();
    if ((String)controlPanel.getDoorModel().getSelectedItem() != null)
    {
      BEnterRoomCE enterRoomCE = new BEnterRoomCE( this, (String)controlPanel.getDoorModel().getSelectedItem(),
      new BOnGetRoomCC(controlPanel.getDoorModel()));
      plugin.dispatchEventServer(enterRoomCE);
    }
  }


  private void doInit()
  {
    Debug.doPrintln("In init");
    chatPanel.setPlugin(plugin);
    controlPanel.setPlugin(plugin);
    Debug.doPrintln("Plugins Set");
    
    // Set up our layout and size
    setLayout(new GridBagLayout());
    this.setSize(800, 600);
    this.setPreferredSize(new Dimension(800, 600));
    
    GridBagConstraints gbc = new GridBagConstraints();
    gbc.fill = GridBagConstraints.BOTH;
    gbc.weightx = 1.0;
    gbc.weighty = 1.0;
    add(this, chatPanel, gbc, 0, 0, 1, 1);
    // These weights change after the chat panel is added, so only the control panel gets them:
    // extra width splits 1.0 to 0.4, which gives the chat column about 71 percent.
    gbc.weightx = 0.4;
    gbc.weighty = 0.4;
    add(this, controlPanel, gbc, 1, 0, 1, 1);

    // Request the current room's doors, files and users
    BGetRoomCE roomCE = new BGetRoomCE(this, null, new BOnGetRoomCC(controlPanel.getDoorModel()));
    Debug.doPrintln("Sending BGetRoomCE: " + roomCE);
    plugin.dispatchEventServer(roomCE);
  }
  
  
  public BChatPanel getChatPanel()
  {
    return chatPanel;
  }
  
  
  public BControlPanel getControlPanel()
  {
    return controlPanel;
  }
  
  
  /**
   * Reload the room info.
   */
  public void reload()
  {
    Debug.doPrintln("BChatGui:reload()");
    BGetRoomCE roomCE = new BGetRoomCE(this, null, new BOnGetRoomCC(controlPanel.getDoorModel()));
    plugin.dispatchEventServer(roomCE);
  }


  /**
   * Responds to returning room info
   */
  class BOnGetRoomCC extends BCommandComplete
  {
    BDoorsModel doorsModel;

    public BOnGetRoomCC(BDoorsModel model)
    {
      doorsModel = model;
    }

    /**
     * Logs the status, then casts the event to BGetRoomCE and reads its room whatever the status
     * was. Each list is cleared before it is refilled, so entries from an earlier room do not
     * remain.
     */
    public void doComplete(BCommandEvent ce, int status)
    {
      Debug.doPrintln("Got Completion Event ");
      if (status == kSuccess)
        Debug.doPrintln("Completion Status = Success");
      else
        Debug.doPrintln("Completion Status = Error");

      // Clear existing listing
      doorsModel.clear();
      
      // Get result
      BRoom currentRoom = ((BGetRoomCE)ce).getRoom();
      
      // add doors
      BStringList doors = currentRoom.getDoors();
      for (int i = 0; i < doors.getCount(); i++)
        doorsModel.addItem(doors.get(i));
      
      // Set chat panel room label
      chatPanel.setRoomLabel(currentRoom.getName());
      
      // add files
      BStringList files = currentRoom.getFiles();
      BFileListModel model = controlPanel.getFileModel();
      model.clear();
			
      for (int i = 0; i < files.getCount(); i++)
      {
        model.addItem(files.get(i));
      }

      // add users
      Vector users = currentRoom.getUsers();
      BPeopleTableModel streamModel = controlPanel.getPeopleModel();
      streamModel.clear();
      // Each user is added with name, age, nickname and the BChatUser itself, so the table keeps a
      // reference to the whole object.
      for (int i=0; i < users.size(); i++) {
        BChatUser user = (BChatUser)users.get(i);
        streamModel.addUser(user.getName(), new Integer(user.getAge()), user.getNickname(), user);
      }
    }
  }
}
