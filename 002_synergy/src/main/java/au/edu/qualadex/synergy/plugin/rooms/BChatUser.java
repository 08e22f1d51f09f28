/*
 * Extends the user-database record with chat state: a connection id, the current room, a nickname
 * and an age. Identity for chat purposes is the connection id, which is what equalsUser compares
 * and what BRoom.removeUser searches on. The class is Serializable so a user can travel inside
 * room and user events.
 */
package au.edu.qualadex.synergy.plugin.rooms;

import au.edu.qualadex.synergy.debug.Debug;
import au.edu.qualadex.synergy.lib.BStringList;
import au.edu.qualadex.synergy.plugin.userdb.BInvalidPropertyException;
import au.edu.qualadex.synergy.plugin.userdb.BUser;

import java.io.Serializable;

/**
 * This class represents a chat user (i.e. extends the database object BUser) for
 * the use with the Rooms capability of the RoomGUI class.
 */
public class BChatUser
        extends
            BUser
        implements
            Serializable
{
    /**
     * Defaults to 0, so two users never given an id compare equal under equalsUser.
     */
    int connectionID = 0;
    BRoom currentRoom = null;
    String nickname;
    int age;

    public BChatUser()
    {
    }

    /**
     * An invalid name is logged and left unset, while the nickname is still stored. The admin,
     * door and file arguments are not stored, and age stays 0.
     */
    public BChatUser(String aName,
                     String aNickname,
                     boolean aAdmin,
                     BStringList aDoor,
                     BStringList aFiles)
    {
        try{
            setName(aName);
        }catch(BInvalidPropertyException e){
            Debug.doPrintln("The name is not valid", e);
        }

        nickname = aNickname;
    }

    /**
     * The argument must be a BChatUser, since it is cast without a check. For example, users with
     * ids 5 and 5 are equal here even if their names differ.
     */
    public boolean equalsUser(Object aUser)
    {
        BChatUser tmp = (BChatUser)aUser;
	Debug.doPrintln("Connection ID: " + tmp.getConnectionID() + " vs " + getConnectionID());
        return(getConnectionID() == ((BChatUser)aUser).getConnectionID() );
    }

    public int getAge()
    {
        return age;
    }

    public int getConnectionID()
    {
        return connectionID;
    }

    public BRoom getCurrentRoom()
    {
        return currentRoom;
    }

    public String getNickname()
    {
        return nickname;
    }

    public void setAge(int aAge)
    {
        Debug.doPrintln("BChatUser:setAge:fAge: " + aAge);
        age = aAge;
    }

    public void setConnectionID(int aConnectionID)
    {
        connectionID = aConnectionID;
    }

    public void setCurrentRoom(BRoom aCurrentRoom)
    {
        currentRoom = aCurrentRoom;
    }

    public void setNickname(String aNickname)
    {
        Debug.doPrintln("BChatUser:setNickname:fNick: " + aNickname);
        nickname = aNickname;
    }

}
