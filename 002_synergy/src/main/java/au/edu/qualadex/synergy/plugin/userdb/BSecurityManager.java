package au.edu.qualadex.synergy.plugin.userdb;

import au.edu.qualadex.synergy.debug.Debug;
import au.edu.qualadex.synergy.kernel.BBlockingComplete;
import au.edu.qualadex.synergy.kernel.BCommandComplete;
import au.edu.qualadex.synergy.kernel.BCommandEvent;
import au.edu.qualadex.synergy.kernel.BPlugin;
import au.edu.qualadex.synergy.lib.UnixCrypt;
import au.edu.qualadex.synergy.plugin.server.event.BGetSessionsCE;
import au.edu.qualadex.synergy.plugin.server.event.BGetUserCE;
import au.edu.qualadex.synergy.plugin.userdb.event.BAuthUserCE;
import au.edu.qualadex.synergy.plugin.userdb.event.BChangePasswordCE;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Implements a security management protocol for our system.
 * <p>
 * At the moment we are just basing our logic on whether a user is an
 * administrator or a member of an administration group.
 */
public class BSecurityManager {
	//Our component
	private BPlugin eventDispatcher;
	private Hashtable userDatabase;
	private Hashtable groupDatabase;
	
	//Create our reference to the referential integrity manager
	private BReferentialIntegrity referentialManager = new BReferentialIntegrity();
	
	/**
	 * Constructor for the BSecurityManager object.
	 *
	 * @param dispatcher The component that we are going to forward messages
	 * to.
	 * @param userDB The user database
	 * @param groupDB The group database
	 */
	public BSecurityManager(BPlugin dispatcher, Hashtable userDB, Hashtable groupDB) {
		userDatabase = userDB;
		groupDatabase = groupDB;
		
		eventDispatcher = dispatcher;
	}
	
	/**
	 * Method to perform whether a user is authenticated to access the
	 * system or not.
	 *
	 * @param ce The command event
	 */
	public void doAuthentication(BAuthUserCE ce) {
		/*
		 * Try to locate the user's name.
		 */
		Debug.doPrintln("\n\nBAuthUserCE\n\n");
		ce.setStatus(BAuthUserCE.kFail);
		BUser target = (BUser) userDatabase.get(ce.getCredentials().getUsername());
		
		if(target != null) {
			Debug.doPrintln("Checking password for: "+target.getName());
			Debug.doPrintln("Credentials is: "+ce.getCredentials());
			if(doPasswordCheck(ce.getCredentials().getPassword(),target.getPassword())) {
				ce.setStatus(BAuthUserCE.kSuccess);
				ce.setUser(target);
				
				//Fill in all our potential group memberships
				referentialManager.resolveGroupNumbers(groupDatabase,target);
			}
		}
		
		ce.doComplete(BCommandComplete.kSuccess);
	}
	
	/**
	 * A method to handle a password change request.
	 * The old password is checked unless an administrator makes the request.
	 * If all is well the new password is encrypted and stored.
	 *
	 * @param ce The command event
	 */
	protected void doPasswordChange(BChangePasswordCE ce) {
		String username = ((BUser) ce.getItem()).getName();
		String currentPassword = ce.getOldPassword();
		String newPassword = ce.getNewPassword();
		String encryptedPassword = null;
		
		BUser target = (BUser) userDatabase.get(username);
		
		/*
		 * We only accept requests to change a password if the target exists.
		 */
		if (target != null) {
			/*
			 * We first check that the password entered matches the current
			 * password. Obviously we'll only enforce this check if it's 
			 * someone other than an administrator doing what might be
			 * considered to be a "password reset".
			 *
			 */
			if (isAdministrator(ce) || doPasswordCheck(currentPassword,target.getPassword())) {
				//Encrypt the new password and then set it BEFORE we send'd the message back
				encryptedPassword = doPasswordEncrypt(newPassword);
				target.setPassword(encryptedPassword);
				ce.setState(0);
				ce.setStatus(BChangePasswordCE.kSuccess);
				ce.doComplete(BCommandComplete.kSuccess);
				Debug.doPrintln("Password change for "+target.getName()+" succesfull");
			}
			else {
				ce.setState(2);
				ce.setStatus(BChangePasswordCE.kFailed);
				ce.doComplete(BCommandComplete.kError);
				Debug.doPrintln("Incorrect password");
			}
		}
		//The target we were looking for didn't exist!
		else {
			ce.setState(1);
			ce.doComplete(BCommandComplete.kError);
			Debug.doPrintln("User not found");
		}
	}
	
