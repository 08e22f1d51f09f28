/*
 * Command event that carries one address-book request to BAddressBookMgr and brings the answer
 * back. The sender sets the request type and addresses; for a list request the manager fills in
 * the address list and origin before calling doComplete.
 */
package au.edu.qualadex.synergy.plugin.addressbook.event;

import au.edu.qualadex.synergy.kernel.BCommandComplete;
import au.edu.qualadex.synergy.kernel.BCommandEvent;
import au.edu.qualadex.synergy.plugin.addressbook.BAddress;

import java.util.Vector;

public class BAddressBookCE extends BCommandEvent {
	
	/**
	 * The constructor sets this to one of the four constants below. Any other value leaves a
	 * handling manager's status at kError when it completes the event.
	 */
	private int requestType = -1;
	
	private int addressBookOrigin;
	
	private BAddress address = null;
	/**
	 * Read only for kUpdateAddress, as the entry that replaces address.
	 */
	private BAddress modifyAddress = null;
	
	private Vector addressList = null;
	
	public BAddressBookCE(Object source, int type, BCommandComplete cc) {
		super(source);
		
		requestType = type;
		
		setCompletionObject(cc);
	}
	
	public BAddress getAddress() {
		return address;
	}
	
    public int getAddressBookOrigin() {
        return addressBookOrigin;
    }

	public Vector getAddressList() {
		return addressList;
	}
	
	public BAddress getModifyAddress() {
		return modifyAddress;
	}

	public int getRequest() {
		return requestType;
	}
	
	public void setAddress(BAddress ad) {
		address = ad;
	}
	
    public void setAddressBookOrigin(int location) {
        addressBookOrigin = location;
    }

	public void setAddressList(Vector list) {
		addressList = list;
	}
	
	public void setModifyAddress(BAddress changeAddress) {
		modifyAddress = changeAddress;
	}
	
	/** Constant values */
	public static final int kListAddressBook = 1;
	public static final int kAddAddress = 2;
	public static final int kRemoveAddress = 3;
	public static final int kUpdateAddress = 4;
}
