/*
 * Provides a drawable, saveable polygon whose points are stored as offsets from the shape's
 * position. startAdd, continueAdd and stopAdd build the point list. transform projects the points
 * into view pixels in xVals and yVals. render, checkSizerHit and the sizer drawing all read those
 * arrays, so transform must have run for the current frame first. A resize moves one vertex picked
 * by a sizer hit through startResize, dragResize and stopResize; both adding and resizing end by
 * recomputing bounds from the points, and save and load exchange every setting as keyed strings
 * with defaults.
 */
package au.edu.qualadex.synergy.shapes;

import au.edu.qualadex.synergy.debug.Debug;
import au.edu.qualadex.synergy.lib.BColorCombo;
import au.edu.qualadex.synergy.lib.io.BDataFile;
import au.edu.qualadex.synergy.lib.io.BSaveable;
import au.edu.qualadex.synergy.lib.io.BStrokeIO;
import au.edu.qualadex.synergy.lib.io.BVectorIO;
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
import java.util.Vector;

public class BPolygon extends BDrawable implements BSaveable
{
    private static final String kDefaultName = "badname";
    private static final String kName = "Polygon";

    protected boolean doFill = true;
    protected boolean doOutline = true;
    protected boolean useFillColour = true;
    protected boolean useOutlineColour = true;

    protected Color fillColour = Color.white;
    protected Color outlineColour = Color.black;
    protected Color lineColour = Color.black;

    protected BasicStroke stroke = null;
    /**
     * Offsets from pos rather than absolute locations: continueAdd subtracts pos and transform
     * adds it back, so moving pos moves every vertex at once.
     */
    protected Vector points = null;             //  scalar points
    /**
     * Scratch point reused by transform for each vertex, so projecting does not allocate per
     * point.
     */
    protected BScalarPoint tmpView = null;
    /**
     * Projected view coordinates written by transform; only the first points.size() entries are
     * meaningful to render and the hit tests.
     */
    protected int[] xVals = null;
    protected int[] yVals = null;

    /**
     * True between startAdd and stopAdd, which makes render draw an open polyline with no fill.
     */
    private boolean adding = false;
    /**
     * Shape bounds projected into view pixels by transform, tested by checkXFormBounds.
     */
    private Rectangle xformedBounds = null;
    private BScalarRect tmpViewBounds = null;
    private BSizer sizer = null;
    /**
     * Index into points of the vertex being dragged, derived from a sizer hit number by
     * startResize.
     */
    protected int sizerNum = 0;

    private static final int kHitLen = 6;
    private static final int kHalfHitLen = kHitLen / 2;
    /**
     * Starting length of the view arrays; transform grows them to the point count plus
     * kDefIncSize, so 12 points gives arrays of 17.
     */
    private static final int kDefArraySize = 10;
    private static final int kDefIncSize = 5;

    protected static final String kKeyDoFill = "doFill";
    /**
     * Each default is passed as the fallback when loading and alongside the value when saving.
     */
    protected static final String kDefaultDoFill = String.valueOf("true");
    protected static final String kKeyUseFillColor = "useFillColour";
    protected static final String kDefaultUseFillColor = String.valueOf("true");
    protected static final String kKeyFillColor = "fillColour";
    protected static final String kDefaultFillColor = String.valueOf(Color.white.getRGB());

    protected static final String kKeyDoOutline = "doOutline";
    protected static final String kDefaultDoOutline = String.valueOf("true");
    protected static final String kKeyUseOutlineColor = "useOutlineColour";
    protected static final String kDefaultUseOutlineColor = String.valueOf("true");
    protected static final String kKeyOutlineColor = "outlineColour";
    protected static final String kDefaultOutlineColor = String.valueOf(Color.black.getRGB());

    protected static final String kKeyShapeStyle = "shapeStyle";
    protected static final String kDefaultShapeStyle = String.valueOf("1");

    protected static final String kKeyLineColor = "lineColour";
    protected static final String kDefaultLineColor = String.valueOf(Color.black.getRGB());

