/*
 * Keeps the chat server's rooms and connected users and answers the room-related command events
 * sent to this plugin. The boot event must come first: it creates the default room, which room
 * creation then relies on, and registers the statistics command. Later events create and enter
 * rooms, log users in and out, relay chat messages, edit profiles, and move files between clients
 * and a local "files" directory that setup creates. Rooms sit in a name-keyed Hashtable and users
 * in a Vector, each locked by synchronizing on the collection itself, and a user's room is found
 * by scanning the users for a connection ID. When a room's members or contents change, every user
 * in it gets a room-change event, and BStats counters record each successful operation.
 */
package au.edu.qualadex.synergy.plugin.rooms;

import au.edu.qualadex.synergy.debug.Debug;
import au.edu.qualadex.synergy.kernel.BCommandComplete;
import au.edu.qualadex.synergy.kernel.BCommandEvent;
import au.edu.qualadex.synergy.kernel.BPlugin;
import au.edu.qualadex.synergy.kernel.event.BBootCE;
import au.edu.qualadex.synergy.lib.BFile;
import au.edu.qualadex.synergy.lib.BStringList;
import au.edu.qualadex.synergy.plugin.command.event.BRegisterCmdCE;
import au.edu.qualadex.synergy.plugin.rooms.event.BAddUserCE;
import au.edu.qualadex.synergy.plugin.rooms.event.BChatMsgCE;
import au.edu.qualadex.synergy.plugin.rooms.event.BChatPrivCE;
import au.edu.qualadex.synergy.plugin.rooms.event.BCreateRoomCE;
import au.edu.qualadex.synergy.plugin.rooms.event.BEditUserCE;
import au.edu.qualadex.synergy.plugin.rooms.event.BEnterRoomCE;
import au.edu.qualadex.synergy.plugin.rooms.event.BGetFileCE;
import au.edu.qualadex.synergy.plugin.rooms.event.BGetRoomCE;
import au.edu.qualadex.synergy.plugin.rooms.event.BGetRoomsCE;
import au.edu.qualadex.synergy.plugin.rooms.event.BGetThumbNailCE;
import au.edu.qualadex.synergy.plugin.rooms.event.BKickCE;
import au.edu.qualadex.synergy.plugin.rooms.event.BRemoveUserCE;
import au.edu.qualadex.synergy.plugin.rooms.event.BRoomChangeCE;
import au.edu.qualadex.synergy.plugin.rooms.event.BSendFileCE;
import au.edu.qualadex.synergy.plugin.userdb.BInvalidPropertyException;

import java.awt.Image;
import java.awt.Toolkit;
import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import java.util.zip.Deflater;

import javax.swing.ImageIcon;

public class BRooms extends BPlugin {

	/**
	 * The room every new user is placed in; this plugin links each created room to it with doors
	 * in both directions.
	 */
	public static final String kDefault = "Court Yard";
	/**
	 * Room objects keyed by room name; reads and writes synchronize on this table.
	 */
	Hashtable rooms = new Hashtable();
	/**
	 * Connected BChatUser objects in login order; scans and changes synchronize on this vector,
	 * and each lookup by connection ID walks it from the start.
	 */
	Vector users = new Vector();
	/**
	 * Set only by the boot event; room creation adds doors to it, so boot must come before any
	 * room is created.
	 */
	BRoom defaultRoom;
	BStats stats = new BStats();
	/**
	 * Both thumbnail dimensions are forced, so a 400x200 image becomes 90x90 without keeping its
	 * aspect ratio.
	 */
	private final int thumbwidth = 90;
	private final int thumbheight = 90;

	/**
	 * The room is updated before the user joins the global list, and only the list change happens
	 * under the users lock.
	 */
	void addUser(BChatUser chatUser, int id, BRoom room) {
		Debug.doPrintln("add user id = " + id);
		chatUser.setConnectionID(id);
		chatUser.setCurrentRoom(room);
		room.addUser(chatUser);
		synchronized (users) {
			users.add(chatUser);
		}
	}

