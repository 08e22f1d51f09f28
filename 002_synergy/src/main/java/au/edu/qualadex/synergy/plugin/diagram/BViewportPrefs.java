/*
 * Builds a three-row preferences panel for a diagram viewport, with ruler, grid and background
 * sections, and exposes the chosen values through getters and setters. The three nested panel
 * classes are created during field initialisation, and their constructors create and store this
 * panel's labels, borders, check boxes and grid-type combo box, while the text fields and colour
 * boxes are created here and only placed by them. A change listener on the grid and ruler check
 * boxes enables or disables the controls tied to each. Spacing text is parsed on each read,
 * falling back to fixed defaults when it is not an integer.
 */
package au.edu.qualadex.synergy.plugin.diagram;

import au.edu.qualadex.synergy.debug.Debug;
import au.edu.qualadex.synergy.lib.BColorCombo;
import au.edu.qualadex.synergy.lib.BGridBagConstraints;
import au.edu.qualadex.synergy.plugin.dialect.BDialect;
import au.edu.qualadex.synergy.plugin.mod13.bwt.BSwingUtilities;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Class will be used as panel for viewport preferences,
 *  ie. backColour, gridColour, rulerColour, showGrid, showRuler etc
 *
*/

public class BViewportPrefs extends JPanel {

	JLabel rulerLab,gridLab,rulerColour, gridColour, minRulerLab, majRulerLab,backColourLab,dotLineLab;
	/**
	 * Assigned by the nested panel constructors rather than here.
	 */
	TitledBorder rulerBorder,gridBorder,backgroundBorder;
	/**
	 * Created by gridPrefs and rulerPrefs, so these stay null until those panels have been built
	 * during field initialisation.
	 */
	JCheckBox rulerCheck, gridCheck, snapCheck;

	/**
	 * These must stay declared above the panel fields: initialisers run in source order and the
	 * panels add these components, so moving them below would pass null to add.
	 */
	JTextField minVal = new JTextField(4);
	JTextField majVal = new JTextField(4);
	BColorCombo gridColourBox = new BColorCombo();
	BColorCombo rulerColourBox = new BColorCombo();
	BColorCombo backColourBox = new BColorCombo();
	JComboBox gridTypeCombo;

	/**
	 * Used as indices when filling gridType, so they also match positions in gridTypeCombo and the
	 * values getGridType returns.
	 */
	public static final int kDotted = 0;
	public static final int kLines = 1;

	String gridType[];

  /**
   * Built before the constructor body runs; each panel receives this because its constructor
   * writes back into this object's fields.
   */
  rulerPrefs rulerPanel = new rulerPrefs(this);
  gridPrefs gridPanel = new gridPrefs(this);
  backgroundPrefs bgPanel = new backgroundPrefs(this);



	public BViewportPrefs (){

		// One column of three equal rows, filled top to bottom as ruler, grid, background.
		setLayout (new GridLayout(3,1));
	  add(rulerPanel);
    add(gridPanel);
    add(bgPanel);

	}

  /**
   * Re-reads dialect strings for controls the panels already created, so it works any time after
   * construction.
   */
  public void doDialect(){

  	BSwingUtilities.setJLabelText(rulerColour, BDialect.getString(this, "rulercolour"));
		BSwingUtilities.setJLabelText(gridColour, BDialect.getString(this, "gridcolour"));
		BSwingUtilities.setJLabelText(minRulerLab, BDialect.getString(this, "minruler"));
		BSwingUtilities.setJLabelText(majRulerLab, BDialect.getString(this, "majruler"));
		BSwingUtilities.setJLabelText(backColourLab, BDialect.getString(this, "backcolour"));
		BSwingUtilities.setJButtonText(rulerCheck, BDialect.getString(this, "showruler"));
		BSwingUtilities.setJButtonText(gridCheck, BDialect.getString(this, "showgrid"));

  }

	/**
	 * Method returns the selected background colour for the diagram.
	 */

	public Color getBackColour(){
		return backColourBox.getSelectedColor();
	}


	/**
	 * Method returns the selected grid colour from the colour combo box
	 */

	public Color getGridColour(){
		return gridColourBox.getSelectedColor();
	}


	/**
	 * Method returns the state of the grid type combo box.
	 *
	 * @return an int representing the entry selected in the combobox.
	 */
	public int getGridType(){
		// Gives kDotted (0) or kLines (1) because the combo entries were filled at those
		// positions; JComboBox gives -1 when nothing is selected.
		return gridTypeCombo.getSelectedIndex();
	}

