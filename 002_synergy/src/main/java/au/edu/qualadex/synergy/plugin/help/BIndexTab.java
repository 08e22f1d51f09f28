package au.edu.qualadex.synergy.plugin.help;

import au.edu.qualadex.synergy.debug.Debug;
import au.edu.qualadex.synergy.plugin.dialect.BDialect;
import au.edu.qualadex.synergy.plugin.mod13.bwt.BSwingUtilities;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.net.URL;
import java.util.Collections;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Keyword index tab: a search field above a list of BHelpItem entries. Typing selects the first
 * matching entry, and Enter or a double click opens its page through helpManager.
 */
public class BIndexTab extends JPanel
{
  BHelpManager    helpManager;
  JTextField      searchField  = new JTextField();
  JList           itemList;      // The List for the keywords
  DefaultListModel   itemListModel; // The itemListModel for the keywords
  JScrollPane     scrollingItemList; // For our JList
  JLabel          searchLabel;
  URL         url          = null;
  
  // ___________________________________________________________________________

  public BIndexTab(BHelpManager helpManager)
  {
    super( new GridBagLayout() );

    //Create the label for the search field
    searchLabel = new JLabel(BDialect.getString(this,"indexsearch"));
   
    setSize(400, 500); //Set the JPanel size.

    GridBagConstraints gbc = new GridBagConstraints();
    
    //Set up the layout for the "search" label
    BHelpUtil.setConst(gbc, 0, 0, 1, 1, gbc.NONE, gbc.SOUTHWEST, 0);
    add(searchLabel, gbc);
    
    //Set up the layout for the text field for searching
    BHelpUtil.setConst(gbc, 0, 1, 1, 1, gbc.HORIZONTAL, gbc.WEST, 0);
    add(searchField, gbc);

    //Take care of the key typed event
    searchField.getDocument().addDocumentListener ( new onKeyTyped() );
    searchField.addActionListener        ( new onEnterPressed() );

    //Create the JLists to display the information to the user.
    itemListModel = new DefaultListModel();
    itemList = new JList(itemListModel);
    
    // Add an event listener for the list
    itemList.addListSelectionListener (new onListSelection());
    itemList.addMouseListener (new onMouseClicks(this));
    // Enter on the list shares the handler used by Enter in the search field. Both open the list's
    // current selection.
    itemList.registerKeyboardAction(new onEnterPressed(),
                   KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0),
                   WHEN_FOCUSED);

    //Set up the layout for the scrolling list for the keywords.
    scrollingItemList = new JScrollPane(itemList);
    BHelpUtil.setConst(gbc, 0, 2, 1, 4, gbc.BOTH, gbc.CENTER, 1);
    add(scrollingItemList, gbc);
    
