/*
 * Console command that reloads the user and group records from disk through BUserDB.setup, then
 * broadcasts a BDBUpdateCE so listeners learn that the data was reloaded.
 */
package au.edu.qualadex.synergy.plugin.userdb;

import au.edu.qualadex.synergy.kernel.BCommandEvent;
import au.edu.qualadex.synergy.lib.BStringList;
import au.edu.qualadex.synergy.plugin.command.BOnCommand;
import au.edu.qualadex.synergy.plugin.userdb.event.BDBUpdateCE;

import java.io.InputStream;
import java.io.PrintStream;

public class BUserDBCommand implements BOnCommand{
   private BUserDB userDB;
   public BUserDBCommand(BUserDB userDB){
      this.userDB = userDB;
   }
   
   public String getHelp(BStringList parms){
      return "Reload the user and group database from disk";
   }
   
   public int onCommand(BStringList parms,InputStream in,PrintStream out){
      int code = 0;
      BDBUpdateCE event = new BDBUpdateCE(this);
      out.println("Reloading the users and groups from file...");
      // Null is passed because setup never reads its parameter; setup re-reads both databases and
      // writes them back out.
      userDB.setup(null);
      out.println("Done.");
      //broadcast db update event
      userDB.dispatchEventTo(event,BCommandEvent.kBroadcast);
      // Always returns 0, even if the reload hit errors.
      return code;
   }
}
