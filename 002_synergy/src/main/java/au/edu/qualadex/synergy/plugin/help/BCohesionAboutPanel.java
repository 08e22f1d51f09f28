/*
 * Builds a two-tab about panel. The first tab shows an image label, and the second holds a
 * read-only HTML viewer for a GPL page that is loaded only the first time that tab is selected.
 * One listener class serves both the tab pane's change events and the OK button; the button asks
 * the help plugin to close the window by dispatching an event. The isLoaded flag links the change
 * listener to setFile so that the page is read at most once.
 */
package au.edu.qualadex.synergy.plugin.help;

import au.edu.qualadex.synergy.debug.Debug;
import au.edu.qualadex.synergy.plugin.dialect.BDialect;
import au.edu.qualadex.synergy.plugin.mod13.bwt.BSwingUtilities;
import au.edu.qualadex.synergy.plugin.mod13.event.BCloseWindowCE;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 *
 * This is the 'About' screen that is displayed when the
 * about menu option has been chosen.
 *
 */
public class BCohesionAboutPanel extends JPanel
{

  /**
   * AllPurposeListener
   * 
   * A helper class for capturing both button and tab selections
   * 
   */
  protected class AllPurposeListener implements ChangeListener, ActionListener
  {
    /**
     * 
     * Close the dialog panel.
     * 
     * @param event
     */
    
    public void actionPerformed(ActionEvent event) 
    {
      BCloseWindowCE closeHelpCE = new BCloseWindowCE(this,BCohesionAboutPanel.this);

      // Dispatch holds the panel's monitor, the same lock setFile takes around setPage, so the two
      // locked sections never run at the same time on different threads.
      synchronized (BCohesionAboutPanel.this) {
        helpPlugin.dispatchEvent(closeHelpCE);
      }
    }//eom

    /**
     * 
     * Load the GPL if the user clicked on the tab.
     * 
     * @param event
     * 
     */
    
    public void stateChanged(ChangeEvent event) 
    {

      // This runs on every tab switch, but only the first switch onto gplPanel loads the page. For
      // example, selecting GPL, then the image tab, then GPL again reads the file once.
      if ((isLoaded == false) && (aboutPane.getSelectedComponent() == gplPanel)) {
        setFile();

        // The flag is set even when setFile only logged an IOException, so a failed load is not
        // tried again.
        isLoaded = true;
      }//fi

    }
  }//eoc
  JTabbedPane aboutPane = new JTabbedPane();
  BorderLayout borderLayout1 = new BorderLayout();
  JLabel aboutLabel;
  JPanel jPanel1 = new JPanel();
  JPanel gplPanel = new JPanel();
  JEditorPane gplViewer = new JEditorPane();
  BorderLayout borderLayout2 = new BorderLayout();
  JScrollPane scrollPane = new JScrollPane();
  JPanel bottomPanel = new JPanel();
  boolean isLoaded = false;
  JButton okButton = new JButton();
  BHelp helpPlugin;

  public BCohesionAboutPanel(BHelp helpPlugin)
  {
    this.helpPlugin = helpPlugin;
    setLayout(borderLayout1);

    gplViewer.setContentType("text/html");
    gplViewer.setEditable(false);
    gplPanel.setLayout(borderLayout2);
    add(aboutPane, BorderLayout.CENTER);

    String imgLocation = "/au/edu/qualadex/synergy/plugin/help/images/about.gif";
    ImageIcon synergyImage = BSwingUtilities.getImage(this, imgLocation);

    JLabel synergyLabel = new JLabel(synergyImage);
    aboutPane.add(synergyLabel, BDialect.getString(this, "synergy"));
    aboutPane.add(gplPanel, BDialect.getString(this, "gpl"));
    gplPanel.add(scrollPane, BorderLayout.CENTER);
    scrollPane.getViewport().add(gplViewer);
    // Two separate listener instances are made; they keep no state of their own and read only the
    // panel's fields.
    aboutPane.addChangeListener(new AllPurposeListener());
    add(bottomPanel, BorderLayout.SOUTH);
    bottomPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));
    bottomPanel.add(okButton);
    okButton.addActionListener(new AllPurposeListener());

    BSwingUtilities.setJButtonText(okButton, BDialect.getString("ok"));
  
  }

  protected void setFile() 
  {
    // The leading slash makes the name resolve from the classpath root rather than from this
    // class's package.
    String filename =     "/au/edu/qualadex/synergy/plugin/help/gpl.html";
    URL url = this.getClass().getResource(filename);

    try {
      synchronized (this) {
        gplViewer.setPage(url);
      }

    }
    catch (IOException ioe) {
      // A failure is only logged, and the GPL tab then stays empty.
      Debug.doPrintln("Couldn't load page: ", ioe);
    }
  }


}
