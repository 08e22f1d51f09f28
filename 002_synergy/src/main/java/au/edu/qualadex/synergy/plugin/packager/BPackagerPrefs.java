/*
 * Builds a preferences panel with three labelled colour choosers, for error, drag and selection
 * colours, laid out as a two-column GridBagLayout. Labels sit in column 0 and the combos in column
 * 1, one row per colour. The constructor does all the layout through doInit, and each combo starts
 * on its first entry.
 */
package au.edu.qualadex.synergy.plugin.packager;

import au.edu.qualadex.synergy.lib.BColorCombo;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Packager Preferences class.
 */
public class BPackagerPrefs extends JPanel
{
	BColorCombo colorChooser;

    public BPackagerPrefs()
    {
        super();
        doInit();
    }

    private void doInit()
    {
        setLayout(new GridBagLayout());
        // Under a layout manager, the fixed bounds set in this method last only until the panel is
        // laid out.
        this.setBounds(0,0,388,244);

        errorLabel.setText("Error Color");
        // The left inset of 72 indents the labels, the right inset of 90 on the combos pads the
        // right edge, and the bottom inset of 76 on row 2 pads the foot of the panel.
        this.add(errorLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(48, 72, 0, 0), 34, 9));
        errorLabel.setBounds(72,48,96,24);
        dragLabel.setText("Drag Color");
        this.add(dragLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(24, 72, 0, 0), 36, 9));
        dragLabel.setBounds(72,96,96,24);
        selectionLabel.setText("Selection Color");
        this.add(selectionLabel, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(24, 72, 76, 0), 10, 9));
        selectionLabel.setBounds(72,144,96,24);
        this.add(errorCombo, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(48, 0, 0, 90), 0, -3));
        errorCombo.setBounds(168,48,130,24);
        errorCombo.addItem(Color.black);
        this.add(dragCombo, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(24, 0, 0, 90), 0, -3));
        dragCombo.setBounds(168,96,130,24);
        this.add(selectionCombo, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(24, 0, 76, 90), 0, -3));
        selectionCombo.setBounds(168,144,130,24);



        // Selecting index 0 needs each combo to hold at least one item when this runs.
        dragCombo.setSelectedIndex(0);
        selectionCombo.setSelectedIndex(0);
        errorCombo.setSelectedIndex(0);

    }

    /**
     * Field initialisers run before the constructor body, so these components already exist when
     * doInit uses them.
     */
    JLabel errorLabel = new JLabel();
    JLabel dragLabel = new JLabel();
    JLabel selectionLabel = new JLabel();
    BColorCombo errorCombo = new BColorCombo();
    BColorCombo dragCombo = new BColorCombo();
    BColorCombo selectionCombo = new BColorCombo();
} // end of class  BPackagerPrefs
