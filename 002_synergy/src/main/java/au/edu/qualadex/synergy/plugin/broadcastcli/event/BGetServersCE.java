package au.edu.qualadex.synergy.plugin.broadcastcli.event;

import au.edu.qualadex.synergy.kernel.BCommandComplete;
import au.edu.qualadex.synergy.kernel.BCommandEvent;
import au.edu.qualadex.synergy.plugin.broadcastcli.BServerListModel;

/**
 * Represent a request to get the model containing a list of servers
 */
public class BGetServersCE extends BCommandEvent
{
  BServerListModel serverListModel = null;
  
  
  /**
   * Constructor
   * @param sender
   * @param completion
   */
  public BGetServersCE(Object sender, BCommandComplete completion)
  {
    super(sender);
    // Calling client will attach a completion object to this request
    setCompletionObject(completion);
  }


  /**
   * Get the model
   * @return the model containing the server addresses
   */
  public BServerListModel getServerListModel()
  {
    return(serverListModel);
  }
  

  /**
   * Usually called by the Broadcast client to attach the server address model to this event
   * @param serverListModel
   */
  public void setServerListModel(BServerListModel serverListModel)
  {
    this.serverListModel = serverListModel;
  }
  
  
}
