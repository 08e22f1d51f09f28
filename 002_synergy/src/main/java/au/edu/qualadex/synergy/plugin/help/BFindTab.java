/*
 * Lets the user search the text of every help page listed by the help manager and shows the
 * matching pages in a list. A search first clears the list. For each item it reads the HTML
 * resource into one reused editor pane, walks the leaf elements of the parsed document and tests
 * each leaf's text against the search field, either as a whole word or as a case-insensitive
 * substring, depending on the combo box. Selecting a found item stores its URL and passes it to
 * setCurrentUrl, while a double click or Enter asks the manager to jump to it. These listeners
 * share the url field, which getUrl and isItemSelected read.
 */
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
import java.io.InputStream;
import java.io.StringWriter;
import java.net.URL;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.ElementIterator;

public class BFindTab extends JPanel
{
  /**
   * These constants equal the combo box indexes: index 0 is the contain mode and index 1 the
   * similar mode, matching the order of containStrings.
   */
  static final int kContain = 0;

  static final int kSimilar = 1;
  BHelpManager helpManager;
  JLabel searchLabel,
    statusLabel = new JLabel();
  URL url = null;
  DefaultListModel listModel = new DefaultListModel();
  JList foundItemList = new JList(listModel); //list model here !
  JScrollPane scrollingItemList = new JScrollPane(foundItemList);
  /**
   * doDialect rewrites this array, and the combo box gets a new model built from it each time.
   */
  String[] containStrings = new String[2];
  JComboBox containBox;
  JButton searchButton;
  JTextField searchItem = new JTextField();
  GridBagLayout gbl = new GridBagLayout();

  public BFindTab(BHelpManager manager)
  {
    super();
    setSize(400, 500);
    searchLabel = new JLabel(BDialect.getString(this, "findsearch"));

    containStrings[0] = BDialect.getString(this, "contain");
    containStrings[1] = BDialect.getString(this, "similar");
    containBox = new JComboBox(containStrings);
    searchButton = new JButton(BDialect.getString(this, "searchbutton"));

    setLayout(gbl);

    foundItemList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    foundItemList.addListSelectionListener(new onListSelection());
    foundItemList.addMouseListener(new onMouseClicks(this));
    foundItemList.registerKeyboardAction(new onEnterPressed(), KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0),
      JComponent.WHEN_FOCUSED);

    GridBagConstraints con = new GridBagConstraints();

    BHelpUtil.setConst(con, 0, 0, 1, 1, 0, GridBagConstraints.SOUTHWEST, GridBagConstraints.NONE);
    add(searchLabel, con);

    BHelpUtil.setConst(con, 0, 1, 1, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST, 0);
    add(containBox, con);

    BHelpUtil.setConst(con, 1, 1, 2, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST,
      GridBagConstraints.NONE);
    add(searchItem, con);
    searchItem.addActionListener(new onSearchButton());

    BHelpUtil.setConst(con, 0, 2, 1, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST,
      GridBagConstraints.NONE);
    add(statusLabel, con);

    BHelpUtil.setConst(con, 1, 2, 1, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST,
      GridBagConstraints.NONE);
    add(searchButton, con);
    searchButton.addActionListener(new onSearchButton());

