package au.edu.qualadex.synergy.lib;

import javax.swing.DefaultComboBoxModel;

/**
 * The combo box model of the workspace panel's project list.
 */
public class BComboBoxModel extends DefaultComboBoxModel
{
}
