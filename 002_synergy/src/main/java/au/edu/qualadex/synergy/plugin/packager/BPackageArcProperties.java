package au.edu.qualadex.synergy.plugin.packager;

import au.edu.qualadex.synergy.debug.Debug;
import au.edu.qualadex.synergy.plugin.dialect.BDialect;
import au.edu.qualadex.synergy.shapes.BLineEditorPanel;
import au.edu.qualadex.synergy.shapes.BPropPanel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JComboBox;
import javax.swing.JLabel;

/** This window extends the functionality of the empty properties window allowing
 * the user to edit arc settings such as colour, stroke and the arc type
 * (straight, curved, stepped)
 *
 *
 * @see BDialect
 * @see BLineEditorPanel
 * @see BPackageArcEditor
 */
public class BPackageArcProperties extends BPropPanel {
  BLineEditorPanel arcEditor;
  BPackageArc packageArc;
  String[] arcTypes = new String[3];
  JComboBox typeBox;
  JLabel arcType;
  
  public BPackageArcProperties(BPackageArc pArc) {
    super();
    Debug.doPrintln("INIT package arc properties");
    setLayout(new GridBagLayout());
    GridBagConstraints gbc = new GridBagConstraints();
    packageArc = pArc;
    arcTypes[0] = BDialect.getString(this,"straight");
    arcTypes[1] = BDialect.getString(this,"stepped");
    arcTypes[2] = BDialect.getString(this,"curved");

    arcType = new JLabel(BDialect.getString(this,"arcstyle"));
    typeBox = new JComboBox(arcTypes);
    
    // Seeded from the arc; init then applies the same values again through the setters.
    arcEditor = new BLineEditorPanel(pArc.getStroke(), pArc.getColour(), pArc.getStyle());
   
    setConst(gbc,0, 0, 2, 1, GridBagConstraints.CENTER, GridBagConstraints.BOTH, 1);
    this.add(arcEditor, gbc);
  
    
    setConst(gbc,0, 1, 1, 1, GridBagConstraints.EAST, GridBagConstraints.NONE, 1);
    this.add(arcType, gbc);
    
    setConst(gbc,1, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.NONE, 1);
    this.add(typeBox, gbc);
  
    init();
  }
  
  
  public boolean cancelPressed() {
    Debug.doPrintln("Changes should have been aborted.");
    // Returns true without touching the arc, since nothing is written before okPressed.
    return true;
  }
  
  
  /** initialises the editor window with existing settings from the selected
   * arc in the drawing pane
   *
   */
  private void init() {
    arcEditor.setColour(packageArc.getColour());
    arcEditor.setLineStroke(packageArc.getStroke());
    arcEditor.setStyle(packageArc.getStyle());
    // Throws IllegalArgumentException unless the arc type is -1..2.
    typeBox.setSelectedIndex(packageArc.getArcType());
  }
  
  
  /** Applies the edited settings to the arc.
   */
  public boolean okPressed() {
    // Only here do the edits reach the arc, so closing without OK leaves the arc unchanged.
    packageArc.setStyle(arcEditor.getStyle());
    packageArc.setColour(arcEditor.getColour());
    packageArc.setStroke(arcEditor.getLineStroke());
    // The selected index 0..2 follows the arcTypes order straight, stepped, curved, which must
    // match the editor's arcStyles order.
    packageArc.setArcType(typeBox.getSelectedIndex());
    return true;
  }
  
  
  /** simple GridBagConstraint declarations to place various JComponents in the panel
   *
   */
  public static void setConst(GridBagConstraints gbc,
                              int x,
                              int y,
                              int h,
                              int w,
                              int justify,
                              int direction,
                              int weight) {
    gbc.gridx = x;
    gbc.gridy = y;
    gbc.gridwidth = h;
    gbc.gridheight = w;
    gbc.fill = direction;
    gbc.anchor = justify;
    gbc.insets = new Insets(10,10,10,10);
    // One weight is used for both axes, so with weight 1 components grow in both directions. The
    // insets give a 10-pixel margin on each side.
    gbc.weightx = weight;
    gbc.weighty = weight;
    gbc.ipady = 10;
    gbc.ipadx = 10;
  }

} // end BPackageArcProperties
