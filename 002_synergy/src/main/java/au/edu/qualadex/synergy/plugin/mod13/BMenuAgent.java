/*
 * Keeps the application's menu bar. Menus are placed by a location policy, and items arrive in
 * batches that go to the top of a named menu, which is created on demand; the same batches can be
 * removed later. The hash tables are keyed by the menu or item component itself and hold its
 * policy, its name object and its mnemonic, so doDialect can set labels and mnemonics again later.
 * The inner command-line handler opens a menu and clicks its items by case-insensitive prefix.
 */
package au.edu.qualadex.synergy.plugin.mod13;

import au.edu.qualadex.synergy.kernel.BCommandComplete;
import au.edu.qualadex.synergy.lib.BStringList;
import au.edu.qualadex.synergy.plugin.command.BOnCommand;
import au.edu.qualadex.synergy.plugin.dialect.BString;
import au.edu.qualadex.synergy.plugin.mod13.event.BAddMenuItemCE;
import au.edu.qualadex.synergy.plugin.mod13.event.BRemoveMenuItemCE;

import java.awt.Component;
import java.io.InputStream;
import java.io.PrintStream;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JSeparator;
import javax.swing.MenuElement;

class BMenuAgent {
    
  JMenuBar	menuBar 				= null;	
  /**
   * Maps each JMenu to its Integer location policy. addMenu reads this entry for every menu
   * already on the bar, so menus must reach the bar through addMenu.
   */
  Hashtable 	menuPolicyTable 		= new Hashtable();
  /**
   * Keys and values are the same Integer character code; a code is claimed once and is
   * case-sensitive, so 'F' and 'f' are distinct.
   */
  Hashtable 	existingMnemonics 		= new Hashtable();  //List of mnemonics on the MenuBar
  Hashtable 	menuMnemonics 			= new Hashtable();
  /**
   * Maps each menu to its name object; the label is that object's toString, read again on each
   * doDialect.
   */
  Hashtable 	menuNames 				= new Hashtable();
  Hashtable 	menuItemNames			= new Hashtable();
  Hashtable 	menuItemMnemonics 		= new Hashtable();
  BMenuCL 	commandLine 			= new BMenuCL();
  
  
  
