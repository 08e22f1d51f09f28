/*
 * Holds the contents, index and find tabs, each built with the shared help manager. It reports
 * every tab switch to the manager, which takes the current URL from the newly selected tab and
 * enables the Display button only if that tab has an item selected.
 */
package au.edu.qualadex.synergy.plugin.help;

import au.edu.qualadex.synergy.debug.Debug;
import au.edu.qualadex.synergy.plugin.dialect.BDialect;
import au.edu.qualadex.synergy.plugin.mod13.bwt.BSwingUtilities;

import java.awt.Dimension;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class BHelpTabbedPane extends JTabbedPane {
    BIndexTab indexTab;
    BContentTab contentTab;
    BFindTab findTab;
    BHelpManager helpManager;
    JTabbedPane tabPane;
    JButton displayButton;

    public BHelpTabbedPane(BHelpManager manager) {
        helpManager = manager;
        BSwingUtilities.setSize(this, new Dimension(200, 200), true);

        contentTab = new BContentTab(helpManager);
        BSwingUtilities.addTab(this, BDialect.getString(this, "contenttab"), contentTab);
        indexTab = new BIndexTab(helpManager);
        BSwingUtilities.addTab(this, BDialect.getString(this, "indextab"), indexTab);
        findTab = new BFindTab(helpManager);
        BSwingUtilities.addTab(this, BDialect.getString(this, "findtab"), findTab);

        // Added after the tabs so the change event that JTabbedPane fires when the first tab is
        // added and selected does not reach validateDisplay during construction.
        addChangeListener(new onTabChange());
    }

    public void doDialect() {
        indexTab.doDialect();
        contentTab.doDialect();
        findTab.doDialect();
        // Titles are set by component rather than by index, so they stay right whatever order the
        // tabs sit in.
        BSwingUtilities.setTitleFor(this, contentTab, BDialect.getString(this, "contenttab"));
        BSwingUtilities.setTitleFor(this, indexTab, BDialect.getString(this, "indextab"));
        BSwingUtilities.setTitleFor(this, findTab, BDialect.getString(this, "findtab"));
    }

    private class onTabChange
            implements ChangeListener {
        onTabChange() {}

        // If one of the tabs is selected (state has changed) display button enabled.
        public void stateChanged(ChangeEvent changeEvent) {
            Debug.doPrintln("State has changed in tabbed pane...");
            helpManager.validateDisplay(
                    (JComponent) getSelectedComponent());
        }
    }
}
