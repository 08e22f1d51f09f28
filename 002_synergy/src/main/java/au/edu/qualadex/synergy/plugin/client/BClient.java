package au.edu.qualadex.synergy.plugin.client;

import au.edu.qualadex.synergy.debug.Debug;
import au.edu.qualadex.synergy.kernel.BBlockingComplete;
import au.edu.qualadex.synergy.kernel.BCommandComplete;
import au.edu.qualadex.synergy.kernel.BCommandEvent;
import au.edu.qualadex.synergy.kernel.BPlugin;
import au.edu.qualadex.synergy.kernel.event.BBootCE;
import au.edu.qualadex.synergy.lib.BStringList;
import au.edu.qualadex.synergy.plugin.client.event.BGetUserCE;
import au.edu.qualadex.synergy.plugin.client.event.BLoginCompleteCE;
import au.edu.qualadex.synergy.plugin.client.event.BLogoutCompleteCE;
import au.edu.qualadex.synergy.plugin.client.event.BNetLoginCE;
import au.edu.qualadex.synergy.plugin.client.event.BNetLogoutCE;
import au.edu.qualadex.synergy.plugin.command.BOnCommand;
import au.edu.qualadex.synergy.plugin.command.event.BEnableRemoteCE;
import au.edu.qualadex.synergy.plugin.command.event.BRegisterCmdCE;
import au.edu.qualadex.synergy.plugin.help.BHelpItem;
import au.edu.qualadex.synergy.plugin.help.BHelpTreeModel;
import au.edu.qualadex.synergy.plugin.help.event.BRegisterHelpCE;
import au.edu.qualadex.synergy.plugin.server.BNetCredentials;
import au.edu.qualadex.synergy.plugin.server.BSocketObjectPipe;
import au.edu.qualadex.synergy.plugin.server.event.BGetNetworkStatusCE;
import au.edu.qualadex.synergy.plugin.server.event.BRegisterFilterCE;
import au.edu.qualadex.synergy.plugin.userdb.BUser;
import au.edu.qualadex.synergy.plugin.userdb.event.BAuthUserCE;
import au.edu.qualadex.synergy.plugin.userdb.event.BUserUpdatedCE;

import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.ConnectException;
import java.net.NoRouteToHostException;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.Vector;

/**
 * Client side network connection
 * <p>
 */
public class BClient extends BPlugin implements Runnable
{
  /**
   * The socket that connects this client to a server.
   * Created when logging in to a server, 
   * Null when there is no connection to the server and therefore no socket 
   */
  Socket socket = null;
  
  /**
   * Port number used for the connection
   */
  int portNumber = -1;
  
  /**
   * Used for communication between client and server
   */
  BSocketObjectPipe pipe = null;

  /**
   * True when connected to the server, false when not connected
   */
  boolean connected = false;


  /**
   * List of events sent to the server, but not yet completed
   */
  Vector sentEvents = new Vector();


  /**
   * The index of the next event to send
   */
  static int nextIndex = 0;


   /**
   * This is a list of object stream filters supplied by other plugins
   */
  private Vector filters = new Vector();
  

  /**
   * The user that has been authenticated on the remote server
   */
  private BUser loggedInUser = null;
  
  
  /**
   * The host name that is used to form the connection.
   * Reset every time a new connection is established
   */
  String hostName = null;


  /**
   * Constructor
   */
  public BClient() 
  {
  }


  /**
   * Process an event response received from the server
   */
  void doProcess(BCommandEvent event)
  {
    Debug.doPrintln("Got a responce");

    boolean sendCompletion = false;
   
    synchronized(sentEvents)
    {
      // Find the matching event from the sent list
      for(int i = 0; i < sentEvents.size(); i++)
      {
        BCommandEvent sentEvent = (BCommandEvent)sentEvents.get(i); 
        
        if(sentEvent.getIndex() == event.getIndex()) 
        {
          // Matching index number means that the server has completed the event
          // Copy the original completion object for this event into the response object
          // recieved from the server 
          event.setCompletionObject(sentEvent.getCompletionObject());
          
          // This is a completed event, therefore we should propagate the response 
          // to the completion object
          // and Remove the event from the list
          sendCompletion = true;
          
          if(event.getCompletionStatus() != BCommandComplete.kPending)
          {
            // Only remove this request from the sent list if the response indicates
            // that it is not pending. In the case of very large data requests, we
            // can empty an entire server side file in to a string sent via the socket.  
            // That string may be read and interpreted in several chunks.  In this 
            // case we want to leave the request in the sentEvents list
            
            sentEvents.remove(i);
          }
          
          Debug.doPrintln(sentEvents.size() + " events in queue");
          break;
        }
      }
    }
    
    // Send a completion if we found the matching sent event
    if(sendCompletion == true)
    {
      Debug.doPrintln("Calling original completion object");

      try
      {
        // Mimic the functionality of BCommandEvent.doComplete
        // Create a thread for the response;
        new BCallCompletion(this, event).start();
      }
      catch(Exception e)
      {
        Debug.doPrintln("Exception in completion object", e);
      }
    }
  }
  
  
  /**
   * Make sure that any events that are still in the sent queue are completed
   * with status NetError
   */
  void flushOutstandingEvents()
  {
    Debug.doPrintln("Flushing outstanding events");
    
    while(sentEvents.size() > 0)
    {
      BCommandEvent e = (BCommandEvent)sentEvents.get(0);
      e.doComplete(BCommandComplete.kNetError);
      sentEvents.remove(0);
    }
  }


