package au.edu.qualadex.synergy.plugin.help;

import au.edu.qualadex.synergy.debug.Debug;
import au.edu.qualadex.synergy.plugin.dialect.BDialect;
import au.edu.qualadex.synergy.plugin.mod13.bwt.BSwingUtilities;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

/**
 * Help page viewer with browser-style history. historyList holds every visited URL in order, and
 * historyListIndex points at the one on show. -1 means nothing has been loaded yet.
 */
public class BHelpViewpane extends JPanel
{
  BHelpManager helpManager;
  Vector historyList;
  int     historyListIndex;

  JButton homeButton;
  JButton backButton;
  JButton forwardButton;

  JEditorPane viewpane;
  JScrollPane scrollpane;

  // ___________________________________________________________________________

  public BHelpViewpane(BHelpManager helpManager)
  {
    setPreferredSize( new Dimension(400, 500) );
    setLayout( new GridBagLayout() );
    GridBagConstraints gbc = new GridBagConstraints();
    
    //Define a "Home" button that, when pressed, will call the
    //setHelpPage() method to display the home page HTML.
    homeButton = new JButton(BDialect.getString(this,"homebutton"));
    homeButton.addActionListener (new onHomeButton());
    BHelpUtil.setConst(gbc, 0, 0, 1, 1, gbc.NONE, gbc.CENTER, 0);
    add(homeButton, gbc);

    //Create the "Back" button, 
    //plus the appropriate ActionListener to make it work.
    backButton = new JButton(BDialect.getString(this,"backbutton"));
    backButton.addActionListener (new onBackButton());
    BHelpUtil.setConst(gbc, 1, 0, 1, 1, gbc.NONE, gbc.CENTER, 0);
    add(backButton, gbc);
    // Back and forward both start disabled. validateBackForward sets them once the first page has
    // loaded.
    backButton.setEnabled(false);

    //Create the "Forward" button, 
    //plus the appropriate ActionListener to make it work.
    forwardButton = new JButton(BDialect.getString(this,"forwardbutton"));
    forwardButton.addActionListener (new onForwardButton());
    BHelpUtil.setConst(gbc, 2, 0, 1, 1, gbc.NONE, gbc.CENTER, 0);
    add(forwardButton, gbc);
    forwardButton.setEnabled(false);

    //The JEditorPane that displays the help pages
    viewpane = new JEditorPane();
    viewpane.setEditable(false);
    viewpane.addHyperlinkListener(new onHyperlink());
    scrollpane = new JScrollPane(viewpane);
    BHelpUtil.setConst(gbc, 0, 1, 3, 1, gbc.BOTH, gbc.CENTER, 1);
    add(scrollpane, gbc);

    // Starts one below zero so the first page loaded by setHelpPage lands at index 0. It must be
    // set before the setHelpPage call below.
    historyListIndex = -1;
    historyList = new Vector();

    this.helpManager = helpManager;

    //Set up the display with the value for the current "Home"
    //page.
    setHelpPage( helpManager.getHome() );
  }

  // ___________________________________________________________________________

  public void doDialect()
  {
    // Re-reads the button captions so a change of dialect shows without rebuilding the panel.
    BSwingUtilities.setJButtonText(homeButton   ,BDialect.getString(this,"homebutton"   ) );
    BSwingUtilities.setJButtonText(backButton   ,BDialect.getString(this,"backbutton"   ) );
    BSwingUtilities.setJButtonText(forwardButton,BDialect.getString(this,"forwardbutton") );

  }

  // ___________________________________________________________________________

  // Removes the history entries from indexStart to indexEnd, both inclusive.
  private void removeRange(int indexStart, int indexEnd)
  {
    // This is the number of entries to drop. It is zero or less when indexEnd < indexStart, and
    // then nothing is removed.
    int mr = indexEnd - indexStart + 1;
    Debug.doPrintln("Removing "+indexStart+"-"+indexEnd+" from history.");
    // Always removes at indexStart, because later elements shift down after each removal. E.g.
    // [A,B,C,D] with range 1-3 removes B, C and D in turn, each at index 1.
    for(int f=0; f<mr; f++)
      historyList.removeElementAt(indexStart);
  }

  // ___________________________________________________________________________
  
