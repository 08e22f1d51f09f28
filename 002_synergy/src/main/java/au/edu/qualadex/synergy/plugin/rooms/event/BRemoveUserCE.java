/*
 * Command event carrying a chat user, a completion object and an integer status. The status starts
 * at 0 and changes only through setStatusKicked, which stores whatever value it receives without
 * checking it.
 */
package au.edu.qualadex.synergy.plugin.rooms.event;

import au.edu.qualadex.synergy.kernel.BCommandComplete;
import au.edu.qualadex.synergy.kernel.BCommandEvent;
import au.edu.qualadex.synergy.plugin.rooms.BChatUser;

	/**
	 * This event fired when the local user or another kicks a user
	 *
	 */
	public class BRemoveUserCE extends BCommandEvent  {

		BChatUser user;
		int status = 0;
			
			
		public BRemoveUserCE(
			Object ob,
			BChatUser user,
			BCommandComplete completeObject) {
					
			super(ob);
			
			setCompletionObject(completeObject);

			setUser(user);
		}
		
		public int getStatus() {
			return status;
		}

		public BChatUser getUser() {
			return user;
		}

		public void setStatusKicked(int i) {
			status = i;
		}

		public void setUser(BChatUser string) {
			user = string;
		}

	}
