package au.edu.qualadex.synergy.plugin.userdb;

import au.edu.qualadex.synergy.debug.Debug;
import au.edu.qualadex.synergy.kernel.BCommandComplete;
import au.edu.qualadex.synergy.kernel.BCommandEvent;
import au.edu.qualadex.synergy.kernel.BPlugin;
import au.edu.qualadex.synergy.kernel.event.BBootCE;
import au.edu.qualadex.synergy.lib.BStringList;
import au.edu.qualadex.synergy.plugin.command.event.BRegisterCmdCE;
import au.edu.qualadex.synergy.plugin.userdb.event.BAddGroupCE;
import au.edu.qualadex.synergy.plugin.userdb.event.BAddUserCE;
import au.edu.qualadex.synergy.plugin.userdb.event.BAdminCE;
import au.edu.qualadex.synergy.plugin.userdb.event.BAuthUserCE;
import au.edu.qualadex.synergy.plugin.userdb.event.BChangePasswordCE;
import au.edu.qualadex.synergy.plugin.userdb.event.BGetGroupsCE;
import au.edu.qualadex.synergy.plugin.userdb.event.BGetUsersCE;
import au.edu.qualadex.synergy.plugin.userdb.event.BGroupUpdatedCE;
import au.edu.qualadex.synergy.plugin.userdb.event.BOwnerCE;
import au.edu.qualadex.synergy.plugin.userdb.event.BRemoveGroupCE;
import au.edu.qualadex.synergy.plugin.userdb.event.BRemoveUserCE;
import au.edu.qualadex.synergy.plugin.userdb.event.BUpdateGroupCE;
import au.edu.qualadex.synergy.plugin.userdb.event.BUpdateUserCE;
import au.edu.qualadex.synergy.plugin.userdb.event.BUpdatePrivilegedCE;
import au.edu.qualadex.synergy.plugin.userdb.event.BUserDBCE;
import au.edu.qualadex.synergy.plugin.userdb.event.BUserUpdatedCE;

import java.util.AbstractList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

public class BUserDB extends BPlugin{


   private Hashtable userDatabase = new Hashtable();//BUser
   private Hashtable groupDatabase = new Hashtable();//BGroup

   private BSecurityManager securityManager;
   private BPermanentStorage storage;
   
   protected static final String kGroupDBFileName = "group.txt";
   protected static final String kUserDBFileName = "user.txt";
   protected static final Long kMinimumID = new Long(0);
   
   public BUserDB(){
	 super();
	 securityManager = new BSecurityManager(this,userDatabase,groupDatabase);
     storage = new BPermanentStorage(this);
   }
   
   private boolean addGroup(BGroup group){
		boolean flag = false;
		if(!groupDatabase.containsKey(group.getName()))
		{
			groupDatabase.put(group.getName(),group);
			storage.writeGroupTextdb(groupDatabase);
			flag = true;
		}
		return flag;
	}
   
   /**
    * Attempts to add a group to the database on the disk, 
    * writes user and groups texts file to keep everything in sync.
    * Completes the command, with status 100 if the group already exists.
    */
   private void doGroupAdd(BAddGroupCE event)
   {
      BGroup group = event.getGroup();

      String groupname = group.getName();

      if(!groupDatabase.containsKey(group.getName())){
         // Assign new ID to the group
         Long newid = getNewID(groupDatabase);
         group.setUniqueID(newid);
         groupDatabase.put(group.getName(),group);
         // ensure other elements reference this group
         BReferentialIntegrity.doCrossReference(group,userDatabase);
         storage.writeUserTextdb(userDatabase);
         storage.writeGroupTextdb(groupDatabase);
         Debug.doPrintln("Group " + group.getName() + " added");

         event.setStatus(0);
         event.doComplete(BCommandComplete.kSuccess);
         //dispatch sync event (1 = added)
         dispatchEventTo(new BGroupUpdatedCE(
               this,
               group,
               1),BCommandEvent.kBroadcast);
      } else {// error 100, group already exists in database
         event.setStatus(100);
         event.doComplete(BCommandComplete.kSuccess);
         Debug.doPrintln("User already exists in database.");
      }
   }
   