  /* Overide BPlugin.getDependancies 
   */
  public BStringList getDependancies()
  {
    BStringList result = new BStringList();
    
    // We need the broadcast client
    result.add("au.edu.qualadex.synergy.plugin.broadcastcli.BBroadcastCli");
    
    return(result);
  }


  /* Overide BPlugin.onBCommandEvent 
   */
  public void onBCommandEvent(Object sender, BCommandEvent event)
  {
    // This overide allows us to process command events
    if(event instanceof BBootCE)
    {
      // Register the help string for this plugin
      registerHelp();
    }
    else if(event instanceof BNetLoginCE)
    {
      BNetLoginCE ce = (BNetLoginCE)event;
      
      if(socket == null)
      {
        try
        {
          // Open a socket to the server
          this.hostName = ce.getHostName();
          // The lock keeps the reader of an earlier connection from finishing it halfway
          // through this one.
          synchronized(this)
          {
            socket = new Socket(ce.getHostName(), ce.getPortNumber());
          
            // Let the pipe know about the object stream filters (if any)
            pipe = new BSocketObjectPipe(socket, false, filters);
          }
      
          // Start the read back thread
          new Thread(this).start();
          
          connected = true;
          
          // perform authentication
          if(performAuthentication(ce.getCredentials()) == true)
          {
            ce.setError(0);
            
            // Notify the system that we have a new login
            dispatchEvent(new BLoginCompleteCE(this, hostName, ce.getCredentials().getUsername()));
          }
          else
          {
            ce.setError(1);
            ce.setMessage("Authentication failed");
            socket.close();
            socket = null;
            connected = false;
            loggedInUser = null;
          }
          
          event.doComplete(BCommandComplete.kSuccess);
        }
        catch(UnknownHostException e)
        {
          Debug.doPrintln("Host not found");
          ce.setMessage("Host not found " + ce.getHostName() + ".  Check the host name before trying again");
          event.doComplete(BCommandComplete.kError);
          socket = null;
          connected = false;
        }
        catch(java.net.NoRouteToHostException e)
        {
          Debug.doPrintln("No route to host");
          ce.setMessage("No route to host " + ce.getHostName() + ".  This generaly indicates a network problem between you machine and the specified host");
          event.doComplete(BCommandComplete.kError);
          socket = null;
          connected = false;
        }
        catch(java.net.ConnectException e)
        {
          Debug.doPrintln("Host not found");
          ce.setMessage("Connection refused.  Either there is no server running on the specified machine, or it is too heavily loaded to accept new connections");
          event.doComplete(BCommandComplete.kError);
          socket = null;
          connected = false;
        }
        catch(Exception e)
        {
          Debug.doPrintln("Connect to server", e);
          ce.setMessage(e.getMessage());
          event.doComplete(BCommandComplete.kError);
          if(socket != null)
          {
            try
            {
              socket.close();
            }
            catch(IOException closeError)
            {
              Debug.doPrintln("Error closing socket: " + closeError);
            }
          }
          socket = null;
          connected = false;
        }
      }
      else
      {
        // Already logged in
        Debug.doPrintln("Already logged in");
        event.doComplete(BCommandComplete.kError);
      }
    }
    else if(event instanceof BNetLogoutCE)
    {
      if(connected == true)
      {
        try
        {
          // Close the connection to the remote server
          socket.close();
          socket = null;
          
          event.doComplete(BCommandComplete.kSuccess);
        }
        catch(Exception e)
        {
          event.doComplete(BCommandComplete.kNetError);
          Debug.doPrintln("Logging out", 1);
        }
        
        socket = null;
        connected = false;
      }
    }
    else if(event instanceof BGetNetworkStatusCE)
    {
      // Get the status of this interface
      BGetNetworkStatusCE ce = (BGetNetworkStatusCE)event;
      
      //client interface
      ce.setStatus(BGetNetworkStatusCE.kClient);
      
      if(connected == true)
      {
        ce.setConnections(1);
      }
      else
      {
        ce.setConnections(0);
      }
      
      event.doComplete(BCommandComplete.kSuccess);
    }
    else if(event instanceof BRegisterFilterCE)
    {
      // Filter for network data read/write 
      Debug.doPrintln("Registering socket filter");
      
      BRegisterFilterCE ce = (BRegisterFilterCE)event;
      filters.add(ce.getFilter());
      
      event.doComplete(BCommandComplete.kSuccess);
    }
    else if(event instanceof BGetUserCE)
    {
      BGetUserCE ce = (BGetUserCE)event;
      
      ce.setUser(loggedInUser);
      ce.doComplete(BCommandComplete.kSuccess);
    }
    else  if(event instanceof BUserUpdatedCE)
    {
      // A user has been updated on the server side
      BUser user = ((BUserUpdatedCE)event).getUpdatedUser();
        
      if(loggedInUser != null && loggedInUser.equals(user) == true)
      {
        // This is the logged in user
        // Update the user data
        loggedInUser = user;
      }
    }
    else if(event.getNetworkStatus() == 1)
    {
      // All other events waiting to be sent are processed here
      if(connected == true)
      {
        // Send to the server via the pipe
        try
        {
          Debug.doPrintln("sending event");
          synchronized(sentEvents)
          {
            event.setIndex(nextIndex++);
            sentEvents.add(event);
            Debug.doPrintln("event sent " + sentEvents.size());
          }
          
          pipe.doNetDataSend(event);
        }
        catch(IOException e)
        {
          Debug.doPrintln("Network error: ", e);
          if(sentEvents.remove(event))
          {
            event.doComplete(BCommandComplete.kNetError);
          }
        }                    
      }
      else
      {
        // Not connected
        event.doComplete(BCommandComplete.kNetError);
      }
    }
    
    if(event instanceof BLoginCompleteCE)
    {
      // A login has completed.  Enable remote control on the system
      dispatchEvent(new BEnableRemoteCE(this, true));
    }
    else if(event instanceof BLogoutCompleteCE)
    {
      // A logout has completed.  Disable remote control on the system
      dispatchEvent(new BEnableRemoteCE(this, false));
    }
  }
  
  
  /**
   * Perform authentication
   * @param credentials the network credentials supplied by the user
   * @return true if the authenication was a success
   */
  private boolean performAuthentication(BNetCredentials credentials)
  {
    // Send the authentication request and wait for it to complete
    BBlockingComplete authComplete = new BBlockingComplete();
    
    dispatchEventServer(new BAuthUserCE(this, credentials, authComplete));
      
    authComplete.waitForEvent();
      
    if(authComplete.getStatus() == BCommandComplete.kSuccess)
    {
      BAuthUserCE e = (BAuthUserCE)authComplete.getEvent();
      
      if(e.getStatus() == BAuthUserCE.kSuccess)
      {
        loggedInUser = e.getUser();
        return(true);
      }
    }
    
    return(false);
  }