  public BMenuAgent() {
      super();
      this.menuBar = new JMenuBar();
  }
  
  
  protected JMenu addMenu(JMenu menu, int locationPolicy) {
      return this.addMenu(menu, locationPolicy, menu.getText(), null);
  }
  
  
  /**
   * With policy 0, or an empty bar, the menu goes at the end. With any other policy it is inserted
   * after the last menu whose policy is 1: on a bar of File(1), Tools(0), Help(0), a new policy-2
   * menu lands at index 1.
   */
  protected JMenu addMenu(JMenu menu, int locationPolicy, Object name, BString mnemonic) {
      
      JMenu position = null;
      JMenu temp = null;
      int menuPolicy = -1;	// unassigned menu
      int menuIndex = 0;
      MenuElement[] menuElements = null;

      // Policy 0 (or an empty menu bar) adds the menu at the end
      if (locationPolicy == 0 || this.menuBar.getMenuCount() == 0) {
    	  this.menuBar.add(menu);	// add at the end of the list ...or only menu
      }
      else {
          
          // Put the new menu directly after the last menu placed with policy 1
    	  menuElements = this.menuBar.getSubElements();
    	  // Scanning backwards makes the first policy-1 hit the last such menu on the bar.
    	  for (int i = menuElements.length-1; i >= 0; i--) {
    		  menuIndex = i;
    		  temp = (JMenu)menuElements[i];
    		  menuPolicy = ((Integer)this.menuPolicyTable.get(temp)).intValue();
        	  if (menuPolicy == 1) {
        		  this.menuBar.add(menu, menuIndex+1);
        		  break;
        	  }
    	  }
      }
    
      // Assign unique mnemonic to menu
  	  if (mnemonic != null) {
          // Runs before setText below, so the fallback letters come from the menu's text as it
          // stands at this point.
          this.assignMnemonic(menu, mnemonic);
      }
        
      // The policy is recorded only after placement, so the scan above never sees the new menu
      // itself.
      this.menuPolicyTable.put(menu, new Integer(locationPolicy));
      this.menuNames.put(menu, name);	// Set the menu's name
      menu.setText(name.toString());	// Set the menu's label
      
      return menu;
  }
  
  
  protected void addMenuItem(BAddMenuItemCE command) {
      
      JMenu menu = null;
      Object mnemonic = null;
      Object item = null;
      Vector items = command.getMenuItems();
      BString name = null;
      
      menu = this.getMenu(command.getMenuName(), command.getLocationPolicy(), command.getPreferredMenuMnemonic());
      if(items != null && items.size() > 0) {
    	  
          // Divides the new batch from existing items. Items are then inserted at index 0 in
          // reverse order, so they keep their given order: with existing [X] and batch [A, B], the
          // menu goes [sep, X], then [B, sep, X], then [A, B, sep, X].
          if (menu.getMenuComponentCount() > 0)
        	  menu.insertSeparator(0);
          
          for (int i = items.size()-1; i >= 0; i--) {
        	  
              item = items.elementAt(i);
              if (item instanceof JSeparator)
            	  menu.insertSeparator(0);
              else {
                  menu.insert((JMenuItem)item, 0);
                  // The name is recorded against the item so doDialect can relabel it later.
                  name = command.getNameFor((JMenuItem)item);
                  if (name != null) {
                	  this.menuItemNames.put(item, name);
                	  ((JMenuItem)item).setText(name.toString());
                  }
              }
          }
      }
      
      command.doComplete(BCommandComplete.kSuccess);
  }
  
  
  /**
   * Tries the first character of the preferred mnemonic, and if that is taken, each character of
   * the menu text in turn. With 'F' taken and text "File", the candidates run F, F, i, l, e. If
   * every candidate is taken, nothing is recorded and the menu gets no mnemonic. The mnemonic text
   * must not be empty.
   */
  private void assignMnemonic(JMenu menu, BString mnemonic) {
      
      Integer iMnemonic = new Integer(mnemonic.toString().charAt(0));
      String menuName = menu.getText();
      int i = 0;
      boolean found = false;
    
      for(i = 0; (found = this.existingMnemonics.containsKey(iMnemonic)) == true && i < menuName.length(); i++) {
          iMnemonic = new Integer(menuName.charAt(i));
      }
      
      if(found == false) {
          this.existingMnemonics.put(iMnemonic, iMnemonic);	// Add to the existing list
          this.menuMnemonics.put(menu, new Character((char)iMnemonic.intValue()));				// Remember what it is to set mnemonics when we go into dialect
      }
  }
  
  
  /**
   * Sets every menu label, and the mnemonics and item labels that have entries, from the tables
   * again. Every menu on the bar needs a name entry, which addMenu always stores.
   */
  protected void doDialect() {
      
      MenuElement[] menuElements = this.menuBar.getSubElements();
      MenuElement[] menuItems = null;
      JMenu menu = null;
      Object mnemonic = null;
      Object name = null;
      
      for(int i = 0; i < menuElements.length; i++) {
          
    	  menu = (JMenu)menuElements[i];
    	  mnemonic = this.menuMnemonics.get(menu);
    	  if (mnemonic != null)
    		  menu.setMnemonic(mnemonic.toString().charAt(0));
    	  name = this.menuNames.get(menu);
    	  menu.setText(name.toString());
    	  
    	  menuItems = menu.getSubElements();
    	  for (int j = 0; j < menu.getItemCount(); j++) {
    		  
    		  menu.getItem(j);
    		  // getItem gives null for separators, so this test skips them.
    		  if (menu.getItem(j) instanceof JMenuItem) {
    			  
    			  mnemonic = this.menuItemMnemonics.get(menu.getItem(j));
    			  name = this.menuItemNames.get(menu.getItem(j));
    			  if (mnemonic != null)
    				  ((JMenuItem)menu.getItem(j)).setMnemonic(mnemonic.toString().charAt(0));
    			  if (name != null)
    				  ((JMenuItem)menu.getItem(j)).setText(name.toString());
    		  }
    	  }
      }
  }
  
  
  public BOnCommand getCommandLine() {
      return this.commandLine;
  }
  
  
  /**
   * Finds a menu by exact label, ignoring case, or creates one at the policy's position. A null
   * name ends in the catch and yields null.
   */
  private JMenu getMenu(Object name, int locationPolicy, BString mnemonic) {
      
      JMenu menu = null;
      MenuElement[] menuElements = menuBar.getSubElements();
      
      try {
    	  
	    	  menu = this.getMenu(name.toString());
	    	  
	    	  if (menu == null) {
	      	  
	          	// Didn't find it, so add a plain menu at the appropriate location and return it
	    		 menu = new JMenu(name.toString());
	    		 menu = this.addMenu(menu, locationPolicy, name, mnemonic);
	    	  }
    	  
      } catch (NullPointerException e) {e.printStackTrace();}
      
      return menu;
  }
  
