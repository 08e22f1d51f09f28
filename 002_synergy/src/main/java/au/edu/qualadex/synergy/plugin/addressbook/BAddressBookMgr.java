package au.edu.qualadex.synergy.plugin.addressbook;

import au.edu.qualadex.synergy.debug.Debug;
import au.edu.qualadex.synergy.kernel.BCommandComplete;
import au.edu.qualadex.synergy.kernel.BCommandEvent;
import au.edu.qualadex.synergy.kernel.BPlugin;
import au.edu.qualadex.synergy.kernel.event.BBootCE;
import au.edu.qualadex.synergy.lib.BStringList;
import au.edu.qualadex.synergy.plugin.addressbook.event.BAddressBookCE;
import au.edu.qualadex.synergy.plugin.help.BHelpItem;
import au.edu.qualadex.synergy.plugin.help.BHelpTreeModel;
import au.edu.qualadex.synergy.plugin.help.event.BRegisterHelpCE;
import au.edu.qualadex.synergy.plugin.server.event.BGetNetworkStatusCE;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.StreamCorruptedException;
import java.util.Vector;

/**
 * This BAddressBookMgr provides a permanent storage for addressbook entries
 * It is stored in persistance by being serialized in a file
 * BAddressBookMgr Plugin checks the network status to determine whether to access the client or server book
 * this BAddressBookMgr's location (either server or client) remains static while the BAddressBookMgr is loaded
 *
 */
public class BAddressBookMgr extends BPlugin {
	/**
	 * member variables
	 */
    private static String kClientBookFileName = new String("AddressBook.dat");
    private static String kServerBookFileName = new String("ServerAddressBook.dat");
	
	private BAddressBook addressBook = new BAddressBook();
    /**
     * This stays 0 until the network status callback runs. Until then, onBCommandEvent handles no
     * address book requests.
     */
    private int addressBookLocation;
    /**
     * Starts as the client file. Only the network status callback switches it to the server file.
     */
    private String addressBookFileName = kClientBookFileName;

	public Vector doGetAddressBook() {
		return addressBook.getAddresses();
	}
	
    public String doGetFileName() {
        return addressBookFileName;
    }

    /**
     * Called when a plugin command event is broadcast asking for the address book
     * @param ev
     */
	private void doProcessAddressBookEvent(BAddressBookCE ev) {		
		// Starts as kError, so unknown request types and failed changes complete with kError.
		int status = BCommandComplete.kError;
		
		if (ev.getRequest() == BAddressBookCE.kListAddressBook) {
			ev.setAddressList(doGetAddressBook());
            // Tells the requester which book, client or server, answered.
            ev.setAddressBookOrigin(addressBookLocation);
			
			status = BCommandComplete.kSuccess;
		} else if (ev.getRequest() == BAddressBookCE.kAddAddress) {
            if (addressBook.addEntry(ev.getAddress())) {
                // The result of save is not checked. The status reflects only the change in
                // memory.
                addressBook.save(addressBookFileName);

                status = BCommandComplete.kSuccess;
            }
        } else if (ev.getRequest() == BAddressBookCE.kRemoveAddress) {
            if (addressBook.removeEntry(ev.getAddress())) {
                status = BCommandComplete.kSuccess;

                addressBook.save(addressBookFileName);
            }
        } 
        else if (ev.getRequest() == BAddressBookCE.kUpdateAddress) {
            if (addressBook.editEntry(ev.getAddress(), ev.getModifyAddress())) {
                status = BCommandComplete.kSuccess;

                addressBook.save(addressBookFileName);
            }
        }
        
        Debug.doPrintln("BAddressBookMgr: location="+addressBookLocation+"; processed a request ("+ev.getRequest()+"); result="+status);

        // Every request that reaches this method is completed exactly once, whatever the outcome.
        ev.doComplete(status);
	}

