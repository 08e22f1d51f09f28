/*
 * Holds a rectangle shape's attributes for editing. The constructor seeds a line panel and a fill
 * panel from the shape's current values, and okPressed writes the edited values back to the shape.
 */
package au.edu.qualadex.synergy.shapes;

import au.edu.qualadex.synergy.debug.Debug;

import java.awt.BorderLayout;
import java.awt.Dimension;

/**
 * BRectShapeProperties
 *  defines the properties for a BRectShape.
 *
 */
public class BRectShapeProperties
    extends BPropPanel {

  BRectShape shape;
  BFillEditorPanel fillPanel;
  BLineEditorPanel linePanel;

  public BRectShapeProperties(BRectShape shape) {
    this.shape = shape;
    setLayout(new BorderLayout());
    setSize(300, 300);
    setPreferredSize(new Dimension(300, 300));

    // The line panel receives the shape's current stroke, line colour and style.
    linePanel = new BLineEditorPanel(this.shape.getStroke(),
                                     this.shape.getLineColour(), this.shape.getStyle());
    fillPanel = new BFillEditorPanel(this.shape.getFillColour());

    add(fillPanel, BorderLayout.NORTH);
    add(linePanel, BorderLayout.SOUTH);
  }

  /**
   * Cancel leaves every attribute of the shape untouched.
   */
  public boolean cancelPressed() {
    return true;
  }

  public boolean okPressed() {
    // setStyle also turns the outline off when the style equals kNone. setFillColour turns filling
    // off when the colour is BColorCombo.kNoColour.
    shape.setStyle(linePanel.getStyle());
    shape.setStroke(linePanel.getLineStroke());
    shape.setLineColour(linePanel.getColour());

    shape.setFillColour(fillPanel.getColour());
    Debug.doPrintln("Setting new attr values to shape.");

    return true;
  }
}