  /**
   * Returns the menu whose label equals the given name, ignoring case,
   * or null if there is none.
   * 
   * @param name
   * @return
   */
  private JMenu getMenu(String name) {
	  return this.getMenu(name, false);
  }
  
  /**
   * Returns the first menu whose label equals the given name, ignoring case;
   * with partialMatch a label that starts with the name matches as well:
   * 
   * 		Refactor	==	refactor	=	true
   * 		AC Agent 	==	Refactor	=	false
   * 		AC Agent 	==	AC			=	true (partial only)
   */
  private JMenu getMenu(String name, boolean partialMatch) {
      
      MenuElement[] menuElements = this.menuBar.getSubElements();
      JMenu menu = null;
      String nameLower = name.toLowerCase();
      String menuName = null;
      int i = 0;
      
      for(i = 0; i < menuElements.length; i++) {
          
    	  menu = (JMenu)menuElements[i];
          menuName = menu.getText().toLowerCase();
          // Because && binds tighter than ||, an exact match always counts and a prefix match
          // counts only with partialMatch.
          if (partialMatch && menuName.startsWith(nameLower.toLowerCase()) || (menuName.equals(nameLower))) {
        	  return menu;
          }
      }
      
      return null;
  }
  
  /**
   * Returns the JMenuBar for this application.
   */
  public JMenuBar getMenuBar() {
      return this.menuBar;
  }
  
  
  protected void removeMenuItem(BRemoveMenuItemCE command) {
      
      Vector items = command.getMenuItems();
      JMenu menu = this.getMenu(command.getMenuName().toString());
      
      if(menu != null) {
          // The position of the batch's first item must be taken before removal. A missing item
          // gives -1, which is clamped to 0.
          int index = items.isEmpty() ? 0 : Math.max(0, menu.getPopupMenu().getComponentIndex((Component)items.elementAt(0)));
          for(int i=0; i < items.size(); i++) menu.remove((JMenuItem)items.elementAt(i));
          // With the items gone, the separator beside them sits where their first item was, or just
          // above when they were the bottom batch; a menu left with nothing is taken off the bar instead.
          if (menu.getMenuComponentCount() > 0)
        	  menu.remove(index < menu.getMenuComponentCount() ? index : index - 1);
          else this.menuBar.remove(menu);
      }
      // Reports success even when no menu with that label exists.
      command.doComplete(BCommandComplete.kSuccess);
  }
  
  
  /**
   * Text command: parameter 1 is a menu name prefix and each following parameter is an item name
   * prefix, clicked in order.
   */
  public class BMenuCL implements BOnCommand {
      
      public String getHelp(BStringList params) {
      	return "Insert help here";
      }
      
      /**
       * Returns the first item whose label starts with the name, ignoring case; separators are
       * skipped because they are not JMenuItems.
       */
      private JMenuItem getMenuItem(JMenu menu, String name) {
          
    	  String nameLower = name.toLowerCase();
    	  Component[] components = menu.getMenuComponents();
          JMenuItem menuItem = null;
          
          for(int i = 0; i < components.length; i++) {
              if(components[i] instanceof JMenuItem) {
                  menuItem = (JMenuItem)components[i];
                  if(menuItem.getText().toLowerCase().startsWith(nameLower)) {
                      return menuItem;
                  }
              }
          }
          return null;
      }
      
      public int onCommand(BStringList params, InputStream in, PrintStream out) {
          
    	  int paramCount = params.getCount();
          
          if(paramCount >= 2) {
              
        	  String menuName = params.get(1);
              JMenu menu = getMenu(menuName, true);
              
              if(menu != null) {
                  
            	  JMenuItem item = null;
                  menu.doClick();	// show the menu...
                  int i = 2;
                  for(; i < paramCount; i++) {
                      
                	  String name = params.get(i);
                      item = this.getMenuItem(menu, name);
                      if(item != null) {
                          item.doClick();
                      }
                      else {
                          out.println(new StringBuffer("Menu item \"").append(name).append("\" not found").toString());
                      }
                  }
                  // The popup is closed and the menu deselected only when items were clicked; with
                  // just a menu name, the menu stays open.
                  if(paramCount > 2) {
                	  
                	  menu.setPopupMenuVisible(false);
                	  menu.setSelected(false);
                  }
              }
              else {
                  
            	  out.println(new StringBuffer("The menu \"").append(menuName).append("\" was not found").toString());
              }
          }
          else {
              
        	  out.println(this.getHelp(null));
          }
              
          return 0;
      }
  }
}
