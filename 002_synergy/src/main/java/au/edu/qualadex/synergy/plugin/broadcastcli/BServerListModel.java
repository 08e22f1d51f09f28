package au.edu.qualadex.synergy.plugin.broadcastcli;

import javax.swing.DefaultComboBoxModel;

/**
 * A combo box model containing the address of any live servers
 */
public class BServerListModel extends DefaultComboBoxModel
{
  /**
   * Constructor
   */
  public BServerListModel()
  {
  }
  
  
  /**
   * Add a server address. Does not add the address if it already exists in the list
   * @param address the server address
   */
  public void addServer(String address)
  {
    boolean result = false;
    
    for(int i = 0; i < getSize(); i++)
    {
      if(((String)getElementAt(i)).equals(address) == true)
      {
        result = true;
        break;
      }
    }

    if(result == false)
    {
      addElement(address);
    }
  }    
}
