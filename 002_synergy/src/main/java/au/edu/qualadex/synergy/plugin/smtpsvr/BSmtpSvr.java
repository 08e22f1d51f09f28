package au.edu.qualadex.synergy.plugin.smtpsvr;

import au.edu.qualadex.synergy.debug.Debug;
import au.edu.qualadex.synergy.kernel.BBlockingComplete;
import au.edu.qualadex.synergy.kernel.BCommandComplete;
import au.edu.qualadex.synergy.kernel.BCommandEvent;
import au.edu.qualadex.synergy.kernel.BPlugin;
import au.edu.qualadex.synergy.lib.BStringList;
import au.edu.qualadex.synergy.plugin.mailclient.BMessage;
import au.edu.qualadex.synergy.plugin.server.event.BGetUserCE;
import au.edu.qualadex.synergy.plugin.smtpsvr.event.BMailCE;
import au.edu.qualadex.synergy.plugin.userdb.BUser;

import java.io.IOException;

/**
 * <p>This is the plugin for the SMTP server. When a message is send
 * to this plugin, the sending user is looked up. If the user
 * is found the sender is set from the user fields and the message is send.
 * </p>
 *
 */
public class BSmtpSvr extends BPlugin {

	/**
	 * <p>The SMTP connection that is used by this plugin</p>
	 */
	private BSmtp	smtpConnection;

	/**
	 * <p>Handles any command events directed at this plugin. 
	 * </p>
	 * 
	 * @param source is the sender of the command event.
	 * @param event is the command event to process.
	 */
	public void onBCommandEvent(Object source,BCommandEvent event){

		// Only BMailCE is handled here. Other events are ignored.
		if ( event instanceof BMailCE ) {

			// Get the message associated with this event
			BMessage	myMessage = ((BMailCE)event).getMessage();

			// Check the message user
			BBlockingComplete		future = dispatchEventServerAndWait( new BGetUserCE( this, event.getConnectionID(), null ) );
			// The sender is always replaced with the sender from the user lookup, found by the
			// event's connection ID. If the lookup fails, nothing is sent.
			if ( future.getStatus() == BCommandComplete.kSuccess ) {
				
				// Get the user
				BUser	user = ((BGetUserCE)future.getEvent()).getUser();

				// Sets the sender as "Full Name <address>". BSmtp.stripAddress later reduces this
				// to the address for MAIL FROM.
				myMessage.setSender( user.getFullName() + " <" + user.getEmailAddress() + ">" );

				// Send the message out
				sendMessage(myMessage);
			} else {
				Debug.doPrintln("error sending SMTP message.");
			}

			Debug.doPrintln("BSmtpSvr: onCE: finished sending message");
			// The event completes with success whether or not the message went out.
			event.doComplete(BCommandComplete.kSuccess);
		}
	}

	/**
	 * <p>Is responsible for sending the message.
	 * </p>
	 * @param myMessage the message to send.
	 */
	public void sendMessage(BMessage myMessage){

		// Only receivers with an e-mail address are sent over SMTP
		BStringList receivers = myMessage.getReceivers();

		// Each receiver containing '@' gets its own connect, send and QUIT. Other receivers are
		// skipped.
		for (int i=0;i<receivers.getCount();i++){
			String receiver = receivers.get(i);
			if ( receiver.indexOf("@") != -1 ) {
				Debug.doPrintln("\nBSmtpSvr: sendMessage: sending an SMTP message");
				try {
					// smtpConnection is assigned only by setup, and only when it was given a
					// second argument.
					smtpConnection.connect();
					smtpConnection.doSendMessage(myMessage.getSender(),receivers.get(i),myMessage.getSubject(),myMessage.getMessage());
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					try {
						smtpConnection.doFinish();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * <p>Sets up the SMTP connection to the mail server given
	 * as the second argument.
	 * </p>
	 * @param args is the StringList object containing the arguments
	 * 					for the SMTP setup.
	 */
	public void setup(BStringList args){
		// args.get(1) is the mail server host. Port 25 is fixed in BSmtp.
		if (args.getCount()>1){
			smtpConnection = new BSmtp(args.get(1));
		}
	}
}
