/*
 * Base type for shapes placed on a diagram. It holds a position, bounds measured from that
 * position, a name and a bit set of highlight and selection flags, and it also serves as a Swing
 * icon. Subclasses supply newInstance, transform, render and updateBounds, and the hit tests,
 * containment checks, saving and icon painting here are built on those. paintIcon scales the shape
 * to fit a BDrawableButton, calls transform with a fresh frame number, then calls render. Most
 * add, move and resize hooks are empty; dragMove and stopMove are the exceptions.
 */
package au.edu.qualadex.synergy.plugin.diagram;

import au.edu.qualadex.synergy.debug.Debug;
import au.edu.qualadex.synergy.lib.io.BDataFile;
import au.edu.qualadex.synergy.lib.io.BSaveable;
import au.edu.qualadex.synergy.math.BScalar;
import au.edu.qualadex.synergy.math.BScalarPoint;
import au.edu.qualadex.synergy.math.BScalarRect;
import au.edu.qualadex.synergy.shapes.BPropPanel;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.io.Serializable;

import javax.swing.Icon;

public abstract class BDrawable implements Icon, BSaveable, Serializable {

  protected Color sizerColour = Color.green;
  protected static final int kSizerHalfW = 3;
  protected static final int kSizerHalfH = 3;

  protected static final int kSizerNorthWest = 3;
  protected static final int kSizerNorthEast = 4;
  protected static final int kSizerSouthEast = 5;
  protected static final int kSizerSouthWest = 6;
  protected static final int kSizerStartArc = 7;
  protected static final int kSizerEndArc = 8;
  protected static final int kSizerCtrlPoint1 = 9;
  protected static final int kSizerCtrlPoint2 = 10;

  /**
   * Bit masks combined in statusFlag: a value of 3 means both highlighted and selected.
   */
  public static final int kEmptyFlag = 0;
  public static final int kHighlightFlag = 1;
  public static final int kSelectedFlag = 2;

  public static final int kNotHit = 0;
  public static final int kHitBounds = 1;
  public static final int kHitSizer = 2;

  public static final int kForward = 1;
  /**
   * Equals -1.
   */
  public static final int kBackward = 0-kForward;

  /**
   * Incremented on each icon paint so that transform receives a new frame number every time.
   */
  protected int paintCount = 0;

  protected static final String kKeyName = "name";
  protected static final String kDefaultName = "untitled";
  protected static final String kKeyStatus = "statusFlag";
  protected static final String kDefaultStatus = "0";

  /**
   * Position on the diagram. Bounds are relative to it, and contains, intersects and isInside
   * shift a copy of the bounds by pos before testing.
   */
  protected BScalarPoint pos;
  protected String name = kDefaultName;
  protected BScalarRect bounds = null;
  /**
   * Scratch rectangle reused by the three bounds tests in place of a new rectangle on each call.
   */
  protected BScalarRect tmpBounds = null;
  protected int statusFlag = 0;
  /**
   * Starts at -1, so isTransformed is false for every frame number from 0 upward until this field
   * changes.
   */
  protected int lastFrame = -1;

  /**
   * Scale used when painting as an icon; it starts at 1 and is recomputed on every paintIcon.
   */
  protected BScalar iconOOZ = null;


  protected BDrawable() {

    pos = new BScalarPoint(0, 0);
    bounds = new BScalarRect();
    tmpBounds = new BScalarRect();
    iconOOZ = new BScalar(kForward);

  }
abstract public BDrawable newInstance();

abstract public void transform(BView view, BScalarPoint ooz, int frame);
abstract public void render(Graphics2D g2);
public  BPropPanel getPropertyPanel()
   	{
   	   return null;
	}

  public int checkSizerHit( Point ptr)
  {
    return kNotHit;
   }

  public int checkXFormBounds(Point ptr)
  {
     return kNotHit;
  }

  /**
   * Sizers are tested only when the drawable is selected. If that misses, or the drawable is not
   * selected, the outline is tested. Both checks return kNotHit in this class, so any hit comes
   * from subclass overrides.
   */
  public int checkXFormHit(Point ptr)
  {
    int result = kNotHit;
    if ( isSelected() )
	 {
       result = checkSizerHit(ptr);
    }

    if ( result == kNotHit)
	 {
       result = checkXFormBounds(ptr);
    }

    return result;
  }

  public BasicStroke getBasicStroke()
  {
    return new BasicStroke();
  }


  public BScalarRect getBounds() {
    return bounds;
  }

  public Color getColour() {
    return Color.red;
  }

  /**
   * Icon size is reported as 1 by 1 (kForward); paintIcon scales the drawing to the component
   * instead.
   */
  public int getIconWidth() {
    return kForward;
  }

  public int getIconHeight() {
    return kForward;
  }

  public String getName() {
    return name;
  }

  public BScalarPoint getPos() {
    return pos;
  }

  public void incPos(BScalarPoint pos) {
    this.pos.incXY(pos);
  }

  public boolean contains(BScalarPoint pos){
    tmpBounds.setBounds(bounds);
    tmpBounds.incXY(this.pos);
    return tmpBounds.contains(pos);
   }

