package au.edu.qualadex.synergy.shapes;

import au.edu.qualadex.synergy.debug.Debug;
import au.edu.qualadex.synergy.lib.BColorCombo;
import au.edu.qualadex.synergy.lib.io.BDataFile;
import au.edu.qualadex.synergy.lib.io.BSaveable;
import au.edu.qualadex.synergy.lib.io.BStrokeIO;
import au.edu.qualadex.synergy.math.BScalar;
import au.edu.qualadex.synergy.math.BScalarPoint;
import au.edu.qualadex.synergy.math.BScalarRect;
import au.edu.qualadex.synergy.plugin.diagram.BDrawable;
import au.edu.qualadex.synergy.plugin.diagram.BView;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;

/**
 * Base for shapes drawn from one rectangle. The shape's real position is local plus pos; xformed
 * is only a per-frame screen copy rebuilt by transform.
 */
public abstract class BRectShape
    extends BDrawable
    implements BSaveable {

  private static final String kDefaultName = "badname";

  /**
   * Smallest width and height a newly added shape is given when the add drag ends.
   */
  private static final int kMinW = 5;
  private static final int kMinH = 5;

  // the shape's rectangle in local coordinates.
  protected BScalarRect local = null;

  // views just a local variable used in transform
  private BScalarRect view = null;

  // stores the transformed coordinates, used by Java
  protected Rectangle xformed = null;

  // A temporary rectangle use to store shape during style rutines.
  protected Rectangle tmpXformed = null;

  // if do is true, then it is filled with fillColour.
  protected boolean doFill = true;

  // similarly with this one.  If do is true, the outline
  // is drawn with outlineColour.
  protected boolean doOutline = true;

  // if useFillColour is true, then the shape
  // is drawn with fillColour.
  // if useOutlineColour is true, then the shape
  // is drawn with outlineColour.
  protected boolean useFillColour = true;
  /**
   * When a use flag is false, the matching render call keeps whatever colour the Graphics already
   * holds.
   */
  protected boolean useOutlineColour = true;

  // the user set fill colour of this drawable
  protected Color fillColour = Color.white;

  // the user set outline colour for this drawable
  protected Color outlineColour = Color.black ;
  // the line colour of the shape.
  protected Color lineColour = Color.black;

  // the sizer number that was hit.
  protected int sizerNum = 0;
   // the thickness of the line.
  protected int lineSize;

  /**
   * Number of nested outlines drawn by renderRect; it counts down until it reaches kSingle or
   * kNone.
   */
  protected Integer shapeStyle = BLineEditorPanel.kSingle;


  // the Stroke for BasicStroke.
  protected transient BasicStroke stroke = null;

  // the key for the do fill
  protected final static String kKeyDoFill = "doFill";
  /**
   * The key strings are the names stored in saved files; renaming one makes older files fall back
   * to the default.
   */
  protected final static String kDefaultDoFill = "true";
  protected final static String kKeyUseFillColor = "useFillColour";
  protected final static String kDefaultUseFillColor = "true";
  protected final static String kKeyFillColor = "fillColour";
  protected final static String kDefaultFillColor =
      String.valueOf(Color.white.getRGB());
  protected final static String kKeyDoOutline = "doOutline";
  protected final static String kDefaultDoOutline = "true";
  protected final static String kKeyUseOutlineColor = "useOutlineColour";
  protected final static String kDefaultUseOutlineColor = "true";
    protected final static String kKeyOutlineColor = "outlineColour";
    protected final static String kDefaultOutlineColor =
        String.valueOf(Color.black.getRGB());

    protected final static String kKeyShapeStyle = "shapeStyle";
    /**
     * Used when a file has no shapeStyle entry.
     */
    protected final static String kDefaultShapeStyle = "1";

  // the key for the line color
    protected final static String kKeyLineColor = "lineColour";
    protected final static String kDefaultLineColor = String.valueOf(Color.black.
        getRGB());
  // the key and default for stroke attributes
  protected final static String kKeyStrokeWidth = "width";
  protected final static String kDefaultStrokeWidth = "1.0";

  protected final static String kKeyStrokeCap = "cap";
  protected final static String kDefaultStrokeCap = "2";

  protected final static String kKeyStrokeJoin = "join";
  protected final static String kDefaultStrokeJoin = "0";

  protected final static String kKeyStrokeLimit = "limit";
  protected final static String kDefaultStrokeLimit = "1.0";

  protected final static String kKeyStrokePhase = "phase";
  protected final static String kDefaultStrokePhase = "0.0";

  protected final static String kKeyStrokeDash = "dash";

  /*
   *====================================================================
   * BRectShape
   *====================================================================
   */
  protected BRectShape() {
    this(0, 0, 0, 0);
  }

  /*
   *====================================================================
   * BRectShape
   *====================================================================
   */
  protected BRectShape(int x, int y, int w, int h) {
    // local must be set before updateBounds, which copies it into bounds.
    local = new BScalarRect(x, y, w, h);
    // view and xformed are created here because copy and transform write into them rather than
    // replacing them.
    view = new BScalarRect();

    xformed = new Rectangle(); // rectTo transform to
    tmpXformed = new Rectangle();
    updateBounds();
  }

  /*
   *====================================================================
   * checkSizerHit(point) - return the sizer number, if one was hit
   * at cursor point x, y, in transformed co-ords
   * return 0 if none were hit.
   *====================================================================
   */
  public int checkSizerHit(Point p) {
    // Each sizer is a 6 by 6 square centred on a corner, and the tests are strict. With xformed.x
    // = 10, x1 = 7 and x2 = 13, so only x = 8 to 12 hits. The return values 3 to 6 must match the
    // cases in dragResize. On a very small shape the squares overlap and the earlier test wins.
    int x1, y1, x2, y2;

    // check NW sizer
    x1 = xformed.x - 3;
    y1 = xformed.y - 3;
    x2 = x1 + 6;
    y2 = y1 + 6;

    if (p.x > x1 && p.x < x2 && p.y > y1 && p.y < y2) {
      return 3;
    }

    // check NE sizer
    x1 = x1 + xformed.width;
    // The NE square is the NW square shifted right by the width. SE keeps that shift and moves
    // down, and SW then shifts back left.
    x2 = x2 + xformed.width;

    if (p.x > x1 && p.x < x2 && p.y > y1 && p.y < y2) {
      return 4;
    }

    // check SE sizer
    y1 = y1 + xformed.height;
    y2 = y2 + xformed.height;

    if (p.x > x1 && p.x < x2 && p.y > y1 && p.y < y2) {
      return 5;
    }

    // check SW sizer
    x1 = x1 - xformed.width;
    x2 = x2 - xformed.width;

    if (p.x > x1 && p.x < x2 && p.y > y1 && p.y < y2) {
      return 6;
    }

    return 0;

  }

  /*
   *====================================================================
   * checkXFormBounds - check to see if a point is inside our xformed
   * bounds; returns 1 on a hit, 0 otherwise.
   *====================================================================
   */
  public int checkXFormBounds(Point point) {

    if (xformed.contains(point)) {
      return 1;
    }
    else {
      return 0;
    }
  }

  /*
   *====================================================================
   * copy and transform a shape from the other
   *====================================================================
   */

  public void copy(BRectShape other) {
    // The superclass state is copied first. other.stroke must be non-null, because its fields are
    // read to build a stroke with the same settings.
    super.copy(other);
    this.local.setBounds(other.local);
    this.view.setBounds(other.view);
    this.xformed.setBounds(other.xformed);
    doFill = other.doFill;
    doOutline = other.doOutline;
    useFillColour = other.useFillColour;
    useOutlineColour = other.useOutlineColour;
    fillColour = other.fillColour;
    outlineColour = other.outlineColour;
    lineColour = other.lineColour;
    stroke = new BasicStroke(other.stroke.getLineWidth(),
                             other.stroke.getEndCap(), other.stroke.getLineJoin(),
                             other.stroke.getMiterLimit(), other.stroke.getDashArray(),
                             other.stroke.getDashPhase());
    this.shapeStyle = other.shapeStyle;
  }

  // drag methods
  /*
   *====================================================================
   * dragAdd - this method changes the vwidth and vheight of the current
   * shape object.
   *====================================================================
   */
  public void dragAdd(BScalarPoint p) {
    // An add is a resize from the SE corner, because startAdd sets sizerNum to 5.
    dragResize(p);
  }

  /*
   *====================================================================
   * dragResize - we've set the BDrawable's sizerNum to a value that
   * shows which sizer was hit.  Let's do the resizeing work.
   *====================================================================
   */
  public void dragResize(BScalarPoint p) {

    // sizerNum 0 or any other value leaves the shape unchanged. For corners that move the top or
    // left edge, pos shifts together with the size so the opposite corner stays in place.
    switch (sizerNum) {

      case 3: // NW sizer

        local.decWH(p);
        pos.incXY(p);

        break;

      case 4: // NE sizer

        local.incWDecH(p);
        pos.incY(p);

        break;

      case 5: // SE sizer

        local.incWH(p);

        break;

      case 6: // SW sizer

        local.decWIncH(p);
        pos.incX(p);

        break;
    }
  }

  public Color getFillColour() {
    return fillColour;
  }

  public Color getLineColour() {
    return lineColour;
  }

  public BPropPanel getPropertyPanel() {
    if (this == null) {
      Debug.doPrintln("BRectShape don't exist...");
    }
    Debug.doPrintln("getPropPanel called...");
    return new BRectShapeProperties(this);
  }

  public BasicStroke getStroke() {
    return stroke;
  }

  public Integer getStyle() {
    return shapeStyle;
  }

  /**
   * load
   *    Attempts to load all of the components of the rect shape from the
   *    data file.
   *
   * @param file the data file
   * @return success as a boolean
   */
  public boolean load(BDataFile file) {
    Debug.doPrintln("BRectShape load");
    // The superclass reads first. After that, each keyed value falls back to its default when it
    // is missing. Text that is not a number makes Integer or Color construction throw.
    super.load(file);
    // Do the fill.
    doFill = new Boolean(file.getData(kKeyDoFill, kDefaultDoFill)).
        booleanValue();
    useFillColour = new Boolean(file.getData(kKeyUseFillColor,
                                             kDefaultUseFillColor)).booleanValue();
    // Color(int) builds an opaque colour, so the alpha of a saved colour is not kept.
    fillColour = new Color( (new Integer(file.getData(kKeyFillColor,
                                                      kDefaultFillColor))).
                           intValue());

    // Do the outline.
    doOutline = new Boolean(file.getData(kKeyDoOutline, kDefaultDoOutline)).
        booleanValue();
    useOutlineColour = new Boolean(file.getData(kKeyUseOutlineColor,
                                                kDefaultUseOutlineColor)).
        booleanValue();
    outlineColour = new Color( (new Integer(file.getData(kKeyOutlineColor,
        kDefaultOutlineColor))).intValue());

    // Do the line.
    lineColour = new Color( (new Integer(file.getData(kKeyLineColor,
        kDefaultLineColor))).intValue());
    // Do the line style.
    shapeStyle = Integer.valueOf(file.getData(kKeyShapeStyle,
                                       kDefaultShapeStyle));
    Debug.doPrintln("shape style : " + shapeStyle);
    // Read in a stroke.
    stroke = BStrokeIO.load(file);
    // Read in the shape.
    local = (BScalarRect) (file.autoLoad());

    return true;
  }

  public abstract BDrawable newInstance();

  public void paintIcon(Component component, Graphics g, int x, int y) {
    // Overwrites xformed with a box half the component's size, centred on x, y. For a 40 by 40
    // component and x = 20, the box spans 10 to 30. It stays like this until transform runs for a
    // new frame.
    xformed.x = x - component.getWidth() / 4;
    xformed.y = y - component.getHeight() / 4;
    xformed.width = component.getWidth() / 2;
    xformed.height = component.getHeight() / 2;
    render( (Graphics2D) g);
  }

  /*
   *====================================================================
   * render - use xformed to draw current shape.
   *====================================================================
   */
  public void render(Graphics2D g) {

    renderRectShape(g);

    // Sizers are drawn after the shape so they sit on top of it.
    if (isSelected() == true)
      // draw sizers if selected
    {
      renderOutlineAndSizers(g);
    }

  }

  public abstract void renderFill(Graphics2D g);

  /*
   *====================================================================
   * renderOutlineAndSizers
   *====================================================================
   */
  public void renderOutlineAndSizers(Graphics2D g) {
    // These squares must stay matched to the hit areas in checkSizerHit, or a visible sizer will
    // not respond.
    int x, y, x1, y1, w, h;

    /// draw 4 little sizer squares to indicate current selection
    x = xformed.x - 3;
    y = xformed.y - 3;
    w = 6;
    h = 6;

    g.setColor(Color.green);
    g.fillRect(x, y, w, h);

    x1 = x + xformed.width;
    y1 = y;
    g.fillRect(x1, y1, w, h);

    x1 = x + xformed.width;
    y1 = y + xformed.height;
    g.fillRect(x1, y1, w, h);

    x1 = x;
    y1 = y + xformed.height;
    g.fillRect(x1, y1, w, h);

  }

  /*
   *====================================================================
   * render multiline rectangle
   *====================================================================
   */
  public void renderRect(Graphics2D g, int style) {

    // Not a multi-line. Finish this send.
    if (style == BLineEditorPanel.kSingle.intValue() ||
        style == BLineEditorPanel.kNone.intValue()) {
      // On the last, innermost pass, fill is painted before that pass's outline. Outer outlines
      // are already drawn by then.
      if (doFill == true) {
        renderFill(g);
      }

      renderShape(g);
      // xformed is restored only here, when the recursion ends. Every multi-line pass shrinks it,
      // so the bounds saved in renderRectShape are needed.
      xformed.setBounds(tmpXformed); // restore the size of the object
      return;
    }

    // It is a multi-line rectangle shape, so re-start.
    { // Render the current rect.
      renderShape(g);
    }
    // Each side moves in by twice the line width. With lineSize 1, a width of 40 becomes 36 for
    // the next rectangle.
    xformed.grow( -lineSize * 2,
                 -lineSize * 2); // Make next rect smaller.
    renderRect(g, style - 1); // call down theentire shape
  }

  /*
   *====================================================================
   * renderRect
   *====================================================================
   */
  public void renderRectShape(Graphics2D g) {
    // Must come before renderRect, which shrinks xformed and restores it from tmpXformed.
    tmpXformed.setBounds(xformed);
    // Rounded stroke width, for example 1.6 gives 2; renderRect uses it for the gap between nested
    // outlines.
    lineSize = Math.round(stroke.getLineWidth());
    renderRect(g, shapeStyle.intValue());
  }

  public abstract void renderShape(Graphics2D g);

  /**
   * save
   *   Attempts to add all the emmolients of a rect shape to the file
   *   that are necessary to load them again.
   *
   * @param file the data file
   * @return success as a boolean
   */
  public boolean save(BDataFile file) {
    Debug.doPrintln("BRectShape save");
    super.save(file);
    // Do the fill details.
    file.addData(kKeyDoFill, (new Boolean(doFill)).toString(), kDefaultDoFill);
    file.addData(kKeyUseFillColor, (new Boolean(useFillColour)).toString(),
                 kDefaultUseFillColor);
    file.addData(kKeyFillColor, Integer.toString(fillColour.getRGB()),
                 kDefaultFillColor);
    // Do the outline details.

    file.addData(kKeyDoOutline, (new Boolean(doOutline)).toString(),
                 kDefaultDoOutline);
    file.addData(kKeyUseOutlineColor, (new Boolean(useOutlineColour)).toString(),
                 kDefaultUseOutlineColor);
    file.addData(kKeyOutlineColor, Integer.toString(outlineColour.getRGB()),
                 kDefaultOutlineColor);
    // Do the line colour.
    file.addData(kKeyLineColor, Integer.toString(lineColour.getRGB()),
                 kDefaultLineColor);
    // Add the style of the line.

    file.addData(kKeyShapeStyle, shapeStyle.toString(), kDefaultShapeStyle);
    // Add the stroke
    BStrokeIO.save(file, stroke);
    // Add the shape.
    file.save(local);

    return true;
  }

  /*
   *====================================================================
   * set
   *====================================================================
   */

  public void setDoFill(boolean doit) {
    doFill = doit;
  }

  /*
   *====================================================================
   * setFillColour - set fillcolour to the new colour.
   *====================================================================
   */
  public void setFillColour(Color colour) {
    fillColour = colour;
    // This compares references, so only the kNoColour instance turns fill off; any other colour
    // turns it on.
    if (colour == BColorCombo.kNoColour) doFill = false;
    else doFill = true;
  }

  /*
   *====================================================================
   * setHighlighted
   *====================================================================
   */
  public void setHighlighted(boolean highlight) {
    // Ignored while selected, so hovering does not replace the green selection outline.
    if (isSelected() == false) {
      super.setHighlighted(highlight);

      if (isHighlighted() == true) {
        outlineColour = Color.blue;
      }
      else {
        outlineColour = lineColour;
      }
    }
  }

  public void setLineColour(Color colour) {
    this.lineColour = colour;
  }

  /*
   *====================================================================
   * setLocal
   *====================================================================
   */

  public void setLocalBounds(BRectShape drawable) {
    local.setBounds(drawable.local);
  }

  /*
   *====================================================================
   * setLocalWH()
   *====================================================================
   */
  public void setLocalWH(int w, int h) {
    local.setWH(w, h);
    // bounds is kept in step with local so hit tests see the new size without calling
    // updateBounds.
    bounds.setWH(w, h);
  }

  /*
   *====================================================================
   * setLocal()
   *====================================================================
   */
  public void setLocalXY(BScalarPoint p) {
    local.setXY(p);
    bounds.setXY(p);
  }

  public void setOutlineColour(Color colour) {
    outlineColour = colour;
  }

  /*
   *====================================================================
   * setSelected
   *====================================================================
   */
  public void setSelected(boolean selected) {
    super.setSelected(selected);

    if (isSelected() == true) {
      // The green outline matches the sizer squares drawn while the shape is selected.
      outlineColour = Color.green;
    }
    else { // back to original colour
      outlineColour = lineColour;
    }
  }

  public void setStroke(BasicStroke pStroke) {
    stroke = pStroke;
  }

  /**
   *  Sets the new style for a rectangle.
   *
   *  @param pStyle the new style for the shape.
   */
  public void setStyle(Integer pStyle) {
    shapeStyle = pStyle;
    // kNone hides the outline; any other style shows it.
    doOutline = !(pStyle.intValue() == BLineEditorPanel.kNone.intValue());
  }

  /*
   *====================================================================
   * startAdd - init things for add operation.
   *====================================================================
   */
  public void startAdd() {
    // Starts from an empty rectangle and grows through the SE sizer while dragging.
    local.setBounds(0, 0, 0, 0);
    sizerNum = 5; // SE sizer;
  }

  /*
   *====================================================================
   * startResize - init things for resize
   *====================================================================
   */
  public void startResize(int num) {
    sizerNum = num;

  }

  /*
   *====================================================================
   * stopAdd - after add mouse up - keep object around if w & h large enough
   *====================================================================
   */
  public void stopAdd() {
    // Enforces the minimum size so a click without a drag still leaves a shape that can be seen
    // and grabbed.
    local.setMinimumWH(kMinW, kMinH);

    sizerNum = 0;
    updateBounds();
  }

  /*
   *====================================================================
   * stopResize - reset stuff after resize operation
   *====================================================================
   */
  public void stopResize() {
    sizerNum = 0;
    updateBounds();
  }

  /*
   *====================================================================
   * transform
   * Because we are adding pos to local and using the result every
   * frame, we need to check the lastFrame flag so that we alway add
   * pos.x to local.x once only each frame.
   *
   * These values really are only used temporarily - they do not
   * represent the REAL positions - we use local coords and pos to
   * keep track of real positions.
   *
   *====================================================================
   */
  public void transform(BView view, BScalarPoint viewCenter, int frame) {
    BScalar oozoom = view.getOOZ();

    // Runs once per frame number, so pos and the view offsets are not added again when transform
    // is called twice in one frame.
    if (lastFrame != frame) {
      // Order: local, plus pos and viewCenter, minus view coords, then scale, then add half the
      // view size so the origin is at the view centre. At scale one, local (0,0), pos (10,10) and
      // half size (100,75) give (110,85).
      this.view.setBounds(local);
      this.view.incXY(pos);
      this.view.incXY(viewCenter);
      this.view.decXY(view.getViewCoords());
      this.view.scale(oozoom);
      this.view.incXY(view.getHalfWH());
      this.view.getBounds(xformed);

      lastFrame = frame;

    }

  }

  /*
   *====================================================================
   * updateBounds - when a shape has moved, this method should re-calc its
   * bounds, often used in hit methods.
   *====================================================================
   */
  public void updateBounds() {
    bounds.setBounds(local);
  }
}
