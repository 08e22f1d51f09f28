/*
 * Lays out the help window: the tabbed pane of contents, index and find tabs on the left, the page
 * viewpane on the right, and Close and Display buttons below the tabs. The constructor hands the
 * viewpane and the Display button to the shared help manager, which later enables the button and
 * shows pages there.
 */
package au.edu.qualadex.synergy.plugin.help;

import au.edu.qualadex.synergy.kernel.BPlugin;
import au.edu.qualadex.synergy.plugin.dialect.BDialect;
import au.edu.qualadex.synergy.plugin.mod13.bwt.BSwingUtilities;
import au.edu.qualadex.synergy.plugin.mod13.event.BCloseWindowCE;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;

public class BHelpScreen extends JPanel {
    BHelpTabbedPane tabs;
    BHelpViewpane view;
    JButton displayButton, closeButton;
    BPlugin parent;
    BCloseWindowCE closeEvent;

    public BHelpScreen(BHelpManager manager, BPlugin parent) {
        this.parent = parent;
        tabs = new BHelpTabbedPane(manager);
        view = new BHelpViewpane(manager);
        // Registered so the manager's jumpToPage and Display handler show pages in this viewpane.
        manager.setViewpane(view);
        displayButton = new JButton(BDialect.getString(
                this, "displaybutton"));
        manager.registerDisplayButton(displayButton);
        closeButton = new JButton(BDialect.getString(
                this, "closebutton"));
        closeButton.addActionListener(new onClose());
        // Built once and reused for every Close click.
        closeEvent = new BCloseWindowCE(this, this);
        initPanel();
    }

    public void doDialect() {
        BSwingUtilities.setJButtonText(displayButton,
                BDialect.getString(this, "displaybutton"));
        BSwingUtilities.setJButtonText(closeButton,
                BDialect.getString(this, "closebutton"));
        tabs.doDialect();
        view.doDialect();
    }

    private void initPanel() {
        setSize(600, 550);
        setLayout(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        // Tabs span two columns with weightx 0 and weighty 1, so they grow only in height; the
        // viewpane at column 2 spans both rows with weight 1 on each axis and takes all extra
        // width.
        setConst(c, 0, 0, 2, 1, BHelpUtil.kCenter, BHelpUtil.kBoth, 0, 1);
        add(tabs, c);
        setConst(c, 2, 0, 1, 2, BHelpUtil.kCenter, BHelpUtil.kBoth, 1, 1);
        add(view, c);
        setConst(c, 0, 1, 1, 1, BHelpUtil.kCenter, BHelpUtil.kNone, 0, 0);
        add(closeButton, c);
        setConst(c, 1, 1, 1, 1, BHelpUtil.kCenter, BHelpUtil.kNone, 0, 0);
        add(displayButton, c);
    }

    /**
     * Unlike BHelpUtil.setConst, this takes anchor before fill and separate x and y weights; every
     * field it sets is overwritten on each call, so one constraints object can be reused.
     */
    public void setConst(GridBagConstraints c, int a, int b, int w, int h,
                         int anchor, int fill, int weightx, int weighty) {
        c.gridx = a;
        c.gridy = b;
        c.gridwidth = w;
        c.gridheight = h;
        c.fill = fill;
        c.anchor = anchor;
        c.insets = new Insets(5, 5, 5, 5);
        c.weightx = weightx;
        c.weighty = weighty;
        c.ipady = 5;
        c.ipadx = 5;
    }

    private class onClose
            implements ActionListener {
        onClose() {}

        public void actionPerformed(ActionEvent event) {
            parent.dispatchEvent(closeEvent);
        }
    }
}
