package au.edu.qualadex.synergy.shapes;

import au.edu.qualadex.synergy.debug.Debug;
import au.edu.qualadex.synergy.lib.io.BDataFile;
import au.edu.qualadex.synergy.lib.io.BSaveable;
import au.edu.qualadex.synergy.lib.io.BStrokeIO;
import au.edu.qualadex.synergy.math.BScalar;
import au.edu.qualadex.synergy.math.BScalarPoint;
import au.edu.qualadex.synergy.math.BScalarRect;
import au.edu.qualadex.synergy.plugin.diagram.BDrawable;
import au.edu.qualadex.synergy.plugin.diagram.BSizer;
import au.edu.qualadex.synergy.plugin.diagram.BView;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;

/**
 * A straight line whose rectangles hold the start point in x, y and the end point in width,
 * height, not a size. drawLine, intersectsLine, the sizers and setBoundsFromLine all read them
 * that way.
 */
public class BLine extends BDrawable implements BSaveable
{
  private static final String kDefaultName = "badname";
  private static final String kName = "Line";

  /**
   * The size of hit-sensitive area of the line.
   */
  private static final int kHitLen = 6;
 
   /**
   * Half of the size of hitLen
   */
  private static final int kHalfHitLen = kHitLen / 2;


  private BScalarRect localCoords = null;

  /**
   * If useLineColour is true then the line's colour is the current
   * value of the variable lineColour, else lineColour is ignored.
   */
  protected boolean useLineColour = true;

  /**
   * If useLineColour is true then the line's colour is the current
   * value of the variable lineColour, else lineColour is ignored.
   */
  protected Color lineColour = Color.black;

  /**
   * Encapsulates the 'Styling' of the drawable
   */
  protected BasicStroke stroke = null;

  /**
   * Value identifying what type of line path to draw
   */
  protected Integer style = BLineEditorPanel.kSingle;

  /**
   * tmpXformedCoords and xformedCoords represents the documents
   * coordinates in the view projected onto a 2D plane.
   */
  private Rectangle tmpXformedCoords = null;
  
  /**
   * XDirection represents the directional movement of the line along the
   * x-axis.
   */
  private int xDirection;

  /**
   * Y direction represents the directional movement of the line along the 
   * y-axis.
   */
  private int yDirection;

 /**
  * Represents the distance between each line when drawing line in style
  * other than "single".
  */
  private int dist;

  /**
  * Represents the size of the line like 1pt 5pt etc.
  *
  */
  protected int lineSize;

  /**
   * viewCoords and xformedCoords represents the documents
   * coordinates in the view projected onto a 2D plane.
   */
  protected BScalarRect viewCoords = null;

  /**
   * viewCoords and xformedCoords represents the documents
   * coordinates in the view projected onto a 2D plane.
   */
  private Rectangle xformedCoords = null;

  /**
   * hitRect determines the position of the cursor to see whether it is
   * over an attribute (in this case the line).
   */
  private Rectangle hitRect = null;
  
  /**
   * startSizer defines the position of the starting sizer of the line.
   */
  private BSizer startSizer = null;

  /**
   * Similar to startSizer, endSizer defines the ending position of the
   * line.
   */
  private BSizer endSizer = null;

  /**
   * Represents what kind of sizer hit: 7 for the start sizer, 8 for the
   * end sizer, 0 for none.
   */
  private int sizer = 0;
 
  /**
   * Key used for whether or not to use the line's colour
   */
  protected static final String kKeyUseLineColour = "uselinecol";
  
  /**
   * Default for whether or not to use the line's colour
   */
  protected static final String kDefaultUseLineColour = "true";
  
  /**
   * Key used for the colour of the line
   */
  protected static final String kKeyLineColour    = "linecol";

  /**
   * Default for the line colour (black)
   */
  protected static final String kDefaultLineColour = String.valueOf(Color.black.getRGB());

  /**
   * Key used for defining the line style 
   */
  protected static final String kKeyStyle = "style";

  /**
   * Default for the line style (single)
   */
  protected static final String kDefaultStyle = "1"; 

  /**
   * Default constructor for the BLine class
   *
   */
  public BLine()
  {
    this(0,0,0,0);
  }

  /**
   * Constructor that takes a x,y,w,h coords of the line 
   *
   * @param x the x position of the line
   * @param y the y position of the line
   * @param w the width of the line
   * @param h the length of the line
   */
  public BLine(int x, int y, int w, int h)
  {
    localCoords         = new BScalarRect(x,y,w,h);
    viewCoords          = new BScalarRect();
    xformedCoords       = new Rectangle();
    tmpXformedCoords    = new Rectangle();

    stroke              = new BasicStroke(1.0f);
    name                = kName;
    startSizer          = new BSizer();
    endSizer            = new BSizer();
    hitRect             = new Rectangle();
  }

