/*
 * Preferences page with three colour pickers, for error, drag and selection colours, each paired
 * with a label in a two-column GridBagLayout. doInit builds the layout, sets fixed starting bounds
 * and preselects each combo. The getters read the current combo selection on each call, and the
 * BString fields supply the tab title and tool tip for this page.
 */
package au.edu.qualadex.synergy.plugin.workspace;

import au.edu.qualadex.synergy.lib.BColorCombo;
import au.edu.qualadex.synergy.plugin.dialect.BString;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * This is the panel that deals with the workspace preferences. For the moment, it contains the
 * colour preferences.
 *
 */
public class BWorkspacePrefs extends JPanel {

    /**
     * Localized tab title and tool tip for this page, built from the keys "workspace" and
     * "tooltip".
     */
    BString  prefTabString;
    BString  prefToolTip;

    BColorCombo colorChooser;

    /**
     * Labels sit in grid column 0 and their combos in column 1, one row per colour.
     */
    JLabel errorLabel = new JLabel();
    JLabel dragLabel = new JLabel();
    JLabel selectionLabel = new JLabel();
    BColorCombo errorCombo = new BColorCombo();
    BColorCombo dragCombo = new BColorCombo();
    BColorCombo selectionCombo = new BColorCombo();

    public BWorkspacePrefs() {
        doInit();
    }

    private void doInit() {

        prefTabString = new BString(  this, "workspace" );
        prefToolTip = new BString( this, "tooltip" );

        setLayout(new GridBagLayout());
        // The fixed bounds here and on each child give a 388 by 244 starting size; once the
        // GridBagLayout lays the panel out, it places the children from their constraints.
        setBounds(0, 0, 388, 244);
        errorLabel.setText("Error Color");
        // Insets are top, left, bottom, right: row 0 gets 48 pixels above and every label 72 on
        // the left; ipadx of 34, 36 and 10 widen each label beyond its minimum width, and ipady of
        // 9 adds height.
        this.add(errorLabel,
                new GridBagConstraints(0,
                        0,
                        1,
                        1,
                        0.0,
                        0.0,
                        GridBagConstraints.CENTER,
                        GridBagConstraints.NONE,
                        new Insets(48,
                                72,
                                0,
                                0),
                        34,
                        9));
        errorLabel.setBounds(72, 48, 96, 24);
        dragLabel.setText("Drag Color");
        this.add(dragLabel,
                new GridBagConstraints(0,
                        1,
                        1,
                        1,
                        0.0,
                        0.0,
                        GridBagConstraints.CENTER,
                        GridBagConstraints.NONE,
                        new Insets(24,
                                72,
                                0,
                                0),
                        36,
                        9));
        dragLabel.setBounds(72, 96, 96, 24);
        selectionLabel.setText("Selection Color");
        this.add(selectionLabel,
                new GridBagConstraints(0,
                        2,
                        1,
                        1,
                        0.0,
                        0.0,
                        GridBagConstraints.CENTER,
                        GridBagConstraints.NONE,
                        new Insets(24,
                                72,
                                76,
                                0),
                        10,
                        9));
        // The last row's 76-pixel bottom inset leaves space below the final pair.
        selectionLabel.setBounds(72, 144, 96, 24);
        // Each combo has 90 pixels of right inset and an ipady of -3, which makes it 3 pixels
        // shorter than its minimum height.
        this.add(errorCombo,
                new GridBagConstraints(1,
                        0,
                        1,
                        1,
                        0.0,
                        0.0,
                        GridBagConstraints.CENTER,
                        GridBagConstraints.NONE,
                        new Insets(48,
                                0,
                                0,
                                90),
                        0,
                        -3));
        errorCombo.setBounds(168, 48, 130, 24);
        // Black is appended after whatever entries BColorCombo already holds.
        errorCombo.addItem(Color.black);
        this.add(dragCombo,
                new GridBagConstraints(1,
                        1,
                        1,
                        1,
                        0.0,
                        0.0,
                        GridBagConstraints.CENTER,
                        GridBagConstraints.NONE,
                        new Insets(24,
                                0,
                                0,
                                90),
                        0,
                        -3));
        dragCombo.setBounds(168, 96, 130, 24);
        this.add(selectionCombo,
                new GridBagConstraints(1,
                        2,
                        1,
                        1,
                        0.0,
                        0.0,
                        GridBagConstraints.CENTER,
                        GridBagConstraints.NONE,
                        new Insets(24,
                                0,
                                76,
                                90),
                        0,
                        -3));
        selectionCombo.setBounds(168, 144, 130, 24);
        // Indexes 3, 5 and 10 assume the combos hold at least 4, 6 and 11 items respectively.
        dragCombo.setSelectedIndex(3);
        selectionCombo.setSelectedIndex(5);
        errorCombo.setSelectedIndex(10);
    }

    /**
     * Reads the selection on each call, so the result follows the user's latest choice.
     */
    public Color getDrag() {
        return dragCombo.getSelectedColor();
    }

    public Color getError() {
        return errorCombo.getSelectedColor();
    }

    public BString getPrefTabString() {
        return prefTabString;
    }

    public BString getPrefToolTip() {
        return prefToolTip;
    }

    public Color getSelection() {
        return selectionCombo.getSelectedColor() ;
    }
}
