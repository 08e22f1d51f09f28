package au.edu.qualadex.synergy.shapes;

import au.edu.qualadex.synergy.debug.Debug;
import au.edu.qualadex.synergy.lib.io.BDataFile;
import au.edu.qualadex.synergy.lib.io.BSaveable;
import au.edu.qualadex.synergy.plugin.diagram.BDrawable;

import java.awt.BasicStroke;
import java.awt.Graphics2D;
import java.io.IOException;
import java.io.ObjectInputStream;

/**
 * An ellipse drawn inside the rectangle inherited from BRectShape, using the transformed rectangle
 * xformed as x, y, width and height.
 */
public class BEllipse extends BRectShape implements BSaveable
{
  /**
   * The name of this shape
   */
  public static final String kName = "Ellipse";

  /**
   * Constructor for the BEllipse class.
   *
   */
  public BEllipse()
  {
    // A zero-size ellipse at the origin, so the name and stroke are still set by the main
    // constructor.
    this(0,0,0,0);
  }

  /**
   * Constructor for BEllipse class.
   *
   * @param x the x coordinate of the ellipse
   * @param y the y coordinate of the ellipse
   * @param w the width of the ellipse
   * @param h the height of the ellipse
   */
  public BEllipse(int x, int y, int w, int h)
  {
    super(x,y,w,h);

    name      = kName;
    stroke    = new BasicStroke(1.0f);
  }

  /**
   * Copy constructor for the BEllipse class.
   *
   * @param e the old ellipse
   */
  protected BEllipse(BEllipse e)
  {
    // Runs the default constructor first so name and stroke exist before copy overwrites the
    // fields taken from the source.
    this();
    copy(e);
  }

  /**
   * Get the name of the BEllipse.
   *
   * @return the string "Ellipse" which is the name of the shape
   */
  public String getName()
  {
    return kName;
  }

  /**
   * Load the BEllipse from a datafile
   *
   * @param inFile the datafile to load from
   */
  public boolean load(BDataFile inFile)
  {
    Debug.doPrintln("BEllipse load");
    // All reading is done by the superclass; this method always reports true.
    super.load(inFile);
    return true;
  }

  /**
   * Create a new instance of the BEllipse shape. 
   *
   * @return a duplicate copy of this current BEllipse
   * @see au.edu.qualadex.synergy.plugin.diagram.BDrawable 
   */
  public BDrawable newInstance()
  {
    return new BEllipse(this);
  }

  /**
   * Restore the ellipse from a serialized stream and recreate its stroke.
   *
   * @param in the input stream to read from
   * @exception IOException there's been an IO error
   * @exception ClassNotFoundException the class requested was not found
   */
  private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException
  {
    // BasicStroke does not implement Serializable, so the stroke is rebuilt after the other fields
    // are read. It always comes back at width 1.0, whatever width it had before.
    in.defaultReadObject();
    stroke = new BasicStroke(1.0f);
  }

  /**
   * Render the fill of the ellipse.  The fill colour is applied only if
   * useFillColour is set to true, otherwise the current colour is used.
   *
   * @param g2d The {@link Graphics2D Graphics2D} to use 
   */
  public void renderFill(Graphics2D g2d)
  {
    if(useFillColour)
    {
      // With useFillColour false, the fill uses whatever colour the graphics context already
      // holds.
      g2d.setColor(fillColour);
    }
    g2d.fillOval(xformed.x,
                 xformed.y,
                 xformed.width,
                 xformed.height);
  }

  /**
   * Render the shape of the ellipse given the graphics context provided. 
   * The outline of the ellipse will be drawn if doOutline is set to true.
   * If useOutlineColour is set to true then the colour 
   * outlineColour will be used to draw the ellipse, otherwise it wont alter
   * the outline.
   *
   * @param g2d The {@link Graphics2D Graphics2D} context to use
   */
  public void renderShape(Graphics2D g2d)
  {
    if(doOutline)
    {
      if(useOutlineColour)
      {
        g2d.setColor(outlineColour);
      }
     // The stroke is set only when an outline is drawn, so renderFill never depends on it.
     g2d.setStroke(stroke);    
     g2d.drawOval(xformed.x,
                 xformed.y,
                 xformed.width,
                 xformed.height);
    }
  }

  /**
   * Save the BEllipse to a datafile
   *
   * @param outFile the datafile to save to 
   */
  public boolean save(BDataFile outFile)
  {
    Debug.doPrintln("BEllipse save");
    super.save(outFile);
    return true;
  }
};