  /**
   * Copy constructor for the BLine class
   *
   * @param l the line to copy from
   */
  public BLine(BLine l)
  {
    this();
    copy(l);
  }

  /**
   * calcDirection calculates the directional movement of the line
   * along the x-axis and y-axis.  This method is used for creating
   * multiple segments of lines in different shapes.
   * @see style
   */
  private void calcDirection()
  {
    // The y offset follows the horizontal direction and the x offset follows the vertical
    // direction, so each extra line is shifted off the original. For a line from (0,0) to (10,0),
    // both directions are 1, and with dist 2 the next line runs from (2,2) to (12,2).
    if(xformedCoords.x <= xformedCoords.width)
    {
      yDirection = 1;
    }
    else 
    {
      yDirection = -1;
    }
    if(xformedCoords.y >= xformedCoords.height)
    {
      xDirection = 1;
    }
    else
    {
      xDirection = -1;
    }
  }

  /**
   * Checks if the mouse is hovering over one of the line's sizers.
   *
   * @param mouseLoc The location of the mouse
   * @return 7 if the start sizer is hit, 8 if the end sizer is hit,
   * otherwise 0.
   */
  public int checkSizerHit(Point mouseLoc)
  {
    // The start sizer is tested first, so where both sizers overlap the start sizer wins.
    if(startSizer.contains(mouseLoc)) 
    {
      return 7;
    }
    else if(endSizer.contains(mouseLoc)) 
    {
      return 8;
    }
    return 0;
  }

  /**
   * This method checks the transformed bounds to see whether the line
   * is contained in the hitRect. 
   *
   * @param mouseLoc Is where the mouse is located
   * @return 1 if the line is hit, otherwise 0
   */
  public int checkXFormBounds(Point mouseLoc)
  {
    hitRect.setBounds(mouseLoc.x - kHalfHitLen,mouseLoc.y - kHalfHitLen,kHitLen,kHitLen);
    // The end point is passed as width and height, so the test is against the drawn segment, not a
    // rectangle.
    if(hitRect.intersectsLine(xformedCoords.x,xformedCoords.y,xformedCoords.width,
                              xformedCoords.height))
    {
      return 1;
    }
    return 0;
  }

  /**
   * Copies the information contained in 'line' param to the current line object.
   *
   * @param line the source line to copy from 
   */
  public void copy(BLine line)
  {
    super.copy(line);
    // The values are copied into this line's own rectangle, so the two lines never share
    // localCoords.
    localCoords.setBounds(line.localCoords);

    useLineColour = line.useLineColour;
    lineColour = line.lineColour;
    style = line.style;

    // Builds a separate stroke with the source's width, cap, join, miter limit and dash pattern.
    stroke = new BasicStroke(line.stroke.getLineWidth(),
                             line.stroke.getEndCap(),
                             line.stroke.getLineJoin(),
                             line.stroke.getMiterLimit(),
                             line.stroke.getDashArray(),
                             line.stroke.getDashPhase());
  }

  /**
   * Increment the local coordinates by the drag movement of the mouse.
   *
   * @param dpt the x,y coord relocation of the drag
   */
  public void dragAdd(BScalarPoint dpt)
  {
    // While adding, the start point stays where startAdd put it and only the end point follows the
    // drag.
    localCoords.incWH(dpt);
  }

  /**
   * Resize the line to new coordinates from the sizer the user is dragging
   *
   * @param dpt x,y inc in relocation since last frame draw performed
   */  
  public void dragResize(BScalarPoint dpt)
  {
    // A sizer of 0, or any other value besides 7 or 8, leaves the coordinates unchanged.
    switch(sizer)
    {
      // start sizer
      case 7:
        // Moves only the start point; the end point stays fixed.
        localCoords.incXY(dpt);
        break;

      // end sizer
      case 8:
        localCoords.incWH(dpt);
        break; 
    }
  }

  /**
   * Get the line colour of the line
   *
   * @return the value of 'lineColour' the colour to draw the line
   */
  public Color getLineColour()
  {
    return lineColour;
  }

  /**
   * Get the style of the line
   *
   * @return the style of the line around the shape
   */
  public Integer getLineStyle()
  {
    return style;
  }

  /**
   * This method returns the name of the line
   * @return 'kName' the hard-coded name for this class
   */
  public String getName()
  {
    return kName;
  }

