package au.edu.qualadex.synergy.plugin.userdb;

import au.edu.qualadex.synergy.debug.Debug;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class BReferentialIntegrity {
	
	protected static void doCrossReference(BPrivileged item, Hashtable itemDatabase) {
		Debug.doPrintln("doCrossReference: item: "+item.toString()+" itemDatabase: "+itemDatabase.toString());
		Enumeration e;
		BPrivileged tempItem;
		int index = -1;
		Vector members = item.getMembers();
		
		/*
		 * Create our array of members for checking and remove duplicates.
		 */
		doDuplicateFilter(members);

		if (members != null) {
			e = itemDatabase.elements();
			
			while (e.hasMoreElements()) {
				tempItem = (BPrivileged) e.nextElement();
				Debug.doPrintln("Current Item is: "+tempItem.toString());
				if (members.contains(tempItem.getName())) {
					Debug.doPrintln("Adding "+item.getName()+" to group "+tempItem.getName());
					Debug.doPrintln("Members of "+tempItem+": "+tempItem.getMembers());
					tempItem.addMember(item.getName());
				}
				
				else {
					Debug.doPrintln("Removing "+item.getName()+" to group "+tempItem.getName());
					tempItem.removeMember(item.getName());
				}
			}
		}
	}
	
	/**
	 * Method to remove duplicated items in a vector.
	 * This could probably be done more efficiently.
	 *
	 * @param arrayToFilter The array that we're going to filter in place
	 */
	private static void doDuplicateFilter(Vector arrayToFilter) {
		int index = -1;
		
		if (arrayToFilter != null) {
			//Try to find a duplicate item in the array
			for(int i = 0; i < arrayToFilter.size(); i++) {
				index = arrayToFilter.indexOf(arrayToFilter.elementAt(i),i+1);
				
				if (index >= 0) {
					//Remove the duplicate!
					arrayToFilter.removeElementAt(index);
					i--;
				}
			}
		}
	}

	/**
	 * Method to get an item's object given its name.
	 *
	 * @param itemName The name of the item we want to locate.
	 * @param database The database to look the item up in
	 * @return The item's object, or null if it doesn't exist
	 */
	private static BPrivileged locateItemByName(String itemName, Hashtable database) {
		return (BPrivileged) database.get(itemName);
	}

	/**
	 * Method that resolves a user's group names to unique
	 * identifiers.
	 *
	 * @param groupDatabase The database of groups that we can use to
	 * resolve our group names to unique identifiers.
	 * @param userToResolve The user that we are to resolve the
	 * groups for
	 */
	protected static void resolveGroupNumbers(Hashtable groupDatabase, BUser userToResolve) {
		Vector groupIDs = new Vector();
		Vector groupNames = userToResolve.getMembers();
		BPrivileged group = null;
		
		//Only proceed if we have groups to start with
		if (groupNames != null) {
			for(int i = 0; i < groupNames.size(); i++) {
				group = locateItemByName((String) groupNames.get(i),groupDatabase);
				
				/*
				 * If the group object is null we haven't found an ID and
				 * just ignore it.
				 */
				if (group != null) {
					groupIDs.add(group.getUniqueID());
				} 
			}
		}
		
		userToResolve.setGroups(groupIDs);
	}
}