	/**
	 * Method to handle the actual technical side of compairing
	 * plaintext passwords with encrypted passwords.
	 *
	 * @param plainTextPassword The plaintext password
	 * @param encryptedPassword The encrypted password to check
	 * @return success If the plainTextPassword and encryptedPassword match
	 */
	private boolean doPasswordCheck(String plainTextPassword, String encryptedPassword) {
		return UnixCrypt.matches(encryptedPassword, plainTextPassword);
	}
	
	/**
	 * Method to handle the actual technical side of encrypting the
	 * plainTextPassword passed in.
	 *
	 * @param plainTextPassword The plaintext password
	 * @return encryptedPassword The encrypted password
	 */
	protected String doPasswordEncrypt(String plainTextPassword) {
		return UnixCrypt.crypt(plainTextPassword);
	}
	
	BUser getAuthenticatedUser(int connectionID) {
		BBlockingComplete comp=new BBlockingComplete();
		BGetUserCE ce=new BGetUserCE(this,connectionID,comp);
		eventDispatcher.dispatchEvent(ce);
		comp.waitForEvent();
		BGetUserCE rce=(BGetUserCE)comp.getEvent();
		BUser result=rce.getUser();
		return result;		
	}
	
	/**
	 * Method to determine whether the requesting user is an administrator,
	 * either a local site user, an administrator themselves or a member of an
	 * administration group.
	 *
	 * @param ce The command event
	 * @return true if the site user is an Administrator otherwise it returns false
	 */
	protected boolean isAdministrator(BCommandEvent ce) {
		boolean siteUser = false;
		boolean userGroup = false;
		
		siteUser = isLocal(ce);
		
		/*
		 * We're going to see if we are a site user. If we are not then we have
		 * to check if the authenticated user is an admin of some sort.
		 */
	       		
		if (!siteUser) {
			BPrivileged owner = getAuthenticatedUser(ce.getConnectionID());
			
			/*
			 * Check if this is an administrator object.
			 */
			   
			if (owner.getPrivilege() == BPrivileged.kAdministrator ? true : false) {
				userGroup = true;
			}
			
			if(!userGroup) {
				Vector mbrGroups = (Vector) owner.getMembers();
				
				for(int i = 0; mbrGroups != null && i < mbrGroups.size(); i++) {
					//Check if the group is an admin group
					BGroup group = (BGroup) groupDatabase.get((String) mbrGroups.elementAt(i));
					
					if(group != null && (group.getPrivilege() == BPrivileged.kAdministrator ? true : false)) {
						userGroup = true;
						break;
					}
				}
			}
		}
		
		/*
		 * Return true either if it was a local site user or the requesting
		 * user is an admin.
		 */
		return siteUser || userGroup;
	}
	 
	public boolean isLocal(BCommandEvent ce) {
		return (ce.getConnectionID()==-1);
	}
	
	public boolean isLoggedIn(BUser user) {
		BGetSessionsCE ce=new BGetSessionsCE(this,null);
		eventDispatcher.dispatchEventAndWait(ce);
		int count=ce.getCount();
		int i=0;
		while(i<count) {
			BUser user2=ce.getSession(i).getUser();
			if(user2.equals(user)) {
				return true;
			}
			i++;
		}
		return false;
	}
	 
	/**
	 * This method just determines if the user authenticated on a connection
	 * is the given owner.
	 *
	 * @param owner The owner of the object
	 * @param connectionID The connection of the authenticated user
	 * @return If the authenticated user is the owner
	 */
	protected boolean isOwner(BUser owner, int connectionID) {	   
		BUser user=getAuthenticatedUser(connectionID);
		return user.equals(owner);
	}
}
