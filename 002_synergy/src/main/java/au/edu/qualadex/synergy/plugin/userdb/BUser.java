package au.edu.qualadex.synergy.plugin.userdb;

import java.io.Serializable;
import java.util.Vector;

/**
 * BUser is the object which represents the user. Note that a group
 * comprises of at least one user by definition.
 */
public class BUser extends BPrivileged implements Serializable {
	/**
	 * Make sure we have a version we can use when we are dealing with
	 * serialisation.
	 */
	static final long serialVersionUID = -2391485312219133852L;
	
	/**
	 * We mark the password as transient so that we don't put it down the
	 * socket for all the world to see (well the clients to see).
	 */
	private transient String password = null;
	
	/**
	 * The full name of the user
	 */
	private String fullName;
	
	/**
	 * The user's alias
	 */
	private String alias;
	
	/**
	 * The user's e-mail address
	 */
	private String emailAddress;
	
	private Vector groups = null;
	
	/**
	 * Constructor that does nothing.
	 */
	public BUser() {
	}
	
	/**
	 * Constructor for a fully specified BUser object
	 *
	 * @param uniqueID       The unique ID of this user
	 * @param groupName      The name of this user
	 * @exception BInvalidPropertyException If an invalid property is found.
	 */
	public BUser(Long uniqueID, String groupName)
	throws BInvalidPropertyException {
		/*
		 * Now that we're implementing checks for all our properties we
		 * have to run all our initialisations through the various methods.
		 */
		super(uniqueID,groupName);
	}
	
	/**
	 * Constructor for a user to be added to the user database. The unique ID
	 * is assigned by the database and thus no field for the ID is used.
	 *
	 * @param groupName      The name for the user
	 * @exception BInvalidPropertyException If an invalid property is found.
	 */
	public BUser(String groupName)
	throws BInvalidPropertyException {
		/*
		 * The name checking is delegated to the superclass.
		 */
		super(groupName);
	}
	
	/**
	 * Access method to get the user's alias
	 *
	 * @return The user's alias
	 */
	public String getAlias() {
		return alias;
	}
	
	/**
	 * Access method to get the user's e-mail address
	 *
	 * @return The user's e-mail address
	 */
	public String getEmailAddress() {
		return emailAddress;
	}
	
	/**
	 * Access method to get the user's full name
	 *
	 * @return The user's full name
	 */
	public String getFullName() {
		return fullName;
	}
	
	/**
	 * Method to get all groups that a user is part of.
	 *
	 * @return groups The group's the user is part of
	 */
	public Vector getGroups() {
		return groups;
	}
	
	/**
	 * Method to retrieve the user's password.
	 *
	 * @return The user's password.
	 */
	public String getPassword() {
		return password;
	}
	
	/**
	 * Method to determine if a user is in a particular group or not.
	 *
	 * @param groupID The group ID that we're testing
	 * @return If we are in the group with the specified ID or not
	 */
	public boolean isInGroup(int groupID) {
		/*
		 * If our group array is null then we're obviously not in the
		 * group!
		 */
		if (groups != null) {
			for(int i = 0; i < groups.size(); i++) {
				if (((Long) groups.get(i)).intValue() == groupID) {
					return true;
				}
			}  
			
			return false;
		}
		else {
			return false;
		}
		
		
	}
	
	/**
	 * Method for setting the user's alias
	 *
	 * @param alias The user's alias
	 */
	public void setAlias(String alias) {
		this.alias = alias;
	}
	
	/**
	 * Method for setting the user's e-mail address
	 *
	 * @param emailAddress The user's e-mail address
	 */
	public void setEmailAddress(String emailAddress) {
		this.emailAddress = emailAddress;
	}
	
	/**
	 * Method for setting the user's full name.
	 *
	 * @param fullName The user's full name
	 */
	public void setFullName(String fullName) {
		this.fullName = fullName;
	}
	
	/**
	 * Method to set all our groups in one hit
	 *
	 * @param groups The group's the user is part of
	 */
	public void setGroups(Vector groups) {
		this.groups = groups;
	}
	
	/**
	 * Method to set the user's password. No checking is actually performed
	 * as we can't control blank passwords.
	 *
	 * @param password The user's password.
	 */
	public void setPassword(String password) {
		this.password = password;
	}
}
