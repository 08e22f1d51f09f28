/*
 * Holds a rectangle whose x, y, width and height are 16.16 fixed-point values kept in the int
 * fields of a java.awt.Rectangle, on the same scale as BScalar and BScalarPoint. Integer and Point
 * arguments are shifted up by BScalar.kShiftAmount, while BScalar, BScalarPoint and BScalarRect
 * arguments are combined raw. Several methods (addXYToWH, setBoundsFromLine, decBoundsByXY) treat
 * width and height as a far corner instead of a size, so the caller must know which meaning the
 * fields hold. The outcode methods classify a point against the edges as bit flags, and load and
 * save persist the four fields as decimal text through BDataFile.
 */
package au.edu.qualadex.synergy.math;

import au.edu.qualadex.synergy.debug.Debug;
import au.edu.qualadex.synergy.lib.io.BDataFile;
import au.edu.qualadex.synergy.lib.io.BSaveable;

import java.awt.Point;
import java.awt.Rectangle;
import java.io.Serializable;
import java.util.Vector;

public class BScalarRect implements Serializable, BSaveable {

	// Remove this on no longer needed.
	//
	private static BDataFile.ClassMap hack = new BDataFile.ClassMap(
		"au.edu.qualadex.synergy.math.BScalarRect",
		"rect"
	);

    /**
     * getQuadrant returns one of the first four constants. The outcode values are separate bits,
     * so a point above and to the left of the rectangle gives kOutLeft | kOutTop = 5.
     */
    public static final int
        // Quadrants, by the signs of width and height.
        kPosPos = 0,    // w >= 0 and h >= 0
        kPosNeg = 1,    // w >= 0 and h < 0
        kNegPos = 2,    // w < 0 and h >= 0
        kNegNeg = 3,    // w < 0 and h < 0
        // x, y, and outcode macroes
        kOutNone   = 0,
        kOutTop    = 1,
        kOutBottom = 2,
        kOutLeft   = 4,
        kOutRight  = 8;

    // For BSaveable ...
    //
    // Keys.
    //
    protected static final String kKeyX = "x";
    protected static final String kDefaultX = "0.0";
    protected static final String kKeyY = "y";
    protected static final String kDefaultY = "0.0";
    protected static final String kKeyWidth = "width";
    protected static final String kDefaultWidth = "0.0";
    protected static final String kKeyHeight = "height";
    protected static final String kDefaultHeight = "0.0";

    // Note. The range and scale of this is the same as the base scalar functionality.
    // Ie. -32k.0 to 32k.99999.
    //
    Rectangle rect = new Rectangle();

