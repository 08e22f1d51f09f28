package au.edu.qualadex.synergy.plugin.directsvr.event;

import au.edu.qualadex.synergy.kernel.BCommandEvent;
import au.edu.qualadex.synergy.plugin.mailclient.BMessage;

/** 
 * Event class that encapsulates data needed to deliver email message to an individual user using the BDirectMessageSvr
 */
public class BDirectMailCE extends BCommandEvent {

    private BMessage theMessage;

    /**
     * The message is stored by reference, so the event carries the same object the sender holds.
     */
    public BDirectMailCE(Object source, BMessage message) {
        super(source);
        theMessage = message;
    }
    
    public BMessage getMessage() {
        return theMessage;
    }

}