   /*
    * Attempts to remove a group from the database on disk, 
    * rewrites files to keep everything in sync.
    * If successful, completes the command.
    */
   private void doGroupRemove(BRemoveGroupCE event)
   {      
      BPrivileged group = event.getGroup();
      BGroup checkgroup = (BGroup)groupDatabase.get(group.getName());

      if((checkgroup!=null) && checkgroup.equals(group)){
         checkgroup.removeAllMembers();//clear members so cross referencing drops this group from its users
         BReferentialIntegrity.doCrossReference(checkgroup,userDatabase);
         groupDatabase.remove(checkgroup.getName());
         storage.writeGroupTextdb(groupDatabase);
         storage.writeUserTextdb(userDatabase);

         event.setStatus(0);
         event.doComplete(BCommandComplete.kSuccess);
         //broadcast the removal (3 = deleted)
         dispatchEventTo(new BGroupUpdatedCE(
               this,
               checkgroup,
               3),BCommandEvent.kBroadcast);
      } else {
         // 3: no such group
         event.setStatus(3);
         
         event.doComplete(BCommandComplete.kError);
      }
   }

   /*
    * Attempts to update a group on the text based database on disk.
    * Also tries to keep things synchronised with the user db file when the group name is changed.
    * In the event an error occurs the appropriate error number is set
    */
   private void doGroupUpdate(BUpdateGroupCE event)
   {
      BGroup group = event.getGroup();
    
      BPrivileged checkgroup = (BGroup)(locateItem(group.getUniqueID(),groupDatabase));
    
    if(checkgroup!=null){
      //Now search and replace the groupname in the users hashtable if groupname has changed
      if(!((BPrivileged)(checkgroup)).getName().equals(group.getName())){
      doNameUpdate(((BPrivileged)(checkgroup)).getName(),group.getName(),userDatabase);
      }
      //now doublecheck that the users are actually registered with the new updates          
      BReferentialIntegrity.doCrossReference(group,userDatabase);
      //now delete old group and write new one
      groupDatabase.remove(((BPrivileged)(checkgroup)).getName());
      groupDatabase.put(group.getName(),group);
      // keep records in sync
      storage.writeUserTextdb(userDatabase);
      storage.writeGroupTextdb(groupDatabase);

      event.setStatus(0);
      event.doComplete(BCommandComplete.kSuccess);
      //broadcast the update (2 = modified)
      dispatchEventTo(new BGroupUpdatedCE(
            this,(BGroup)group,2),BCommandEvent.kBroadcast);
    }else{//update failed, 3: no such group
      event.setStatus(3);
      event.doComplete(BCommandComplete.kError);
    }
   }

   /*
    * When a user or group name is updated the references to it in 
    * the given database are left in an inconsistent state. doNameUpdate replaces 
    * the old name with the new name
    * in its place
    */
   private void doNameUpdate(String oldName,String newName,Hashtable database){
   
      BPrivileged aPrivileged = null;
      Vector members = null;

      int index = -1;

      Enumeration users = database.elements();
      
      while(users.hasMoreElements()) {
         aPrivileged = (BPrivileged)users.nextElement();
         members = aPrivileged.getMembers();
         if(members != null) {
            index = members.indexOf(oldName);
            if(index >= 0) {
               members.setElementAt(newName, index);
            }
         }
      }
   }
   
   /*
    * Try to add a user to this particular resident database
    * by creating and calculating and assigning the new id attribute that it will
    * hold within it. Then the user database can be written to disk and then is
    * synchronised with a group database. Successful operation completes the 
    * event.
    */
   private void doUserAdd(BAddUserCE event)
   {
      BUser user = event.getUser();
      
      if(!userDatabase.containsKey(user.getName())){
         // Assign new ID to the user
         Long newid = getNewID(userDatabase);
         user.setUniqueID(newid);
         
         userDatabase.put(user.getName(),user);
         String pwd =securityManager.doPasswordEncrypt(event.getInitialPassword());
         user.setPassword(pwd);
         BReferentialIntegrity.doCrossReference(user,groupDatabase);
         storage.writeUserTextdb(userDatabase);
         storage.writeGroupTextdb(groupDatabase);
         Debug.doPrintln("User "+user.getName()+" added");
         event.setStatus(0);
         event.doComplete(BCommandComplete.kSuccess);
         //dispatch sync event (1 = added)
         dispatchEventTo(new BUserUpdatedCE(
               this,
               user,
              1),BCommandEvent.kBroadcast);
      
      }else{//fail, 100: already exists
            event.setStatus(100);
            event.doComplete(BCommandComplete.kSuccess);
            Debug.doPrintln("User already exists in database.");
      }
   }
   
