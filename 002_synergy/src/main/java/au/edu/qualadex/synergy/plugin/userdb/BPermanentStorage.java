package au.edu.qualadex.synergy.plugin.userdb;

import au.edu.qualadex.synergy.debug.Debug;
import au.edu.qualadex.synergy.lib.io.BTextdb;
import au.edu.qualadex.synergy.lib.io.BTextdbRecord;
import au.edu.qualadex.synergy.plugin.command.event.BStandardOutCE;

import java.util.Hashtable;
import java.util.Vector;

/**
 * This object handles all our input and output from permanent storage.
 * This gives us a layer of security so that any changes we make to the
 * permanent storage file is more readily replicated in our system.
 */
public class BPermanentStorage {
	private BUserDB userDB;

	/**
	 * This is our only constructor..and we need the UserDB object so that
	 * we an put events into the system.
	 */
	public BPermanentStorage(BUserDB userDB) {
		this.userDB = userDB;
	}
	
	/**
	 * Method to handle our input of group data from permanent storage.
	 * This is a textdb implementation that reads the group database file.
	 *
	 * @param groupDatabase A reference to the group database.
	 * @param userDatabase A reference to the user database.
	 */
	public void readGroupTextdb(Hashtable groupDatabase, Hashtable userDatabase) {
		BTextdb db = new BTextdb("group.txt");
		BStandardOutCE ce = null;
		Long tempID;
		BTextdbRecord tempRecord = null;
		BPrivileged groupReference = null;
		int tempPrivilege;
                                
		String tempGroup = null;
		int fields = -1;
		int count = 0;
		
		db.openFileForRead();
		
		/*
		 * Read through the file reading each record. All records are checked
		 * for if they are duplicated as we just add them to the database file.
		 * A faulty record is reported and skipped.
		 */
		
		while (true) {
			try {
				tempRecord = db.getRecord();
				if (tempRecord == null) {
					break;
				}
				fields = tempRecord.getCount();
				groupReference = new BGroup();
				tempID = Long.valueOf(tempRecord.getElement(0));
				tempGroup = tempRecord.getElement(1);
				tempPrivilege = Integer.parseInt(tempRecord.getElement(2));
				
				//Ensure we don't have any duplicated IDs
				if(userDB.locateItem(tempID, groupDatabase) != null) {
					tempID = userDB.getNewID(groupDatabase);
				}
				
				try {
					groupReference.setName(tempGroup);
				}
				catch(BInvalidPropertyException e) {
					groupReference.setName("Unamed "+tempID);
					ce = new BStandardOutCE(this,"Group "+count+" in the group database file has an invalid user name. It has been renamed: "+groupReference.getName());
					userDB.dispatchEvent(ce);
				}
				
				try {
					groupReference.setPrivilege(tempPrivilege);
				}
				catch(BInvalidPropertyException e) {
					groupReference.setPrivilege(BPrivileged.kUser);
					ce = new BStandardOutCE(this,"Group "+groupReference.getName()+" in the group database file has an invalid privilege. It has been reset to the lowest privilege");
					userDB.dispatchEvent(ce);
				}
				
				groupReference.setUniqueID(tempID);
				groupReference.setComments(tempRecord.getElement(3));
				
				//Add the members to the group
				for (int i = 4; i < fields; i++) {
					if (userDatabase.get(tempRecord.getElement(i)) != null)
						groupReference.addMember(((BUser) userDatabase.get(tempRecord.getElement(i))).toString());
				}
				
				/*
				 * We have to cross reference each group owner to ensure that
				 * each user associated with a group has it listed
				 */
				BReferentialIntegrity.doCrossReference(groupReference,userDatabase);
				
				//Finally add the valid group/user into the database
				groupDatabase.put(groupReference.getName(),groupReference);
			}
			catch(BInvalidPropertyException e) {
				if (e.getState() == BInvalidPropertyException.kTooShort) {
					ce = new BStandardOutCE(this,"Group "+count+" in the group database file has an invalid group name. It will be removed from the database.");
				}
				
				else if(e.getState() == BInvalidPropertyException.kInvalidNumber) {
					ce = new BStandardOutCE(this,"Group \""+groupReference.getName()+"\" in the group database file has an invalid privilege. It will be removed from the database.");
				}
				
				if (ce != null)
					userDB.dispatchEvent(ce);
			}
			catch(Exception exception) {
				exception.printStackTrace();
			}
			
			count++;
		}
		
		db.close();
	}