  //This is how you will load or set the html file for the viewer
  public void setHelpPage(URL aURL)
  {
    try {
      // The page is loaded first so that a failing URL throws before the index or history changes.
      // The catch then leaves the previous state as it was.
      viewpane.setPage(aURL);
      /* After you load the page, you need to set up the back and
       * forward buttons accordingly, given that there is now one
       * more page in the history list. */
      historyListIndex++;
      Debug.doPrintln("Current index "+ historyListIndex);
      
      //If we are at the end of the list, then we can simply add 
      //the newest URL to the end of the list
      if( historyListIndex == historyList.size() ) 
      {
        Debug.doPrintln("Adding url to end of list");
        historyList.add(aURL);
      }
      else //Otherwise we should insert at the given index.
      {
        // Visiting a new page after going back discards the forward entries, as a browser does.
        // E.g. history [A,B,C] at index 0: loading D gives index 1, then [A,D,B,C] after the
        // insert, then [A,D] after removing 2-3.
        historyList.insertElementAt(aURL, historyListIndex);
        Debug.doPrintln("Inserting at " + historyListIndex);
        removeRange(historyListIndex+1, historyList.size()-1);
      }

      //Then check for the "forwardness" of those buttons.
      validateBackForward();
    }
    catch(Exception exc) 
    {
      Debug.doPrintln(exc.getMessage());
    }
  }

  // ___________________________________________________________________________

  /* This method just checks the value of historyListIndex and 
   * the history list size, and toggles the appropriate buttons to reflect
   * "forwardness."
   */
  private void validateBackForward()
  {
    // Back is enabled only when an earlier entry exists, and forward only when a later one does.
    // This keeps the button handlers inside the list bounds.
    if( historyListIndex > 0 ) backButton.setEnabled(true);
    else                       backButton.setEnabled(false);
    if( historyListIndex < (historyList.size() - 1) ) 
                               forwardButton.setEnabled(true);
    else                       forwardButton.setEnabled(false);
  }

  // ___________________________________________________________________________

  public class onHyperlink implements HyperlinkListener
  {
    public void hyperlinkUpdate(HyperlinkEvent hyperlinkEvent)
    {
      HyperlinkEvent.EventType eventType = hyperlinkEvent.getEventType();
      
      // Events other than ENTERED and EXITED are followed links. They go into the history like any
      // new page.
      if(eventType == HyperlinkEvent.EventType.ENTERED)
      {
        Debug.doPrintln("Over link...");
        viewpane.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
      }
      else if(eventType == HyperlinkEvent.EventType.EXITED)
      {
        Debug.doPrintln("Left link...");
        viewpane.setCursor(Cursor.getDefaultCursor());
      }
      else
      {
        Debug.doPrintln("URL selected...");
        URL aURL = hyperlinkEvent.getURL();
        setHelpPage(aURL);
      }
    }
  }

  // ___________________________________________________________________________

  public class onForwardButton implements ActionListener
  {
    public void actionPerformed(ActionEvent actionEvent)
    {
      try {
        // The index moves before the fetch. Because the forward button is enabled only while a
        // later entry exists, the index stays below the list size.
        historyListIndex++;
        URL newUrl = (URL)historyList.elementAt(historyListIndex);      
        Debug.doPrintln("For Index now = "+historyListIndex);
        viewpane.setPage(newUrl);
        validateBackForward();
      } catch(Exception exc) {
        Debug.doPrintln(exc.getMessage());
      }
    }
  }

  // ___________________________________________________________________________

  public class onBackButton implements ActionListener
  {
    public void actionPerformed(ActionEvent actionEvent)
    {
      try {
        historyListIndex--;
        URL newUrl = (URL)historyList.elementAt(historyListIndex); 	
        Debug.doPrintln("back index now = "+historyListIndex);
        viewpane.setPage(newUrl);
        validateBackForward();
      } catch(Exception exc) {
        Debug.doPrintln(exc.getMessage());
      }
    }
  }

  // ___________________________________________________________________________

  public class onHomeButton implements ActionListener
  {
    public void actionPerformed(ActionEvent actionEvent)
    {
      // Home is pushed as a new history entry rather than jumping back to index 0. Like any new
      // page, it drops the forward entries.
      setHelpPage( helpManager.getHome() );
    }
  }

}