    public BPolygon() {
        this(0, 0, 0, 0);
    }

    public BPolygon(BPolygon b) {
        this();
        copy(b);
    }

    /**
     * The shape starts with no points, a one-pixel stroke and view arrays of kDefArraySize
     * entries.
     */
    public BPolygon(int x, int y, int width, int height) {
        stroke = new BasicStroke(1.0f);
        name = kName;

        points = new Vector();
        tmpView = new BScalarPoint();
        xVals = new int[kDefArraySize];
        yVals = new int[kDefArraySize];

        xformedBounds = new Rectangle();
        tmpViewBounds = new BScalarRect();
        sizer = new BSizer();
    }

    //  Sizer hits are numbered from 2 upwards, one per point; 0 means no hit.
    public int checkSizerHit(Point p) {
        // Vertices are tested in order, so where sizers overlap the lowest index wins; a hit on
        // the third point returns 4, which startResize turns back into index 2.
        int count = points.size();

        for (int i = 0; i < count; i++) {
            sizer.setPos(xVals[i], yVals[i]);
            if (sizer.contains(p)) {
                return 2 + i;
            }
        }
        return 0;
    }

    //  Returns 1 if the point lies inside the transformed bounds, else 0.
    public int checkXFormBounds(Point p) {
        int hit = 0;
        if (xformedBounds.contains(p)) {
            hit = 1;
        }
        return hit;
    }

    /**
     * The subtraction is done on a new point built from pt, so the caller's point is not shifted.
     */
    public void continueAdd(BScalarPoint pt) {
        BScalarPoint newPt = new BScalarPoint(pt);
        newPt.decXY(pos);
        points.add(newPt);
    }

    /**
     * Appends b's points to whatever this already holds, so it suits a freshly built instance as
     * in the copy constructor; the stroke is rebuilt from b's settings so the two shapes do not
     * share one stroke object.
     */
    public void copy(BPolygon b) {
        BScalarPoint p = null;
        super.copy(b);

        int count = b.points.size();
        for (int i = 0; i < count; i++) {
            p = (BScalarPoint)(b.points.elementAt(i));
            points.add(new BScalarPoint(p));
        }

        this.doFill = b.doFill;
        this.doOutline = b.doOutline;
        this.useFillColour = b.useFillColour;
        this.useOutlineColour = b.useOutlineColour;
        this.fillColour = b.fillColour;
        this.outlineColour = b.outlineColour;
        this.lineColour = b.lineColour;

        float width = b.stroke.getLineWidth();
        BasicStroke bs = new BasicStroke(width, b.stroke.getEndCap(), b.stroke.getLineJoin(),
                b.stroke.getMiterLimit(), b.stroke.getDashArray(), b.stroke.getDashPhase());
        this.stroke = bs;
    }

    public void dragAdd(BScalarPoint pt) {
    }

    /**
     * Adds pt to the chosen vertex's offset, so pt acts as a movement rather than a location;
     * bounds stay as they were until stopResize.
     */
    public void dragResize(BScalarPoint pt) {
        ((BScalarPoint)points.elementAt(sizerNum)).incXY(pt);
    }

    public Color getFillColour() {
        return fillColour;
    }

    public Color getLineColour() {
        return lineColour;
    }

    public String getName() {
        return kName;
    }

    public BPropPanel getPropertyPanel() {
        return new BPolygonProperties(this);
    }

    public BasicStroke getStroke() {
        return stroke;
    }

//  Return a codestyle integer.
    public Integer getStyle()
    {
        return new Integer(0);
    }

