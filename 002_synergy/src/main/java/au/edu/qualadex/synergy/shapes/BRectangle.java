/*
 * Draws a plain rectangle, filling and outlining whatever xformed rectangle BRectShape's rendering
 * has set. Loading and saving pass through to the base class.
 */
package au.edu.qualadex.synergy.shapes;

import au.edu.qualadex.synergy.debug.Debug;
import au.edu.qualadex.synergy.lib.io.BDataFile;
import au.edu.qualadex.synergy.lib.io.BSaveable;
import au.edu.qualadex.synergy.plugin.diagram.BDrawable;

import java.awt.BasicStroke;
import java.awt.Graphics2D;
import java.io.IOException;
import java.io.ObjectInputStream;

public class BRectangle
    extends BRectShape implements BSaveable {

  public static final String kName = "Rectangle";
  public static final float kDefaultStrokeSize = 1.0f;

  public BRectangle() {
    this(0, 0, 0, 0);
  }

  public BRectangle(int x, int y, int w, int h) {
    super(x, y, w, h);
    name = kName;
    // This runs after the base constructor, which leaves stroke null. renderRectShape needs a
    // stroke to read its width.
    stroke = new BasicStroke(kDefaultStrokeSize);
  }

  /**
   * this() builds fresh rectangles so that copy can set bounds into them. copy builds a new stroke
   * from the source's stroke.
   */
  protected BRectangle(BRectangle rect) {
    this();
    copy(rect);
  }

  public boolean load(BDataFile file) {
    Debug.doPrintln("BRectangle load");
    super.load(file);
    return true;
  }

  public BDrawable newInstance() {
    return new BRectangle(this);
  }

  /**
   * stroke is transient, so deserialization brings it back null. It is reset to the default width,
   * and any custom stroke is not restored.
   */
  private void readObject(ObjectInputStream in) throws IOException,
      ClassNotFoundException {
    in.defaultReadObject();
    stroke = new BasicStroke(kDefaultStrokeSize);
  }

  /**
   * When useFillColour is false, the fill uses whatever colour the Graphics already holds.
   */
  public void renderFill(Graphics2D g) {
    if (useFillColour) g.setColor(fillColour);
    g.fillRect(xformed.x, xformed.y, xformed.width, xformed.height);
  }

  /**
   * In multi-line styles this runs once per nested rectangle. For example, style 3 with width 1 on
   * a 100-wide rectangle draws outlines 100, 96 and 92 wide, and only the innermost is filled.
   */
  public void renderShape(Graphics2D g) {
    if (doOutline) {
      if (useOutlineColour) g.setColor(outlineColour);
      g.setStroke(stroke);
      g.drawRect(xformed.x, xformed.y, xformed.width, xformed.height);
    }
  }

  public boolean save(BDataFile file) {
    Debug.doPrintln("BRectangle save");
    super.save(file);
    return true;
  }
}