	/**
	 * Return a room with the specified name
	 *
	 * @param name
	 *            The name of the desired BRoom.
	 * @return A BRoom object or null
	 */
	public BRoom getRoom(String name) {
		BRoom room = null;
		synchronized (rooms) {
			room = (BRoom) rooms.get(name);
		}
		return room;
	}

	/**
	 * Return the room based on the users id
	 *
	 * @param id
	 *            The id of a user.
	 * @return A BRoom object or null
	 */
	public BRoom getRoomByID(int id) {
		// Returns the room of the first user whose connection ID matches, so if two users share an
		// ID the earlier login wins; null when none matches.
		Debug.doPrintln("Looking for id = " + id);
		synchronized (users) {
			for (int i = 0; i < users.size(); i++) {
				BChatUser chatUser = (BChatUser) getUser(i);
				if (chatUser.getConnectionID() == id) {
					Debug.doPrintln("Found id = " + id);
					BRoom room = chatUser.getCurrentRoom();
					return room;
				}
			}
			return null;
		}
	}

	/**
	 * Return a Vector of all BRooms
	 *
	 * @return A Vector of BRoom objects
	 */
	public Vector getRooms() {
		// A new Vector is built on each call so callers can iterate without holding the rooms
		// lock; its elements are the same BRoom objects stored in the table.
		Vector rooms = new Vector();
		synchronized (this.rooms) {
			for (Enumeration e = this.rooms.elements(); e.hasMoreElements();) {
				rooms.addElement(e.nextElement());
			}
			return rooms;
		}
	}

	/**
	 * Retrieve a BChatUser object from the users vector The return value is the
	 * BChatUser object
	 */
	BChatUser getUser(int i) {
		// Takes no lock itself; every caller in this class holds the users lock while calling it,
		// which keeps the index valid during the scan.
		return (BChatUser) users.get(i);
	}

	/**
	 * Return a users object based on the User ID
	 *
	 * @param id
	 *            The users id.
	 *
	 * @return The users BChatUser value or null
	 */
	public BChatUser getUserByID(int id) {
		// Same linear scan as getRoomByID, but returns the matching user rather than their room.
		Debug.doPrintln("Looking for id = " + id);
		synchronized (users) {
			for (int i = 0; i < users.size(); i++) {
				BChatUser chatUser = (BChatUser) getUser(i);
				if (chatUser.getConnectionID() == id) {
					Debug.doPrintln("User Found!");
					return chatUser;
				}
			}
			return null;
		}
	}

	/**
	 * Notifies all users in a room of a room change
	 *
	 * @param room
	 *            The BRooms room that was changed.
	 */
	void notifyRoomChange(BRoom room) {
		synchronized (users) {
			for (int i = 0; i < users.size(); i++) {
				BChatUser chatUser = (BChatUser) getUser(i);
				// Compares by reference, so only users holding this exact BRoom instance are
				// notified.
				if (chatUser.getCurrentRoom() == room) {
					// A fresh event is built for each recipient and carries only the room name.
					BRoomChangeCE roomChangeCE = new BRoomChangeCE(this,
							room.getName());
					dispatchEventTo(roomChangeCE, chatUser.getConnectionID());
				}
			}
		}
	}

