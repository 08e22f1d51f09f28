package au.edu.qualadex.synergy.plugin.broadcastsvr;

import au.edu.qualadex.synergy.debug.Debug;
import au.edu.qualadex.synergy.kernel.BCommandEvent;
import au.edu.qualadex.synergy.kernel.BPlugin;
import au.edu.qualadex.synergy.kernel.event.BBootCE;
import au.edu.qualadex.synergy.lib.BStringList;

import java.math.BigInteger;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

/**
 * Find a server by broadcasting on the local net
 */
public class BBroadcastSvr extends BPlugin
{ 
  /**
   * The server listens for broadcasts on this port
   */
  public static final int kPortNumber = 9000; 


  /**
   * Constructor
   */
  public BBroadcastSvr()
  {
  }
  
  
  /**
   * At boot time, send out a broadcast to notify the network of our presence.
   * Any clients that are active at the time will receive the broadcast
   */  
  void announce()
  {
    DatagramSocket s = null;
    try
    {
      byte[] array = new byte[1];
      
      // Packet to announce
      s = new DatagramSocket();

      DatagramPacket sendPacket = new DatagramPacket(array, array.length, getBroadcastAddress(), 9001);
      
      s.send(sendPacket);

      Debug.doPrintln("Broadcast notification sent to " + sendPacket.getAddress().getHostName());
    }
    catch(Exception e)
    {
      Debug.doPrintln("Error sending server broadcast: ", e);
    }
    finally
    {
      if(s != null) s.close();
    }
  }
  
  
  /**
   * Get the class of the local network
   */
  public static char getAddressClass()
  {
    char result = '?';
    
    try
    {
      String localAddress = InetAddress.getLocalHost().getHostAddress();
      
        // Triple dot format
      String str = localAddress.substring(0, localAddress.indexOf("."));
  
      int i = Integer.parseInt(str);
      if(i >= 0 && i <= 127)
      {
        result = 'A';
      }
      else if(i>=128 && i<=191)
      {
        result = 'B';
      }
      else if(i>=192 && i<=223)
      {
        result = 'C';
      }
      else if(i>=224 && i<=239)
      {
        result = 'D';
      }
      else if(i>=240 && i<=247)
      {
        result = 'E';
      }
    }
    catch(Exception e)
    {
    }
    
    return(result);
  }
  
  
  /**
   * Calculate the broadcast address for the local subnet
   */
  public static InetAddress getBroadcastAddress()
  {
    InetAddress address = null;
      
    try
    {
      String localHost = InetAddress.getLocalHost().getHostAddress();
      int last = localHost.lastIndexOf(".");
      
      address = InetAddress.getByName(localHost.substring(0, last) + ".255");
    }
    catch(Exception e)
    {
    }
      
    return(address);
  }
  
  
  /**
   * Calculate the local broadcast address for a class B network
   * @param s which subnet in the class B network to find
   * @return an InetAddress Object
   */
  public static InetAddress getClassBBroadcastAddress(int s)
  {
    InetAddress address = null;
    
    try
    {
      String localHost = InetAddress.getLocalHost().getHostAddress();
      localHost = localHost.substring(0, localHost.lastIndexOf("."));
      int last = localHost.lastIndexOf(".");
      address = InetAddress.getByName(localHost.substring(0, last) + "." + s + ".255");
    }
    catch(Exception e)
    {
    }
    
    return(address);
  }
  

  /**
   * Process events. 
   * 
   * @param sender the sender of the event
   * @param event the event sent
   */
  public void onBCommandEvent(Object sender, BCommandEvent event)
  {
    if(event instanceof BBootCE)
    {
      // Tell the world that the server is up and running
      announce();
      
      // Start the server
      start();
    }
  }


  /**
   * Enable the commands provided by this plugin
   * @param dependancies the plugins that this plugin depends on
   */
  public void setup(BStringList dependancies)
  {
  }


  /**
   * Start the plugin
   */
  void start()
  {
    DatagramSocket sendSocket = null;
    DatagramSocket recSocket = null;
    try
    {
      // Create datagram socket
      sendSocket = new DatagramSocket();
      recSocket = new DatagramSocket(BBroadcastSvr.this.kPortNumber);

      // Wait for requests and send responses 
      while(true)
      {
        byte[] buf = new byte[2];
        DatagramPacket packet = new DatagramPacket(buf, 2);
        
        recSocket.receive(packet);

        Debug.doPrintln("port no. sent: " + new BigInteger(1, packet.getData()).intValue());

        Debug.doPrintln("got request from " + packet.getAddress().getHostName());
        Debug.doPrintln("sending response to " + packet.getAddress().getHostName());
        
        // Send one byte of dummy data
        sendSocket.send(new DatagramPacket(buf, 1, packet.getAddress(), new BigInteger(1, packet.getData()).intValue()));
      }
    }
    catch(Exception e)
    {
      Debug.doPrintln("Error in broadcast server: ", e);
    }
    finally
    {
      if(sendSocket != null) sendSocket.close();
      if(recSocket != null) recSocket.close();
    }
  }
}
