/*
 * Holds the access-control list for one repository item: an owner id and an ordered Vector of
 * BDescriptor entries, each giving a user or a group read or read-write access. addDescriptor
 * parses entries from strings such as "u26=rw". getDescriptorsStrings and removeDescriptor work on
 * the text each entry writes back through BDescriptor.toString. checkAccess lets the owner through
 * first, then walks the entries in order and grants on the first one that matches and allows the
 * requested level.
 */
package au.edu.qualadex.synergy.plugin.repository;

import au.edu.qualadex.synergy.debug.Debug;
import au.edu.qualadex.synergy.plugin.userdb.BUser;

import java.io.Serializable;
import java.util.Vector;

public class BACL implements Serializable {
    
    static final long serialVersionUID = -1289270489892600342L;
    /**
     * Owner user id, 0 until set; checkAccess never matches an owner of -1 against any user.
     */
    int owner = 0;
    /**
     * Holds only BDescriptor objects; the Vector has no element type, so getDescriptor casts on
     * every read.
     */
    Vector acl = new Vector();
    
    public BACL() {
        
    }
    
    /**
     * Parses one descriptor and appends it, returning false without changing the list when the
     * realm prefix, the '=' or the access code is bad. Trace: "u26=rw" gives realm kUser,
     * remainder "26=rw", '=' at index 2, id 26, access kReadWrite. A non-numeric id makes parseInt
     * throw NumberFormatException instead of returning false. Duplicates are not checked, so the
     * same entry can be added twice.
     */
    public boolean addDescriptor(String desString) {
        
        //u26=r  //g5=rw  // Formating of the string
        
        int realm = 0; 
        int id = 0;
        int access = 0;
        String tempString = null;
        
        
        Debug.doPrintln("Parsing descriptor '"+ desString + "'");
        
        if (desString.startsWith(BDescriptor.kUserString)) {
            Debug.doPrintln("kUser");
            realm = BDescriptor.kUser;
            tempString = desString.substring(BDescriptor.kUserString.length());
        } else if (desString.startsWith(BDescriptor.kGroupString)) {
            Debug.doPrintln("kGroup");
            realm = BDescriptor.kGroup;
            tempString = desString.substring(BDescriptor.kUserString.length());
        } else {
            Debug.doPrintln("Invalid security descriptor");
            return false;
        }
        
        // do the same for access specification
        
        // find the = 
        
        int index = tempString.indexOf('=');
        
        if ( index < 0  ) {
            Debug.doPrintln("Invalid security descriptor.  (No '=')");
            return false;
        }
            
        id = Integer.parseInt(tempString.substring(0, index));
        tempString = tempString.substring(index+1);   
        
        Debug.doPrintln("ID = " + id);
        Debug.doPrintln( tempString);
        
        // The access code must match exactly, "r" or "rw"; any other text, including trailing
        // spaces, is rejected.
        if (tempString.equals(BDescriptor.kReadString)) {
            access = BDescriptor.kRead;
        } else if (tempString.equals(BDescriptor.kReadWriteString)) {
            access = BDescriptor.kReadWrite;
        } else {
            Debug.doPrintln("Invalid security descriptor. (No access specifier)");
            return false;
        }
        
        BDescriptor temp = new BDescriptor(id, realm, access);
        
        acl.add(temp);
        
        return true;
    }
    
    /**
     * Grants when the user is the owner, or when an entry for the user's id or for one of the
     * user's groups allows at least pAccess. An rw entry (2) satisfies a kRead request (1), but an
     * r entry fails a kReadWrite request. With an empty list only the owner gets access.
     */
    public boolean checkAccess(BUser pUser, int pAccess) {
        Debug.doPrintln("Checking " + pAccess + " access for " + pUser.getName());
        if (pUser.getUniqueID().intValue() == this.getOwner()  && this.getOwner() != -1 ) {
            Debug.doPrintln(pUser.getName()+ " is the owner");
            return true;    
        }
    
        // Get the groups
        pUser.getGroups();
           
        // Go through acl
        for (int i = 0; i < this.getCount(); i++) {
            BDescriptor des = this.getDescriptor(i);
            if (des.getRealm() == BDescriptor.kUser) {
                if (des.getId() == pUser.getUniqueID().intValue()) {
                    if (des.checkAccess(pAccess) == true) {
                        Debug.doPrintln("Access granted by user acl");
                        
                        return true;
                        
                    }
                }
            } else if (des.getRealm() == BDescriptor.kGroup && pUser.isInGroup(des.getId())) {
                
                if (des.checkAccess(pAccess) == true) {
                
                    Debug.doPrintln("Access granted by user groups");
                    return true;
                    
                }
                Debug.doPrintln("User is not a member of this group");
            }
            
        }
        
        Debug.doPrintln("Access denied");
        return false;
    }
    
       
    public void clear() {
        this.acl.clear();
    }
    
    int getCount() {
        return this.acl.size();
    }
    
    BDescriptor getDescriptor(int pIndex) {
        return (BDescriptor)this.acl.get(pIndex);
    }
    
    /**
     * Returns the live Vector, not a copy, so any change made through it changes this ACL.
     */
    public Vector getDescriptors() {
    
        return this.acl;
        
    }
    
    /**
     * Builds the text of each entry in list order; each string can be fed back through
     * addDescriptor.
     */
    public String[] getDescriptorsStrings() {
        String[] stringArray = new String[this.getCount()]; 
        
        Debug.doPrintln("Got " + this.getCount() + " Descriptors");
        
        for (int i = 0; i < this.getCount(); i++) {
            
            stringArray[i] = ((BDescriptor)this.acl.get(i)).toString();
            Debug.doPrintln(stringArray[i]);
           
        }
        return stringArray;
    }
    
    public int getOwner() {
        return this.owner;
    }
    
    /**
     * Compares against the rendered form, so an entry added as "u026=r" is found as "u26=r". Only
     * the first equal entry is removed.
     */
    public boolean removeDescriptor(String desString) {
    
        for (int i = 0; i < this.getCount(); i++) {
            if (this.getDescriptor(i).toString().equals(desString)) {
                this.acl.remove(i);
                return true;
            }
        }
        return false;
    }
    
    public void setOwner(int val) {
        this.owner = val;
        return;
    }
       

    
}