	/**
	 * Method gets the value set as the major gridline spacing.
	 *
	 * @return the major gridline spacing as an int
	 */
	public int getMajVal(){

		// 5 is returned whenever the text is not a whole number, including empty text or "5.5",
		// and the failure is only logged; "12" gives 12.
		int val = 5;
		try{
			val = Integer.parseInt(majVal.getText());
		}catch(NumberFormatException nfe){
			Debug.doPrintln("Maj ruler spacing should contain an int.");
		}
		return val;
	}

	/**
	 * Method gets the value set as the minor gridline spacing.
	 *
	 * @return the minor gridline spacing as an int
	 */


	public int getMinVal(){
		// Same parsing as getMajVal with a fallback of 100, so "abc" yields 100.
		int val = 100;
		try{
			val = Integer.parseInt(minVal.getText());
		}catch(NumberFormatException nfe){
			Debug.doPrintln("Min ruler spacing should contain an int.");
		}
		return val;
	}

	/**
	 * Method returns the selected Ruler color of the diagram
	 */

	public Color getRulerColour(){
		return rulerColourBox.getSelectedColor();
	}

	public boolean isGridEnabled(){
		return gridCheck.isSelected();
	}

	public boolean isRulerEnabled(){
		return rulerCheck.isSelected();
	}

	public boolean isSnapEnabled(){
		return snapCheck.isSelected();
	}

	/**
	 * Sets the background colour for the diagram
	 */

	public void setBackColour(Color c){
		backColourBox.setSelectedItem (c);
	}

	/**
	 * Sets up the given constraints for a single-cell component
	 */

	public void setConst(GridBagConstraints c, int x, int y, int anchor) {
		// Set up the constraints

		c.gridx = x;
		c.gridy = y;
		c.gridwidth = 1;
		c.gridheight = 1;
		// No fill keeps each component at its preferred size, and weights of 1 share spare space
		// between cells; callers reuse one constraints object, which works because GridBagLayout
		// copies the constraints when a component is added.
		c.fill = c.NONE;
		c.anchor = anchor;
		c.insets = new Insets(5,5,5,5);
		c.weightx = 1;
		c.weighty = 1;
	}

	/**
	 * Sets the Checkbox to show the grid on the diagram or not
	 */

	public void setGridCheck(boolean b){
		gridCheck.setSelected(b);
	}

	/**
	 * Sets the grid colour for the diagram
	 */

	public void setGridColour(Color c){
		gridColourBox.setSelectedItem (c);
	}

	public void setGridType(int i){
		// JComboBox rejects indices outside -1 to item count minus one, so only -1, kDotted or
		// kLines are accepted here.
		gridTypeCombo.setSelectedIndex (i);
	}

	public void setMajVal(int i){
		// Stored as plain text; getMajVal parses it back, so any int round-trips.
		majVal.setText(Integer.toString(i));
	}

	public void setMinVal(int i){
		minVal.setText(Integer.toString(i));
	}

	/**
	 * sets the checkbox to show the ruler on the diagram or not
	 */

	public void setRulerCheck(boolean b){
		rulerCheck.setSelected(b);
	}

	/**
	 * Sets the Ruler colour for the diagram
	 */

	public void setRulerColour(Color c){
		rulerColourBox.setSelectedItem (c);
	}

	public void setSnap(boolean b){
		snapCheck.setSelected(b);
	}


/**
 * Inner rather than static so it can reach this panel's controls, which is why the panels create
 * it with owner.new.
 */
public class comboBoxChange implements ChangeListener{

	/**
	 * Runs on every change event from a check box, not only selection changes, but it recomputes
	 * from the current selection so repeats give the same result; until the first event, every
	 * control keeps its default enabled state.
	 */
	public void stateChanged(ChangeEvent e){

		if(e.getSource() == gridCheck){
			boolean b = gridCheck.isSelected();
			gridColourBox.setEnabled(b);
			snapCheck.setEnabled(b);
			gridTypeCombo.setEnabled(b);
		}else if (e.getSource() == rulerCheck){
			boolean b = rulerCheck.isSelected();
			rulerColourBox.setEnabled(b);
		}
		// The spacing fields serve both ruler and grid, so they stay enabled while either is
		// shown: ruler off with grid on keeps them enabled, and only both off disables them.
		minVal.setEnabled(rulerCheck.isSelected() ||gridCheck.isSelected());
		majVal.setEnabled(rulerCheck.isSelected() ||gridCheck.isSelected());
	}

}



/**
 * Static, so it is given the outer panel explicitly and writes its border and label into it.
 */
public static class backgroundPrefs extends JPanel {
  private final BViewportPrefs owner;

  public backgroundPrefs(BViewportPrefs ownerViewport) {

    owner = ownerViewport;

		owner.backgroundBorder = new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED), BDialect.getString(this, "background"));
  	setBorder(owner.backgroundBorder);
  	setLayout(new GridBagLayout());

  	GridBagConstraints c = new GridBagConstraints();