  /**
   * This method creates a new property panel for the line.
   *
   * @return a new instance of {@link BLineProperties BLineProperties}
   */
  public BPropPanel getPropertyPanel()
  {
    return new BLineProperties(this);
  }

  /**
   * Get the stroke/style of the line
   *
   * @return {@link BasicStroke BasicStroke} that represents the current line style
   */
  public BasicStroke getStroke()
  {
    return stroke;
  }

  /**
   * This method loads this BLine from a specified BDataFile.
   *
   * @return true {@inheritDoc}
   */
  public boolean load(BDataFile inFile)
  {
    Debug.doPrintln("BLine.load");
    super.load(inFile);

    // Missing keys fall back to the defaults: line colour on, black, and style 1. Any text other
    // than "true" (in any case) turns the line colour off. Text that is not a number for the
    // colour or style throws NumberFormatException.
    useLineColour = new Boolean(inFile.getData(BLine.kKeyUseLineColour,
                                               BLine.kDefaultUseLineColour)).booleanValue();
    lineColour   = new Color(new Integer(inFile.getData(BLine.kKeyLineColour,
                                                        BLine.kDefaultLineColour)).intValue());

    style         = Integer.valueOf(inFile.getData(BLine.kKeyStyle,
                                                   BLine.kDefaultStyle));
    // The stroke and coordinates follow the keyed values in the same order save writes them; keep
    // the two methods in step.
    stroke        = BStrokeIO.load(inFile);

    // Replaces localCoords with the loaded object instead of copying into the existing one.
    localCoords   = (BScalarRect)inFile.autoLoad();

    return true;
  }

  public BDrawable newInstance()
  {
    return new BLine(this);
  }

  /**
   * Paints the icon for the class in the J Dialog "Add" box.
   *
   * @param malComp The calling component
   * @param malG The graphics context in which to paint 
   * @param malX The x position to begin drawing the icon
   * @param malY The y position to begin drawing the icon
   */
  public void paintIcon(Component malComp,
                        Graphics malG,
                        int malX,
                        int malY)
  {
    // Draws a line across the middle half of the component. For a 40 by 20 component at (10, 5),
    // the line runs from (0, 0) to (20, 10).
    xformedCoords.x       = malX - malComp.getWidth()/4;
    xformedCoords.y       = malY - malComp.getHeight()/4;
    xformedCoords.width   = xformedCoords.x + malComp.getWidth()/2;
    xformedCoords.height  = xformedCoords.y + malComp.getHeight()/2;

    render((Graphics2D)malG);
  }

  /**
   * Renders the BLine by setting up the colour and stroke for the line 
   * and then calls another method to draw the line.  It also draws the
   * outline and the sizers of the line if the shape is selected.
   *
   * @param g2d the graphics context to draw the lines on
   */
  public void render(Graphics2D g2d)
  {
    // renderLine shifts xformedCoords for each extra line. This copy is what restores them once
    // the last line is drawn.
    tmpXformedCoords.setBounds(xformedCoords);
    lineSize = Math.round(stroke.getLineWidth());
    // The width is rounded before spacing the lines. A stroke of 1.6 gives lineSize 2 and a
    // spacing of 4 pixels.
    dist = lineSize * 2;
    calcDirection();
    if (useLineColour)
    {
      g2d.setColor(lineColour);
    }
    g2d.setStroke(stroke);
    // Each recursion step draws one line and lowers the count until it reaches kSingle, which
    // draws the last line.
    renderLine(g2d,style);
    if(isSelected())
    {
      this.renderOutlineAndSizers(g2d);
    }
  }


  /**
   * Renders the line in a series of ways depending on what 'Style' the user
   * has selected. 
   * @param g2d The Graphics2D context used to draw the line on
   * @param styl The count that represents the number of line objects to be 
   * created. This is based on the style encapsulated type.
   * @see BLineEditorPanel
   */
  private void renderLine(Graphics2D g2d,int styl)
  {
    if (styl == BLineEditorPanel.kSingle.intValue())
    {
      g2d.drawLine(xformedCoords.x,
                   xformedCoords.y,
                   xformedCoords.width,
                   xformedCoords.height);
      // Restores the coordinates from before the first shift, so hit testing and the sizers see
      // the original line.
      xformedCoords.setBounds(tmpXformedCoords);
    }
    else   
    {
      g2d.drawLine(xformedCoords.x,
                   xformedCoords.y,
                   xformedCoords.width,
                   xformedCoords.height);     
      xformedCoords.x += dist * xDirection;
      xformedCoords.y += dist * yDirection;
      xformedCoords.width += dist * xDirection;
      xformedCoords.height += dist * yDirection;
      renderLine(g2d,styl - 1);
    }
  } 

