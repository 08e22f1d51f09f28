/*
 * Command event that gathers server sessions: its handler calls addSession for each session, and
 * the sender then reads them back by index from 0 to getCount() minus one.
 */
package au.edu.qualadex.synergy.plugin.server.event;

import au.edu.qualadex.synergy.kernel.BCommandComplete;
import au.edu.qualadex.synergy.kernel.BCommandEvent;
import au.edu.qualadex.synergy.plugin.server.BServerSession;

import java.util.Vector;

public class BGetSessionsCE extends BCommandEvent {

	Vector sessions = new Vector();


	public BGetSessionsCE(Object source, BCommandComplete future) {
		super(source);
		setCompletionObject(future);
	}

	public void addSession(BServerSession session){
		sessions.add(session);
	}

	public int getCount(){
		return sessions.size();
	}

	public BServerSession getSession(int index){
		return (BServerSession)sessions.get(index);
	}
}