	/**
	 * Method to handle our input of user data from permanent storage.
	 * This is a textdb implementation that reads the user database file.
	 *
	 * @param userDatabase The user database
	 * @param groupDatabase The group database
	 */
	public void readUserTextdb(Hashtable userDatabase, Hashtable groupDatabase) {
		BTextdb db = new BTextdb("user.txt");
		Long tempID = null;
		BTextdbRecord tempRecord = null;
		String tempUsername = null;
		BUser userReference = null;
		int userPrivilege;
		int count = 0;
		Vector tempUserMembers = null;
		
		db.openFileForRead();
		try {
		
		/*
		 * Read through the file reading each record. All records are checked
		 * for if they are duplicated as we just add them to the database file.
		 * A faulty record is reported and skipped.
		 */
		Debug.doPrintln("Reading the user database.");
		while (true) {
			try {
				tempRecord = db.getRecord();
				if (tempRecord == null) {
					break;
				}
				userReference = new BUser();
				tempID = Long.valueOf(tempRecord.getElement(0));
				tempUsername = tempRecord.getElement(1);
				userPrivilege = Integer.parseInt(tempRecord.getElement(6));
				
				//Ensure we don't have any duplicated IDs
				if (userDB.locateItem(tempID, userDatabase) != null) {
					tempID = userDB.getNewID(userDatabase);
				}
				
				try {
					userReference.setName(tempUsername);
				}
				catch(BInvalidPropertyException e) {
					userReference.setName("Unamed "+tempID);
					BStandardOutCE ce = new BStandardOutCE(this,"User "+count+" in the user database file has an invalid user name. It has been renamed: "+userReference.getName());
					userDB.dispatchEvent(ce);
				}
				
				try {
					userReference.setPrivilege(userPrivilege);
				}
				catch(BInvalidPropertyException e) {
					userReference.setPrivilege(BPrivileged.kUser);
					BStandardOutCE ce = new BStandardOutCE(this,"User "+userReference.getName()+" in the user database file has an invalid privilege. It has been reset to the lowest privilege");
					userDB.dispatchEvent(ce);
				}
				
				userReference.setUniqueID(tempID);
				userReference.setFullName(tempRecord.getElement(2));
				userReference.setAlias(tempRecord.getElement(3));
				userReference.setPassword(tempRecord.getElement(4));
				userReference.setEmailAddress(tempRecord.getElement(5));
				userReference.setComments(tempRecord.getElement(7));
				Debug.doPrintln("UserName: "+userReference.getName());
				/*
				 * If we have fields left in this record then they would be the
				 * names of the groups this user is part of. Put them into the
				 * array.
				 */
				if(tempRecord.getCount() >= 8) {
					tempUserMembers = new Vector(tempRecord.getCount()-7);
					
					for(int i = 8; i < tempRecord.getCount(); i++) {
						tempUserMembers.addElement(tempRecord.getElement(i));
					}
					
					userReference.setMembers(tempUserMembers);
				}
				
				BReferentialIntegrity.doCrossReference(userReference,groupDatabase);
				
				userDatabase.put(userReference.getName(),userReference);
				
				Debug.doPrintln("Adding user "+userReference.getName()+" password "+tempRecord.getElement(2));				

			}
			catch(BInvalidPropertyException e) {
				BStandardOutCE ce = new BStandardOutCE(this,"User "+count+" in the user database file had an unrecoverable error. It has been removed from the database.");
				userDB.dispatchEvent(ce);
			}
			catch(NumberFormatException e) {
				BStandardOutCE ce = new BStandardOutCE(this,"User "+count+" in the user database file had an unrecoverable error. It has been removed from the database.");
				userDB.dispatchEvent(ce);
			}
			
			count++;
		}
		} finally {
			db.close();
		}
		tempUserMembers = null;
	}
	
	/**
	 * Method to handle our output to the permanent storage media.
	 * This method is specifically for group permanent storage and accepts
	 * the group database as a parameter.
	 *
	 * @param groupDatabase The database of groups
	 */
	public void writeGroupTextdb(Hashtable groupDatabase) {
		Vector groups = userDB.getPrivilegedItems(groupDatabase);
		BGroup tempGroup = null;
		BTextdbRecord tempRecord = null;
		Vector members = null;
		
		BTextdb db = new BTextdb("group.txt");
		db.openFileForWrite(false);
		
		/*
		 * Go through the hashtable set getting each group object and writing
		 * it to file.
		 */
		for(int i = 0; i < groups.size(); i++) {
			tempGroup = (BGroup) groups.elementAt(i);
			tempRecord = new BTextdbRecord();
			tempRecord.addElement(tempGroup.getUniqueID().toString());
			tempRecord.addElement(tempGroup.getName());
			tempRecord.addElement(String.valueOf(tempGroup.getPrivilege()));
			tempRecord.addElement(tempGroup.getComments());
			
			//Add the members to the group
			members = tempGroup.getMembers();
			
			if (members != null) {
				for (int j = 0; j < members.size(); j++) {
					tempRecord.addElement((String) members.elementAt(j));
				}
			}
			
			db.addRecord(tempRecord);
		}
		db.close();
	}

	/**
	 * Method to handle our output to the permanent storage media.
	 * This method is specifically for user permanent storage and accepts
	 * a reference to the user database as a parameter.
	 *
	 * @param userDatabase The user database
	 */
	public void writeUserTextdb(Hashtable userDatabase) {
		Vector users = userDB.getPrivilegedItems(userDatabase);
		BUser tempUser = null;
		BTextdbRecord tempRecord = null;
		Vector userGroups = null;
		
		BTextdb db = new BTextdb("user.txt");
		db.openFileForWrite(false);
		
		for(int i = 0; i < users.size(); i++) {
			tempRecord = new BTextdbRecord();
			tempUser = (BUser) users.elementAt(i);
			tempRecord.addElement(tempUser.getUniqueID().toString());
			tempRecord.addElement(tempUser.getName());
			tempRecord.addElement(tempUser.getFullName());
			tempRecord.addElement(tempUser.getAlias());
			tempRecord.addElement(tempUser.getPassword());
			tempRecord.addElement(tempUser.getEmailAddress());
			tempRecord.addElement(String.valueOf(tempUser.getPrivilege()));
			tempRecord.addElement(tempUser.getComments());
			
			userGroups = tempUser.getMembers();
			
			if (userGroups != null) {
				for (int j = 0; j < userGroups.size(); j++) {
					tempRecord.addElement((String) userGroups.elementAt(j));
				}
			}
			
			db.addRecord(tempRecord);
		}	
		db.close();
	}
}
