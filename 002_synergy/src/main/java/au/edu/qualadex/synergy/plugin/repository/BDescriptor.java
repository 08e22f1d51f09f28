/*
 * One ACL entry: an id, a realm that says whether the id is a user (kUser) or a group (kGroup),
 * and an access level. It also holds the string codes that BACL parses and that toString writes
 * back as prefix, id, '=' and code, for example "g5=r".
 */
package au.edu.qualadex.synergy.plugin.repository;

import java.io.Serializable;

public class BDescriptor implements Serializable {
    static final long serialVersionUID = 7621087892428540484L;
    
    public static final int kUser = 1;
    public static final int kGroup = 2;
    
    public static final String kUserString = "u";
    public static final String kGroupString = "g";
    
    public static final int kNone = 0;
    /**
     * Levels are ordered so that a larger value includes a smaller one; kReadWrite implies kRead.
     */
    public static final int kRead = 1;  // set rw to include write
    public static final int kReadWrite = 2;
    
    public static final String kReadString = "r";
    public static final String kReadWriteString = "rw";
    
     
    
    private int id;
    private int realm;
    private int access;
    
    public BDescriptor (int pId, int pRealm, int pAccess) {
    
        this.id = pId;
        this.realm = pRealm;
        this.access = pAccess;
        return;
    }
      
    /**
     * Passes when the held level is at least the requested one: access 2 passes a request of 1,
     * while access 1 fails a request of 2.
     */
    public boolean checkAccess(int pAccess) {
        // Checks if current access level ge access level
        if ( this.access >= pAccess) {
            return true;
        }
        return false;
        
    }
    
    /**
     * Unlike checkAccess this needs an exact match, so an rw entry fails a request for kRead.
     */
    public boolean checkPerm(int pPerm) {
        // Checks if current access level equals the given level
        if ( (pPerm) == this.access) {
            return true;
        }
        return false;
        
    }
    
    public int getAccess() {
        return this.access;
    }
    
    public int getId() {
        return this.id;
    }
    
    public int getRealm() {
       return this.realm;
    };
    
    /**
     * Returns null for an unknown realm or access level, such as kNone, so callers that render
     * entries can receive null.
     */
    public String toString() {
      String tempString = "";
      
      if (this.realm == kUser) {
          
          tempString += this.kUserString;
      } else if (this.realm == kGroup) {
         
          tempString += this.kGroupString;
      } else {
          return null;
      }
      tempString += (this.id+"=");
  
      if (this.access == this.kRead) {
          tempString += this.kReadString;
      } else if (this.access == this.kReadWrite) {
          tempString += this.kReadWriteString;
      } else {
          return null;
      }
      
      return tempString;
    }
    
}
