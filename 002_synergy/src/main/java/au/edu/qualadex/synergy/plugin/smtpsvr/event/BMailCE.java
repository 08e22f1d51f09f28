/*
 * Command event carrying one message; BSmtpSvr takes it with getMessage and sends it over SMTP.
 */
package au.edu.qualadex.synergy.plugin.smtpsvr.event;

import au.edu.qualadex.synergy.kernel.BCommandEvent;
import au.edu.qualadex.synergy.plugin.mailclient.BMessage;

public class BMailCE extends BCommandEvent {

	private BMessage theMessage;

	public BMailCE(Object source, BMessage message) {
		super(source);
		this.theMessage = message;
	}

	public BMessage getMessage()
	{
		return theMessage;
	}
}
