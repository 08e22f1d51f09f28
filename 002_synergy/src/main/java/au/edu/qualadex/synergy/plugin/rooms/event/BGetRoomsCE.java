/*
 * Command event holding a completion object and a room list that starts as null. getRooms returns
 * null until setRooms stores a Vector reference.
 */
package au.edu.qualadex.synergy.plugin.rooms.event;

import au.edu.qualadex.synergy.kernel.BCommandComplete;
import au.edu.qualadex.synergy.kernel.BCommandEvent;

import java.util.Vector;

	/**
	 *  this event is used to request the list of rooms
	 */
	public class BGetRoomsCE extends BCommandEvent  {

		Vector rooms = null;

		public BGetRoomsCE(
				Object ob,
				BCommandComplete cme) {
					
			super(ob);
			
			setCompletionObject(cme);
				
		}

		public Vector getRooms() {
			return rooms;
		}

		public void setRooms(Vector inRooms) {
			rooms = inRooms;
		}
	}
