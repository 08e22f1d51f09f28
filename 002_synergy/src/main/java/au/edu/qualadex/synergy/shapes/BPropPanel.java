/*
 * Swing panel base for shape property editors with OK and cancel hooks.
 */
package au.edu.qualadex.synergy.shapes;

import javax.swing.JPanel;

public abstract class BPropPanel extends JPanel 
{
    public abstract boolean cancelPressed();
    public abstract boolean okPressed();
}