  /**
   * Register help for the client login/logout processes
   */
  private void registerHelp()
  {
    BHelpTreeModel model = new BHelpTreeModel("Client");
      
    model.addHelpItem(null, new BHelpItem("Login In and Out of a Server", 
                                          "/au/edu/qualadex/synergy/plugin/client/help/" + "log_in_out.html"));
  
    // Send the help string to to the help service
    dispatchEvent(new BRegisterHelpCE(this, model));
  }


  /**
   * Completion object for server initiated events, which returns the completed event to the server
   */
  class Completion extends BCommandComplete
  {
    public void doComplete(BCommandEvent event, int status)
    {
      // Each event has its own completion object
      // This completion object needs to send the event back to
      // the server 
      Debug.doPrintln("event complete");
      
      // Change status
      event.setNetworkStatus(4);
      event.setCompletionStatus(status);
          
      // Send the event back to the server via the pipe
      try
      {
        pipe.doNetDataSend(event);
        Debug.doPrintln(" and sent");
      }
      catch(IOException e)
      {
        Debug.doPrintln("Error sending completed event: " + e);
      }
    } 
  }


  /* Overide Runnable.run 
   */
  public void run()
  {
    // Listen for input on the pipe
    boolean shutdownNow = false;
    BCommandEvent event = null;
    // This thread serves the connection open when it started; a later login has its own
    BSocketObjectPipe pipe = this.pipe;
    Socket socket = this.socket;
    
    while(shutdownNow == false)
    {
      try
      {
        event = pipe.doNetDataRead();
        
        if(event != null)
        {
          // 2: response to an event we sent
          if(event.getNetworkStatus() == 2)
          {
            event.setPipe(pipe);
            
            Debug.doPrintln("Got object");
            doProcess(event);
          }
          // 3: event initiated by the server
          else if(event.getNetworkStatus() == 3)
          {
            // The server has sent us this event
            Debug.doPrintln("Got a server initiated event");

            // The completion object sends the event back to the server
            event.setCompletionObject(new Completion());

            dispatchEvent(event);

            Debug.doPrintln("Event dispatched");
          }
        }
        else
        {
          Debug.doPrintln("Got null object");
          
          // The connection is gone, by logout or by the server. A later login has its own
          // connection, events and state, which this one leaves alone.
          synchronized(this)
          {
            if(this.pipe == pipe)
            {
              connected = false;
              loggedInUser = null;
            
              dispatchEvent(new BLogoutCompleteCE(this));
          
              // Check for any outstanding events and complete them with an error
              // The server may have shutdown in the middle of doing something important for us
              flushOutstandingEvents();
            }
          }
          
          shutdownNow = true;
        }
      }
      catch(Exception e)
      {
        Debug.doPrintln("Incoming event: ", e);
        shutdownNow = true;
      }
    }
    
    try
    {
      synchronized(this)
      {
        if(this.pipe == pipe)
        {
          this.pipe = null;
          this.socket = null;
        }
      }
      socket.close();
    }
    catch(Exception e)
    {
      Debug.doPrintln("Error on shutdown: " + e);
    }
  }
  

