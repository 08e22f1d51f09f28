/*
 * Holds a login account: user name, previous name, password value, privilege level, full name and
 * email address. Equality and hashing use only the user name, so two objects with the same name
 * match in hashed collections whatever their other fields hold. doChangePassword stores a crypted
 * value, and doCheckPassword compares clear text against it.
 */
package au.edu.qualadex.synergy.plugin.rooms;

import au.edu.qualadex.synergy.lib.UnixCrypt;

import java.io.Serializable;

//----------------------------------------------------------------------------------------------------
//		class BUser
/**
*		Used to allow users to log in
*/
public class BUser implements Serializable
{
    /**
     * Privilege levels; a new user starts as kUser.
     */
    public static final int kUser   = 0;
    public static final int kAdministrator  = 1;

    private String userName = null;
    /**
     * setNewUserName moves the current name here, while setUserName sets both fields equal; for
     * example, setUserName("a") then setNewUserName("b") leaves old "a" and new "b".
     */
    private String oldUserName = null;

    private String password = null;

    private int privilage = kUser;

	private String fullName;
	private String emailAddress;

    public BUser()
    {
    }

    public BUser(String name)
    {
        this.userName = name;
        this.oldUserName = name;
    }

    public void doChangePassword(String clearPassword)
    {
        // Stores the UnixCrypt.crypt result rather than the clear text; setPassword, by contrast,
        // stores its argument unchanged.
        this.password = UnixCrypt.crypt(clearPassword);
    }

    public boolean doCheckPassword(String clearPassword)
    {
        return UnixCrypt.matches(password, clearPassword);
    }

    public boolean equals(Object user)
    {
        if (!(user instanceof BUser))
            return false;
        BUser aUser = (BUser)user;

        // A null name equals only another null name, which matches the zero hash code below.
        return userName == null ? aUser.getUserName() == null : userName.equals(aUser.getUserName());
    }

    public int hashCode()
    {
        return userName == null ? 0 : userName.hashCode();
    }

   	public String getEmailAddress()
    {
        return this.emailAddress;
    }

    public String getFullName()
    {
        return this.fullName;
    }

    public String getOldUserName()
    {
        return this.oldUserName;
    }

    public String getPassword()
    {
        return password;
    }

    public int getPrivilage()
    {
        return this.privilage;
    }

    public String getUserName()
    {
        return this.userName;
    }

    public void setEmailAddress(String emailAddress)
    {
        this.emailAddress = emailAddress;
    }

    public void setFullName(String fullName)
    {
        this.fullName = fullName;
    }

    public void setNewUserName(String  newUserName)
    {
        oldUserName = userName;
        userName = newUserName;
    }

    public void setPassword(String password)
    {
        this.password = password;
    }

    public void setPrivilage(int privilage)
    {
        this.privilage = privilage;
    }

    public void setUserName(String  userName)
    {
        this.userName = userName;
        oldUserName = userName;
    }

    public String toString()
    {
        return userName;
    }
}
