/*
 * Room-lookup event subtype that adds no state and forwards name and completion object unchanged.
 */
package au.edu.qualadex.synergy.plugin.rooms.event;

import au.edu.qualadex.synergy.kernel.BCommandComplete;

public class BEnterRoomCE extends BGetRoomCE {
	
	public BEnterRoomCE(
			Object ob,
			String name,
			BCommandComplete completeObject) {
				super(ob, name, completeObject);
	}

}
