/*
 * A command event that asks for a metamodel file to be opened; the constructor attaches the
 * completion object that is told when handling ends, and the file name stays null until it is set.
 */
package au.edu.qualadex.synergy.plugin.metamodeller.event;

import au.edu.qualadex.synergy.kernel.BCommandComplete;
import au.edu.qualadex.synergy.kernel.BCommandEvent;

public class BOpenMetamodelCE 
  extends BCommandEvent {
    
  protected String fileName = null;
  
  public BOpenMetamodelCE(Object source, BCommandComplete completionObject) {
    super(source);
    this.setCompletionObject(completionObject);
  }
  
  /**
   * get the file name.
   */
  public String getFileName() {
    return this.fileName;
  }
  
  /**
   * set the file name
   */
  public void setFileName(String fileName) {
    this.fileName = fileName;
  }

}
