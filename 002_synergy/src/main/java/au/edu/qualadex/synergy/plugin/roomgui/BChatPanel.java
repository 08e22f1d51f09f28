/*
 * Shows the conversation for the current room and sends the messages the user types. Pressing
 * Enter in the message field sends a BChatMsgCE through the plugin and echoes the line locally.
 * doGetChat appends lines for incoming BChatMsgCE events in the same "name >> message" form, and
 * doChangeRoom empties the transcript. setPlugin must be called before sending works; until then,
 * Enter does nothing.
 */
package au.edu.qualadex.synergy.plugin.roomgui;

import au.edu.qualadex.synergy.debug.Debug;
import au.edu.qualadex.synergy.kernel.BPlugin;
import au.edu.qualadex.synergy.plugin.rooms.event.BChatMsgCE;
import au.edu.qualadex.synergy.plugin.userdb.BPrivileged;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

public class BChatPanel extends JPanel
{
  JLabel roomLabel = new JLabel();
  JLabel conversationLabel = new JLabel();
  JTextArea textArea = new JTextArea();
  JScrollPane textPane = new JScrollPane(textArea);
  JLabel messageLabel = new JLabel();
  JTextField messageField = new JTextField();
  GridBagLayout gbl = new GridBagLayout();
  GridBagConstraints gbc = new GridBagConstraints();
  BPlugin plugin;

  public BChatPanel()
  {
    doInit();
  }

  /**
   * Constraints are registered on gbl, which must be the layout set on this panel. setConstraints
   * keeps a copy, so the shared gbc can be changed between calls.
   */
  private void add(JPanel panel, Component component, GridBagConstraints constraints,
                     int x, int y, int w, int h)
  {
    constraints.gridx = x;
    constraints.gridy = y;
    constraints.gridwidth = w;
    constraints.gridheight = h;
    gbl.setConstraints(component, constraints);
    panel.add(component);
  }
  
  public void doChangeRoom()
  {
    textArea.setText(null);
  }
  
  public void doGetChat(BChatMsgCE ce)
  {
    Debug.doPrintln("In doGetChat");
    textArea.append(ce.getName() + " >> " + ce.getMessage() + "\n");
  }
  
  private void doInit()
  {
    this.setLayout(gbl);
    roomLabel.setText("none");
    roomLabel.setPreferredSize(new Dimension(100,14));
    roomLabel.setMaximumSize(new Dimension(120,14));
    conversationLabel.setText("Conversation:");
    conversationLabel.setPreferredSize(new Dimension(80,14));
    conversationLabel.setMaximumSize(new Dimension(80,14));
    messageLabel.setText("Message:");
    messageLabel.setPreferredSize(new Dimension(50,14));
    messageLabel.setMaximumSize(new Dimension(50,14));
    messageField.addActionListener(new BOnMessageSend());
    
    textPane.setPreferredSize(new Dimension(120,190));
    textArea.setLineWrap(true);
    textArea.setEditable(false);
    
    this.setBorder(BorderFactory.createEtchedBorder());
    
    // Every component gets the same 5-pixel gap on each side and full weights; only the fill and
    // the grid position change between them.
    Insets insets = new Insets(5, 5, 5, 5);
    
    // Lay out the components
    gbc.insets = insets;
    gbc.fill = GridBagConstraints.NONE;
    gbc.weightx = 1.0;
    gbc.weighty = 1.0;
    add(this, roomLabel, gbc, 0, 0, 4, 1);
    
    gbc.fill = GridBagConstraints.HORIZONTAL;
    add(this, conversationLabel, gbc, 0, 1, 1, 1);
    
    gbc.fill = GridBagConstraints.BOTH;
    // The transcript spans rows 3 to 32, so the message label and field are placed below it at
    // rows 33 and 34.
    add(this, textPane, gbc, 0, 3, 4, 30);
    
    gbc.fill = GridBagConstraints.HORIZONTAL;
    add(this, messageLabel, gbc, 0, 33, 1, 1);
    add(this, messageField, gbc, 0, 34, 4, 1);
  }
  
  
  public void setPlugin(BPlugin plugin)
  {
    this.plugin = plugin;
  }
  
  
  public void setRoomLabel(String name)
  {
    roomLabel.setText(name);
  }
  
  
  class BOnMessageSend implements ActionListener
  {
    public void actionPerformed(ActionEvent ae)
    {
      if (plugin != null)
      {
        // The cast requires the plugin to be a BRoomGui. The current user's name serves both as
        // the sender in the event and in the local echo.
        BPrivileged user = ((BRoomGui)plugin).getCurrentUser();
        BChatMsgCE chatCE = new BChatMsgCE(this, messageField.getText(), user.getName());
        plugin.dispatchEventServer(chatCE);
        // The line is echoed without waiting for the server, then the field is cleared for the
        // next message.
        textArea.append(user.getName() + " >> " + messageField.getText() + "\n");
        messageField.setText(null);
      }
    }
  }
}