   /**
    * Attempts to remove a user from the text based database on disk
    * If successful, completes the command so that client knows op. was successful.
    * otherwise any errors encountered are filled in for the client also.
    */
   private void doUserRemove(BRemoveUserCE event)
   {      
      BUser user = event.getUser();
      BUser checkuser = (BUser)(userDatabase.get(user.getName()));
      
      if(!securityManager.isLoggedIn(user)){/* only allow deletion when user is offline */
      
         if((checkuser!=null) && checkuser.equals(user)){
            // does user exist with this name and ID in the database?
            
            // remove associations with groups, then remove user
            checkuser.removeAllMembers();
            BReferentialIntegrity.doCrossReference(checkuser,groupDatabase);
            userDatabase.remove(checkuser.getName());
            
            // keep the records in sync
            storage.writeGroupTextdb(groupDatabase);
            storage.writeUserTextdb(userDatabase);
      
            event.setStatus(0);
            event.doComplete(BCommandComplete.kSuccess);
      
            //broadcast the removal (3 = deleted)
            dispatchEventTo(new BUserUpdatedCE(
                  this,
                  checkuser,
                  3),BCommandEvent.kBroadcast);
         } else {          
            // 3: no such user
            event.setStatus(3);
            event.doComplete(BCommandComplete.kError);
         }   
      }else{//cannot remove this user while logged in (6)
        event.setStatus(6);
        event.doComplete(BCommandComplete.kError);
      }
   }

   /**
    * Will attempt to process and update a request to update user information 
    * only commits to file if successful
    * fills in any errors that were encountered during update
    */
   private void doUserUpdate(BUpdateUserCE event,boolean administrator)
   {
      BUser updatingUser = event.getUser();
      event.getConnectionID();
      //first search to see if this is indeed the correct user
      BUser registeredUser = (BUser)(locateItem(updatingUser.getUniqueID(),userDatabase));//fetch the user, has valid id?
      
      if(registeredUser!=null){//accounted for
         try{
            if(administrator){
               //administrator may change name, privilege and members
               String oldName = registeredUser.getName();
               if(!registeredUser.getName().equals(updatingUser.getName())){
                  if(userDatabase.containsKey(updatingUser.getName())){//100: already exists
                     event.setStatus(100);
                     event.doComplete(BCommandComplete.kError);
                     return;
                  }
                  doNameUpdate(registeredUser.getName(),updatingUser.getName(),
                        groupDatabase);
               }
               registeredUser.setPrivilege(updatingUser.getPrivilege());
               registeredUser.setName(updatingUser.getName());
               registeredUser.setMembers(updatingUser.getMembers());
               userDatabase.remove(oldName);
               userDatabase.put(registeredUser.getName(),registeredUser);
               BReferentialIntegrity.doCrossReference(updatingUser,groupDatabase);
            }
            registeredUser.setFullName(updatingUser.getFullName());
            registeredUser.setEmailAddress(updatingUser.getEmailAddress());
            registeredUser.setAlias(updatingUser.getAlias());
            registeredUser.setComments(updatingUser.getComments());
      
            //update written to disk, keep everything in sync
            storage.writeUserTextdb(userDatabase);
            storage.writeGroupTextdb(groupDatabase);
      
            event.setStatus(0);
            event.doComplete(BCommandComplete.kSuccess);
            //broadcast the update (2 = modified)
            dispatchEventTo(new BUserUpdatedCE(
                    this,
                    registeredUser,
                    2),BCommandEvent.kBroadcast);
         }catch(BInvalidPropertyException e){//update failure: state 1 -> status 4, state 2 -> status 5
            if(e.getState()==1)
               event.setStatus(4);
               else if(e.getState()==2)
                  event.setStatus(5);
                  event.doComplete(BCommandComplete.kError);
         }
      }else{//user does not exist so update fails (3)
         event.setStatus(3);
         event.doComplete(BCommandComplete.kError);
      }
   }
   
   /*
    * Returns what the new id should be for the supplied hashtable,
    * should only be called from within the dateabase.
    */
   protected Long getNewID(Hashtable database){
    
      Collection values = database.values();
      Iterator iter = null;
      BPrivileged currElem = null;
      Comparator comp = new BItemSorter();
      AbstractList keys1 = null;
      Long proposedID = new Long(kMinimumID.longValue());
      
      keys1 = new Vector(values);//get all values
      Collections.sort(keys1,comp);//sort values in position
      
      for(iter = keys1.iterator();iter.hasNext();){
         currElem = (BPrivileged)iter.next();
         Debug.doPrintln("Current existing id is: "+currElem.getUniqueID());
         Debug.doPrintln("Current proposed new id is: "+proposedID);
      
         if(currElem.getUniqueID().longValue()>proposedID.longValue()){
            break;//gap found, assign lowest needed value to it
         }else{//range already filled, continue on
            proposedID = new Long(proposedID.longValue()+1);//increment proposed
         }
      }
      return proposedID;
   }
   
