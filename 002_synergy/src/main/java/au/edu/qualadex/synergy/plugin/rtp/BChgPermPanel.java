/*
 * Builds a Swing panel for viewing and editing who may read or write a named file, and who owns
 * it. Callers load the earlier permission list with setDescriptors, then fill the table with
 * setGroups and setUsers, which look up each group or user in that list; setUsers also fills the
 * owner combo. getDescriptors later merges the edited table rows back into the list, and getOwner
 * reports the chosen owner. Editing is locked unless the current user has privilege 1 or matches
 * the owner ID.
 */
package au.edu.qualadex.synergy.plugin.rtp;

import au.edu.qualadex.synergy.debug.Debug;
import au.edu.qualadex.synergy.plugin.repository.BDescriptor;
import au.edu.qualadex.synergy.plugin.userdb.BUser;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Vector;

import javax.swing.AbstractListModel;
import javax.swing.ComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class  BChgPermPanel extends JPanel
{
  /**
   * Group IDs as Long values, in the same order as the names passed to setGroups; getGroupID reads
   * from it.
   */
  protected Vector groups;
  /**
   * User IDs as Long values, in the same order as the names passed to setUsers.
   */
  protected Vector users;
  protected Vector descriptors;//new list of permissions for the group as selected by owner of wu.
  protected Vector oldDescriptors;// previous state of the descriptors for this wu. used to determine changes for when
                                 // user clicks ok.
  protected String filename;
  protected String owner;
  /**
   * Stays null until the owner combo model's getSelectedItem runs, which records the selected name
   * here.
   */
  protected String newOwner = null;
  protected Long ownerID;
  protected BUser user;

  JLabel fileLabel = new JLabel();
  JLabel ownerLabel = new JLabel();
  JLabel ownerName = new JLabel();
  JLabel groupsLabel = new JLabel();
  JComboBox ownerCombo = new JComboBox();
  BOwnerModel ownerModel;
  /**
   * Holds one row per group and per user; the table and scroll pane below are built on it at
   * construction.
   */
  BPermissionModel permModel = new BPermissionModel();
  JTable groupList = new JTable(permModel);
  JScrollPane groupPane = new JScrollPane(groupList);

  /**
   * The descriptor list starts empty, so setDescriptors must be called before setGroups or
   * setUsers for the rows to show existing access.
   */
  public BChgPermPanel(String nm, String o, Long ID, BUser u)
  {
     filename = nm;
     owner = o;
     descriptors = new Vector();
     user = u;
     ownerID = ID ;
     doInit();
  }

  /**
   * Replaces any descriptor with the same realm and id; descriptors with no access are dropped.
   */
  private BDescriptor addDesc(BDescriptor desc)
  {
    for ( int  i = 0 ; i < descriptors.size() ; i++ )
    {
      BDescriptor descriptor = (BDescriptor) descriptors.get( i) ;
      if ( descriptor.getRealm() == desc.getRealm() && descriptor.getId() == desc.getId())
        descriptors.remove(descriptor);
    }
    // A zero-access descriptor is not added back, so a row cleared in the table removes its
    // earlier entry from the list.
    if ( desc.getAccess() != 0 )
      descriptors.add(desc) ;
    return desc ;
  }

  private void doInit()
  {
    setSize(340, 280);
    setVisible(true);
    setLayout(new GridBagLayout());
    fileLabel.setHorizontalAlignment(SwingConstants.CENTER);
    fileLabel.setText(filename);
    add(fileLabel, new GridBagConstraints(0, 0, 5, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(12, 12, 0, 0), 251, 9));
    fileLabel.setBounds(9,12,300,24);
    ownerLabel.setText("owner");
    add(ownerLabel, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(12, 12, 0, 0), 84, 9));
    ownerLabel.setBounds(9,48,120,24);
    add(ownerCombo, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(12, 12, 0, 0), 16, -1));
    ownerCombo.setBounds(141,48,69,24);
    groupsLabel.setText("groups");
    add(groupsLabel, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(9, 12, 0, 0), 80, 9));
    groupsLabel.setBounds(9,84,120,24);
    add(groupPane, new GridBagConstraints(0, 4, 5, 3, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(12, 12, 7, 0), 204, 96));
    groupPane.setBounds(9,120,204,96);
    // only a superuser or the owner may change ownership and permissions
    if((user.getPrivilege() != 1)&&(user.getUniqueID() != ownerID))
    {
      // Disabling the permission model makes every table cell read-only, and the disabled combo
      // blocks owner changes.
      ownerCombo.setEnabled(false);
      permModel.setEnabled(false);
    }
  }

  /**
   * Takes a descriptor for every table row, groups and users alike, and folds each into
   * descriptors through addDesc, so the table's state replaces any earlier entry with the same
   * realm and id.
   */
  private void evalDescriptors()
  {
    Vector list;

    list = permModel.getDescriptors();

    for ( int  i = 0 ; i < list.size() ; i++ )
    {
      addDesc((BDescriptor) list.get( i)) ;
    }
  }

  /**
   * Returns the stored descriptor matching realm and id, or a new one with access 0 when none
   * matches; if several match, the last one in the list wins. For example, with no stored
   * descriptor for realm 2 and id 7, the result has access 0 and that row starts unchecked.
   */
  private BDescriptor getDesc(int realm, int id)
  {
    Debug.doPrintln("In BChgPermPanel:getDesc:realm: " + realm +
                    " ID: " + id) ;
    BDescriptor desc = new BDescriptor(id, realm, 0) ;
    Debug.doPrintln("In BChgPermPanel:getDesc:desc: " + desc) ;
    BDescriptor temp = null  ;
    for ( int  i = 0 ; i < descriptors.size() ; i++ )
    {
      BDescriptor descriptor = (BDescriptor) descriptors.get( i) ;
      if (  descriptor.getRealm() == desc.getRealm() && descriptor.getId() == desc.getId())
        temp = descriptor ;
    }
    if ( temp == null )
      temp = desc ;

    Debug.doPrintln("IN BChgPermPanel:getDesc:returning: " + temp) ;
    return temp ;
  }

  public Vector getDescriptors()
  {
    evalDescriptors();
    // After this call oldDescriptors and descriptors are the same Vector; the caller gets a clone,
    // so adding or removing entries in it does not change the panel's list.
    oldDescriptors = descriptors;
    return (Vector) oldDescriptors.clone();
  }

  private int getGroupID( int i )
  {
    // An index past the end of groups gives 0 and a debug message rather than an exception.
    if ( i < groups.size() )
    {
      Long ID = (Long)groups.get( i );
      return ID.intValue() ;
    }
    Debug.doPrintln("Error in GetGroupID");
    return 0;
  }

   public String getOwner()
   {
     // Falls back to the owner passed to the constructor when no combo selection has been read
     // yet.
     if ( newOwner != null )
     {
       return newOwner;
     }
     else
     {
       return owner;
     }
   }

   public void setDescriptors(Vector d)
   {
     oldDescriptors = d;
     // The working list is a clone, so later merges by getDescriptors do not add entries to or
     // remove them from the caller's Vector d.
     descriptors = (Vector)oldDescriptors.clone();
   }

   /**
    * nms must hold at least as many names as groups, in the same order; each group becomes a table
    * row with realm 2.
    */
   public void setGroups(Vector groups, Vector nms)
   {
      Debug.doPrintln("In BChgPermPanel:setGroups:");
      this.groups = groups;
      for (int i = 0; i < this.groups.size(); i++)
      {
        BDescriptor desc;
        Long temp = (Long) this.groups.get(i);
        String tempName = null;
        desc = getDesc(2, getGroupID(i)) ;
        // Access 0 means no matching descriptor, or one with no access, so both boxes start
        // unchecked; otherwise checkPerm(1) and checkPerm(2) set the read and write boxes.
        if (desc.getAccess() == 0)
        {
          Debug.doPrintln("desc == BDescriptor.kNone see: " + desc.getAccess());
          Debug.doPrintln("Group ID = " + this.groups.get(i) +  " name " + (String) nms.get(i) + "No Access");
          permModel.add((String) nms.get(i), false, false, temp.intValue(), 2);
        }

        else
        {
          Debug.doPrintln("desc != BDescriptor.kNone its: " + desc.getAccess());
          Debug.doPrintln("Group ID = " + this.groups.get(i)+  " name " + (String) nms.get(i) + " read " + desc.checkPerm(1) + " write " + desc.checkPerm(2));
          permModel.add((String) nms.get(i), desc.checkPerm(1),  desc.checkPerm(2),temp.intValue(), 2) ;
        }
      }
    }

    /**
     * Works like setGroups but with realm 1 and each Long user ID used directly; afterwards the
     * same user names become the owner combo's choices.
     */
    public void setUsers(Vector users, Vector nms)
    {
      Debug.doPrintln("In BChgPermPanel:setUsers: ");
      this.users = users;
      for (int i = 0; i < this.users.size(); i++)
      {
        Long temp = (Long)this.users.get(i) ;
        BDescriptor desc = getDesc(1, temp.intValue()) ;
        if (desc.getAccess() == 0)
        {
          Debug.doPrintln("User ID = " + temp + " name " + (String) nms.get(i) + "No Access");
          permModel.add((String) nms.get(i), false, false, temp.intValue(), 1);
        }
        else
        {
          Debug.doPrintln("User ID = " + temp + " name " + (String) nms.get(i) + " read " + desc.checkPerm(1) + " write " + desc.checkPerm(2));
          permModel.add((String) nms.get(i),  desc.checkPerm(1), desc.checkPerm(2), temp.intValue(), 1);
        }
      }

      ownerModel = new BOwnerModel(this, (Vector) nms);
      ownerCombo.setModel(ownerModel);

      // If owner is not among the names, setSelectedItem leaves the selection at index 0, so the
      // first user name becomes the reported owner.
      ownerModel.setSelectedItem(owner);
    }

    class BListSelectionListener implements ListSelectionListener
    {

      public void valueChanged(ListSelectionEvent e)
      {
      }
    }

    /**
     * Combo model over a list of owner names that tracks the selection by index and writes the
     * selected name into the panel's newOwner field each time the selection is read.
     */
    static class BOwnerModel extends AbstractListModel implements ComboBoxModel
    {
      private final BChgPermPanel panel;

      Vector data;
      int selectedIndex;

      public BOwnerModel(BChgPermPanel pn, Vector data)
      {
        panel = pn ;
        this.data = data;
        selectedIndex = 0;
      }

      public Object getElementAt(int index)
      {
        // An index past the end returns the first name instead of failing; with an empty list,
        // firstElement throws.
        if (index < data.size())
        {
          return data.get(index);
        }

        return data.firstElement();
      }

      public Object getSelectedItem()
      {
        Debug.doPrintln("Selected Index = " + selectedIndex + " data size is " + data.size());
        // Reading the selection overwrites the panel's newOwner, which is how getOwner learns the
        // choice.
        panel.newOwner = (String) data.get(selectedIndex);
        return panel.newOwner;
      }

      public int getSize()
      {
        return data.size();
      }

      public void setSelectedItem(Object anItem)
      {
        // A name not in the list is ignored and the previous selection is kept.
        int index = data.indexOf(anItem);
        if (index != -1)
        {
          selectedIndex = index;
        }
      }
    }
  }
