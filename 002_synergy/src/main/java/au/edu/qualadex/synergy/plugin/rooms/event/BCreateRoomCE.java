/*
 * Command event carrying a proposed room name and a completion object. setName can replace the
 * stored name after construction, so getName returns the latest value set.
 */
package au.edu.qualadex.synergy.plugin.rooms.event;

import au.edu.qualadex.synergy.kernel.BCommandComplete;
import au.edu.qualadex.synergy.kernel.BCommandEvent;

public class BCreateRoomCE extends BCommandEvent  {

	/*
	name  the 'proposed' name of the room to be created.  
	*/	
	String roomName = null;

	public BCreateRoomCE(
			Object ob,
			String name, BCommandComplete completeObject) {
				
		super(ob);
		setCompletionObject(completeObject);
		
		roomName = name;	
	

		
	}

	public String getName() {
		return roomName;
	}

	public void setName(String newName) {
		roomName = newName;
	}

}
