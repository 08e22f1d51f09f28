package au.edu.qualadex.synergy.plugin.rooms.event;

import au.edu.qualadex.synergy.kernel.BCommandEvent;

	/**
	 * This event is used when the Kick command is entered
	 * <p>
	 * NOTE : this event has no attachments.
	 */

	public class BKickCE extends BCommandEvent  {
		
		/**
		 * Only the source object is passed; no completion object is set for this event.
		 */
		public BKickCE(
			Object ob) {
						
				super(ob);
				
			}
	}
