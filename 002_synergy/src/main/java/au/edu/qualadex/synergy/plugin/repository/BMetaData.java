/*
 * Carries one repository file's metadata: name, version, type, date, and a BACL holding the owner
 * and access entries. It converts to and from a BTextdbRecord whose first four fields are name,
 * version, type and owner. From the fifth field on, the server side stores ACL descriptor strings
 * and the client side stores the date. getRecord and setRecord must run with the same side set, or
 * later fields are read as the wrong kind.
 */
package au.edu.qualadex.synergy.plugin.repository;

import au.edu.qualadex.synergy.debug.Debug;
import au.edu.qualadex.synergy.lib.io.BTextdbRecord;
import au.edu.qualadex.synergy.plugin.userdb.BUser;

import java.io.Serializable;

public class BMetaData implements Serializable {
    public final static long serialVersionUID  = 3818502838335410236L;
    
    String fileName = null;
    int version = 1;
    String type = null;
    BACL acl = new BACL();
    long date = 0;
    /**
     * Starts in server layout; setClientSide switches both getRecord and setRecord to the date
     * layout.
     */
    boolean server = true;
    
    public boolean checkAccess(BUser pUser, int pAccess) {
        return acl.checkAccess(pUser, pAccess);
    }
    
    public BACL getACL() {
        return this.acl;
    }

    public long getDate() {
        return this.date;
    }

    public String getFileName() {
        return this.fileName;
    }
    
    public int getOwner() {
        return acl.getOwner();
    }

    /**
     * Server side, name "a.txt", version 3, type "text", owner 26 and one entry give
     * ["a.txt","3","text","26","u26=rw"]. Client side, the same file gives the first four fields
     * plus the date. The date is not written on the server side, and the ACL entries are not
     * written on the client side.
     */
    public BTextdbRecord getRecord() {
        BTextdbRecord tempRec = new BTextdbRecord();
        
        // Always need filename, version, type, owner        
        tempRec.addElement(this.fileName);
        tempRec.addElement((String.valueOf(this.version)));
        tempRec.addElement(this.type);
    
        tempRec.addElement(String.valueOf(this.acl.getOwner()));
        
        
        if (server == true) {
            Debug.doPrintln("In BMetaData:getRecord:ServerSide");
            for (int i = 0 ; i < this.acl.getCount() ; i++) {
                tempRec.addElement(this.acl.getDescriptor(i).toString());
            }
            return tempRec;
        } else {
            Debug.doPrintln("InBMetaData::getRecord:ClientSide");
            
            tempRec.addElement(String.valueOf(this.date));
            return tempRec;
        }
    }
    
    public String getType() {
        return this.type;
    }
    
    public int getVersion() {
        return this.version;
    }
    
    public void incrementVersion() {
        this.version += 1;
    }

    /**
     * Compares only the first field, the file name, so it works for records in either layout.
     */
    public static boolean matchesFile (BTextdbRecord tempRecord, String pName) {
        if (tempRecord.getElement(0).equals(pName)) {
            return true;
        };
        return false;
    }
    
    public void setACL(BACL val) {
        this.acl = val;
    }
    
    public void setClientSide() {
        this.server = false;
    }
    
    public void setDate(long pDate) {
        this.date = pDate;
    }

    public void setFileName(String val) {
        this.fileName = val;
    }
    
    public void setOwner(int val) {
        this.acl.setOwner(val);
    }
    
    /**
     * Needs at least four fields, and five on the client side; parseInt and parseLong throw on a
     * non-numeric version, owner or date.
     */
    public void setRecord(BTextdbRecord val) {
        int i;
        
        this.fileName = val.getElement(0);
        this.version = Integer.parseInt(val.getElement(1));
        this.type = val.getElement(2);
        
        
        //If acl gets set mulitple times we dont want it to keep just continuing to accumulate. 
        this.acl.clear();
        //Owner is always included
        this.acl.setOwner(Integer.parseInt(val.getElement(3)));
        
        if (server == true) {
            Debug.doPrintln("In BMetaData:setRecord:ServerSide");
            // addDescriptor's result is not checked, so an entry that fails to parse is left out
            // while the rest still load.
            for (i = 4; i < val.getCount(); i++) {
                this.acl.addDescriptor(val.getElement(i));
            }
        } else {
            Debug.doPrintln("InBMetaData::getRecord:ClientSide");
            
            this.date = Long.parseLong(val.getElement(4));
        }
    }
     
    
    
    public void setServerSide() {
        this.server = true;
    }
    
    public void setType(String val) {
        this.type = val;
        
    }
  

}