    BHelpUtil.setConst(con, 0, 4, 2, 4, GridBagConstraints.BOTH, GridBagConstraints.WEST, 1);
    add(scrollingItemList, con);
    this.helpManager = manager;
    manager.setTabRef(this);
  }

  public void clearList()
  {
    listModel.clear();
  }

  /**
   *
   * Sets the tree labels to the current locale dialect.
   *
   */
  public void doDialect()
  {
    BSwingUtilities.setJLabelText( searchLabel, BDialect.getString(this, "findsearch"));

    BSwingUtilities.setJButtonText( searchButton, BDialect.getString(this, "searchbutton"));
    containStrings[0] = BDialect.getString(this, "contain");
    containStrings[1] = BDialect.getString(this, "similar");
    // Installing a new model changes the selection, so the old index is saved here and restored
    // afterwards to keep the chosen mode across a language change.
    int selected = containBox.getSelectedIndex();
    containBox.setModel(new DefaultComboBoxModel(containStrings));
    containBox.setSelectedIndex(selected);
  }

  public boolean findContains(String item, String match)
  {
    boolean found = false; //innocent until proven guilty

    // The text is split on spaces, newlines and the listed punctuation, and whole tokens are
    // compared ignoring case. For example, "Open the file." contains "file" but not "fil". With an
    // empty match no token is equal, so nothing is found.
    StringTokenizer tokenizer = new StringTokenizer(item, "!. \n,?:;"); //match at word level
    Debug.doPrintln("\n\nSearching for : " + match + " : in\n" + item);

    while (tokenizer.hasMoreTokens() && !found) {
      if (tokenizer.nextToken().compareToIgnoreCase(match) == 0) {
        found = true;
      }//fi
    }//elihw

    return (found);
  }

  public boolean findSimilar(String item, String match)
  {
    boolean found = false; //innocent until proven guilty

    Debug.doPrintln("\n\nSearching for : " + match + " : in\n" + item);

    // This is a substring test after upper-casing both strings, so "fil" is found in "Open the
    // file.". An empty match is found in any text, because indexOf of an empty string is 0.
    if (item.toUpperCase().indexOf(match.toUpperCase()) >= 0) {
      found = true;
    }//fi

    return (found);
  }

  public URL getUrl()
  {
    return (url);
  }

  public void insertListItem(BHelpItem item)
  {
    Debug.doPrintln("Inserting " + item + " into list model");

    listModel.addElement(item);
  }

  public boolean isItemSelected()
  {
    Debug.doPrintln("url is : " + url);
    return (url != null);
  }

  /**
   *
   * Attempts to read the contents of the file respresented
   * by the BHelpItem. Returns true on success or false
   * otherwise.
   *
   */
  private boolean setUpPane(JEditorPane pane, BHelpItem item)
  {
    // If the resource is not found, or any exception occurs while reading, this stays false and
    // the caller skips the item.
    boolean success = false;

    try {
      URL url = this.getClass().getResource(item.getAbs());

      if (url != null) {
        InputStream stream = url.openStream(); //get html from stream // works for jar or local file
        int itemSize;
        String html;

        // A size of zero or less means the item has not been read yet. In that case the whole
        // stream is copied byte by byte and its length recorded, so a 1200-byte page sets size
        // 1200 and later searches read exactly that many bytes into an array.
        if ((itemSize = item.getSize()) <= 0) {
          StringWriter writer = new StringWriter();
          int letter;

          while ((letter = stream.read()) != -1)	// stream is one pass through
          {
            // Each byte is written as one char, so the recorded length equals the byte count.
            writer.write(letter);
          }

          html = new String(writer.toString());

          item.setSize(html.length()); //update the object's size entry
        }//fi
        else {
          byte[] bytes = new byte[itemSize];

          int total = 0, count;

          // read may return fewer bytes than requested, so the loop continues until itemSize bytes
          // arrive or the stream ends. If the stream is shorter, total stays below itemSize and
          // only those bytes are decoded.
          while (total < itemSize && (count = stream.read(bytes, total, itemSize - total)) != -1) {
            total += count;
          }
          // This branch decodes with the platform default charset, whereas the first-read branch
          // maps each byte directly to one char.
          html = new String(bytes, 0, total);
        }//esle

        stream.close();
        // setText replaces the pane's whole document, which lets the one pane be reused for each
        // item in turn.
        pane.setText(html); //set pane's doc with html loaded into memory
        success = true;
      }//fi
      else {
        Debug.doPrintln("Couldn't get " + item.getItemName() + "'s absolute path.", 1);
      }//esle
    }//yrt
    catch (Exception e) {
      Debug.doPrintln("Exception : " + e.getMessage());
    }//hctac

    return (success);
  } //eom.

  private static class onMouseClicks extends MouseAdapter
  {
    private final BFindTab findTab;

    onMouseClicks(BFindTab tab)
    {
      findTab = tab;
    }

    public void mouseClicked(MouseEvent e)
    {
      // locationToIndex returns the nearest row, so a double click below the last entry opens that
      // last entry.
      int index = findTab.foundItemList.locationToIndex(e.getPoint());
      // index is -1 when the list is empty
      BHelpItem item = index >= 0 ? (BHelpItem) findTab.listModel.getElementAt(index) : null;

      if (item != null && e.getClickCount() == 2) {
        Debug.doPrintln("Two mouse clicks have been registered.");
        // The URL is passed to jumpToPage whether or not the resource was found.
        findTab.url = getClass().getResource(item.getAbs());

        findTab.helpManager.jumpToPage(findTab.url);
      }//fi
    }
  }

  private class onEnterPressed implements ActionListener
  {
    public void actionPerformed(ActionEvent e)
    {
      Debug.doPrintln("Enter has been pressed.");

      // This acts on the selected item, so Enter does nothing when the list has no selection.
      BHelpItem item = (BHelpItem) foundItemList.getSelectedValue();

      if (item != null) {
        url = this.getClass().getResource(item.getAbs());

        if (url == null) {
          Debug.doPrintln("Couldn't get " + item.getItemName() + "'s absolute path.");
        }
        else {
          helpManager.jumpToPage(url);
        }
      }
    }
  } //end of inner class

  private class onListSelection implements ListSelectionListener
  {
    public void valueChanged(ListSelectionEvent e)
    {
      BHelpItem item = (BHelpItem) foundItemList.getSelectedValue();

      // selection is emptied when the list is cleared
      if (item == null) {
        url = null;
        return;
      }

      // If the resource is not found, url is left null and the manager is not told, so the manager
      // keeps the page it already had.
      url = this.getClass().getResource(item.getAbs());

      if (url == null) {
        Debug.doPrintln("Couldn't get " + item.getItemName() + "'s absolute path.");
      }
      else {
        helpManager.setCurrentUrl(url);
      }
    }
  }//end of inner class

  /**
   *
   * The method used to search for the HelpItem following criteria
   * made in the text field. This is when the button is pressed.
   *
   */
  private class onSearchButton implements ActionListener
  {
    public void actionPerformed(ActionEvent e)
    {
      BSwingUtilities.setJLabelText( statusLabel, BDialect.getString(this, "statussearch"));
      // Clearing the list empties the selection, and the selection listener then forgets the
      // selected page.
      clearList(); //flush old list contents

      // Every item from the manager is tried in order. The matches count tallies pages added, not
      // individual hits.
      Vector items = helpManager.getItems();
      int matches = 0;
      // One pane is created per search and refilled by setUpPane for each item.
      JEditorPane pane = new JEditorPane();
      pane.setEditable(false); //no need,but desired
      pane.setContentType("text/html");

      for (int tries = 0; tries < items.size(); tries++) {
        try {
          boolean found = false;
          BHelpItem helpItem = (BHelpItem) items.elementAt(tries);

          if (setUpPane(pane, helpItem)) //get the next item's text in a pane
          {
            ElementIterator elements = new ElementIterator(pane.getDocument());
            Element item = elements.first();

            // found ends the walk at the first matching leaf, so each page is added to the list at
            // most once per search, however many passages match.
            while (item != null && !found) {
              if (item.isLeaf()) {
                Document doc = item.getDocument();
                int start = item.getStartOffset(),
                  end = item.getEndOffset();
                String fileText = null;
                int endCheck = doc.getLength();

                try {
                  if (doc != null) {
                    // The leaf's text is copied using its offsets. Blank leaves, such as
                    // whitespace between tags, are skipped by the check below.
                    fileText = doc.getText(start, end - start);
                  }//fi
                }//yrt
                catch (BadLocationException ble) {
                  Debug.doPrintln("Exception : " + ble.getMessage(), 1);
                }//hctac

                if (fileText != null && fileText.trim().length() > 0) {
                  // The mode and the trimmed search text are read again for every leaf. With blank
                  // search text, similar mode lists every page that has any non-blank text, while
                  // contain mode lists none.
                  if (containBox.getSelectedIndex() == kContain) {
                    found = findContains(fileText, searchItem.getText().trim());

                    if (found) {
                      insertListItem(helpItem);
                      ++matches;
                    }//fi
                  }//fi
                  else if (containBox.getSelectedIndex() == kSimilar) {
                    found = findSimilar(fileText, searchItem.getText().trim());

                    if (found) {
                      insertListItem(helpItem);
                      ++matches;
                    }//fi
                  }//esle
                }//fi
              }//fi

              item = elements.next();
            }//elihw
          }//fi
        }//yrt
        catch (Exception exception) { // just report it and go on with the next item
          Debug.doPrintln(exception.getMessage(), 1);
        }//hctac

      }//roef

      // The status shows the localised completion text followed by the number of pages added, for
      // example that text followed by 3.
      BSwingUtilities.setJLabelText(statusLabel, BDialect.getString(this, "statuscomplete") + matches);
    }
  }//end inner class

}