  /**
   * Draw the outline of the line 
   *
   * @param g2d The Graphics2D context to draw the outline and sizers on 
   **/
  public void renderOutlineAndSizers(Graphics2D g2d)
  {
    // Leaves the sizer colour set on the graphics context after returning.
    g2d.setColor(BSizer.kSizerColour);
    startSizer.render(g2d);
    endSizer.render(g2d);
  }   

  /**
   * This method saves this BLine to a specified file.
   *
   * @param outFile the file we are saving the BLine to 
   * @return true {@inheritDoc}
   */
  public boolean save(BDataFile outFile)
  {
    Debug.doPrintln("BLine.save");
    super.save(outFile);

    // The keyed values, stroke and coordinates are written in the order load reads them back.
    outFile.addData(BLine.kKeyUseLineColour,
                    useLineColour ? "true" : "false");
    outFile.addData(BLine.kKeyLineColour,
                    Integer.toString(lineColour.getRGB()));
    outFile.addData(BLine.kKeyStyle,style.toString());
    BStrokeIO.save(outFile,stroke);
    outFile.save(localCoords);

    return true;
  }

  /**
   * Set the line colour
   *
   * @param mallineColour colour to use for the line
   */
  public void setLineColour(Color mallineColour)
  {
    lineColour = mallineColour;
  }
  
  
  /**
   * Set the line style
   *
   * @param mallineStyle number that represents what style to use for the line
   * eg. single=1 multi=2
   */
  public void setLineStyle(Integer mallineStyle)
  {
    style = mallineStyle;
  }

  /**
   * Set the stroke to use for the line
   *
   * @param mallineStroke style to use when rendering the line
   */
  public void setStroke(BasicStroke mallineStroke)
  {
    stroke = mallineStroke;
  }

  /**
   * Create a zero-size BLine
   *
   */
  public void startAdd()
  {
    localCoords.setBounds(0,0,0,0);
  }

  /**
   * Start resizing the line based on which sizer is being dragged
   *
   * @param whichSizer the type of sizer being dragged by the user
   */
  public void startResize(int whichSizer)
  {
    sizer = whichSizer;
  }

  /**
   * Stop dragging the mouse to create the new BLine, and update
   * the 'collision' bounds
   *
   */
  public void stopAdd()
  {
    // Collision bounds change only when an add or resize finishes, not while dragging.
    updateBounds();
  }

  /**
   * Stop resizing the line, and update the 'collision' bounds
   *
   */
  public void stopResize()
  {
    // Clears the sizer so later dragResize calls change nothing until startResize is called again.
    sizer = 0;
    updateBounds();
  }

  /**
   * Transform the document coordinates into screen(view) pixels with a specified
   * point.
   *
   * @param v of type {@link BView BView} to get the Zoom factor from
   * @param docPtPos The docPtPos contains the new location that the document
   *             was moved to on the screen. We have to make sure we draw relative
   *             to this position.
   * @param frameNumber the frame number used to store whether or not the
   * document has already been transformed.
   **/
  public void transform(BView v,BScalarPoint docPtPos,int frameNumber)
  {
    // Speedup for case where transform has already been applied.
    // Skip the work if this frame has already been transformed.
    BScalar invZoom = v.getOOZ();
    // Within one frame number, a change to localCoords or pos does not show on screen until the
    // frame number changes.
    if(lastFrame != frameNumber)
    {  
      // The order matters. Document offsets are added, then the view origin is subtracted, then
      // the result is scaled by invZoom so zoom centres on the view origin. Half the view size is
      // added last, in pixels.
      viewCoords.setBounds(localCoords);
      viewCoords.incBounds(pos);
      viewCoords.incBounds(docPtPos);
      viewCoords.decBoundsByXY(v.getViewCoords());
      viewCoords.scale(invZoom);
      viewCoords.incBounds(v.getHalfWH());
      viewCoords.getBounds(xformedCoords);

      // The sizers sit on the transformed start and end points.
      startSizer.setPos(xformedCoords.x,xformedCoords.y);
      endSizer.setPos(xformedCoords.width,xformedCoords.height);

      lastFrame = frameNumber;
    }
  } 

  /**
   * This property updates the bounds property of a document. In other words,
   * it changes the area containing the object (here a line). The bounds determine
   * or update the area of collision.
   */
  public void updateBounds()
  {
    // The bounds come from localCoords alone, as a line from (x, y) to (width, height).
    bounds.setBoundsFromLine(localCoords);
    Debug.doPrintln("Updated the bounds of the line to "
                    + bounds);
  }
}
