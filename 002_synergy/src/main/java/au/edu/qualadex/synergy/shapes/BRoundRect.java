package au.edu.qualadex.synergy.shapes;

import au.edu.qualadex.synergy.debug.Debug;
import au.edu.qualadex.synergy.lib.io.BDataFile;
import au.edu.qualadex.synergy.lib.io.BSaveable;
import au.edu.qualadex.synergy.plugin.diagram.BDrawable;

import java.awt.BasicStroke;
import java.awt.Graphics2D;
import java.awt.Point;
import java.io.IOException;
import java.io.ObjectInputStream;

/**
 * BRoundRect
 *  a rectangle shape with rounded corners.
 *
 */
public class BRoundRect
    extends BRectShape implements BSaveable {
  /**
   * getName returns this value whatever the name field holds.
   */
  public static final String kName = "Round Rectangle";

  /**
   * Arc width and height for the rounded corners, in screen pixels; transform does not scale them.
   */
  private Point arcWH = null;
  protected final static String kKeyX = "arcWHx";
  protected final static String kDefaultX = "5";
  protected final static String kKeyY = "arcWHy";
  protected final static String kDefaultY = "5";

  /*
   *====================================================================
   * BRoundRect
   *====================================================================
   */
  public BRoundRect() {
    this(0, 0, 0, 0);
  }

  /*
   *====================================================================
   * BRoundRect
   *====================================================================
   */
  public BRoundRect(int x, int y, int w, int h) {
    super(x, y, w, h);
    // The starting values match kDefaultX and kDefaultY, so a file without arc entries loads the
    // same corners as a new shape.
    arcWH = new Point(5, 5);
    name = kName;
    stroke = new BasicStroke(1.0f);
  }

  protected BRoundRect(BRoundRect rect) {
    this();
    copy(rect);
    // copy only handles base-class state. The arc values are copied separately, so the two shapes
    // do not share one Point.
    arcWH.x = rect.arcWH.x;
    arcWH.y = rect.arcWH.y;
  }

  /*
   *====================================================================
   * getName
   *====================================================================
   */
  public String getName() {
    return kName;
  }

  /**
   * load
   *    Attempts to load all the components of the round rect from the
   *    data file.
   *
   * @param file the data file
   * @return success as a boolean
   */
  public boolean load(BDataFile file) {
    Debug.doPrintln("BRoundRect load");
    super.load(file);
    // Get the round rect.
    arcWH.x = new Integer(file.getData(kKeyX, kDefaultX));
    arcWH.y = new Integer(file.getData(kKeyY, kDefaultY));
    return true;
  }

  /*
   *====================================================================
   * newInstance - return a copy of myself
   *====================================================================
   */
  public BDrawable newInstance() {
    return new BRoundRect(this);
  }

  private void readObject(ObjectInputStream in) throws IOException,
      ClassNotFoundException {
    in.defaultReadObject();
    // The stroke is transient and resets to width 1; arcWH is serialised and keeps its values.
    stroke = new BasicStroke(1.0f);
  }

  /*
   *====================================================================
   * renderFill
   *====================================================================
   */
  public void renderFill(Graphics2D g) {
    if (useFillColour) {
      g.setColor(fillColour);
    }
    g.fillRoundRect(xformed.x, xformed.y, xformed.width, xformed.height,
                    arcWH.x, arcWH.y);
  }

  /*
   *====================================================================
   * renderShape
   *====================================================================
   */
  public void renderShape(Graphics2D g) {
    if (doOutline) {
      if (useOutlineColour) g.setColor(outlineColour);
      g.setStroke(stroke);

      g.drawRoundRect(xformed.x, xformed.y, xformed.width, xformed.height,
                      arcWH.x, arcWH.y);
    }
  }

  /**
   * save
   *   Attempts to add all the emmolients of a round rect to the file
   *   that are necessary to load them again.
   *
   * @param file the data file
   * @return success as a boolean
   */
  public boolean save(BDataFile file) {
    Debug.doPrintln("BRoundRect save");
    super.save(file);
    // Add the arc details.
    file.addData(kKeyX, Integer.toString(arcWH.x), kDefaultX);
    file.addData(kKeyY, Integer.toString(arcWH.y), kDefaultY);
    return true;
  }
}