  	owner.backColourLab = new JLabel(BDialect.getString(this, "backcolour"));
    // Label hugs the right of column 0 and colour box the left of column 1, so the pair meets in
    // the middle.
    owner.setConst(c,0,0, c.EAST);
    add(owner.backColourLab,c);
    owner.setConst(c,1,0, c.WEST);
    add(owner.backColourBox,c);

  }
}


public static class gridPrefs extends JPanel {
  private final BViewportPrefs owner;

  public gridPrefs(BViewportPrefs ownerViewport) {

    owner = ownerViewport;

	  owner.gridBorder = new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED), BDialect.getString(this, "grid"));
  	setBorder(owner.gridBorder);

  	setLayout (new GridBagLayout());

  	GridBagConstraints c = new GridBagConstraints();

  	owner.gridColour = new JLabel(BDialect.getString(this, "gridcolour"));
  	owner.dotLineLab = new JLabel(BDialect.getString(this, "dotline"));

  	owner.gridCheck = new JCheckBox(BDialect.getString(this, "showgrid"));
  	owner.snapCheck = new JCheckBox(BDialect.getString(this, "snaptogrid"));

  	// Slots are filled through kDotted and kLines so combo order matches the constants getGridType
  	// returns.
  	owner.gridType = new String[2];
    owner.gridType[kDotted] = BDialect.getString(this, "dotted");
    owner.gridType[kLines] = BDialect.getString(this, "lines");

		owner.gridTypeCombo = new JComboBox( owner.gridType );

    // Snap, grid colour and grid type are all governed by this check box through the listener.
    owner.gridCheck.addChangeListener(owner.new comboBoxChange());

    // Row 0 holds show-grid and grid colour, row 1 snap and grid type; column 1 is left empty in
    // both rows.
    owner.setConst(c,0,0,c.CENTER);
    add(owner.gridCheck,c);
    owner.setConst(c,2,0,c.EAST);
    add(owner.gridColour,c);
    owner.setConst(c,3,0,c.CENTER);
    add(owner.gridColourBox,c);

    owner.setConst(c,0,1,c.CENTER );
    add(owner.snapCheck,c);
    owner.setConst(c,2,1, c.EAST);
    add(owner.dotLineLab,c);
    owner.setConst(c,3,1, c.CENTER);
    add(owner.gridTypeCombo,c);

  }

}


public static class rulerPrefs extends JPanel {

  private final BViewportPrefs owner;

  public rulerPrefs(BViewportPrefs ownerViewport) {

    owner = ownerViewport;

	  owner.rulerBorder = new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED), BDialect.getString(this, "ruler"));
  	setBorder(owner.rulerBorder);

  	setLayout (new GridBagLayout());

  	GridBagConstraints c = new GridBagConstraints();

  	owner.rulerColour = new JLabel(BDialect.getString(this, "rulercolour"));
  	owner.minRulerLab = new JLabel(BDialect.getString(this, "minruler"));
  	owner.majRulerLab = new JLabel(BDialect.getString(this, "majruler"));


  	owner.rulerCheck = new JCheckBox(BDialect.getString(this, "showruler"));

  	// A separate listener instance, sharing the same enable logic as the grid check box.
  	owner.rulerCheck.addChangeListener(owner.new comboBoxChange());

	  // Each component gets a fresh constraints object with no fill and 5-pixel insets instead of
	  // going through setConst.
	  c = new BGridBagConstraints(0,0,2,1,1.0,1.0,c.CENTER,c.NONE, new Insets(5,5,5,5),0,0);
    add(owner.rulerCheck,c);

    c = new BGridBagConstraints(2,0,1,1,0.0,1.0,c.EAST,c.NONE, new Insets(5,5,5,5),0,0);
    add(owner.rulerColour,c);

    c = new BGridBagConstraints(3,0,1,1,0.0,1.0,c.CENTER,c.NONE, new Insets(5,5,5,5),0,0);
    add(owner.rulerColourBox,c);

    c = new BGridBagConstraints(0,1,1,1,0.0,1.0,c.CENTER,c.NONE,new Insets(5,5,5,5),0,0);
    add(owner.minRulerLab,c);

    c = new BGridBagConstraints(1,1,1,1,0.0,1.0,c.CENTER,c.NONE, new Insets(5,5,5,5),0,0);
    add(owner.minVal,c);

    c = new BGridBagConstraints(2,1,1,1,0.0,1.0,c.EAST,c.NONE, new Insets(5,5,5,5),0,0);
    add(owner.majRulerLab,c);

    c = new BGridBagConstraints(3,1,1,1,0.0,1.0,c.CENTER,c.NONE, new Insets(5,5,5,5),0,0);
    add(owner.majVal,c);

  }

}

}