    this.helpManager = helpManager;
    // Registers with the manager as the last step, once all fields and listeners exist.
    this.helpManager.setTabRef(this);
  }

  // ___________________________________________________________________________

  /*
   * clearList()
   *
   * Gets rid of all of the items in the list.
   */
  public void clearList()
  {
    itemListModel.clear();
  }

  // ___________________________________________________________________________

  //This method is called by the Dialect object to set this component to a new
  //Dialect
  public void doDialect()
  {
    BSwingUtilities.setJLabelText(searchLabel,BDialect.getString(this,"indexsearch"));
  }

  // ___________________________________________________________________________

  /*
   * doInitList
   *
   * Sorts the given items and loads them all into the list.
   *
   */
  public void doInitList(Vector v)
  {
    Vector itemsToInsert = v;
    
    //Sort the items that need to be inserted and insert them in the right
    //order.
    Debug.doPrintln("Sorting list...");
    // Sorts the caller's Vector in place, since itemsToInsert is the same object. The items must
    // be mutually comparable, or Collections.sort throws ClassCastException. Existing entries are
    // not cleared, so the new items follow them.
    Collections.sort( itemsToInsert );
    insertToListModel( itemsToInsert );
  } 

  // ___________________________________________________________________________

  public URL getUrl()
  {
    return (url);
  }

  // ___________________________________________________________________________

  /*
   * insertListItem()
   *
   * Adds a single new item to the end of the list.
   */
  public void insertListItem(BHelpItem item)
  {
    // Appends without sorting, so keeping the list in order is up to the caller.
    itemListModel.addElement(item);
  }

  // ___________________________________________________________________________

  private void insertToListModel(Vector theItems)
  { 
    /* 
     * The items are expected to be sorted already; they are appended
     * in order rather than inserted at an index.
     */
    
    int f;

    for(f=0; f<theItems.size(); f++)
    {
      BHelpItem item = (BHelpItem)theItems.elementAt(f);
      Debug.doPrintln("Inserting "+item.toString());
      itemListModel.addElement(item);
    }
  }

  // ___________________________________________________________________________

  public boolean isItemSelected()
  {
    // Returns true only when the last chosen entry resolved to a resource URL, not merely when an
    // entry is selected.
    Debug.doPrintln("url is : " + url);
    if(url != null) return true;
    else return false;
  }

  // ___________________________________________________________________________
  
  private class onKeyTyped implements DocumentListener 
  {
  
    //Called for attribute changes of the document; only logged here.
    public void changedUpdate  (DocumentEvent de)
    {
      Debug.doPrintln("Changed Update just been called.");
    }
  	
    //Called when characters are typed into the text field.
    public void insertUpdate (DocumentEvent de)
    {
      select( searchField.getText() );
    }
  	
    //Called when characters are removed from the text field.
    public void removeUpdate(DocumentEvent de)
    {
      select( searchField.getText() );
    }
  }

  // ___________________________________________________________________________

  // This is the function that does the selecting.
  private void select(String searchString)
  {
    int f = 0;
    int itemsInItemList = itemListModel.getSize();
    BHelpItem curItem = null;
    boolean result = false;

    // Now for the selecting:
    //Iterate through the list model until a keyword is found or not.
    if( itemsInItemList > 0 )
    {
      while( (f < itemsInItemList) && (!result) )
      {
        curItem = (BHelpItem)itemListModel.getElementAt(f);
        // Case-insensitive prefix match. The scan stops at the first hit, which is the earliest in
        // list order. An empty search string matches the first item. E.g. in a sorted list "pri"
        // matches "Print" before "Printing".
        result = curItem.getItemName().toUpperCase().startsWith( searchString.toUpperCase() );
        f++;
      }

      //If we have found something then jump to it.
      if( result )
      {
        // With no match, the previous selection stays. Selecting here fires onListSelection, which
        // updates url, and the true argument scrolls the entry into view.
        itemList.setSelectedValue(curItem, true);
      }
    }
  }

  // ___________________________________________________________________________

  private class  onListSelection implements ListSelectionListener
  {
    public void valueChanged (ListSelectionEvent event)
    {
      BHelpItem chosenKItem = (BHelpItem)itemList.getSelectedValue();
      // A cleared selection returns early, so url keeps the value from the last selected entry.
      if( chosenKItem == null ) return;

      // getResource resolves a relative getAbs() path against this class's package and returns
      // null when the resource is missing.
      url = getClass().getResource(chosenKItem.getAbs());
      if( url == null )
      { 
        Debug.doPrintln("Couldn't get "+chosenKItem.getItemName()+"'s absolute path.");
      }
      // url may be null here and is still passed on. isItemSelected then reports false even though
      // an entry is selected.
      helpManager.setCurrentUrl(url);
    }
  }

  // ___________________________________________________________________________
  
  //To take care of the enter key pushed when an item in the list is
  //selected
  private class onEnterPressed implements ActionListener
  {
    public void actionPerformed(ActionEvent actionEvent)
    {
      Debug.doPrintln("Enter has been pressed.");

      // Uses the list selection, not the text in the field. Typing has already moved the selection
      // to the first match.
      final BHelpItem chosenKItem = ((BHelpItem)itemList.getSelectedValue());
    
      if(chosenKItem != null)
      {
        url = getClass().getResource(chosenKItem.getAbs());
        if(url == null)
        { 
          Debug.doPrintln("Couldn't get " + chosenKItem.getItemName() + "'s absolute path.");
        }
        helpManager.jumpToPage(url);
      }
    }
  }

  // ___________________________________________________________________________

  //Define the mouse click listener here so we can click once on an item
  //in the list and that item's name goes into the search field
  //but two clicks on the same item will jump to that item's page.
  private static class onMouseClicks extends MouseAdapter 
  {

    /**
     * The class is static, so it holds the tab as an explicit reference.
     */
    private final BIndexTab indexTab;

    onMouseClicks(BIndexTab indexTab)
    {
      this.indexTab = indexTab;
    }


    public void mouseClicked(MouseEvent me)
    {
      int index = this.indexTab.itemList.locationToIndex(me.getPoint());
      // locationToIndex gives -1 when the list is empty.
      if( index < 0 ) return;
      BHelpItem element = (BHelpItem)this.indexTab.itemListModel.getElementAt(index);
      if( element != null )
      {
        // A double click delivers a count-1 event first, so the field is filled and an entry
        // selected before the count-2 jump. Counts above 2 do nothing.
        if (me.getClickCount() == 1)
        {
          // setText fires the document listener, so select() runs and selects the first entry
          // whose name starts with this text.
          this.indexTab.searchField.setText( element.getItemName() );
        }
        else if (me.getClickCount() == 2)
        {
          Debug.doPrintln("Two mouse clicks have been registered.");

          indexTab.url = getClass().getResource(element.getAbs());
          if (this.indexTab.url == null)
          {
            Debug.doPrintln("Couldn't get " + element.getItemName() + "'s absolute path.");
          }

          this.indexTab.helpManager.jumpToPage(this.indexTab.url);
        }
      }
    }
  }
}
