/*
 * Command event carrying a vector of users; the vector stays null until setUsers is called, and
 * the completion object is set at construction.
 */
package au.edu.qualadex.synergy.plugin.roomgui.event;

import au.edu.qualadex.synergy.kernel.BCommandComplete;
import au.edu.qualadex.synergy.kernel.BCommandEvent;

import java.util.Vector;

public class BDoNavigateCE extends BCommandEvent {

    Vector users;

    public BDoNavigateCE(Object src, BCommandComplete cmp) {
	super(src);
	setCompletionObject(cmp);
    }

    public Vector getUsers() {
	return users;
    }

    public void setUsers(Vector aUsers) {
	users = aUsers;
    }

}
