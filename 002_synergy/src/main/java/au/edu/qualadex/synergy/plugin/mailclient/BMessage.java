package au.edu.qualadex.synergy.plugin.mailclient;

import au.edu.qualadex.synergy.lib.BStringList;

import java.io.Serializable;

/**
 * A mail message: the sender, the receivers (user names, or addresses with '@' that go out
 * through SMTP), a subject and the text.
 */
public class BMessage implements Serializable
{
	private String sender;
	private BStringList receivers;
	private String subject = "";
	private String message = "";

	public BMessage(String sender, BStringList receivers)
	{
		this.sender = sender;
		this.receivers = receivers;
	}

	public BStringList getReceivers()
	{
		return receivers;
	}

	public String getSender()
	{
		return sender;
	}

	public void setSender(String sender)
	{
		this.sender = sender;
	}

	public String getSubject()
	{
		return subject;
	}

	public void setSubject(String subject)
	{
		this.subject = subject;
	}

	public String getMessage()
	{
		return message;
	}

	public void setMessage(String message)
	{
		this.message = message;
	}
}