    public BScalarRect() {

        this(0, 0, 0, 0);

    }
    public BScalarRect(int x, int y, int w, int h) {

        this.setBounds(x, y, w, h);

    }
    public BScalarRect(BScalarRect v) {

        this.setBounds(v);

    }
    public BScalarRect(Rectangle r) {

        this.setBounds(r);

    }
	final public void addXYToWH() {	// ... turns w, h into the far corner x + w, y + h.

		// After this call, width and height hold the far corner x + w and y + h. Methods that read
		// them as a size will then give wrong answers until they are converted back.
		rect.width += rect.x;
		rect.height += rect.y;

	}
	final public boolean contains(BScalarPoint p) {

		// Rectangle.contains runs on the raw fixed-point ints. It counts the left and top edges as
		// inside and the right and bottom edges as outside, and it returns false for a negative
		// width or height.
		return(rect.contains(p.point.x, p.point.y));

	}
	final public boolean contains(BScalarRect v) {

		return (rect.contains(v.rect));

	}
	final public boolean contains(Point p) {	// ... can't rely on 'rect.contains(p)' since this expects ints, so convert to fixed point.

		int x = (int)p.x << BScalar.kShiftAmount;
		int y = (int)p.y << BScalar.kShiftAmount;

		return(rect.contains(x,y));

	}
	final public void decBoundsByXY(BScalarRect v) {

		rect.x -= v.rect.x;
		rect.y -= v.rect.y;
		// The far-corner values in width and height are shifted by the same offset as the origin,
		// which matches the far-corner form made by addXYToWH.
		rect.width -= v.rect.x;
		rect.height -= v.rect.y;

	}
	final public void decWH(int x, int y) {

		rect.width  -= ((int)x) << BScalar.kShiftAmount;
		rect.height -= ((int)y) << BScalar.kShiftAmount;

	}
	final public void decWH(BScalarPoint v) {

		rect.width  -= v.point.x;
		rect.height -= v.point.y;

	}
	final public void decWIncH(BScalarPoint v) {

		rect.width -= v.point.x;
		rect.height += v.point.y;

	}
	final public void decXY(int x, int y) {

		rect.x -= ((int)x) << BScalar.kShiftAmount;
		rect.y -= ((int)y) << BScalar.kShiftAmount;

	}
	final public void decXY(BScalarPoint v) {

		rect.x -= v.point.x;
		rect.y -= v.point.y;

	}
	final public void decXY(BScalarRect v) {

		rect.x -= v.rect.x;
		rect.y -= v.rect.y;

	}
	final public void getBounds(Rectangle v) {	//NB: The width and height are taken from the integer far corner minus the integer location, not from the fixed point width and height.

		int ww = rect.x + rect.width;	// x + w
		int hh = rect.y + rect.height;	// y + h

		// Rounding both corners down can differ from getWidth. For x = 0.75 and w = 0.5, the far
		// corner 1.25 floors to 1, so v.width is 1 while getWidth returns 0.
		v.x     =  (rect.x >> BScalar.kShiftAmount);
		v.y     =  (rect.y >> BScalar.kShiftAmount);
		v.width   =  (ww >> BScalar.kShiftAmount) - v.x;	// Convert back to integer.
		v.height  =  (hh >> BScalar.kShiftAmount) - v.y;

	}
	final public int getHeight() {

		return ((int)(rect.height >> BScalar.kShiftAmount));

	}
	final public int getQuadrant() {

		// The tests run in order, and zero counts as non-negative, so a zero-sized rect is
		// kPosPos.
		if( (rect.width >= 0) && (rect.height >= 0) ) {
			return kPosPos;
		}

		if( (rect.width >= 0) && (rect.height < 0) ) {
			return kPosNeg;
		}

		if( (rect.width < 0) && (rect.height >= 0) ) {
			return kNegPos;
		}

		return kNegNeg;

	}
	final public int getWidth() {

		return ((int)(rect.width >> BScalar.kShiftAmount));

	}
	final public int getX() {

		return ((int)(rect.x >> BScalar.kShiftAmount));

	}
	final public int getY() {

		return ((int)(rect.y >> BScalar.kShiftAmount));

	}
	final public void incBounds(BScalarPoint v) {

		rect.x += v.point.x;
		rect.y += v.point.y;
		// The whole rect is moved by v, including its width and height, which suits the far-corner
		// form rather than a plain size.
		rect.width += v.point.x;
		rect.height += v.point.y;

	}
	final public void incWDecH(BScalarPoint v) {

		rect.width += v.point.x;
		rect.height -= v.point.y;

	}
	final public void incWH(int x, int y) {

		rect.width  += ((int)x) << BScalar.kShiftAmount;
		rect.height += ((int)y) << BScalar.kShiftAmount;

	}
	final public void incWH(BScalarPoint v) {

		rect.width  += v.point.x;
		rect.height += v.point.y;

	}
	final public void incXY(int x, int y) {

		rect.x += ((int)x) << BScalar.kShiftAmount;
		rect.y += ((int)y) << BScalar.kShiftAmount;

	}
	final public void incXY(BScalar x, BScalar y) {

		rect.x += (int)x.value;
		rect.y += (int)y.value;

	}
	final public void incXY(BScalarPoint v) {

		rect.x += v.point.x;
		rect.y += v.point.y;

	}
	final public void incXY(BScalarRect v) {

		rect.x += v.rect.x;
		rect.y += v.rect.y;

	}
	final public boolean intersects(BScalarRect v) {

		return(rect.intersects(v.rect));

	}

	/**********************
	**SAVE AND LOAD TO/FROM FILE
	**********************/

    public boolean load(BDataFile file) {

        Debug.doPrintln("BScalarRect load");

        float tempx = (new Float(file.getData(kKeyX, kDefaultX))
        ).floatValue();
        // Each missing key falls back to "0.0". Text that cannot be parsed throws
        // NumberFormatException, which can leave the fields read earlier already changed.
        rect.x = (int) (tempx * BScalar.kFloatToFixed);

        float tempy = (new Float(file.getData(kKeyY, kDefaultY))
        ).floatValue();
        rect.y = (int) (tempy * BScalar.kFloatToFixed);

        float tempheight = (new Float(file.getData(kKeyHeight,
                kDefaultHeight))
        ).floatValue();
        rect.height = (int) (tempheight * BScalar.kFloatToFixed);

        float tempwidth = (new Float(file.getData(kKeyWidth,
                kDefaultWidth))
        ).floatValue();
        rect.width = (int) (tempwidth * BScalar.kFloatToFixed);

        return true;
    }

