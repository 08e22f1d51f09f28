/*
 * Command event carrying only a room name, fixed at construction because it has no setter.
 */
package au.edu.qualadex.synergy.plugin.rooms.event;

import au.edu.qualadex.synergy.kernel.BCommandEvent;

// Event for room change handling
public class BRoomChangeCE extends BCommandEvent
{
	String roomName;
	
	public BRoomChangeCE(Object ob, String room)
	{
		super(ob);
		roomName = room;
	}
	
	public String getRoomName()
	{
		return roomName;
	}

}