  /**
   * Enable the commands provided by this plugin
   * @param dependancies the plugins that this plugin depends on
   */
  public void setup(BStringList dependancies)
  {
    dispatchEvent(new BRegisterCmdCE(this, "login", new OnLogin()));
    dispatchEvent(new BRegisterCmdCE(this, "logout", new OnLogout()));
    dispatchEvent(new BRegisterCmdCE(this, "whoami", new onWhoAmI()));
  }


  /**
   * This is the command 'login'
   */
  class OnLogin implements BOnCommand
  {
    /**
     * Get the help for this command
     */
    public String getHelp(BStringList arguments)
    {
      return("Login to a remote server\nUsage: login hostname username password");
    }

    /**
     * Perform the login
     */
    public int onCommand(BStringList arguments, InputStream inputStream, PrintStream printStream)
    {
      if(arguments.getCount() == 1)
      {
        // Fake some arguments
        arguments.add("localhost");
        arguments.add("user");
        arguments.add("password");
      }
        
      if(arguments.getCount() == 4)
      {
        hostName = arguments.get(1);
        
        // Connect to the server
        BBlockingComplete complete = new BBlockingComplete();
      
        // Default --host localhost --port 9999 --auth user password
        BCommandEvent ce = new BNetLoginCE(this, hostName, 9999, arguments.get(2), 
                                                arguments.get(3));
        ce.setCompletionObject(complete);   
        dispatchEvent(ce);
      
        // Wait for the completion object to be signaled.
        complete.waitForEvent();
      
        if(complete.getStatus() == BCommandComplete.kSuccess)
        {
          if(((BNetLoginCE)complete.getEvent()).isLoggedIn()){
            printStream.println("Logged in");
          }else{
            printStream.println("Error logging in to server");
          }
          
        }
        else
        {
          printStream.println("Error logging in to server");
        }
      }
      else
      {
        printStream.println("Wrong number of arguments");
      }
      
      return(0);
    }
  }


  /**
   * This is the command 'logout'
   */
  class OnLogout implements BOnCommand
  {
    /**
     * Get the help for this command
     */
    public String getHelp(BStringList arguments)
    {
      return("Logout from a remote server\nUsage: logout");
    }

    /**
     * Perform the logout
     */
    public int onCommand(BStringList arguments, InputStream inputStream, PrintStream printStream)
    {
      dispatchEvent(new BNetLogoutCE(this));
      
      return(0);
    }
  }


  /**
   * This is the command 'whoami'
   */
  class onWhoAmI implements BOnCommand
  {
    /**
     * Get the help for this command
     */
    public String getHelp(BStringList arguments)
    {
      return("Who am I logged in as?");
    }

    /**
     * Print the logged in user
     */
    public int onCommand(BStringList arguments, InputStream inputStream, PrintStream printStream)
    {
      if(loggedInUser == null)
      {
        printStream.println("Not logged in");
      }
      else
      {
        printStream.println(loggedInUser.getName() + " " + loggedInUser.getFullName());
      }
      
      return(0);
    }
  }
  
  
  /**
   * Put all user defined completion objects in their own thread in case they do something nasty
   */
  static class BCallCompletion extends Thread
  {
    private final BClient client;
    BCommandEvent event = null;


    /**
     * Prepare a completion object call for event processing
     * @param event the event within whose response the completion object call will take place
     */
    public BCallCompletion(BClient client, BCommandEvent event)
    {
      this.client = client;
      this.event = event;
    }


    /* Overide Thread.run()
     */
    public void run()
    {
      // Note that the response message should still contain the status.  This happens by default because the 
      // read method doesn't assign a value to the status field
      event.doComplete(event.getCompletionStatus());
    }
  }
}
