package au.edu.qualadex.synergy.plugin.userman;

import au.edu.qualadex.synergy.kernel.BPlugin;
import au.edu.qualadex.synergy.lib.BGridBagConstraints;
import au.edu.qualadex.synergy.plugin.mod13.event.BCloseWindowCE;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 *  BMemberSelect
 *  A graphical selection list for choosing members for
 *  a group from a list of all existing users on the server.
 *
 */
public class BMemberSelect extends JPanel implements ActionListener {

  JLabel memberLabel = new JLabel();
  JScrollPane memberScrollPane = new JScrollPane();
  JButton okButton = new JButton();
  JButton cancelButton = new JButton();
  JList memberList = new JList();

  /**
   * This stays false until OK is pressed, so a cancel or any other way of closing reads as not OK.
   */
  private boolean isOk = false;
  private BPlugin eventDispatcher;

  GridBagLayout gridBagLayout1 = new GridBagLayout();

  /**
    *  Creates a new BMemberSelect.
    *
    *  @param eventDispatcher  The calling plugin, used for dispatching
    *  close requests.
    *
   */
  public BMemberSelect(BPlugin eventDispatcher) {
    this.eventDispatcher = eventDispatcher;

    try {
      // Layout errors are printed rather than thrown, so construction always completes.
      jbInit();
    }
    catch(Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Listen to button presses during the select operation...
   *
   * @param e  The button event
   */
  public void actionPerformed(ActionEvent e) {
    // Any source other than the OK button counts as a cancel, and both buttons close the dialog.
    if( e.getSource() == okButton )
      isOk = true;
    else
      isOk = false;

    doClose();
  }

  /**
   * Ask the plugin requesting the selection to close the dialog box.
   * This is dispatched as a Synergy close window event.
   */
  protected void doClose() {
    // Closing goes through the plugin's event dispatch, and this panel is passed for both
    // constructor arguments.
    BCloseWindowCE closeEvent = new BCloseWindowCE(this, this);
    eventDispatcher.dispatchEvent(closeEvent);
  }

  /**
    * Obtain the currently selected members of the group.
    *
    * @return A vector containing member names which have
    * been checked as group members
    */
  public Vector getSelectedMembers() {
    // With nothing selected this gives an empty array and so an empty vector. Each entry is
    // converted with toString, so non-String members come back as their string form.
    Object[] objMembers = memberList.getSelectedValues();
    Vector strMembers = new Vector(objMembers.length);

    for(int i = 0; i < objMembers.length; i++) {
      strMembers.addElement(objMembers[i].toString());
    }
    return strMembers;
  }

  /**
    * @returns the result for the option dialog box. true
    * if the user pressed OK, false otherwise.
    */
  public boolean isOk() {
    return this.isOk;
  }

  /**
   * Initialise the contents of this pane.
   */
  void jbInit() throws Exception {
    // Row 0 holds the label. Row 1 holds the list, which spans two columns and takes all spare
    // space. In row 2 Cancel sits in column 0 with full horizontal weight anchored east, so both
    // buttons end up on the right with Cancel left of OK.
    this.setSize( 200, 300);
    memberLabel.setText("Members");
    okButton.setText("OK");
    cancelButton.setText("Cancel");
    this.setLayout(gridBagLayout1);
    this.add(memberLabel, new BGridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                                                  ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
    this.add(memberScrollPane, new BGridBagConstraints(0, 1, 2, 1, 1.0, 1.0
                                                       ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));
    memberScrollPane.getViewport().add(memberList, null);
    this.add(okButton, new BGridBagConstraints(1, 2, 1, 1, 0.0, 0.0
                                               ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
    this.add(cancelButton, new BGridBagConstraints(0, 2, 1, 1, 1.0, 0.0
                                                   ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));

    okButton.addActionListener(this);
    cancelButton.addActionListener(this);
  }

  /**
    * Set the list of members which the dialog box will display.
    * @param members The vector of member names.
    */
  public void setMembers(Vector members) {
    // This replaces all displayed entries with the given names.
    this.memberList.setListData(members);
  }

}
