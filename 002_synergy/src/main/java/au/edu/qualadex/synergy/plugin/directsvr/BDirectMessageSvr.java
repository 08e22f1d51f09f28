package au.edu.qualadex.synergy.plugin.directsvr;

import au.edu.qualadex.synergy.debug.Debug;
import au.edu.qualadex.synergy.kernel.BBlockingComplete;
import au.edu.qualadex.synergy.kernel.BCommandComplete;
import au.edu.qualadex.synergy.kernel.BCommandEvent;
import au.edu.qualadex.synergy.kernel.BPlugin;
import au.edu.qualadex.synergy.lib.BStringList;
import au.edu.qualadex.synergy.plugin.directsvr.event.BDirectMailCE;
import au.edu.qualadex.synergy.plugin.mailclient.BMessage;
import au.edu.qualadex.synergy.plugin.server.BServerSession;
import au.edu.qualadex.synergy.plugin.server.event.BGetSessionsCE;
import au.edu.qualadex.synergy.plugin.server.event.BGetUserCE;
import au.edu.qualadex.synergy.plugin.smtpsvr.event.BMailCE;
import au.edu.qualadex.synergy.plugin.userdb.BPrivileged;

import java.util.Vector;

/** 
 * Defines a class that provides a server side solution for delivering short lived messages
 */
public class BDirectMessageSvr extends BPlugin {

    /**
     * Set from each BMailCE and read later by BGetSessionsCC, when the session list arrives.
     */
    BMessage messageData = null;
    
    /**
     * Local recipient names, meaning entries without "@". Rebuilt for every mail by
     * setDirectRecipients.
     */
    Vector directReceivers = null;
    
    /** 
     * Called during plugin instantiation to allow plugin to initialise plugin values
     * @param dependancies the list of dependent plugins passed into the plugin
     */
    public void setup(BStringList dependancies) {
    }
    
    /** 
     * Action Listener for user defined events that pass through the server
     * @param sender the object that was the sender of the event
     * @param anEvent the command event that is dispatched to this plugin
     */
    public void onBCommandEvent(Object sender, BCommandEvent anEvent) {
        // Only BMailCE is handled here; every other event is ignored.
        if (anEvent instanceof BMailCE) {
            Debug.doPrintln("\nBDirectMsgSvr: onCE: received a BMailCE");
            messageData = ((BMailCE)anEvent).getMessage();
           
            // get sender
            BBlockingComplete bbc = dispatchEventServerAndWait(new BGetUserCE(this, anEvent.getConnectionID(), null));
            // Nothing is delivered unless the sending connection's user can be resolved.
            if (bbc.getStatus()==BCommandComplete.kSuccess) {
                BPrivileged user = ((BGetUserCE)bbc.getEvent()).getUser();
                // The sender is replaced by the name of the user who owns the connection, in a
                // copy: the SMTP plugin sends the same event's message with its own sender
                BMessage mail = messageData;
                messageData = new BMessage(user.getName(), mail.getReceivers());
                messageData.setSubject(mail.getSubject());
                messageData.setMessage(mail.getMessage());
                // set receivers
                setDirectRecipients(messageData.getReceivers());
                // directReceivers was just rebuilt, so it is non-null here. The session query is
                // skipped when no recipient is local.
                if (directReceivers.size() > 0)
                    dispatchEvent(new BGetSessionsCE(this,new BGetSessionsCC(messageData, directReceivers)));
            } else {
                Debug.doPrintln("error sending Direct message");
            }
        }
    }
    
    /**
     * Runs when the session list comes back. A user logged in on several sessions gets one copy
     * per session.
     */
    class BGetSessionsCC extends BCommandComplete {
        private final BMessage mail;
        private final Vector receivers;

        BGetSessionsCC(BMessage mail, Vector receivers) {
            this.mail = mail;
            this.receivers = receivers;
        }

        public void doComplete(BCommandEvent ce, int status) {
            Debug.doPrintln("got list of sessions");
            BGetSessionsCE gsce = (BGetSessionsCE)ce;
            mail.getReceivers();
            for (int i=0;i<gsce.getCount();i++) {
                Debug.doPrintln("looking through sessions");
                BServerSession session = gsce.getSession(i);
                BPrivileged user = session.getUser();
                Debug.doPrintln("\nBDirectMsgSvr: BGetSessionsCC: doComplete: looking for user: "+user.getName()+" in direct message receivers list");
                // Vector.contains uses String.equals, so the names must match exactly, including
                // case.
                if (receivers.contains(user.getName())) {
                    Debug.doPrintln("\nBDirectMsgSvr: BGetSessionsCC: doComplete: found user: "+user.getName()+". Sending message.");
                    sendMessage(user.getName(),session.getID(),mail);
                }
            }
        }
    }
    
    /** sends message to an individual user without using the MTA */
    public void sendMessage(String userName, int sessionID) {
        sendMessage(userName, sessionID, messageData);
    }

    private void sendMessage(String userName, int sessionID, BMessage mail) {
        // Goes only to the given session. Every recipient's event carries the same mail object.
        dispatchEventTo(new BDirectMailCE(this,mail), sessionID);
        Debug.doPrintln("forwarded direct message to user: "+userName);
    }
    
    /**
     * Replaces the previous list and keeps only names without "@". For example, ["bob",
     * "amy@host"] gives ["bob"]. recipients must not be null.
     */
    public void setDirectRecipients(BStringList recipients) {
        int recipientCount = recipients.getCount();
        directReceivers = new Vector();
        for (int i=0;i<recipientCount;i++) {
            if (recipients.get(i).indexOf("@")==-1)
                directReceivers.addElement(recipients.get(i));
        }    
    }
    
}