    /**
     * Reads the same keys save writes, falling back to each default when a key is absent; the
     * point list is replaced outright rather than merged.
     */
    public boolean load(BDataFile bp) {
        Debug.doPrintln("BPolygon.load");
        super.load(bp);

        this.doFill = new Boolean(bp.getData(kKeyDoFill, kDefaultDoFill)).booleanValue();
        this.useFillColour = new Boolean(bp.getData(kKeyUseFillColor, kDefaultUseFillColor)).booleanValue();
        // Colours are stored as signed ARGB integers from getRGB; text that is not a decimal
        // integer makes this throw NumberFormatException.
        this.fillColour = new Color(new Integer(bp.getData(kKeyFillColor, kDefaultFillColor)).intValue());

        this.doOutline = new Boolean(bp.getData(kKeyDoOutline, kDefaultDoOutline)).booleanValue();
        this.useOutlineColour = new Boolean(bp.getData(kKeyUseOutlineColor, kDefaultUseOutlineColor)).booleanValue();
        this.outlineColour = new Color(new Integer(bp.getData(kKeyOutlineColor, kDefaultOutlineColor)).intValue());

        this.lineColour = new Color(new Integer(bp.getData(kKeyLineColor, kDefaultLineColor)).intValue());

        this.stroke = BStrokeIO.load(bp);
        this.points = BVectorIO.load(bp, "points");

        return true;
    }

    public BDrawable newInstance() {
        return new BPolygon(this);
    }

    /**
     * Borrows the first five slots of the view arrays for a fixed icon outline; those slots hold
     * the icon until transform next refills them.
     */
    public void paintIcon(Component c, Graphics g, int x, int y) {
        xVals[0] = 3;
        yVals[0] = 15;
        xVals[1] = 14;
        yVals[1] = 22;
        xVals[2] = 10;
        yVals[2] = 28;
        xVals[3] = 25;
        yVals[3] = 18;
        xVals[4] = 15;
        yVals[4] = 7;
        g.setColor(Color.white);
        g.fillPolygon(xVals, yVals, 5);
        g.setColor(Color.black);
        g.drawPolygon(xVals, yVals, 5);
    }

    /**
     * While adding, the open polyline is drawn only when doOutline is set; otherwise fill comes
     * before outline so the outline sits on top. When a use flag is false the graphics keeps its
     * current colour.
     */
    public void render(Graphics2D g) {
        int count = points.size();

        if (adding) {
            if (doOutline) {
                if (useOutlineColour)
                    g.setColor(outlineColour);
                g.setStroke(stroke);
                g.drawPolyline(xVals, yVals, count);
            }
        } else {
            if (doFill)
                renderFill(g);
            renderShape(g);
        }

        // Sizers are drawn last so they appear above the fill and outline.
        if (isSelected())
            renderOutlineAndSizers(g);
    }

    protected void renderFill(Graphics2D g) {
        int count = points.size();
        if (useFillColour)
            g.setColor(fillColour);
        g.fillPolygon(xVals, yVals, count);
    }

    /**
     * Places one sizer at each projected vertex and draws it in the sizer colour.
     */
    public void renderOutlineAndSizers(Graphics2D g) {
        int count = points.size();
        g.setColor(BSizer.kSizerColour);
        for (int i = 0; i < count; i++) {
            sizer.setPos(xVals[i], yVals[i]);
            sizer.render(g);
        }
    }

    protected void renderShape(Graphics2D g) {
        int count = points.size();
        if (doOutline) {
            if (useOutlineColour)
                g.setColor(outlineColour);
            g.setStroke(stroke);
            g.drawPolygon(xVals, yVals, count);
        }
    }

    /**
     * Each value is written with its default under the same key that load reads, after the
     * superclass data.
     */
    public boolean save(BDataFile bp) {
        Debug.doPrintln("BPolygon.save");

        super.save(bp);
        bp.addData(kKeyDoFill, new Boolean(doFill).toString(), kDefaultDoFill);
        bp.addData(kKeyUseFillColor, new Boolean(useFillColour).toString(), kDefaultUseFillColor);
        bp.addData(kKeyFillColor, Integer.toString(fillColour.getRGB()), kDefaultFillColor);

        bp.addData(kKeyDoOutline, new Boolean(doOutline).toString(), kDefaultDoOutline);
        bp.addData(kKeyUseOutlineColor, new Boolean(useOutlineColour).toString(), kDefaultUseOutlineColor);
        bp.addData(kKeyOutlineColor, Integer.toString(outlineColour.getRGB()), kDefaultOutlineColor);

        bp.addData(kKeyLineColor, Integer.toString(lineColour.getRGB()), kDefaultLineColor);

        BStrokeIO.save(bp, stroke);

        BVectorIO.save(bp, points, "points");

        return true;
    }