    /**
     * use this populate our local addressBook with the most recently persisted data
     * called on creation (when plugin kernel loads process all plugins)
     */
    void doRestoreAddressBook() {
        FileInputStream fis = null;
        ObjectInputStream ois = null;
        try {
			Debug.doPrintln("AddressBookMgr: checking file info");

            // Reads whichever file name is set at call time. setup calls this right after
            // dispatching the status request, so the server file is used only if the callback has
            // already run.
            fis = new FileInputStream(addressBookFileName);
            ois = new ObjectInputStream(fis);

            BAddressBook obj = (BAddressBook)ois.readObject();
            // A null object gives a fresh book. On any exception below, the existing book, empty
            // by default, is kept.
            if (obj != null) 
                addressBook = obj;
            else
                addressBook = new BAddressBook();

            Debug.doPrintln("AddressBookMgr: checked file info");
        } catch (StreamCorruptedException sce) 
                { }
        catch (FileNotFoundException fnfe) 
                { }
        catch (ClassNotFoundException cnfe) 
                { }
        catch (IOException ioe)
                { }
        finally {
            try {
                if (ois != null)
                    ois.close();
                else if (fis != null)
                    fis.close();
            } catch (IOException ce) { }
        }
    }
    /**
     * @return 0 until set by the network status callback
     */
	public int getAddressBookLocation() {
		return addressBookLocation;
	}

    /**
     * called by the kernel when the kernel is broadcasting BAddressBookCE command events
     * @param source
     * @param ce
     */
	public void onBCommandEvent(Object source, BCommandEvent ce) {
        if (ce instanceof BBootCE) {
            registerHelp();
        }
		else if (ce instanceof BAddressBookCE) {

            Debug.doPrintln("\nBAddressBookMgr: onCommandEv: received address book event");

            // Dispatch rule: location 2 handles only events with network status 1, and location 1
            // handles status 3 and local ones. Any other pair is ignored without being completed here.
            if (addressBookLocation == 2 && ce.getNetworkStatus() == 1) {
                doProcessAddressBookEvent((BAddressBookCE)ce);
            } else if (addressBookLocation == 1 && (ce.getNetworkStatus() == 3
                    || ce.getNetworkStatus() == BCommandEvent.kLocal)) {
                doProcessAddressBookEvent((BAddressBookCE)ce);
            }
		}
	}

	 /**
     * Register the plugin's help with the help model so when using context menus
     * the help can be displayed
     */
	public void registerHelp()
    {
		try
        {
			BHelpTreeModel pluginHelp = new BHelpTreeModel("Address Book");
            BHelpItem addAddress = null;
            BHelpItem editAddress = null;
            BHelpItem deleteAddress = null;
            String helpRoot = "/au/edu/qualadex/synergy/plugin/addressbook/help/";
				
            addAddress = new BHelpItem("Adding an Entry", helpRoot + "addAddress.html");
            editAddress = new BHelpItem("Editing an Entry", helpRoot + "editAddress.html");
            deleteAddress = new BHelpItem("Deleting an Entry", helpRoot + "deleteAddress.html");
            pluginHelp.addHelpItem(null, addAddress);
            pluginHelp.addHelpItem(null, editAddress);
            pluginHelp.addHelpItem(null, deleteAddress);
            // Any exception while building the help is printed and registration is skipped. The
            // plugin keeps running.
            dispatchEvent(new BRegisterHelpCE(this, pluginHelp));
		}
        catch (Exception e)
        { 
			e.printStackTrace();
		}
	}

    /**
     * BAddressBookMgr setup. requests the network status and restores the stored address book
     * @param params that don't matter
     */
    public void setup(BStringList params) {
        //retrieve location of address book
        dispatchEvent(new BGetNetworkStatusCE(this, new BGetNetworkStatusCC()));
            
        //restore previously stored address book
        doRestoreAddressBook();
	}


    /**
     * BCommandComplete callback for work on result of the BGetNetworkStatusCE
     * status is either 1 (client) or 2 (server)
     * callback sets the location and file name on the BAddressBookMgr
     */
    class BGetNetworkStatusCC extends BCommandComplete {
        /**
         * work on result of the BGetNetworkStatusCE
         * status is either 1 (client) or 2 (server)
         * callback sets the location and file name on the BAddressBookMgr
         * @param ce original command event that arrived via a source object
         * @param result BCommandComplete.kSuccess or BCommandComplete.kError
         */
        public void doComplete(BCommandEvent ce, int result) {
            BGetNetworkStatusCE statusCE = (BGetNetworkStatusCE)ce;
            // Any value is stored, even one other than 1 or 2. In that case the file name keeps
            // its previous value and no event matches a dispatch branch.
            addressBookLocation = statusCE.getStatus();
            if (addressBookLocation == 1) { //Client
                addressBookFileName = kClientBookFileName;
            } else if (addressBookLocation == 2) { //Server
                addressBookFileName = kServerBookFileName;
            } else {
                Debug.doPrintln("AddressBookMgr: error whilst obtaining the network status");
            }
        }
    }
}