  public boolean intersects(BScalarRect bounds) {
    tmpBounds.setBounds(this.bounds);
    tmpBounds.incXY(pos);
    return tmpBounds.intersects(bounds);
  }

  /**
   *  Can we delete this drawable ? Return a non-null string containing a reason if we can't.
   */


  public String isDeletable() {
    return null;
  }

  /**
   *  Is highlight set ?
   */


  public boolean isHighlighted() {
    return isStatusFlag(kHighlightFlag);
  }

  public boolean isInside(BScalarRect bounds) {
    tmpBounds.setBounds(this.bounds);
    tmpBounds.incXY(pos);
    return bounds.contains(tmpBounds);
  }
  /**
   *  Is selected set ?
   */


  public boolean isSelected() {
    return isStatusFlag(kSelectedFlag);
  }

  /**
   *  Has this flag been set ?
   */


  public boolean isStatusFlag(int flag) {
    // Every bit in flag must be set: with statusFlag at 1, isStatusFlag(3) is false, and
    // isStatusFlag(0) is always true.
    return (statusFlag & flag) == flag;
  }
public final boolean isTransformed(int curFrame)
{
 	  return curFrame == lastFrame;
}

  /**
   *  Load from a data file
   */


  public boolean load(BDataFile dataFile) {
    Debug.doPrintln("BDrawable load");
    name = dataFile.getData(kKeyName, kDefaultName);
    pos = (BScalarPoint) dataFile.autoLoad();
    bounds = (BScalarRect) dataFile.autoLoad();
    Debug.doPrintln("BDrawable load done");
    return true;
  }

  /**
   * Width and height are read before updateBounds, so the orientation choice uses the bounds as
   * they stood. The longer side sets the scale: the matching component size less 10 (20 for a
   * 30-pixel button) goes into iconOOZ, which is then passed through divByW or divByH with the
   * bounds. Nothing is drawn unless the component is a BDrawableButton, and drawing goes through
   * the shared BIconView state.
   */
  public void paintIcon(Component component, Graphics g, int x, int y) {
    int width = bounds.getWidth();
    int height = bounds.getHeight();
    updateBounds();

    if( width > height)
    {
       iconOOZ.setValue(component.getWidth() - 10);
       iconOOZ.divByW(bounds);
	} else
	{
      iconOOZ.setValue(component.getHeight() - 10);
      iconOOZ.divByH(bounds);
	}
    if (component instanceof BDrawableButton) {
      BIconView.setHalfWH( BDrawableButton.halfWH);
      BIconView.setOOZ( iconOOZ);
	 transform(BIconView.view ,BIconView.kOrigin ,paintCount++);
      render((Graphics2D) g);
      Debug.doPrintln("the bounds are " + bounds);
    }

  }

  /**
   *  Save to a data file
   */


  public boolean save(BDataFile dataFile) {
    Debug.doPrintln("BDrawable save");
    dataFile.addData(kKeyName, name, kDefaultName);
    dataFile.save(pos);
    dataFile.save(bounds);
    return true;
  }

  /**
   *  Set or unset a given flag
   */


  public void setFlag(int flag, boolean status) {

    // Example: with statusFlag at 3, setFlag(2, false) leaves 1, and setFlag(2, true) then gives 3
    // again.
    if (status) {
      statusFlag |= flag;
    } else {
      statusFlag &= ~flag;
    }

  }

  /**
   * Ignored while the drawable is selected.
   */
  public void setHighlighted(boolean flag) {

    if (!isSelected()) {
      setFlag(kHighlightFlag, flag);
    }

  }

  public void setName(String name) {
    this.name = name;
  }

  public void setPos(Point location) {
    pos.setLocation(location);
  }

  public void setPos(BScalarPoint location) {
    pos.setLocation(location);
  }

 /**
  * Highlight is cleared first, so going through these setters a selected drawable never also
  * reports highlighted.
  */
 public void setSelected(boolean flag) {
	setFlag(kHighlightFlag, false);
    setFlag(kSelectedFlag, flag);
  }

   public void snapToGrid( int gridSize)
  {
    pos.snap(gridSize);
  }

  public String toString() {
    return getName();
  }

 abstract public void updateBounds();

 public void continueAdd(BScalarPoint pos)	 {	}

  /**
   * Keeps this drawable's own pos and bounds objects and passes the source's to setLocation and
   * setBounds; the name is given a new String.
   */
  public void copy(BDrawable drawable){
    name = new String( drawable.name);
	pos.setLocation( drawable.pos);
	bounds.setBounds( drawable.bounds );
  }

  public void delete(){
  }

  public void doPasted( BDiagram diagram){   }

  public void dragAdd(BScalarPoint pos){ }

  /**
   * The argument is an offset added to the current position, not a target location.
   */
  public void dragMove(BScalarPoint pos){   this.pos.incXY(pos); }

  public void dragResize(BScalarPoint pos){
  }

    public void startAdd() { }

   public void startMove() { }

  public void startResize(int se){	// starting to drag a sizer
  }


  public void stopAdd() {
  }

  /**
   * Bounds are recomputed only when the move ends, not on each dragMove.
   */
  public void stopMove() {
    updateBounds();
  }

  public void stopResize() {
  }



}