    public void setDoFill(boolean doFill) {
        this.doFill = doFill;
    }

    /**
     * The comparison is by reference: only the kNoColour object itself turns filling off, and any
     * other colour turns it on.
     */
    public void setFillColour(Color c) {
        this.fillColour = c;
        if (c == BColorCombo.kNoColour)
            doFill = false;
        else
            doFill = true;
    }

    public void setLineColour(Color c) {
        this.lineColour = c;
    }

    public void setOutlineColour(Color c) {
        this.outlineColour = c;
    }

    public void setStroke(BasicStroke s) {
        this.stroke = s;
    }

//  !!! Its a no-op for now.
    public void setStyle(Integer s)
    {
    }

    /**
     * Seeds the polygon with a first point at offset (0,0), which is pos itself; continueAdd then
     * appends the rest.
     */
    public void startAdd() {
        adding = true;      //  hack

        points.add(new BScalarPoint(0, 0));
    }

    /**
     * Turns a checkSizerHit result back into a point index, so it expects a value of at least 2;
     * for example, 4 becomes 2.
     */
    public void startResize(int sizerNum) {
        this.sizerNum = sizerNum - 2;
    }

    public void stopAdd() {
        adding = false;      //  hack
        updateBounds();
    }

    /**
     * Bounds are recomputed here because dragResize changes a vertex without touching them.
     */
    public void stopResize() {
        this.sizerNum = 0;
        updateBounds();
    }

    /**
     * Work is skipped when lastFrame matches the cached frame. Each vertex gets offset plus pos
     * plus vc, minus the view origin, scaled by ooz, then plus half the view size. For example,
     * offset (10,0), pos (100,0), vc (0,0), origin (100,0), ooz 2 and half size (200,150) give
     * (220,150).
     */
    public void transform(BView v, BScalarPoint vc, int lastFrame) {
        BScalar ooz = v.getOOZ();

        if (this.lastFrame != lastFrame) {
            int count = points.size();

            // The arrays only grow, and old contents are dropped because the loop below rewrites
            // all count entries.
            if (xVals.length < count) {
                int[] bigX = new int[count + kDefIncSize];
                int[] bigY = new int[count + kDefIncSize];
                xVals = null; yVals = null;     //  Will help the gc
                xVals = bigX; yVals = bigY;
            }

            for (int i = 0; i < count; i++) {
                tmpView.setLocation((BScalarPoint)(points.elementAt(i)));
                tmpView.incXY(pos);             //  !!! pos is not scalar?
                tmpView.incXY(vc);
                tmpView.decXY(v.getViewCoords());
                tmpView.scale(ooz);
                tmpView.incXY(v.getHalfWH());
                xVals[i] = tmpView.getX();
                yVals[i] = tmpView.getY();
            }

            // The bounds pass through the same steps as the points, so xformedBounds matches the
            // projected vertices.
            tmpViewBounds.setBounds(bounds);
            tmpViewBounds.incXY(pos);
            tmpViewBounds.incXY(vc);
            tmpViewBounds.decXY(v.getViewCoords());
            tmpViewBounds.scale(ooz);
            tmpViewBounds.incXY(v.getHalfWH());
            tmpViewBounds.getBounds(xformedBounds);
            this.lastFrame = lastFrame;
        }
    }

    /**
     * The bounds are derived from the stored offsets, so they are relative to pos like the points.
     */
    public void updateBounds()
    {
        bounds.setBoundsFromPoly(points);
    }
}
