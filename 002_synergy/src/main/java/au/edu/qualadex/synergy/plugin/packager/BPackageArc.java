package au.edu.qualadex.synergy.plugin.packager;

import au.edu.qualadex.synergy.debug.Debug;
import au.edu.qualadex.synergy.lib.BTreeNode;
import au.edu.qualadex.synergy.lib.io.BDataFile;
import au.edu.qualadex.synergy.lib.io.BSaveable;
import au.edu.qualadex.synergy.math.BScalar;
import au.edu.qualadex.synergy.math.BScalarPoint;
import au.edu.qualadex.synergy.math.BScalarRect;
import au.edu.qualadex.synergy.plugin.diagram.BDrawable;
import au.edu.qualadex.synergy.plugin.diagram.BDrawableButton;
import au.edu.qualadex.synergy.plugin.diagram.BIconView;
import au.edu.qualadex.synergy.plugin.diagram.BSizer;
import au.edu.qualadex.synergy.plugin.diagram.BView;
import au.edu.qualadex.synergy.plugin.metamodeller.BMetaElement;
import au.edu.qualadex.synergy.plugin.modeller.BModelNode;
import au.edu.qualadex.synergy.shapes.BLineEditorPanel;
import au.edu.qualadex.synergy.shapes.BPropPanel;
import au.edu.qualadex.synergy.shapes.BTextArea;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.CubicCurve2D;
import java.util.Vector;

/** BPackageArc is a connection between two nodes, mid line text, or even the node to itself.
 */