	public void onBCommandEvent(Object source, BCommandEvent ce) {
		if (ce instanceof BBootCE) {
			// Creates the default room and registers the stats object as the "stats" command so
			// its counters can be printed.
			defaultRoom = new BRoom();
			defaultRoom.setName(kDefault);
			synchronized (rooms) {
				rooms.put(defaultRoom.getName(), defaultRoom);
			}
			BRegisterCmdCE rce = new BRegisterCmdCE(this, "stats", stats);
			dispatchEvent(rce);
		} else if (ce instanceof BCreateRoomCE) {
			BCreateRoomCE createRoomCE = (BCreateRoomCE) ce;
			// A duplicate name is refused with kError and nothing changes.
			if (getRoom(createRoomCE.getName()) != null) {
				createRoomCE.doComplete(BCommandComplete.kError);
				return;
			}
			BRoom room = new BRoom();
			room.setName(createRoomCE.getName());
			// Each new room is linked only to the default room, so rooms created later are reached
			// through the default room.
			room.addDoor(kDefault);
			defaultRoom.addDoor(createRoomCE.getName());
			synchronized (rooms) {
				rooms.put(room.getName(), room);
			}
			createRoomCE.doComplete(BCommandComplete.kSuccess);
			stats.createdRooms++;
			// Both rooms are notified because the default room's door list changed as well.
			notifyRoomChange(room);
			notifyRoomChange(defaultRoom);
		} else if (ce instanceof BGetRoomsCE) {
			BGetRoomsCE getRoomsCE = (BGetRoomsCE) ce;
			getRoomsCE.setRooms(getRooms());
			getRoomsCE.doComplete(BCommandComplete.kSuccess);
		} else if (ce instanceof BEnterRoomCE) {
			BEnterRoomCE enterRoomCE = (BEnterRoomCE) ce;
			BChatUser user = getUserByID(enterRoomCE.getConnectionID());
			Debug.doPrintln("User " + enterRoomCE.getConnectionID()
					+ " wants to enter room " + enterRoomCE.getName());
			BRoom room = getRoom(enterRoomCE.getName());
			BRoom oldRoom = null;
			// If either the user or the target room is unknown, nothing moves and the request
			// completes with kError.
			if ((user != null) && (room != null)) {
				oldRoom = user.getCurrentRoom();
				user.setCurrentRoom(room);
				oldRoom.removeUser(user.getConnectionID());
				room.addUser(user);
				enterRoomCE.setRoom(room);
				enterRoomCE.doComplete(BCommandComplete.kSuccess);
				// The old room is notified after the user has left it, so its remaining occupants
				// see the departure, and the mover is told through the new room.
				notifyRoomChange(oldRoom);
				notifyRoomChange(room);
			} else {
				enterRoomCE.doComplete(BCommandComplete.kError);
			}
		} else if (ce instanceof BGetRoomCE) {
			Debug.doPrintln("get room");
			BGetRoomCE getRoomCE = (BGetRoomCE) ce;
			// The room is set on the event even when it is null, so a connection with no
			// registered user gets a null room and kError.
			BRoom room = getRoomByID(getRoomCE.getConnectionID());
			getRoomCE.setRoom(room);
			if (room == null) {
				Debug.doPrintln("BRooms:BGetRoomCE:kError");
				getRoomCE.doComplete(BCommandComplete.kError);
			} else {
				Debug.doPrintln("BRooms:BGetRoomCE:kSuccess");
				getRoomCE.doComplete(BCommandComplete.kSuccess);
			}
		} else if (ce instanceof BGetFileCE) {
			BGetFileCE bCE = (BGetFileCE) ce;
			// resolveFile returns null for a name that resolves outside the files directory, such
			// as "../x", so that request fails like a missing file.
			File testFile = resolveFile(bCE.getFileName());
			if (testFile != null && testFile.exists()) {
				Debug.doPrintln("\n\n" + testFile.getPath() + " exists.\n\n");
				// The file is wrapped at the best compression level and compressed before being
				// attached; bytesGot adds the uncompressed length on disk.
				BFile returnFile = new BFile(testFile,
						Deflater.BEST_COMPRESSION);
				returnFile.compress();
				bCE.setFile(returnFile);
				bCE.doComplete(BCommandComplete.kSuccess);
				stats.filesGot++;
				stats.bytesGot += testFile.length();
			} else {
				Debug.doPrintln("\n\n" + bCE.getFileName()
						+ "doesn't exist.\n\n");
				bCE.doComplete(BCommandComplete.kError);
			}
		} else if (ce instanceof BSendFileCE) {
			BSendFileCE sendCE = (BSendFileCE) ce;
			BRoom room = getRoomByID(sendCE.getConnectionID());
			File newFile = resolveFile(sendCE.getFileName());
			BFile file = sendCE.getFile();

			// Success needs a room for the sender, a name inside the files directory, and expand
			// returning true for the resolved file; otherwise the room is left untouched and
			// kError is returned.
			if (room != null && newFile != null && file.expand(newFile)) {
				// The room records the name as the client sent it, not the resolved path.
				room.addFile(sendCE.getFileName());
				Debug.doPrintln("File has expanded...");
				sendCE.doComplete(BCommandComplete.kSuccess);
				File fileNow = new File(sendCE.getFileName());
				if (fileNow.exists())
					Debug.doPrintln(sendCE.getFileName()
							+ " does exist in : " + fileNow.getParent());
				else
					Debug.doPrintln("Where the hell has the file gone?");

				notifyRoomChange(room);
				stats.filesSent++;
				// Counts the length of the written file, read after expansion.
				stats.bytesSent += newFile.length();
			} else {
				Debug.doPrintln("File screwed up.");
				sendCE.doComplete(BCommandComplete.kError);
			}

		} else if (ce instanceof BGetThumbNailCE) {
			BGetThumbNailCE thumbCE = (BGetThumbNailCE) ce;
			File testFile = resolveFile(thumbCE.getFileName());
			if (testFile != null && testFile.exists()) {
				Debug.doPrintln("\n\n" + testFile.getPath() + " exists.\n\n");
				Image im = Toolkit.getDefaultToolkit().getImage(
						testFile.getPath());
				// Scaled with the fast scaling hint to the fixed thumbnail size and wrapped in an
				// ImageIcon.
				ImageIcon ii = new ImageIcon(im.getScaledInstance(thumbwidth,
						thumbheight, Image.SCALE_FAST));
				thumbCE.setThumbNail(ii);
				thumbCE.doComplete(BCommandComplete.kSuccess);
				stats.thumbnails++;
			} else {
				Debug.doPrintln("\n\n" + thumbCE.getFileName()
						+ "doesn't exist.\n\n");
				thumbCE.doComplete(BCommandComplete.kError);
			}
		} else if (ce instanceof BAddUserCE) {
			BAddUserCE addUserCE = (BAddUserCE) ce;
			// The connection ID is set here and again inside addUser.
			addUserCE.getUser().setConnectionID(addUserCE.getConnectionID());
			// The default room is looked up by its name rather than through the defaultRoom field.
			addUser(addUserCE.getUser(), addUserCE.getConnectionID(),
					getRoom(kDefault));
			// This lookup now finds the default room the user has just joined, so all of its
			// occupants, including the new user, are notified.
			notifyRoomChange(getRoomByID(addUserCE.getConnectionID()));
			addUserCE.doComplete(BCommandComplete.kSuccess);
			stats.logins++;
		} else if (ce instanceof BRemoveUserCE) {
			BRemoveUserCE removeUserCE = (BRemoveUserCE) ce;
			// The room is captured before removal because getRoomByID can no longer find the user
			// once they leave the users vector.
			BRoom room = getRoomByID(removeUserCE.getUser().getConnectionID());
			// A user who has already left the chat is not removed a second time.
			if (room == null) {
				removeUserCE.doComplete(BCommandComplete.kSuccess);
				return;
			}
			BKickCE kickCE = new BKickCE(this);
			// The kick event goes to the connection while its user is still registered.
			dispatchEventTo(kickCE, removeUserCE.getUser().getConnectionID());
			removeUser(removeUserCE.getUser(), removeUserCE.getUser()
					.getConnectionID());
			notifyRoomChange(room);
			removeUserCE.doComplete(BCommandComplete.kSuccess);
			stats.logouts++;
		} else if (ce instanceof BChatPrivCE) {
			// Private messages are not handled here.
		} else if (ce instanceof BEditUserCE) {
			BEditUserCE edit = (BEditUserCE) ce;
			BChatUser usr = edit.getEditedUser();
			Debug.doPrintln("\n\nUser about to be changed : " + usr.getName() + "  " + edit.getConnectionID());
			// The stored user for the connection is updated in place rather than replaced.
			BChatUser oldUser = getUserByID(edit.getConnectionID());
			if (oldUser == null) {
				edit.doComplete(BCommandComplete.kError);
				return;
			}
			Debug.doPrintln("\n\nUser retrieved from server : " + oldUser.getName() + "  " + oldUser.getConnectionID());
			try {
				// The setters run in order; if one throws BInvalidPropertyException, fields
				// already set stay changed and the request completes with kError.
				oldUser.setName(usr.getName());
				oldUser.setNickname(usr.getNickname());
				oldUser.setAge(usr.getAge());
				notifyRoomChange(getRoomByID(edit.getConnectionID()));
			} catch (BInvalidPropertyException ex) {
				ex.printStackTrace();
				edit.doComplete(BCommandComplete.kError);
				return;
			}
			edit.doComplete(BCommandComplete.kSuccess);
		} else if (ce instanceof BChatMsgCE) {
			// Only network status 1 is relayed; events with any other status are neither completed
			// nor counted.
			switch (ce.getNetworkStatus()) {
			case 1:
				Debug.doPrintln("Got Chat Message");
				BChatMsgCE chatted = (BChatMsgCE) ce;
				int id = chatted.getConnectionID();
				BRoom room = getRoomByID(id);
				synchronized (users) {
					for (int i = 0; i < users.size(); i++) {
						BChatUser user = (BChatUser) getUser(i);
						// Every other user in the sender's room gets a fresh BChatMsgCE with the
						// message and sender name; the sender gets no copy.
						if ((user.getCurrentRoom() == room)
								&& (user.getConnectionID() != id)) {
							BChatMsgCE newChatMessage = new BChatMsgCE(this,
									chatted.getMessage(), chatted.getName());
							dispatchEventTo(newChatMessage, user
									.getConnectionID());
						}
					}
				}
				chatted.doComplete(BCommandComplete.kSuccess);
				stats.messagesSent++;
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Removes the user from their current room and from the list of users.
	 *
	 * @param id
	 *            Connection ID of the user.
	 * @param chatUser
	 *            The user to remove.
	 */
	void removeUser(BChatUser chatUser, int id) {
		Debug.doPrintln("remove user id = " + id);
		// The given ID overwrites the user's connection ID before the room lookup and list match
		// that follow.
		chatUser.setConnectionID(id);
		// remove the user from the room they were in.
		getRoomByID(id).removeUser(id);
		// Remove the chatUser from the list of users, matched by connection ID: a chat user has
		// no unique ID for equals
		synchronized (users) {
			boolean removed = false;
			// The loop stops at the first match, so at most one entry is removed per call.
			for (int i = 0; i < users.size() && !removed; i++) {
				if (getUser(i).equalsUser(chatUser)) {
					users.remove(i);
					removed = true;
				}
			}
			if (removed) {
				Debug.doPrintln("BRooms:removeUser Success");
			} else {
				Debug.doPrintln("BRooms:removeUser Failure");
			}
		}
	}

	private File resolveFile(String name) {
		// The requested name is resolved under "files" relative to the working directory.
		File file = new File("files" + File.separator + name);
		try {
			String basePath = new File("files").getCanonicalPath();
			// Both paths are made canonical and the prefix includes the separator, so
			// "files/a.txt" is accepted while "files/../x", a sibling such as "files2/a", and the
			// base directory itself give null.
			if (file.getCanonicalPath().startsWith(basePath + File.separator))
				return file;
		} catch (IOException ex) {
			Debug.doPrintln("Cannot resolve " + name);
		}
		return null;
	}

	public void setup(BStringList args) {
		// Creates the files directory in the working directory on startup; the mkdir result is not
		// checked.
		File file = new File("files");
		if (!file.exists())
			file.mkdir();
	}
}
