package au.edu.qualadex.synergy.plugin.rooms.event;

import au.edu.qualadex.synergy.kernel.BCommandComplete;
import au.edu.qualadex.synergy.kernel.BCommandEvent;
import au.edu.qualadex.synergy.plugin.rooms.BRoom;

/**
 * This event is fired in the process of joining a room or getting it to view
 * Once the room is found the listener of the event should add it to the command so 
 * the plugin may react. 
 */
	public class BGetRoomCE extends BCommandEvent  {

		/**
		 * Null until the listener finds the room and calls setRoom; null after handling means no
		 * room was attached.
		 */
		BRoom room = null;

		String roomName = null;

		public BGetRoomCE(
			Object ob,
			String name,
			BCommandComplete completeObject) {
				
			super(ob);
			setCompletionObject(completeObject);
			
			// The requested name is fixed here; this class has no setter for it.
			roomName = name;
				
				
		}

		public String getName() {
			return roomName;
		}
		
		public BRoom getRoom() {
			return room;
		}
		
		public void setRoom(BRoom inRoom){
			room = inRoom;
		}

	}
