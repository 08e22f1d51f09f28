/*
 * Holds one named room with lists of doors, files and chat users; new rooms are named "Untitled".
 * The getters return the live lists, so callers' changes alter the room. Users are located in two
 * different ways: editUser matches with equals through indexOf, while removeUser matches on
 * connection id.
 */
package au.edu.qualadex.synergy.plugin.rooms;

import au.edu.qualadex.synergy.debug.Debug;
import au.edu.qualadex.synergy.lib.BStringList;

import java.io.Serializable;
import java.util.Vector;

/**
 * This class represents a room
 */

public class BRoom implements Serializable
{
    String roomName = "Untitled";
    BStringList doors = new BStringList();
    BStringList files = new BStringList();
    Vector users = new Vector();

    public void addDoor(String aDoor)
    {
        doors.add(aDoor);
    }

    public void addFile(String aFiles)
    {
        files.add(aFiles);
    }

    public void addUser(BChatUser aUser)
    {
        users.add(aUser);
    }

    /**
     * aOldUser must be in the list. Otherwise indexOf yields -1 and Vector.set throws
     * ArrayIndexOutOfBoundsException.
     */
    public void editUser(BChatUser aOldUser, BChatUser  aNewUser)
    {
        Debug.doPrintln("BRoom:editUser:oldUser: " + aOldUser +
                        " newUser: " + aNewUser);
        Debug.doPrintln("Index: " + users.indexOf(aOldUser));
        users.set(users.indexOf(aOldUser), aNewUser);
    }

    public BStringList getDoors()
    {
        return doors;
    }

    public BStringList getFiles()
    {
        return files;
    }

    public String getName()
    {
        return roomName;
    }

    public Vector getUsers()
    {
        return users;
    }

    /**
     * Scans linearly and stops at the first match, so only one entry is removed. For ids [4, 7, 7]
     * and connId 7, index 1 is removed, leaving [4, 7]. If no user matches, nothing changes.
     */
    public void removeUser(int connId)
    {
        int i = 0;
        boolean found = false;

	Debug.doPrintln("Searching for user with connId = " + connId);

        while (i < users.size() && !found)
        {
            BChatUser user = (BChatUser) users.elementAt(i);
	    Debug.doPrintln("BRoom user: " + i + user);
            if (user.getConnectionID() == connId)
            {
                found = true;
                Debug.doPrintln("User found! Index = " + i);
            }
            else
            {
                i++;
            }
        }

        if (found)
        {
            Debug.doPrintln("Removing user of index = " + i);
            users.remove(i);
        }
    }

    public void setName(String aRoomName)
    {
        roomName = aRoomName;
    }

}