   /* 
    * Gets all the registered groups or 
    * users held in the supplied hashtable.
    */
   protected Vector getPrivilegedItems(Hashtable database){
      
      Vector privs = new Vector();
      Enumeration elements = null;
      
      for(elements = database.elements();elements.hasMoreElements();){
         privs.addElement(elements.nextElement());
      }
      return privs;
   }
   
   /*
    * Returns the object from the hashtable specified by id.
    * Note that an object may be a user or group.
    */
   protected BPrivileged locateItem(Long id,Hashtable database){
      
      Enumeration users = database.elements();
      BPrivileged anItem = null;
      boolean found = false;
      while(users.hasMoreElements()) {
         anItem = ((BPrivileged)(users.nextElement()));
         if(anItem.getUniqueID().equals(id)){
            found = true;
            break;
         }
      }
      return found ? anItem : null;
   }
   
   public synchronized void onBCommandEvent(Object src, BCommandEvent e) {

      BAdminCE adminEvent = null;
      BOwnerCE ownerEvent = null;
      boolean isAdmin = true;
      boolean profileOwner = false;
      
      BUser loggedInUser = null;
      
      if(e instanceof BUserDBCE) {
 
         if (e instanceof BAdminCE) {                        
            adminEvent = (BAdminCE)e;
            isAdmin = securityManager.isAdministrator(e);

            if(!isAdmin && (adminEvent instanceof BOwnerCE)) {
               ownerEvent = (BOwnerCE)adminEvent;
               loggedInUser = (BUser)ownerEvent.getItem();
               profileOwner = securityManager.isOwner(loggedInUser,
                     adminEvent.getConnectionID());
            }
                        
            if(isAdmin || (profileOwner
                  && (e instanceof BChangePasswordCE || e instanceof BUpdateUserCE))) {
               if (e instanceof BRemoveUserCE) {
                  doUserRemove((BRemoveUserCE)e);
               } else if (e instanceof BAddUserCE) {
                  doUserAdd((BAddUserCE)e);
               } else if(e instanceof BAddGroupCE){//add group type event
                  doGroupAdd((BAddGroupCE)e);
               } else if(e instanceof BRemoveGroupCE){//remove group type event
                  doGroupRemove((BRemoveGroupCE)e);
               } else if (e instanceof BUpdateGroupCE){//update the record
                  doGroupUpdate((BUpdateGroupCE)e);
               } else if (e instanceof BChangePasswordCE){
                  securityManager.doPasswordChange((BChangePasswordCE)e);
                  storage.writeUserTextdb(userDatabase);
               } else if(e instanceof BUpdateUserCE){
                  doUserUpdate((BUpdateUserCE)e,isAdmin);
               }
            } else {
               // 2: permission denied
               ((BUpdatePrivilegedCE)adminEvent).setStatus(2);
               adminEvent.doComplete(BCommandComplete.kError);
            }
                        
         } else if (e instanceof BAuthUserCE) {
            
            securityManager.doAuthentication((BAuthUserCE)e);
                        
         } else if (e instanceof BGetGroupsCE) {
            BGetGroupsCE getGroupsEvent = (BGetGroupsCE)e;
            getGroupsEvent.setGroups(getPrivilegedItems(groupDatabase));
            getGroupsEvent.doComplete(BCommandComplete.kSuccess);
         } else if (e instanceof BGetUsersCE) {
            BGetUsersCE getUsersEvent = (BGetUsersCE)e;
            getUsersEvent.setUsers(getPrivilegedItems(userDatabase));
            getUsersEvent.doComplete(BCommandComplete.kSuccess);
         }
      } else if(e instanceof BBootCE) {

         dispatchEvent(new BRegisterCmdCE(this,"reloaduserdb",
               new BUserDBCommand(this)));

      }
     
   }
   public void setup(BStringList p){
      
      // Opening the user database
      storage.readUserTextdb(userDatabase,groupDatabase);
      // Opening the group database
      storage.readGroupTextdb(groupDatabase,userDatabase);
      // keep them in sync
      storage.writeUserTextdb(userDatabase);
      storage.writeGroupTextdb(groupDatabase);
   }
}
