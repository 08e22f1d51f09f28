/*
 * Default combo box model with a membership test that is true when getIndexOf finds the item at
 * index 0 or above.
 */
package au.edu.qualadex.synergy.plugin.rtp;

import javax.swing.DefaultComboBoxModel;

public class BDirectoryComboModel extends DefaultComboBoxModel
{
  public boolean itemExists(Object item)
  {
  	if( getIndexOf(item)>=0 )
  	  return true;
  	return false;
  }
}
