package au.edu.qualadex.synergy.shapes;

import au.edu.qualadex.synergy.lib.BColorCombo;
import au.edu.qualadex.synergy.plugin.dialect.BDialect;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

/**
 * A panel with one labelled colour chooser under a titled "fill" border. getColour and setColour
 * read and write the chooser's selection.
 */
public class BFillEditorPanel extends JPanel
{
  TitledBorder border;
  JLabel colour;
  /**
   * The dropdown box and visual display of colours that we can select
   * from.
   */
  BColorCombo colourBox;

  /**
   * Construct a new fill editor panel 
   *
   * @param currCol The current colour of the shape we are dealing with.
   */
  public BFillEditorPanel(Color currCol)
  {
    colourBox = new BColorCombo(true);

    border = new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED),
                              BDialect.getString(this,
                                                 "fill"));
    
    JLabel colourLabel = new JLabel(BDialect.getString(this,
                                                       "colour"));

    GridBagConstraints gbc = new GridBagConstraints();

    this.setBorder(border);
    this.setLayout(new GridBagLayout());
   
    //Add the colour label and box
    setConst(gbc,0,1,GridBagConstraints.EAST);
    // The label is anchored east in column 0 and the box west in column 1, so both sit against the
    // shared column edge on row 1.
    add(colourLabel,gbc);

    setConst(gbc,1,1,GridBagConstraints.WEST);
    add(colourBox,gbc);

    //Set the colour
    colourBox.setSelectedItem(currCol);
 } 

  public Color getColour()
  {
    return colourBox.getSelectedColor();
  }

  public void setColour(Color c)
  {
    colourBox.setSelectedItem(c);
  }
 
  /**
   * Sets the GridBagConstraints gbc object with the given coordinates and orientation
   *
   * @param gbc This is the {@link GridBagConstraints GridBagConstraints} object for us to adjust
   * @param x The x coordinate to place the component in the grid bag layout
   * @param y The y coordinate to place the component in the grid bag layout
   * @param c The anchor value
   */
  public static void setConst(GridBagConstraints gbc, int x,
                              int y, int c)
  {
    // Every constraint field is reset on each call, so one GridBagConstraints can be reused for
    // each add. GridBagLayout keeps its own copy of the constraints when a component is added.
    gbc.gridx       = x;
    gbc.gridy       = y;
    gbc.gridwidth   = 1;
    gbc.gridheight  = 1;
    gbc.fill        = GridBagConstraints.NONE;
    gbc.anchor      = c;
    // Gives a 10-pixel margin on every side plus 10 pixels of internal padding. A weight of 1 in
    // both directions shares spare space equally between the cells.
    gbc.insets      = new Insets(10,10,10,10);
    gbc.weightx     = 1D;
    gbc.weighty     = 1D;
    gbc.ipady       = 10;
    gbc.ipadx       = 10;
  }
}
