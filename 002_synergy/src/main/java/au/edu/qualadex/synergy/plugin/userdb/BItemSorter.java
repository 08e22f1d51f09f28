package au.edu.qualadex.synergy.plugin.userdb;

import java.util.Comparator;

/**
 * A comparator used for the comparison of items in the database.
 */
public class BItemSorter implements Comparator {
	/* Indicates if we are comparing an ID or names */
	private boolean forID = true;
	
	/**
	 * Constructor for the BItemSorter object. Just assumes that we are
	 * comparing IDs.
	 */
	public BItemSorter() {
	}
	
	/**
	 * Constructor for the BItemSorter object    
	 *  
	 * @param forID An indicator if we are sorting by calculating the
	 * difference between IDs (true) or names (false).
	 */
	public BItemSorter(boolean forID) {
		this.forID = forID;
	}
	
	/**
	 * Method that returns the difference between two items. Method is
	 * parametised to allow comparison of IDs or names.
	 *
	 * @param anObject1 The first object to be compared
	 * @param anObject2 The second object to be compared
	 * @return The difference between the two objects (if zero they match each
	 * other)
	 */
	public int compare(Object anObject1, Object anObject2) {
		BPrivileged item1 = (BPrivileged) anObject1;
		BPrivileged item2 = (BPrivileged) anObject2;
		
		if (forID) {
			return (int) (item1.getUniqueID() - item2.getUniqueID());
		}
		
		else {
			return item1.getName().compareToIgnoreCase(item2.getName());
		}
	}
}
