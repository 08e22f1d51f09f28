package au.edu.qualadex.synergy.plugin.broadcastcli;

import au.edu.qualadex.synergy.debug.Debug;
import au.edu.qualadex.synergy.kernel.BCommandComplete;
import au.edu.qualadex.synergy.kernel.BCommandEvent;
import au.edu.qualadex.synergy.kernel.BPlugin;
import au.edu.qualadex.synergy.kernel.event.BBootCE;
import au.edu.qualadex.synergy.lib.BSleep;
import au.edu.qualadex.synergy.lib.BStringList;
import au.edu.qualadex.synergy.plugin.broadcastcli.event.BGetServersCE;
import au.edu.qualadex.synergy.plugin.broadcastsvr.BBroadcastSvr;
import au.edu.qualadex.synergy.plugin.command.BOnCommand;
import au.edu.qualadex.synergy.plugin.command.event.BRegisterCmdCE;

import java.io.InputStream;
import java.io.PrintStream;
import java.math.BigInteger;
import java.net.DatagramPacket;
import java.net.DatagramSocket;

/**
 * This is the client which broadcasts to find servers
 */
public class BBroadcastCli extends BPlugin
{
  /** 
   * This is added to 9000 to form the port string
   */
  int change = 1;

  /**
   * This is the data model containing a list of servers.  
   * It is shared between the GUI and the command line shell interface
   */
  BServerListModel serverListModel = new BServerListModel();


  /**
   * Constructor
   */
  public BBroadcastCli()
  {
  }


  /**
   * Send a broadcast to find a server on another machine.
   * Since there could be multiple servers running, each broadcast will return a list of all
   * servers found
   */
  public void doSendRequest()
  {
    try
    {
      byte[] array = new byte[1];

      BigInteger b = BigInteger.valueOf(9000 + change);  
      
      array = b.toByteArray();
      
      Debug.doPrintln("Array Size = " + array.length + " value " + new BigInteger(array).intValue());

      // Sender socket
      DatagramSocket socket = new DatagramSocket();
      try
      {

      if (BBroadcastSvr.getAddressClass() == 'B') 
      {
        Debug.doPrintln("Sent request to all class B subnets");
        
        // look for any servers on the local class B subnet
        for (int temp = 0; temp <= 255; temp++) 
        {
          socket.send(new DatagramPacket(array, array.length, BBroadcastSvr.getClassBBroadcastAddress(temp), 9000));
        }
      }
      else
      {
        DatagramPacket packet = new DatagramPacket(array, array.length, BBroadcastSvr.getBroadcastAddress(), 9000);
        
        socket.send(packet);

        Debug.doPrintln("Sent request to " + packet.getAddress().getHostAddress());
      }
      }
      finally
      {
        socket.close();
      }
    }
    catch(Exception e)
    {
      Debug.doPrintln("Error sending server broadcast request: " + e);
    }
  }


  /**
   * Recieve events
   * @param sender the sender of the event
   * @param event the event
   */
  public void onBCommandEvent(Object sender, BCommandEvent event)
  {
    if(event instanceof BBootCE)
    {
      // Start this plugin running
      start();
    }
    else if(event instanceof BGetServersCE)
    {
      Debug.doPrintln("Request for the server list model");
      
      // This is a request for the server list model used in the GUI and the command shell
      BGetServersCE ce = (BGetServersCE)event;
      ce.setServerListModel(serverListModel);
      ce.doComplete(BCommandComplete.kSuccess);
      
      // Send a new request to find any servers
      doSendRequest();
      
      // We could wait for the servers to respond but we don't bother
    }
  }


  /**
   * Enable the commands provided by this plugin
   * @param dependancies the plugins that this plugin depends on
   */
  public void setup(BStringList dependancies)
  {
    // Enable the findserver command
    dispatchEvent(new BRegisterCmdCE(this, "findserver", new OnFindServer()));
  }

  
  /**
   * Start the plugin
   */
  void start()
  {
    boolean keepBroadcasting = false;
    
    while(keepBroadcasting == false)
    {
      DatagramSocket socket = null;
      try
      {
        byte[] buffer = new byte[1];
        
        // Create the datagram socket to listen for responses
        socket = new DatagramSocket(BBroadcastSvr.kPortNumber + change);
        
        Debug.doPrintln("Got Datagram Socket at port " + socket.getLocalPort());
      
        BigInteger b = BigInteger.valueOf(BBroadcastSvr.kPortNumber + change);  
      
        buffer = b.toByteArray();
      
        Debug.doPrintln("Array Size = " + buffer.length);

         // Wait for responses
        boolean notKeepReceiving = true;
      
        while(notKeepReceiving)
        {
          DatagramPacket packet = new DatagramPacket(buffer, 1);
        
          // Wait for a response from ("the server")
          socket.receive(packet);
          
          Debug.doPrintln("Server at " + packet.getAddress().getHostName());
          
          serverListModel.addServer(packet.getAddress().getHostName());
          
          notKeepReceiving = true;
        }
      }
      catch(Exception e)
      {
        Debug.doPrintln("Error recieving datagram: " + e);
        if (socket != null)
        {
          socket.close();
        }
        keepBroadcasting = false;
        change++;
      }
    }
  }


  /**
   * This is the command 'findserver'
   */
  class OnFindServer implements BOnCommand
  {
    /**
     * Get the help for this command
     */
    public String getHelp(BStringList arguments)
    {
      return "broadcast for the servers on the local network";
    }

    /**
     * Execute the command
     */
    public int onCommand(BStringList arguments, InputStream inputStream, PrintStream printStream)
    {
      printStream.println("Looking for servers, please wait");

      serverListModel.removeAllElements();
      
      doSendRequest();
      
      BSleep.doSleep(5000);
      
      printStream.println("Found " + serverListModel.getSize() + " servers");
      
      for(int i = 0; i < serverListModel.getSize(); i++)
      {
        printStream.println((String)serverListModel.getElementAt(i));
      }
      
      return 0;
    }
  }
}
