package au.edu.qualadex.synergy.shapes;

import java.awt.BorderLayout;

/**
* This class is responsible for changing all the properties
* that deal with line. These would be colour, style, dash and width.
*/
public class BLineProperties extends BPropPanel {	
  /** The line that we are editing... */
  BLine line;

  /** the panel that actually edits all the attributes... */
  BLineEditorPanel panel;

   /**
   * Builds the editor panel for the given line's current attributes.
   * @param l The line that we are editing.
   */
  public BLineProperties(BLine l) {
    line = l;

    setSize(300, 300);

    setLayout(new BorderLayout());
   
    // The panel starts from the line's current stroke, colour and style; the stroke must be
    // non-null.
    panel = new BLineEditorPanel(line.getStroke(), 
				 line.getLineColour(),
				 line.getLineStyle()); 

    add(panel, BorderLayout.CENTER);  
  }

  /**
   * This function corresponds to the cancel button and as thus
   * returns true so it will close correctly...
   * @return Always true.
   */
  public boolean cancelPressed() {
    // Nothing to undo: the panel only replaces its own fields with new immutable BasicStroke and
    // Color objects, so the line changes only in okPressed.
    return true; //It will close...
  }

  /** 
   * This function corresponds to the ok button and it saves all the
   * changes made.
   * @return Always true.
   */
  public boolean okPressed() {  
			line.setStroke(panel.getLineStroke());
			line.setLineColour(panel.getColour());
			line.setLineStyle(panel.getStyle());

    return true; //It will close...
  }
}