	final public int outcode(int x, int y) {

		// Whole-number coordinates are shifted into 16.16 before they are tested against the raw
		// rect fields.
		x = x << BScalar.kShiftAmount;
		y = y << BScalar.kShiftAmount;

		return outcodeScalar(x, y);

	}
	final public int outcode(BScalarPoint p) {

		return outcodeScalar(p.point.x, p.point.y);

	}
	final public int outcode(Point p) {

		int _x = (int)p.x << BScalar.kShiftAmount;
		int _y = (int)p.y << BScalar.kShiftAmount;

		return outcodeScalar(_x, _y);

	}
	protected final int outcodeScalar(int x, int y) {

		int out = kOutNone;

		// Is it left or right of the rectangle?
		//
		if (x <= rect.x) {

			out |= kOutLeft;

		} else if (x > rect.x + rect.width) {

			out |= kOutRight;

		}
		// Is it above or below the rectangle?
		//
		if (y <= rect.y) {

			out |= kOutTop;

		} else if (y > rect.y + rect.height) {

			out |= kOutBottom;

		}
		return out;
	}
	public boolean save(BDataFile file) {

		Debug.doPrintln("BScalarRect save");

		// Each field is written as float text with its default. Above 256.0 in magnitude, float
		// rounding can drop the lowest fraction bits.
		file.addData(kKeyX, Float.toString(
				(float) ((float) rect.x / (float) BScalar.kFloatToFixed)), kDefaultX);
		file.addData(kKeyY, Float.toString(
				(float) ((float) rect.y / (float) BScalar.kFloatToFixed)), kDefaultY);
		file.addData(kKeyHeight, Float.toString(
				(float) ((float) rect.height / (float) BScalar.kFloatToFixed)), kDefaultHeight);
		file.addData(kKeyWidth, Float.toString(
				(float) ((float) rect.width / (float) BScalar.kFloatToFixed)), kDefaultWidth);

		return true;
	}
	final public void scale(BScalar scale) {

		// Scalerise fixed point vector.
		// The product is kept as a long until after the shift.
		//
		rect.x = (int)(((long)(rect.x )     * (long)scale.value) >> BScalar.kShiftAmount);
		rect.y = (int)(((long)(rect.y )     * (long)scale.value) >> BScalar.kShiftAmount);
		rect.width = (int)(((long)(rect.width ) * (long)scale.value) >> BScalar.kShiftAmount);
		rect.height = (int)(((long)(rect.height ) * (long)scale.value) >> BScalar.kShiftAmount);

	}
	final public void setBounds(int x, int y, int width, int height) {

		// Each int must lie between -32768 and 32767 to survive the 16-bit shift.
		rect.x = (int)(((int)x) << BScalar.kShiftAmount);
		rect.y = (int)(((int)y) << BScalar.kShiftAmount);
		rect.width = (int)(((int)width) << BScalar.kShiftAmount);
		rect.height = (int)(((int)height) << BScalar.kShiftAmount);

	}
	final public void setBounds(BScalarRect v) {	// Copies the fixed point values as they are.

		rect.x = (int)v.rect.x;
		rect.y = (int)v.rect.y;
		rect.width = (int)v.rect.width;
		rect.height = (int)v.rect.height;

	}
	final public void setBounds(Rectangle r) {

		// The integer Rectangle goes through the int overload, so each field is shifted into
		// 16.16.
		setBounds(r.x, r.y, r.width, r.height);

	}
	final public void setBoundsFrom2Points(BScalarPoint v1, BScalarPoint v2) {

		int lx, rx, ty, by;

		// Each axis is sorted so that width and height come out non-negative. The points (3,1) and
		// (1,4) give x 1, y 1, width 2 and height 3, and equal coordinates give a zero size.
		if (v1.point.x < v2.point.x) {

			lx = v1.point.x;	rx = v2.point.x;

		} else {

			lx = v2.point.x;	rx = v1.point.x;

		} if (v1.point.y < v2.point.y) {

			by = v1.point.y; ty = v2.point.y;

		} else {

			by = v2.point.y; ty = v1.point.y;

		}
		rect.x = lx;	rect.y = by;	rect.width = rx - lx;	rect.height = ty - by;

	}
	final public void setBoundsFrom4Points(BScalarPoint v1, BScalarPoint v2, BScalarPoint v3, BScalarPoint v4) {

	}
	final public void setBoundsFromLine(BScalarRect v) {

        int x, y, u, w;

		// v holds a line segment, with x, y as one end and width, height as the other end. Each
		// axis is ordered so the result is a box with non-negative size.
		if (v.rect.x < v.rect.width) {

			x = v.rect.x;	w = v.rect.width;

		} else {

			x = v.rect.width;	w = v.rect.x;

		} if (v.rect.y < v.rect.height) {

			y = v.rect.y;	u = v.rect.height;

		} else {

			y = v.rect.height;	u = v.rect.y;

		}
		rect.x = x;	rect.y = y; rect.width = w - x;	rect.height = u - y;

	}
	final public void setBoundsFromPoly(Vector p) {

		int size = p.size();
		BScalarPoint v = null;

		// An empty vector leaves the rect unchanged. Every element must be a BScalarPoint,
		// otherwise the cast throws ClassCastException.
		if (size <= 0) return;

		int x, y, u, w;

		v = (BScalarPoint) p.elementAt(0);
		// Both extremes start at the first point, so the loop only ever widens them. Visiting
		// index 0 again has no effect.
		x = w = (int) v.point.x;
		y = u = (int) v.point.y;

		for (int i = 0; i < size; i++) {

			v = (BScalarPoint) p.elementAt(i);

			if ((int) v.point.x < x) x = (int) v.point.x;
			if ((int) v.point.x > w) w = (int) v.point.x;
			if ((int) v.point.y < y) y = (int) v.point.y;
			if ((int) v.point.y > u) u = (int) v.point.y;

		}
		rect.x = x;	rect.y = y;	rect.width = w - x;	rect.height = u - y;

	}
	final public void setMinimumWH(int minwidth, int minheight) {

		minwidth  = minwidth  << BScalar.kShiftAmount;
		minheight = minheight << BScalar.kShiftAmount;

		// Sizes are only raised to the minimum, never lowered, and the minimums are given in whole
		// numbers.
		if (rect.width < minwidth) {

			rect.width = minwidth;

		} if (rect.height < minheight) {

			rect.height = minheight;
		}

	}
	final public void setSize(int w, int h) {

		// setSize and setWH set the same fields in the same way.
		rect.width = w  << BScalar.kShiftAmount;
		rect.height = h << BScalar.kShiftAmount;

	} final public void setWH(int w, int h) {

		rect.width = w  << BScalar.kShiftAmount;
		rect.height = h << BScalar.kShiftAmount;

	}
	final public void setWH(BScalarPoint v) {

		// The point's raw x and y become the size with no shift.
		rect.width = v.point.x;
		rect.height = v.point.y;

	}
	final public void setXY(BScalarPoint v) {

		rect.x = v.point.x;
		rect.y = v.point.y;

	}
	final public void setXY(BScalarRect v) {

		rect.x = v.rect.x;
		rect.y = v.rect.y;

	}
	final public String toString() {

		// getX, getY, getWidth and getHeight round each field down to a whole number, so fractions
		// do not appear in this text.
		return (new StringBuffer("BSR: ").append("x(").append(
				 getX()			 ).append(") y(").append(
				 getY()			 ).append(") w(").append(
				 getWidth()		 ).append(") h(").append(
				 getHeight()		 ).append(")").toString());

	}
	final public void union(BScalarRect v) {

		int wt, ht;
		int xt, yt;

		// The far corners are found before x and y are overwritten, so both rects' original edges
		// are used. Rects 0,0,2,2 and 1,1,3,3 give 0,0,4,4.
		wt = Math.max((rect.x + rect.width), (v.rect.x + v.rect.width));
		ht = Math.max((rect.y + rect.height), (v.rect.y + v.rect.height));

		xt = Math.min(rect.x, v.rect.x);
		yt = Math.min(rect.y, v.rect.y);

		rect.x = (int) xt;
		rect.y = (int) yt;

		rect.width = wt - xt;
		rect.height = ht - yt;

	}
}
