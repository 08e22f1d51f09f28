package au.edu.qualadex.synergy.plugin.userdb;

import au.edu.qualadex.synergy.debug.Debug;

import java.io.Serializable;
import java.util.Vector;

/**
 * Top level abstract class that is used by us. Both BUsers and BGroups
 * derive from it so it is thought that it is better to build both classes
 * from something and make changes in one place and have it flow down to the
 * subclasses.
 */
public abstract class BPrivileged implements Serializable {
	/**
	 * The user is a standard user. This is just a general user.
	 */
	public static final int kUser = 0;
	
	/**
	 * This is the administrator.
	 */
	public static final int kAdministrator = 1;
	
	/**
	 * Our unique identifier that knows no bounds.
	 */
	private Long uniqueID;
	
	/**
	 * The name for this object
	 */
	private String name = null;
	
	/**
	 * The general privilege that we have
	 */
	private int privilege = kUser;
	
	/**
	 * Not actually used except when we initialise the object and that
	 * is to determine if it is a new object (or in other words it's unique
	 * ID won't have been allocated)
	 */
	private boolean isNew = false;
	
	private String comments = null;
	
	/**
	 * The name of all the members
	 */
	private Vector members = new Vector();
	
	/**
	 * Constructor for this object.
	 */
	public BPrivileged() {
	}
	
	/**
	 * Constructor for this object where everything is known
	 *
	 * @param uniqueID The unique ID that we'll give each object.
	 * @param name The name of this object
	 * @exception BInvalidPropertyException If an invalid property is given
	 */
	public BPrivileged(Long uniqueID, String name)
	throws BInvalidPropertyException {
		/*
		 * Now that we're implementing checks for all our properties we
		 * have to run all our initialisations through the various methods.
		 */
		setName(name);
		
		this.uniqueID = uniqueID;
		
		isNew = false;
	}
	
	/**
	 * Constructor for this object where we don't know what our unique ID is.
	 *
	 * @param name The name for the object.
	 * @exception BInvalidPropertyException If the property is invalid.
	 */
	public BPrivileged(String name)
	throws BInvalidPropertyException {
		/*
		 * The name checking is delegated to the other constructor.
		 */
		this(null,name);
		
		isNew = true;
	}
	
	/**
	 * Method to add a member (either user or group) to this object.
	 *
	 * @param member The member to add to this item
	 */
	public final void addMember(String member) {
		//If there are no members then we need to create a new vector
		if(members == null) {
			members = new Vector();
		}
		
		//Only add the group if it doesn't exist as a member
		if (!members.contains(member)) {
			members.addElement(member);
		}
	}
	
	/**
	 * Method to determine if a target is the same as ourselves.
	 *
	 * @param target The target to compare ourselves with
	 * @return If the object is the same or not
	 */
	public final boolean equals(Object target) {
		BPrivileged item = (BPrivileged) target;
		Debug.doPrintln("Target Unique ID: "+item.getUniqueID());
		return this.getUniqueID().equals(item.getUniqueID());
	}
	
	/**
	 * Access method to get the comments for this object
	 *
	 * @return The comments for the object
	 */
	public final String getComments() {
		return comments;
	}
	
	/**
	 * Method to return our entire member vector.
	 *
	 * @return our member vector
	 */
	public final Vector getMembers() {
		return members;
	}
	
	/**
	 * Method to return our name
	 *
	 * @return Our name
	 */
	public final String getName() {
		return name;
	}
	
	/**
	 * Access method to get the privilege of this object
	 *
	 * @return The privilege of this object
	 */
	public final int getPrivilege() {
		return privilege;
	}
	
	/**
	 * Accessor method to return our unique identifier.
	 *
	 * @return The unique ID for this object.
	 */
	public final Long getUniqueID() {
		return uniqueID;
	}
	
	/**
	 * Method to determine if this is a newly created item.
	 *
	 * @return If this object has been created without a unique ID.
	 */
	public boolean isNew() {
		return isNew;
	}  
	
	/**
	 * Method to remove all our members
	 */
	public final void removeAllMembers() {  
		members.removeAllElements();
	}
	
	/**
	 * Method to remove a single member
	 *
	 * @param member The member to remove
	 */
	public final void removeMember(String member) {
		members.removeElement(member);
	}
	
	/**
	 * Method for setting the comments for this object.
	 *
	 * @param comments The comments for the object
	 */
	public final void setComments(String comments) {
		this.comments = comments;
	}
	
	/**
	 * Method for setting all our members in one swoop
	 *
	 * @param members Our list of members
	 */
	public final void setMembers(Vector members) {
		this.members = members;
	}
	
	/**
	 * Sets the name for this item. Currently just makes sure that the object
	 * isn't null or of zero length
	 *
	 * @param name The name to be set for this object
	 * @exception BInvalidPropertyException Throws a BInvalidPropertyException
	 * if the property is invalid
	 */
	public final void setName(String name) throws BInvalidPropertyException {
		/*
		 * Presently we merely check that the name exists and is at least one
		 * character long.
		 */
		if (name != null && name.trim().length() > 0) {
			this.name = name; 
		}
		else {
			throw new BInvalidPropertyException(BInvalidPropertyException.kTooShort);
		}
	}
	
	/**
	 * Method to set the privilege for this object. Currently we are only
	 * accepting levels 0 and 1 which means the object is either a user or
	 * an administrator.
	 *
	 * @param privilege The privilege for this object
	 * @exception BInvalidPropertyException If the privilege isn't correct
	 */
	public final void setPrivilege(int privilege)
	throws BInvalidPropertyException {
		if (privilege == kAdministrator || privilege == kUser) {
			this.privilege = privilege;
		}
		else {
			throw new BInvalidPropertyException(BInvalidPropertyException.kInvalidNumber);
		}
	}
	
	/**
	 * Method for setting our unique ID. Unlike for example setName there
	 * is no point of throwing an exception.
	 *
	 * @param uniqueID Our unique identifier
	 */
	public final void setUniqueID(Long uniqueID) {
		this.uniqueID = uniqueID;
	}
	
	/**
	 * Method that just returns our name in string format.
	 *
	 * @return Our name
	 */
	public String toString() {
		return name;
	}
}
