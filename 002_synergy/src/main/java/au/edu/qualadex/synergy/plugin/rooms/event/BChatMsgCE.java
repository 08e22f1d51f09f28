package au.edu.qualadex.synergy.plugin.rooms.event;

import au.edu.qualadex.synergy.kernel.BCommandEvent;

/**
 * A line of chat that a user says in the room they are in.
 */
public class BChatMsgCE extends BCommandEvent
{
	/**
	 * message the line said, name the user who said it
	 */
	String message;
	String name;

	public BChatMsgCE(Object source, String message, String name)
	{
		super(source);
		this.message = message;
		this.name = name;
	}

	public String getMessage()
	{
		return message;
	}

	public String getName()
	{
		return name;
	}
}