public class BPackageArc extends BDrawable 
implements BTreeNode
{
	public static final int kNumCtrlPoints = 	2; // number of control points this has (currently 2)

	// constraint types
	public static final int kStraightType = 0;
	public static final int kSteppedType = 1;
	public static final int kCurvedType = 2;

	// default size of the arc;
	public static final int kDefaultHeight = 50;
	public static final int kDefaultWidth = 50;

	private static final BScalar kThirdScale = new BScalar( 0.33333334f );
	private static final BScalar kTwoThirdScale = new BScalar( 0.6666667f );

	/**
	 * kHitLen must stay twice kHalfHitLen.
	 */
	public static final int kHitLen = 3 * 2;
	public static final int kHalfHitLen = 3;

	public static final int kLeftRight = 0;
	public static final int kTopBottom = 1;

	public static final int kPositive = 1;
	public static final int kNegative = -1;

	//	-----------------
	// The properties that the arcs hold, these have to be text labels
	protected Vector drawables = null;
	//	-----------------
	protected Vector properties = null;
	//	-------------
	// Parent for tree form
	protected Object parent;
	// Colours for the arcs
	protected Color arcColour = Color.black;
	//	-------------
	protected BasicStroke arcStroke = new BasicStroke( 1f );
	//	-------------
	// the style of the arc (single, double or triple line)
	protected Integer lineStyle = BLineEditorPanel.kSingle; // default
	//	-------------
	// The constraint that the arc has
	protected int arcType = kStraightType;
	//	-------------
	// MetaArc
	protected BMetaElement metaElement = null;
	//	--------------
	// The termination points that the arc has (where it attaches to the nodes)
	protected BPackageTerminator startTerminator = null;
	protected BPackageTerminator endTerminator = null;
	protected BPackageTerminator arcTerminator = null;

	// this stores the stepped value
	private BScalarPoint steppedVal = null;
	// scaled stepped value
	private BScalarPoint steppedScale = null;
	// end position, pos is start pos.
	private BScalarPoint endPos = null;

	// these are used in the render method
	private int lineSize,dist;
	private Point tmpStart, tmpEnd;
	// the direction in the drawing plane (-1,1) etc
	private int xDirection, yDirection;

	// the direction of the arc in each plane 
	protected BScalarPoint dir;

	BScalarPoint arcMidPt = null;
	BScalarPoint textInf = null;
	BScalarPoint tmpPt = null;

	//	--------
	// BScalarPoint of the 2 control points of this line
	private BScalarPoint[] ctrlPos = null;
	// array for drawing/hit testing the control points
	private Point[] ctrlPt = null;
	// array for calculating the line style translation
	private Point[] tmpCtrlPt;
	// the sizers for the resizing of the package arc
	private BSizer startSizer,endSizer;
	private BSizer ctrlSizer1,ctrlSizer2;
	// the curve of this curved line type
	private CubicCurve2D.Float curve;

	// for render method which needs a calculated start and end point for the arc
	// this is the offset form the edge of the view, not the centre.
	private Point startPt,endPt;

	private Point startCenter, endCenter;
	// Temporary position for converting from model space to view space.
	private BScalarPoint tmpViewPos;
	private BScalarPoint tmpPoint;
	private Rectangle hitRect;

	// this holds the direction the stepped line is drawn from the start node, 
	// 0 = horizontal, 1 = vertical
	private int steppingType = 0;
	// this stores if the control point for this line is currently being added to;
	private boolean adding = false;
	// the side of the start and end points
	private int side = 4;
	//---------------------------------------------------------------------
	// PROPERTY KEYS / VALUES 
	//---------------------------------------------------------------------
	protected static final String kKeyArcType = "arcType";
	/**
	 * This default is stepped, while a new arc starts as kStraightType. An arc stored without this
	 * key therefore loads as stepped.
	 */
	protected static final String kDefaultArcType = "1"; // kSteppedType

	protected static final String kKeyLineStyle = "lineStyle";
	protected static final String kDefaultLineStyle = "1";

	protected static final String kKeyArcColor = "arcColour";
	protected static final String kDefaultArcColor = String.valueOf( Color.black.getRGB() );

	protected static final String kKeyStrokeWidth = "width"; //  (width)
	/**
	 * The stroke defaults equal the values BasicStroke(1f) uses for width, square cap, miter join,
	 * miter limit and phase. The initial arcStroke therefore saves and loads back unchanged.
	 */
	protected static final String kDefaultStrokeWidth = "1.0";

	protected static final String kKeyStrokeCap = "cap"; // (endcap)
	protected static final String kDefaultStrokeCap = "2"; // CAP_SQUARE

	protected static final String kKeyStrokeJoin = "join"; // (linejoin)
	protected static final String kDefaultStrokeJoin = "0"; // JOIN_MITER

	protected static final String kKeyStrokeLimit = "limit";  // (miterlimit)    
	protected static final String kDefaultStrokeLimit = "10.0";

	protected static final String kKeyStrokePhase = "phase";  //   (dashphase)
	protected static final String kDefaultStrokePhase = "0.0";

	protected static final String kKeyStrokeDash = "dash"; //  (dasharray)
	//---------------------------------------------------------------------

	/** The package arc should not be created. Use MetaElement */
	public BPackageArc()
	{
		this( (BMetaElement) null );
	}

	/** Creates an arc for the given meta element, with one text property per meta property
	 */
	public BPackageArc( BMetaElement meta )
	{
		super ();

		metaElement = meta;

		arcMidPt = new BScalarPoint ();
		textInf = new BScalarPoint ();
		tmpPt = new BScalarPoint ();

		dir = new BScalarPoint ();
		steppedVal = new BScalarPoint ();
		steppedScale = new BScalarPoint ();

		drawables = new Vector ();
		properties = new Vector ();

		// With no meta element, the arc starts with no text properties and keeps the inherited
		// name.
		if(meta != null)
		{
			name = meta.getName();
			Vector metaProps = meta.getProperties();
			for(int i=0, s=metaProps.size(); i<s; i++)
			{
				// One label is created per meta property, using that property's string.
				BTextArea drawable = new BTextArea( (String)metaProps.elementAt( i ) );
				drawable.setParent( this );
				properties.add( drawable);
			}
		}

		// for hit testing and translation calculation etc.
		tmpStart = new Point ();
		tmpEnd = new Point ();
		startPt = new Point ();
		endPt = new Point ();

		startCenter = new Point ();    
		endCenter = new Point ();    

		startSizer = new BSizer ();
		endSizer = new BSizer ();

		ctrlSizer1 = new BSizer ();
		ctrlSizer2 = new BSizer ();

		curve = new CubicCurve2D.Float ();

		tmpViewPos = new BScalarPoint ();
		tmpPoint = new BScalarPoint ();
		hitRect = new Rectangle ();

		tmpCtrlPt = new Point[kNumCtrlPoints];
		ctrlPt = new Point[kNumCtrlPoints];
		for ( int i = 0; i < kNumCtrlPoints; i++ )
		{
			ctrlPt[i] = new Point ();
			tmpCtrlPt[i] = new Point ();
		}
	}

	/** For cloning an Arc object.
	 */
	public BPackageArc( BPackageArc template )
	{
		this( template.metaElement );
		copy( template );
	}

	/** A package arc would never have any drawables attached to it. 
	 */
	public void addDrawable( BDrawable drawable )
	{
	}

	/** Activate text field at specified index; assumes the package arc is active as well
	 */
	public void addTextProperty( int index, BScalarPoint delta )
	{
		BTextArea text = (BTextArea)properties.elementAt( index );
		text.setArc( this );
		text.setPos( delta );
		Debug.doPrintln("Init pos: " + delta );
		// take off the package pos for the relative pos to origin;
		text.getPos().decXY( pos );
		Debug.doPrintln("Relative position: " + text.getPos() );

		// calculate the initial value of the bias 
		text.calcDelta( pos, endPos );
		Debug.doPrintln("Relative position: " + text.getPos() );

		text.setVisible( true );
	}

	/** Calculates the direction of the arc based on the start and end points 
    starting with negative (bias)
	 */
	public BScalarPoint calcDirection()
	{
		// Each direction is taken from the opposite axis: yDirection follows the x comparison, and
		// xDirection follows the y comparison. For example, start (0,10) and end (20,0) give
		// xDirection 1 and yDirection 1, so each extra line is shifted by (+dist, +dist).
		if ( tmpStart.x <= tmpEnd.x )
		{
			yDirection = kPositive;
		}
		else
		{
			yDirection = kNegative;
		}

		if ( tmpStart.y >= tmpEnd.y )
		{
			xDirection = kPositive;
		}
		else
		{
			xDirection = kNegative;
		}
		// this represents the direction in terms of the x-y plane 
		dir.setLocation( xDirection, yDirection );

		return dir;
	}

	//-------------------------------------------------------------------------------
	// Sizer hit codes: 7 start, 8 end, 9 first control point, 10 second, 0 none
	//-------------------------------------------------------------------------------
	public int checkCurvedSizerHit( Point localPt )
	{
		// The start is checked before the end and the control points, so overlapping sizers
		// resolve to the start. Sizer positions are set while rendering, so hits follow the last
		// paint.
		if ( startSizer.contains( localPt ) )
		{
			return 7;
		}

		if ( endSizer.contains( localPt ) )
		{
			return 8;
		}

		if ( ctrlSizer1.contains( localPt ) )
		{
			return 9;
		}
		if ( ctrlSizer2.contains( localPt ) )
		{
			return 10;
		}

		return 0;
	}

	//-------------------------------------------------------------------------------
	// 
	//-------------------------------------------------------------------------------
	public int checkSizerHit( Point localPt )
	{
		int hit = 0;

		switch ( arcType )
		{
		// Stepped arcs share the curved check because both have two control sizers.
		case kSteppedType:
		case kCurvedType:
			hit = checkCurvedSizerHit( localPt );
			break;
		case kStraightType:
		default:
			hit = checkStraightSizerHit( localPt );
			break;
		}

		return hit;
	}

	//-------------------------------------------------------------------------------
	// 
	//-------------------------------------------------------------------------------
	public int checkStraightSizerHit( Point localPt )
	{
		if ( startSizer.contains( localPt ) )
		{
			return 7;
		}

		if ( endSizer.contains( localPt ) )
		{
			return 8;
		}

		return 0;
	}

	//-------------------------------------------------------------------------------
	// Returns 1 if the point hits the arc line, 0 otherwise
	//-------------------------------------------------------------------------------
	public int checkXFormBounds( Point localPt )
	{
		int hit = 0;

		switch ( arcType )
		{
		case kStraightType:
		default:
			hit = checkXFormStraightBounds( localPt );
			break;
		case kSteppedType:
			hit = checkXFormSteppedBounds( localPt );
			break;
		case kCurvedType:
			hit = checkXFormCurvedBounds( localPt );
			break;
		}

		return hit;
	}

	//-------------------------------------------------------------------------------
	// 
	//-------------------------------------------------------------------------------
	public int checkXFormCurvedBounds( Point localPt )
	{
		// A kHitLen-square box is centred on the point. For example, (20,30) gives the box
		// (17,27,6,6). kHalfHitLen must stay half of kHitLen to keep the box centred.
		hitRect.setBounds( localPt.x - kHalfHitLen, localPt.y - kHalfHitLen, kHitLen, kHitLen );
		// Shape.intersects tests the area enclosed between the curve and its chord, so points
		// inside the bulge also count as hits. The curve holds the points from the last drawCurve.
		if ( curve.intersects( hitRect ) )
		{
			return 1;
		}
		else
		{
			return 0;
		}
	}

	//-------------------------------------------------------------------------------
	// 
	//-------------------------------------------------------------------------------
	public int checkXFormSteppedBounds( Point localPt )
	{
		hitRect.setBounds( localPt.x - kHalfHitLen, localPt.y - kHalfHitLen, kHitLen, kHitLen );

		// start to first control pt
		if ( hitRect.intersectsLine( startPt.x, startPt.y, ctrlPt[0].x, ctrlPt[0].y ) )
		{
			return 1;
		}

		// first ctrl pt to second
		if ( hitRect.intersectsLine( ctrlPt[0].x, ctrlPt[0].y, ctrlPt[1].x, ctrlPt[1].y ) )
		{
			return 1;
		}

		// second ctrl pt to end point
		if ( hitRect.intersectsLine( ctrlPt[1].x, ctrlPt[1].y, endPt.x, endPt.y ) )
		{
			return 1;
		}

		return 0;
	}

	//-------------------------------------------------------------------------------
	// 
	//-------------------------------------------------------------------------------
	public int checkXFormStraightBounds( Point localPt )
	{
		hitRect.setBounds( localPt.x - kHalfHitLen, localPt.y - kHalfHitLen, kHitLen, kHitLen );
		if ( hitRect.intersectsLine( startPt.x, startPt.y, endPt.x, endPt.y ) )
		{
			return 1;
		}
		else
		{
			return 0;
		}
	}

	/** Copy over the safe variables from the BDrawable */
	public void copy( BPackageArc template )
	{
		super.copy( template );

		parent = template.parent;
		steppedVal.setLocation( template.steppedVal );

		arcColour = template.arcColour;
		lineStyle = new Integer( template.lineStyle.intValue() );

		arcType = template.arcType;
		// BasicStroke has no setters, so the stroke is rebuilt from the template's values.
		arcStroke = new BasicStroke(   
				template.arcStroke.getLineWidth(),   
				template.arcStroke.getEndCap(),   
				template.arcStroke.getLineJoin(),   
				template.arcStroke.getMiterLimit(),   
				template.arcStroke.getDashArray(),   
				template.arcStroke.getDashPhase() );

		//	copy over the text properties 
		properties.clear();
		int size = template.properties.size();
		for(int i=0; i<size; i++)
		{
			BTextArea drawable = (BTextArea) ( (BTextArea) template.properties.elementAt( i ) ).newInstance();
			drawable.setArc( this );
			properties.add( drawable );
		}

		if(template.startTerminator != null)
			startTerminator = (BPackageTerminator)template.startTerminator.newInstance();

		if(template.endTerminator != null)
			endTerminator = (BPackageTerminator)template.endTerminator.newInstance();

		if(template.arcTerminator != null)
			arcTerminator = (BPackageTerminator)template.arcTerminator.newInstance();
	}

	/** Drag out an arc so the end position follows the cursor.
	 */
	public void dragAdd( BScalarPoint viewDelta )
	{
		// positions the arcs end point
		endPos.incXY( viewDelta );
		if ( arcType == kCurvedType )
		{

			//recalculate the ctrl points positions
			tmpViewPos.setLocation( viewDelta );
			// While the arc is dragged out, the control points move by a third and two thirds of
			// the end's motion. Points starting at pos therefore stay at the thirds of the line.
			// For example, a delta of (30,-9) moves ctrlPos[0] by (10,-3) and ctrlPos[1] by
			// (20,-6). This requires initCtrlPos to have run.
			tmpViewPos.scale( kThirdScale );
			ctrlPos[0].incXY( tmpViewPos );

			tmpViewPos.setLocation( viewDelta );
			tmpViewPos.scale( kTwoThirdScale );
			ctrlPos[1].incXY( tmpViewPos );

			Debug.doPrintln("********************* ctrl Pos was changed 1378 **********************");
		}
		else if ( arcType == kSteppedType )
		{
			// The step is kept at the midpoint of the arc's extent. For example, pos (0,0) and
			// endPos (80,40) give steppedVal (40,20).
			steppedVal.setLocation(endPos);
			steppedVal.decXY( pos );
			steppedVal.half();
		}
	}

	public void dragResize( BScalarPoint viewDelta, int mouseLoc )
	{
		if ( arcType == kSteppedType )
		{
			// Hit codes follow checkSizerHit: 7 moves the start, 8 moves the end, and other codes
			// are ignored. For stepped arcs, both control sizers drive the one shared stepped
			// value along the current stepping axis.
			switch( mouseLoc )
			{
			case 7:
				pos.incXY( viewDelta );
				break;
			case 8:
				endPos.incXY( viewDelta );
				break;
			case 9:
			case 10:

				if ( steppingType == kLeftRight )
				{
					steppedVal.incX( viewDelta );
				}
				else if ( steppingType == kTopBottom )
				{
					steppedVal.incY( viewDelta );
				} 

				// The stepped value is bounded by the arc's extent, endPos minus pos.
				tmpViewPos.setLocation( endPos );
				tmpViewPos.decXY( pos );
				steppedVal.clamp( tmpViewPos );

				break;
			}

			Debug.doPrintln("The Stepped Value is " +steppedVal );

		}
		else
		{
			// positions the arcs end point
			switch( mouseLoc )
			{
			case 7:
				pos.incXY( viewDelta );
				break;
			case 8:
				endPos.incXY( viewDelta );
				break;
			case 9:
				//recalculate the position
				ctrlPos[0].incXY( viewDelta );
				Debug.doPrintln("********************* ctrl Pos was changed 1449 **********************");
				break;
			case 10:
				ctrlPos[1].incXY( viewDelta );
				Debug.doPrintln("********************* ctrl Pos was changed 1453 **********************");
				break;
			}
		}
		// These lines read ctrlPos for every arc type, so ctrlPos must already exist.
		Debug.doPrintln("Package Arc ctrl1 is " + ctrlPos[0] );
		Debug.doPrintln("Package Arc ctrl2 is " + ctrlPos[1] );
	}

	//-------------------------------------------------------------------------------
	// Draw the curve using the instance fields without setting up the translated versions.
	//-------------------------------------------------------------------------------
	protected void drawCurve( Graphics2D g )
	{
		int ctrlpt1x = ctrlPt[0].x;
		int ctrlpt2x = ctrlPt[1].x;
		int ctrlpt1y = ctrlPt[0].y;
		int ctrlpt2y = ctrlPt[1].y;
		curve.x1 = startPt.x;
		curve.y1 = startPt.y;
		curve.x2 = endPt.x;
		curve.y2 = endPt.y;
		curve.ctrlx1 = ctrlpt1x;
		curve.ctrly1 = ctrlpt1y;
		curve.ctrlx2 = ctrlpt2x;
		curve.ctrly2 = ctrlpt2y;
		ctrlSizer1.setPos( ctrlpt1x, ctrlpt1y );
		ctrlSizer2.setPos( ctrlpt2x, ctrlpt2y );
		g.draw( curve );
	}

	/** getArcTerminator returns the Terminator for the point of the arc
	 */
	public BPackageTerminator getArcTerminator()
	{
		return arcTerminator;
	}

	/** getArcType returns the ArcType
	 */
	public int getArcType()
	{
		return arcType;
	}

	/** Returns the child item from the arc 
	 */
	public Object getChildAt( int index )
	{
		return properties.elementAt( index );
	}

	/** Returns the number of properties that the package arc is composed of 
	 */
	public int getChildCount()
	{
		return properties.size();
	}

	/** getColour returns the Colour
	 */
	public Color getColour()
	{
		return arcColour;
	}

	/** Returns a vector of all the drawables owned by the package 
	 */
	public Vector getDrawables()
	{
		Debug.doPrintln("GETTING DRAWABLES");
		return drawables;
	}

	/** getEndPos returns the EndPos
	 */
	public BScalarPoint getEndPos()
	{
		return endPos;
	}

	/** getEndTerminator returns the EndTerminator
	 */
	public BPackageTerminator getEndTerminator()
	{
		return endTerminator;
	}

	/** Returns the index of the child node 
	 */
	public int getIndexOf( Object obj )
	{
		return properties.indexOf( obj );
	}

	/** getInfluence returns the Influence
	 */
	public BScalarPoint getInfluence( BScalarPoint pt )
	{
		// The same point object is returned on every call, always (1,1). Callers must copy it if
		// they keep it.
		textInf.setLocation( 1, 1 );
		return textInf;
	}

	/** Gets the meta model associated with this model
	 */
	public BMetaElement getMetaElement()
	{
		return metaElement;
	}

	/** Returns the Name
	 */
	public String getName()
	{
		return name;
	}

	/** Returns the parent object
	 */
	public Object getParent()
	{
		return parent;
	}

	/** Get the vector of property TextAreas (used for saving etc)
	 */
	public Vector getProperties()
	{
		return properties;
	}

	/** Get the appropriate property panel to show this model node
	 */
	public BPropPanel getPropertyPanel()
	{
		return new BPackageArcProperties( this );
	}

	/** getStartTerminator returns the StartTerminator
	 */
	public BPackageTerminator getStartTerminator()
	{
		return startTerminator;
	}

	/** Returns the Stepped Value
	 *@return    steppedVal The stepped value
	 */
	public BScalarPoint getSteppedVal()
	{
		return steppedVal;
	}

	/** returns what type of stepping the line currently is.
	 *@return    steppingType 0 for horizontal 1 for vertical
	 */
	public final int getSteppingType()
	{
		return steppingType;
	}

	/** getStroke returns the Stroke
	 */
	public BasicStroke getStroke()
	{
		return arcStroke;
	}

	/** getStyle returns the Style
	 */
	public Integer getStyle()
	{
		return lineStyle;
	}

	/** Get textProperty at given index 
	 */
	public BDrawable getTextProperty( int index )
	{
		return (BDrawable)properties.elementAt(index);
	}

	/** Check for initial direction; used to saving trouble on curve drawing
	 */
	private boolean goingNE()
	{
		return startPt.getX() < endPt.getX() && startPt.getY() >= endPt.getY();
	}

	/** Check for initial direction; used to saving trouble on curve drawing
	 */
	private boolean goingNW()
	{
		return startPt.getX() >= endPt.getX() && startPt.getY() > endPt.getY();
	}

	/** Check for initial direction; used to saving trouble on curve drawing
	 */
	private boolean goingSE()
	{
		return startPt.getX() <= endPt.getX() && startPt.getY() < endPt.getY();
	}

	/** Check for initial direction; used to saving trouble on curve drawing
	 */
	private boolean goingSW()
	{
		return startPt.getX() > endPt.getX() && startPt.getY() <= endPt.getY();
	}

	/** Initiate the ctrl points;
	 */
	public void initCtrlPos()
	{
		// ctrlPos is null from construction until this or setCtrlPoints runs. dragAdd for curved
		// arcs, dragResize and updateBounds for stepped or curved arcs all read it.
		ctrlPos = new BScalarPoint[kNumCtrlPoints];
		for(int i=0; i<kNumCtrlPoints; i++)
		{
			ctrlPos[i] = new BScalarPoint();
		}
		Debug.doPrintln("********************* ctrl Pos was changed 268 **********************");
	}

	/** Update the end point the first time (after dragging new arc and letting go)  
	 */
	public void initEndPos( BScalarRect bounds )
	{
		if(endPos==null)
		{
			endPos = new BScalarPoint();
		}

		// For example, bounds with width 30 and height 10 give endPos (80,60), the bounds' width
		// and height plus the 50-pixel defaults.
		pos.setLocation(bounds);
		endPos.setXYtoWH(bounds);
		endPos.incXY(kDefaultWidth,kDefaultHeight);
	}

	/** interception routine
	 *@param  startPt Start Point
	 *@param  endPt End Point
	 *@param  side Side specifier (1 top, 2 bottom, 4 left, 8 right)
	 *@param  coord New point coordinates
	 *@param  result Result of the intercept
	 */
	protected void intercept( Point startPt, Point endPt, int side, int coord, Point result )
	{
		// Integer interpolation along the line toward the given edge coordinate. For example, from
		// (0,0) to (100,50) onto the vertical edge x = 40 gives y = 50 * 40 / 100 = 20. Division
		// truncates toward zero.
		int dx = endPt.x - startPt.x;
		int dy = endPt.y - startPt.y;

		switch ( side )
		{
		case 1:
		case 2:
			result.y = coord;
			// interpolate on the ratio for the crossing on the horizontal side
			result.x = startPt.x + dx * ( coord - startPt.y ) / dy;
			break;

		case 4:
		case 8:
			result.x = coord;
			// interpolate on the ratio for the crossing on the vertical side
			result.y = startPt.y + dy * ( coord - startPt.x ) / dx;
			break;
		default:
			result.x = startPt.x;
			result.y = startPt.y;
		}
	}

	/** intersects test   
	 */
	public boolean intersects( BScalarRect r )
	{
		return true;
	}

	/** returns true if the model node is a leaf of the tree
	 */
	public boolean isLeaf()
	{
		// Text properties are the arc's only tree children. drawables is not counted.
		return properties.size() <= 0;
	}

	public boolean load( BDataFile in )
	{
		Debug.doPrintln( "BPackageArc load" );
		// load from super
		super.load( in );

		String location;
		// Sections are keyed by name, so their order in the file does not matter. The loop ends
		// when no further "location" entry is found.
		while ( ( location = in.getData( "location", null ) ) != null )
		{
			if ( location.equals( "properties" ) )
			{
				BTextArea item;
				// Text properties are read until autoLoad returns null. They are appended to this
				// arc's properties and re-parented to it.
				while ( ( item = (BTextArea)in.autoLoad() ) != null )
				{
					item.setParent( this );
					item.setArc( this );
					properties.add( item );
				}
				Debug.doPrintln( "Load properties Finished" );
			}
			else if ( location.equals( "startTerm" ) )
			{
				startTerminator = (BPackageTerminator)in.autoLoad();
			}
			else if ( location.equals( "endTerm" ) )
			{
				endTerminator = (BPackageTerminator)in.autoLoad();
			}
			else if ( location.equals( "arcTerm" ) )
			{
				arcTerminator = (BPackageTerminator)in.autoLoad();
			}
			else if ( location.equals( "step" ) )
			{
				steppedVal = (BScalarPoint)in.autoLoad();
				Debug.doPrintln( "The stepped val was loaded as " + steppedVal );
			}
			else if(location.equals ("other") )
			{
				metaElement = (BMetaElement)in.autoLoad();
			}
		}

		Debug.doPrintln ("Loaded name as " + name );

		String param;

		// retreive the arc type
		param = in.getData( kKeyArcType, kDefaultArcType );
		// Each value falls back to the same default that save passes, so missing keys give the
		// stored defaults. A malformed number makes parseInt or parseFloat throw.
		arcType = Integer.parseInt( param );

		// retreive the arcColour RGB Code also
		param = in.getData( kKeyArcColor, kDefaultArcColor );
		arcColour = new Color( new Integer( param ).intValue() );

		// retreive the arc style
		param = in.getData( kKeyLineStyle, kDefaultLineStyle );
		lineStyle = Integer.valueOf( param );

		// retreive the stroke
		param = in.getData( kKeyStrokeWidth, kDefaultStrokeWidth );
		float width = Float.parseFloat(param);

		param = in.getData( kKeyStrokeCap, kDefaultStrokeCap );
		int end_cap = Integer.parseInt(param);

		param = in.getData( kKeyStrokeJoin, kDefaultStrokeJoin );
		int line_join = Integer.parseInt(param);

		param = in.getData( kKeyStrokeLimit, kDefaultStrokeLimit );
		float miter_limit = Float.parseFloat(param);

		param = in.getData( kKeyStrokePhase, kDefaultStrokePhase );
		float dash_phase = Float.parseFloat(param);

		Vector dark = new Vector ();

		// The dash pattern is written as repeated "dash" entries in order. No entries leave the
		// dash array null, which draws a solid line.
		while ( true )
		{
			param = in.getData( kKeyStrokeDash, null);
			Debug.doPrintln( "\nReading dash : " + param );
			if ( param == null )
			{
				break;
			}
			dark.add( new Float( param ) );
		}

		float[] dash_array = null;
		if ( dark.size() > 0 )
		{
			dash_array = new float[dark.size()];
			for ( int i = 0; i < dark.size(); i++ )
			{
				dash_array[i] = ( (Float)dark.elementAt( i ) ).floatValue();
			}
		}

		arcStroke = new BasicStroke( width, end_cap, line_join, miter_limit, dash_array, dash_phase );
		return true;
	}

	/** This will clone the package arc, creating a new instance. This will also clone
    (have to) all the text properties associated with this package arc
	 */
	public BDrawable newInstance()
	{
		return new BPackageArc( this );
	}

	/** Outcode for the interception routine
	 *@param  r Rectangle to find the side for
	 *@param  screenX screen location x
	 *@param  screenY screen location y
	 *@return    relSide The relative side, relative to input rectangle (1 top, 2 bottom, 4 left, 8 right)
	 */
	protected int outcode( Rectangle r, int screenX, int screenY )
	{
		// Sides are bit flags (1 top, 2 bottom, 4 left, 8 right) so corners combine, for example
		// 1|4 for above-left. A point exactly on the left or top edge counts as outside. A point
		// on the right or bottom edge counts as inside. For r = (10,10,20,20), x = 10 gives 4 and
		// x = 30 gives no horizontal bit.
		int relSide = 0;

		if ( screenX <= r.x )
		{
			relSide = 4;
		}
		else if ( screenX > r.x + r.width )
		{
			relSide = 8;
		}

		if ( screenY <= r.y )
		{
			relSide |= 1;
		}
		else if ( screenY > r.y + r.height )
		{
			relSide |= 2;
		}

		return relSide;
	}

	/**  Paint the arc as the icon of a button.
	 *@param  c Reference to the button.
	 *@param  g Reference to the graphics context.
	 *@param  x location.
	 *@param  y location.
	 */
	public void paintIcon( Component c, Graphics g, int x, int y )
	{
		int diff = 6; // 'border'

		int maxX = c.getWidth() - diff;
		int maxY = c.getHeight() - diff;

		int minX = diff;
		int minY = diff;

		// interpolate top, down __
		int halfW = maxX >> 1;
		// This is the vertical middle of the drawing area. For example, on a 40x30 button, maxX is
		// 34 and maxY is 24, so halfW is 17 and halfH is 15. A stepped icon then runs (6,6),
		// (6,15), (34,15), (34,24).
		int halfH = ( maxY + diff ) >> 1;

		//need to init the line points first
		switch ( arcType )
		{
		case kStraightType:
			startPt.setLocation( minX, minY );
			endPt.setLocation( maxX, maxY );
			break;
		case kSteppedType:
			startPt.setLocation( minX, minY );
			endPt.setLocation( maxX, maxY );
			ctrlPt[0].setLocation( minX, halfH );
			ctrlPt[1].setLocation( maxX, halfH );
			break;
		case kCurvedType:
			startPt.setLocation( minX, minY );
			endPt.setLocation( maxX, maxY );
			ctrlPt[0].setLocation( minX, halfH );
			ctrlPt[1].setLocation( halfW, halfH );
			break;
		default:
			break;
		}

		if ( c instanceof BDrawableButton )
		{
			BIconView.setHalfWH( BDrawableButton.halfWH );
			iconOOZ.setValue( 1.0f );
			BIconView.setOOZ( iconOOZ );

			if ( startTerminator != null )
			{
				Debug.doPrintln( "displaying the start in the icon" );
				tmpViewPos.setLocation( startPt );
				// paintCount is increased on every terminator call, so each call passes a new
				// frame number.
				startTerminator.transform( BIconView.view, tmpViewPos , paintCount++);
			}
			if ( endTerminator != null )
			{
				Debug.doPrintln( "displaying the end in the icon" );
				tmpViewPos.setLocation( endPt );
				endTerminator.transform( BIconView.view, tmpViewPos , paintCount++);
			}

			if(arcTerminator != null && arcType == kSteppedType)
			{
				Debug.doPrintln( "displaying the arc in the icon" );
				tmpViewPos.setLocation( ctrlPt[0] );
				arcTerminator.transform( BIconView.view, tmpViewPos , paintCount++);
			}

			Debug.doPrintln( "the bounds are " + bounds );
		}
		else
		{
			Debug.doPrintln( "Not a BDrawableButton" );
		}

		render( (Graphics2D)g );

	}

	/** Remove all children now */
	public void removeAllChildren()
	{
		properties.clear();
	}

	/** Hides the text property at the given index.
	 */
	public void removeDrawable( int i )
	{
		Debug.doPrintln ("REMOVE index " + i + " from array with size " + drawables.size());
		// indexOf returns -1 for an unknown drawable. It is ignored here, so removing a non-member
		// does nothing.
		if(i >= 0 )
			((BTextArea)properties.elementAt(i)).setVisible(false);
	}

	/** Hides the given text property.
	 */
	public void removeDrawable( BDrawable drawable )
	{
		removeDrawable( properties.indexOf( drawable ) );
	}

	/** Render the line, including the added segments
	 */
	public void render( Graphics2D g )
	{
		// The caller's stroke and colour are saved so they can be put back at the end of render.
		BasicStroke tmStroke = (BasicStroke)g.getStroke();
		Color tmpColour = g.getColor();
		//	----------------------------
		lineSize = Math.round( arcStroke.getLineWidth() );
		// the line spacing should be twice the line size
		dist = lineSize * 2;
		// calculate the direction of the arc
		calcDirection();

		//	----------------------------
		tmpStart.setLocation( startPt );
		tmpEnd.setLocation( endPt );

		for ( int i = 0; i < kNumCtrlPoints; i++ )
		{
			tmpCtrlPt[i].setLocation( ctrlPt[i] );
		}
		g.setColor( arcColour );

		if(arcStroke != null )
		{
			g.setStroke( arcStroke );
		}

		// do the initial line drawn, depending on the line type
		switch ( arcType )
		{
		case kSteppedType:
			renderStepped( g, lineStyle.intValue() );
			break;
		case kCurvedType:
			renderCurve( g, lineStyle.intValue() );
			break;
		case kStraightType:
		default:
			// Only the straight renderer works on tmpStart and tmpEnd, so it needs no restore
			// step. lineStyle is unboxed to an int here.
			renderLine( g, lineStyle );
			break;
		}

		renderProperties( g );

		// render the outline of the arc if selected
		if ( isSelected() )
		{
			renderSizersAndOutLine( g );
		}

		// Terminators are drawn after the lines and text so they sit on top. The arc terminator is
		// drawn only for stepped arcs, matching where transformArc places it.
		if ( startTerminator != null )
		{
			startTerminator.render( g );
		}

		if ( endTerminator != null )
		{
			endTerminator.render( g );
		}

		if(arcTerminator != null && arcType == kSteppedType)
		{
			arcTerminator.render( g );
		}

		g.setStroke( tmStroke );
		g.setColor( tmpColour );
	}

	//-------------------------------------------------------------------------------
	// 
	//-------------------------------------------------------------------------------
	protected void renderCurve( Graphics2D g )
	{
		int ctrlpt1x = ctrlPt[0].x;
		int ctrlpt2x = ctrlPt[1].x;
		int ctrlpt1y = ctrlPt[0].y;
		int ctrlpt2y = ctrlPt[1].y;
		curve.x1 = startPt.x;
		curve.y1 = startPt.y;
		curve.x2 = endPt.x;
		curve.y2 = endPt.y;
		curve.ctrlx1 = ctrlpt1x;
		curve.ctrly1 = ctrlpt1y;
		curve.ctrlx2 = ctrlpt2x;
		curve.ctrly2 = ctrlpt2y;
		ctrlSizer1.setPos( ctrlpt1x, ctrlpt1y );
		ctrlSizer2.setPos( ctrlpt2x, ctrlpt2y );

		g.drawLine( (int)curve.x1, (int)curve.y1, (int)curve.x2, (int)curve.y2 );
	}

	/** Render a line with the style of the arc
	 */
	public void renderCurve( Graphics2D g, int style )
	{
		// render the single drawn line
		if ( style == BLineEditorPanel.kSingle.intValue() )
		{
			// Base case of the recursion. It draws the last copy and puts the real points back
			// from the copies made in render.
			drawCurve( g );
			startPt.setLocation( tmpStart );
			endPt.setLocation( tmpEnd );

			for ( int i = 0; i < kNumCtrlPoints; i++ )
			{
				ctrlPt[i].setLocation( tmpCtrlPt[i] );
			}
		}
		else
		{
			drawCurve( g );
			//translate all points accordingly and recurse
			startPt.translate( dist * xDirection, dist * yDirection );
			endPt.translate( dist * xDirection, dist * yDirection );
			for ( int i = 0; i < kNumCtrlPoints; i++ )
			{
				ctrlPt[i].translate( dist * xDirection, dist * yDirection );
			}
			//decrement the line style count
			renderCurve( g, style - 1 );
		}
	}

	/** Render a line with the style of the arc
	 */
	public void renderLine( Graphics2D g, int style )
	{
		// render the single drawn line
		if ( style == BLineEditorPanel.kSingle.intValue() )
		{
			// Each level draws one copy and recurses with style - 1 until style equals kSingle.
			// Because the shift goes into tmpStart and tmpEnd, startPt and endPt are never moved.
			g.drawLine( tmpStart.x, tmpStart.y, tmpEnd.x, tmpEnd.y );

		}
		else
		{
			g.drawLine( tmpStart.x, tmpStart.y, tmpEnd.x, tmpEnd.y );
			//translate all points accordingly and recurse
			tmpStart.translate( dist * xDirection, dist * yDirection );
			tmpEnd.translate( dist * xDirection, dist * yDirection );
			//decrement the line style count
			renderLine( g, style - 1 );
		}
	}

	//	--------------------------------------------------------------
	// Scan the vector of properties and have it draw itself
	//	--------------------------------------------------------------
	public void renderProperties( Graphics2D g )
	{
		int size = properties.size();
		for ( int i = 0; i < size; i++ )
		{
			( (BDrawable)properties.elementAt( i) ).render( g );
		}
	}

	/** Render the sizers first before drawing 
	 */
	protected void renderSizersAndOutLine( Graphics2D g )
	{
		// translate the sizers position to the start and end of the drawn positions
		startSizer.setPos( startPt.x, startPt.y );
		endSizer.setPos( endPt.x, endPt.y );

		g.setColor( BSizer.kSizerColour );
		startSizer.render( g );
		endSizer.render( g );

		switch ( arcType )
		{
		case kCurvedType:
		case kSteppedType:
			ctrlSizer1.render( g );
			ctrlSizer2.render( g );
			break;
		default:
			break;
		}
	}

	protected void renderStepped( Graphics2D g )
	{
		int ctrlpt1x = ctrlPt[0].x;
		int ctrlpt2x = ctrlPt[1].x;
		int ctrlpt1y = ctrlPt[0].y;
		int ctrlpt2y = ctrlPt[1].y;
		ctrlSizer1.setPos( ctrlpt1x, ctrlpt1y );
		ctrlSizer2.setPos( ctrlpt2x, ctrlpt2y );

		g.drawLine( startPt.x, startPt.y, ctrlpt1x, ctrlpt1y );
		g.drawLine( ctrlpt1x, ctrlpt1y, ctrlpt2x, ctrlpt2y );
		g.drawLine( ctrlpt2x, ctrlpt2y, endPt.x, endPt.y );
	}

	/** Render a line with the style of the arc
	 */
	public void renderStepped( Graphics2D g, int style )
	{
		// render the single drawn line
		if ( style == BLineEditorPanel.kSingle.intValue() )
		{
			// Base case. The three segments go through both control points, and the real points
			// are restored afterwards, as in renderCurve.
			renderStepped( g );
			startPt.setLocation( tmpStart );
			endPt.setLocation( tmpEnd );

			for ( int i = 0; i < kNumCtrlPoints; i++ )
			{
				ctrlPt[i].setLocation( tmpCtrlPt[i] );
			}

		}
		else
		{
			renderStepped( g );
			//translate all points accordingly and recurse
			startPt.translate( dist * xDirection, dist * yDirection );
			endPt.translate( dist * xDirection, dist * yDirection );
			for ( int i = 0; i < kNumCtrlPoints; i++ )
			{
				ctrlPt[i].translate( dist * xDirection, dist * yDirection );
			}

			//decrement the line style count
			renderStepped( g, style - 1 );
		}
	}

	/** Save to file from super 
	 */
	public boolean save( BDataFile out )
	{
		Debug.doPrintln( "BPackageArc save" );
		// save the rest of it
		super.save( out );
		Debug.doPrintln( "" );

		// save the components of the arc that are at the location "properties"
		if ( properties.size() > 0 )
		{
			out.addData( "location", "properties" );

			for ( int i = 0; i < properties.size(); i++ )
			{
				out.save( (BSaveable)properties.get( i ) );
			}
		}

		if ( startTerminator != null )
		{
			out.addData( "location", "startTerm" );
			out.save( startTerminator );
		}
		if ( endTerminator != null )
		{
			out.addData( "location", "endTerm" );
			out.save( endTerminator );
		}

		if ( arcTerminator != null )
		{
			out.addData( "location", "arcTerm" );
			out.save( arcTerminator );
		}

		// metaElement is always written, even when null, under the "other" location that load
		// reads back.
		out.addData( "location", "other" );
		out.save(metaElement);

		// save the arc type
		out.addData( kKeyArcType, String.valueOf( arcType ), kDefaultArcType );

		// save the arcColour RGB Code also
		out.addData( kKeyArcColor, Integer.toString( arcColour.getRGB() ), kDefaultArcColor );

		// save the arc style
		out.addData( kKeyLineStyle, lineStyle.toString(), kDefaultLineStyle );

		// save the stroke
		out.addData( kKeyStrokeWidth, String.valueOf( arcStroke.getLineWidth() ), kDefaultStrokeWidth );
		out.addData( kKeyStrokeCap, String.valueOf( arcStroke.getEndCap() ), kDefaultStrokeCap );
		out.addData( kKeyStrokeJoin, String.valueOf( arcStroke.getLineJoin() ), kDefaultStrokeJoin );
		out.addData( kKeyStrokeLimit, String.valueOf( arcStroke.getMiterLimit() ), kDefaultStrokeLimit );
		out.addData( kKeyStrokePhase, String.valueOf( arcStroke.getDashPhase() ), kDefaultStrokePhase );

		// Dash values go out in array order so load rebuilds the same pattern.
		float[] dash_array = arcStroke.getDashArray();
		if ( dash_array != null )
		{
			for ( int i = 0; i < dash_array.length; i++)
			{
				Debug.doPrintln("\nSaving : "+Float.toString(dash_array[i]));
				out.addData( kKeyStrokeDash, Float.toString( dash_array[i] ) );
			}
		}
		return true;
	}

	/** setArcTerminator sets the ArcTerminator
	 */
	public void setArcTerminator( BPackageTerminator terminator )
	{
		if ( terminator != null )
		{
			arcTerminator = (BPackageTerminator)terminator.newInstance();
		}
		else
		{
			arcTerminator = terminator;
		}
	}

	/** Set the ArcType
	 * @param newArcType The new ArcType 
	 */
	public void setArcType( int newArcType )
	{
		arcType = newArcType;
	}

	/** Set the colour of the arc
	 */
	public void setColour( Color newColour )
	{
		arcColour = newColour;
	}

	/** Set the Control points of the BPackagearc
	 */
	public void setCtrlPoints( BScalarPoint[] ctrlPt )
	{
		ctrlPos = ctrlPt;
	}

	/**  Sets the Static end point
	 */
	public void setEndPos( BScalarPoint newEndPos )
	{
		this.endPos = newEndPos;
	}

	/** setEndTerminator sets the EndTerminator
	 */
	public void setEndTerminator( BPackageTerminator terminator )
	{
		if ( terminator != null )
		{
			endTerminator = (BPackageTerminator)terminator.newInstance();
		}
		else
		{
			endTerminator = terminator;
		}
	}

	/** Set the parent of the node
	 */
	public void setParent( Object obj )
	{
		parent = obj;
	}

	/** setStartTerminator sets the StartTerminator
	 */
	public void setStartTerminator( BPackageTerminator terminator )
	{
		if ( terminator != null )
		{
			startTerminator = (BPackageTerminator)terminator.newInstance();
		}
		else
		{
			startTerminator = terminator;
		}
	}

	/** Sets the Stepped Values
	 *@param  sVal The new Stepped Value
	 */
	public void setSteppedVal( BScalarPoint sVal )
	{
		steppedVal = sVal;
	}

	public void setStroke( BasicStroke ss )
	{
		arcStroke = ss;
	}

	/** setStyle set the Style
	 */
	public void setStyle( Integer newStyle )
	{
		lineStyle = newStyle;
	}

	/** Notifies the Package Arc that it is being added.
	 */
	public void startAdd()
	{
		adding = true;
	}

	/** Stops the addition.
	 */
	public void stopAdd()
	{
		adding = false;
	}

	/** RENDERING THE ARCS
    	Recalculates the positions of the arc's points and control points
    	to correct for moved nodes
	 */
	public void transform( BView view, BScalarPoint ref, int tFrame )
	{
		// The frame guard keeps an arc reached from several paths in one frame from being
		// transformed twice.
		if ( lastFrame == tFrame )
		{
			return;
		}

		// no nodes given, so the arc's own pos and endPos are used
		transformArc( null, null, view, ref, tFrame );

		lastFrame = tFrame;
	}

	/** Transform a Package arc, using the position specified instead of from the node
	 */
	public void transformArc( BModelNode start, BModelNode end, BView view, BScalarPoint ref, int tFrame )
	{

		// The arc is not placed until endPos exists, through initEndPos or setEndPos. Until then
		// nothing is transformed.
		if ( endPos == null )
		{
			return;
		}

		// transform the start node to get the boundary points
		transformNodePos( start, pos, startCenter, view, ref, tFrame );
		transformNodePos( end, endPos, endCenter, view, ref, tFrame );

		// depending on the connection type do this
		switch ( arcType )
		{
		case kStraightType:
		default:
			//project to the sides for both the start and the end according to edges
			transformToSide( start, startCenter, endCenter, startPt );
			transformStartTerm( view, tFrame );
			transformToSide( end, endCenter, startCenter, endPt );
			transformEndTerm( view, tFrame );
			break;
		case kSteppedType:
			// for stepped lines the orientation of the end point effects the side of the start
			transformSteppedToSide( start, end, view, tFrame );
			transformStepped( view, ref, tFrame );
			break;
		case kCurvedType:
			// need to transform both the start point and the ctrl point 1
			transformCtrl( view, ref, tFrame );
			// now check for intersections between the two to get the starting position
			transformToSide( start, startCenter, ctrlPt[0], startPt );
			transformStartTerm( view, tFrame );

			//project to the sides for both the start and the end according to edges
			transformToSide( end, endCenter, ctrlPt[1], endPt );
			transformEndTerm( view, tFrame );

			break;
		}

		// now everything is transformed, render text
		if ( properties.size() > 0 )
		{
			// set the control positions first
			transformProperties( view, tFrame );
		}
		else
		{
			Debug.doPrintln( "Not rendering the properties" );
		}

		if ( arcTerminator != null && arcType == kSteppedType )
		{
			tmpViewPos.setLocation(ctrlPt[0]);
			arcTerminator.transform( view,tmpViewPos , tFrame );
		}
	}

	/** Transform the control points from model space to view space 
	 */
	public void transformCtrl( BView view, BScalarPoint ref, int tFrame )
	{
		if ( tmpViewPos == null )
		{
			Debug.doPrintln( "tmpViewPos is null " );
			return;
		}

		// Transform the 2 control points of the curved style line
		// into screen coordinates within the view
		for ( int i = 0; i < kNumCtrlPoints; i++ )
		{
			// translate to the view start position offset, then to view screen
			tmpViewPos.setLocation( ctrlPos[i] );
			// The same model-to-view mapping as transformNodePos uses for a dangling end.
			tmpViewPos.incXY( ref );
			tmpViewPos.decXY( view.getViewCoords() );
			tmpViewPos.scale( view.getOOZ() );
			tmpViewPos.incXY( view.getHalfWH() );
			tmpViewPos.getLocation( ctrlPt[i] );
		}
	}

	//
	//	Transform the end terminator icon and terminate the connecting lines 
	//
	protected void transformEndTerm( BView view, int tFrame )
	{
		if ( endTerminator != null )
		{
			tmpViewPos.setLocation( endPt );
			// The end terminator is moved outward by its own width or height on whichever side the
			// arc meets the node.
			tmpPoint.setXYtoWH( endTerminator.getBounds() );

			switch ( side )
			{
			case 4: // left
				tmpViewPos.decX( tmpPoint );
				break;
			case 8: // right
				tmpViewPos.incX( tmpPoint );
				break;
			case 1: // top
				tmpViewPos.decY( tmpPoint );
				break;
			case 2: // bottom
				tmpViewPos.incY( tmpPoint );
				break;
			default: // no adjustment
				break;
			}
			endTerminator.transform( view, tmpViewPos, tFrame );
		}
	}

	//
	//	Transform the node position from model to screen coordinates
	//
	protected void transformNodePos( BModelNode node, BScalarPoint pPos, Point startPt, BView view, BScalarPoint ref, int tFrame )
	{
		Rectangle nb = null;

		if ( node != null )
		{
			// don't need to transform the whole thing if it is done already
			if ( !node.isTransformed( tFrame ) )
			{
				// A node shared by several arcs is transformed only once per frame.
				node.transform( view, ref, tFrame );
			}
			// get the position and the transformed rectangle
			pPos.setLocation( node.getPos() );
			nb = node.getXFormedBounds();
			// adjust to centre)
			startPt.x = nb.x + ( nb.width >> 1 );
			startPt.y = nb.y + ( nb.height >> 1 );
		}
		else
		{
			//just need to set the position	to the given pos
			tmpViewPos.setLocation( pPos );
			// Model to view: add ref, subtract the view origin, scale by OOZ, and add half the
			// view size. For example, a point (100,50) with ref (0,0), origin (40,20), OOZ 2 and
			// half size (200,150) maps to (320,210).
			tmpViewPos.incXY( ref );
			tmpViewPos.decXY( view.getViewCoords() );
			tmpViewPos.scale( view.getOOZ() );
			tmpViewPos.incXY( view.getHalfWH() );

			tmpViewPos.getLocation( startPt );
		}
	}

	/** Render the text properties 
	 */
	public void transformProperties( BView view, int tFrame )
	{
		// This also skips when the arc itself was already transformed this frame. transform only
		// advances lastFrame after transformProperties has run.
		if ( lastFrame == tFrame )
		{
			return;
		}

		int size = properties.size();
		for ( int i = 0; i < size; i++ )
		{
			BTextArea property =  (BTextArea)properties.elementAt( i );
			if ( property.isVisible() )
			{
				Debug.doPrintln( "tf BY ARC, endPos " + endPos );
				// copy position to mid pt offset by bias
				arcMidPt.setLocation( endPos );
				arcMidPt.decXY( pos );
				arcMidPt.scale( property.getDeltaXY() );
				arcMidPt.incXY( pos );
				arcMidPt.decXY( property.getPos() );
				property.arcTransform( view, arcMidPt, tFrame );
			}
		}
	}

	//
	//	Transform the start terminator icon and terminate the connecting lines 
	//
	protected void transformStartTerm( BView view, int tFrame )
	{
		if ( startTerminator != null )
		{
			tmpViewPos.setLocation( startPt );
			// For the start terminator, only right and bottom sides add an offset. On left and top
			// sides it is placed at startPt unchanged.
			tmpPoint.setXYtoWH( startTerminator.getBounds() );

			switch ( side )
			{
			case 4: // left
				break;
			case 8: // right
				tmpViewPos.incX( tmpPoint );
				break;
			case 1: // top
				break;
			case 2: // bottom
				tmpViewPos.incY( tmpPoint );
				break;
			default:
				break;
			}
			startTerminator.transform( view, tmpViewPos, tFrame );
		}
	}

	/** Transform the Stepped Line so that it links exactly to the model nodes
	 */
	public void transformStepped( BView view, BScalarPoint ref, int tFrame )
	{
		if ( tmpViewPos == null )
		{
			Debug.doPrintln( "tmpViewPos is null " );
			return;
		}

		// the stepping type is determined in the mainStepped algorithm since the sides are set there
		// the coords are then calculated by intersection using the steppingType.
		// scale the value of the steppedValue by the Orientation
		steppedScale.getLocation( ctrlPt[0] );
		ctrlPt[1].setLocation( ctrlPt[0] );

		if ( steppingType == kLeftRight )
		{
			// align y of the control points with the start and end points
			ctrlPt[0].y = startPt.y;
			ctrlPt[1].y = endPt.y;
		}
		else if ( steppingType == kTopBottom )
		{
			// align x of the control points with the start and end points
			ctrlPt[0].x = startPt.x;
			ctrlPt[1].x = endPt.x; 
		} 
	}

	//
	//  This decides the sides of intersections of the start and end points of the
	//	stepped line
	//
	protected void transformSteppedToSide( BModelNode start, BModelNode end, BView view, int tFrame )
	{
		int sT, sBo, ct, eTo, eBo, eLt, eRt, cl;
		Rectangle nodeBounds;
		if ( start != null )
		{
			nodeBounds = start.getXFormedBounds();

			sT = nodeBounds.y; // start top
			sBo = nodeBounds.y + nodeBounds.height; // start bottom
			cl = nodeBounds.x + nodeBounds.width; // the right side of the start box
			ct = nodeBounds.x; // the left side of the start box
		}
		else
		{
			// linestart is a dangling node, use its centre
			sT = sBo = startCenter.y;
			cl = ct = startCenter.x;
		}

		if ( end != null )
		{
			nodeBounds = end.getXFormedBounds();

			eTo = nodeBounds.y; // end top
			eBo = nodeBounds.y + nodeBounds.height; // end bottom 
			eLt = nodeBounds.x; // left side of end box
			eRt = nodeBounds.x + nodeBounds.width; // right side of end box
		}
		else
		{
			// line tip is a dangling node, use its centre
			eTo = eBo = endCenter.y;
			eLt = eRt = endCenter.x;
		}

		// now we can adjust the stepped value according to the current view scale
		steppedScale.setLocation( steppedVal );
		steppedScale.scale( view.getOOZ() );

		// sides: 1 top, 2 bottom, 4 left, 8 right
		if ( sBo < eTo )
		{
			// the start is above the end do the first way (bottom - top)
			steppingType = kTopBottom; // the line is stepped in the y plane
			// set the start and end points 
			startPt.x = startCenter.x;
			startPt.y = sBo;
			endPt.x = endCenter.x;
			endPt.y = eTo;
			// side is set just before each terminator call, because transformStartTerm and
			// transformEndTerm read only the field.
			side = 2;
			transformStartTerm( view, tFrame );
			side = 1;
			transformEndTerm( view, tFrame );

			// correct for negatives of the postions of the nodes
			steppedScale.clamp( 0, eTo - sBo );

		}
		else if ( sT > eBo )
		{
			// the start is below the end do the second way (top - bottom)
			steppingType = kTopBottom; // the line is stepped in the y plane 

			// set the start and end points (start first, end second)
			startPt.x = startCenter.x;
			startPt.y = sT;
			endPt.x = endCenter.x;
			endPt.y = eBo;

			// correct for negatives of the positions of the nodes
			steppedScale.clamp( 0, sT - eBo );
			side = 1;
			transformStartTerm( view, tFrame );
			side = 2;
			transformEndTerm( view, tFrame );

			//negate the value
			steppedScale.negY();
		}
		else if ( cl < eLt )
		{
			// the start is to the left of end do this one, left->right
			steppingType = kLeftRight; // the line is stepped in the x plane

			// set the start and end points (start x end x)
			startPt.x = cl;
			startPt.y = startCenter.y;
			endPt.x = eLt;
			endPt.y = endCenter.y;

			// correct for negatives of the positions of the nodes
			steppedScale.clamp( 0, eLt - cl );

			side = 8;
			transformStartTerm( view, tFrame );
			side = 4;
			transformEndTerm( view, tFrame );

		}
		else if ( ct > eRt )
		{
			// the start is to the right of end do the other one, right->left  
			steppingType = kLeftRight; // the line is stepped in the x plane
			startPt.x = ct;
			startPt.y = startCenter.y;
			endPt.x = eRt;
			endPt.y = endCenter.y;

			// correct for negatives of the positions of the nodes
			steppedScale.clamp( 0, ct - eRt );

			side = 4;
			transformStartTerm( view, tFrame );
			side = 8;
			transformEndTerm( view, tFrame );

			//negate the value
			steppedScale.negX();
		}

		// steppedScale becomes an absolute view point here. transformStepped reads it as the
		// shared coordinate of both control points.
		steppedScale.incXY( startPt );
	}

	//
	//  Find the intersection of the line and the boundary of the node
	//
	protected void transformToSide( BModelNode nodeRep, Point sPt, Point ePt, Point resPt )
	{
		if ( nodeRep != null )
		{
			Rectangle nodeBounds = nodeRep.getXFormedBounds();
			// The outcode is taken for the far point relative to this node. A corner code (such as
			// 1|4) first tries the horizontal edge. If that crossing falls outside the box's x
			// range, it falls back to the vertical edge. The side that wins is left in the side
			// field for the terminator placed next.
			switch ( outcode( nodeBounds, ePt.x, ePt.y ) )
			{
			// The far point lies inside this node's box, so no edge is crossed and the result
			// stays at the centre.
			case 0x0: // inside
				resPt.setLocation( sPt );
				side = 0x0;
				break;
			case 1: // top
				intercept( sPt, ePt, 1, nodeBounds.y, resPt );
				side = 1;
				break;
			case 2: // bottom
				intercept( sPt, ePt, 2, nodeBounds.y + nodeBounds.height, resPt );
				side = 2;
				break;
			case 4: // left
				intercept( sPt, ePt, 4, nodeBounds.x, resPt );
				side = 4;
				break;
			case 8: // right
				intercept( sPt, ePt, 8, nodeBounds.x + nodeBounds.width, resPt );
				side = 8;
				break;
			case 1 | 4:
				intercept( sPt, ePt, 1, nodeBounds.y, resPt );
				side = 1;
				if ( resPt.x < nodeBounds.x )// top left corner
				{
					intercept( sPt, ePt, 4, nodeBounds.x, resPt );
					side = 4;
				}
				break;
			case 1 | 8:
				// top right corner
				int bndRight = nodeBounds.x + nodeBounds.width;
				intercept( sPt, ePt, 1, nodeBounds.y, resPt );
				side = 1;
				if ( resPt.x > bndRight )
				{
					intercept( sPt, ePt, 8, bndRight, resPt );
					side = 8;
				}
				break;
			case 2 | 4:
				// bottom left corner
				intercept( sPt, ePt, 2, nodeBounds.y + nodeBounds.height, resPt );
				side = 2;
				if ( resPt.x < nodeBounds.x )
				{
					intercept( sPt, ePt, 4, nodeBounds.x, resPt );
					side = 4;
				}
				break;
			case 2 | 8:
				// bot right corner
				bndRight = nodeBounds.x + nodeBounds.width;
				intercept( sPt, ePt, 2, nodeBounds.y + nodeBounds.height, resPt );
				side = 2;
				if ( resPt.x > bndRight )
				{
					intercept( sPt, ePt, 8, bndRight, resPt );
					side = 8;
				}
				break;
			}
		}
		else
		{
			// With no node (a dangling end), the end point is the transformed position itself.
			resPt.setLocation( sPt );
		}
	}

	public void updateBounds()
	{
		switch ( arcType )
		{
		case kSteppedType:
		case kCurvedType:
			// Stepped and curved bounds include both control positions, so endPos and ctrlPos must
			// both be set.
			bounds.setBoundsFrom4Points( pos, endPos , ctrlPos[0], ctrlPos[1]);
			break;
		case kStraightType:
		default:
			bounds.setBoundsFrom2Points( pos, endPos );
			break;
		}
	}
}
