package au.edu.qualadex.synergy.plugin.addressbook;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Vector;

/**
 * BAddressBook encapsulated the object with an address book
 * 
 * It is essentially a vector with a few methods to handle addressbook entries
 * And a list of BAddresses
 */
public class BAddressBook implements Serializable {

    /**
     * Every method below guards against a null list and returns false or an empty copy instead of
     * throwing.
     */
    private Vector addresses = new Vector();
    private boolean alreadyExists(String address) {
        //compares the given address with any name stored in address vector.
        for (int i = 0; i < getAddresses().size(); i++) {
            if (((BAddress)getAddresses().elementAt(i)).getName().equals(address)) {
                return true;
            }
        }
        return false;
    }
    /**
     * synchronise to avoid concurrency conflicts accessing the file
     * @param oldAddress
     * @param newAddress
     * @return boolean
     */
    public synchronized boolean editEntry(BAddress oldAddress, BAddress newAddress) {
        if (addresses == null) return false;

        // contains and indexOf compare with equals. The first matching entry is replaced at the
        // same position, so the order is kept.
        if (addresses.contains(oldAddress)) {
            addresses.setElementAt(newAddress, addresses.indexOf(oldAddress));
            return true;
        }

        return false;
    }
    /**
     * @return a copy of the Vector of addresses
     */
	public Vector getAddresses() {
        // The copy is shallow. Callers can't change the stored list, but they share the BAddress
        // objects in it.
        if (addresses == null) return new Vector();
        
        return new Vector(addresses);
	}
    /**
     * synchronise to avoid concurrency conflicts accessing the file
     * @param toRemove
     * @return boolean
     */
    public synchronized boolean removeEntry(BAddress toRemove) {
        if (addresses == null) return false;
        
        // Only the first entry equal to toRemove is removed. If there is none, false is returned.
        return addresses.removeElement(toRemove);
    }
    /**
     * synchronise to avoid concurrency conflicts accessing the file
     * @param toAdd
     * @return boolean success
     */
	public synchronized boolean addEntry(BAddress toAdd) {
		if (addresses == null) return false; 

		// Duplicates by equals are rejected with false, so the manager doesn't save.
		if (addresses.contains(toAdd)) return false;
        
		addresses.addElement(toAdd);

		return true;
	}
    /**
     * synchronise to avoid concurrency conflicts accessing the file
     * persist the data by outputing this serialized address book to the fileName
     * @param fileName
     * @return boolean true if the address book was written to the file sucessfully
     */
    public synchronized boolean save(String fileName) {
        // Writes the whole book, list included, over the file's previous content. Any IOException
        // gives false.
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(fileName);
            ObjectOutputStream oos = new ObjectOutputStream(fos);

            oos.writeObject(this);
            oos.flush();
            oos.close();

            return true;
        }catch (IOException ioe)
            { }
        finally {
            if (fos != null) try { fos.close(); } catch (IOException e) { }
        }

        return false;
    }
}
