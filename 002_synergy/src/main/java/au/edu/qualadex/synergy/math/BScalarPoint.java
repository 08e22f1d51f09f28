/*
 * Holds a 2D point whose x and y are 16.16 fixed-point values kept in the int fields of a
 * java.awt.Point, using the same shift and scale as BScalar. Integer and Point arguments are
 * shifted up by BScalar.kShiftAmount before use, while BScalarPoint, BScalar and BScalarRect
 * arguments are combined raw. The package-private fields point, rect and value are read directly,
 * so the three classes change together. load and save go through BDataFile under the keys "x" and
 * "y", storing decimal text that is scaled back into fixed point on load.
 */
package au.edu.qualadex.synergy.math;

import au.edu.qualadex.synergy.debug.Debug;
import au.edu.qualadex.synergy.lib.io.BDataFile;
import au.edu.qualadex.synergy.lib.io.BSaveable;

import java.awt.Point;
import java.io.Serializable;

public class BScalarPoint implements Serializable, BSaveable {

    // For BSaveable ...
    //
    // Keys.
    //
    public static final String kKeyX = "x";
    protected static final String kDefaultX = "0.0";
    public static final String kKeyY = "y";
    protected static final String kDefaultY = "0.0";

	// Remove this on no longer needed.
	//
	private static BDataFile.ClassMap hack = new BDataFile.ClassMap(
		"au.edu.qualadex.synergy.math.BScalarPoint",
		"point"
	);

    // Note. The range and scale of this is the same as the base scalar functionality.
    // Ie. -32k.0 to 32k.99999.
    //
    Point point = new Point();

    public BScalarPoint() {

        this(0, 0);

    }
    public BScalarPoint(int x, int y) {

        this.setLocation(x, y);

    }
    public BScalarPoint(BScalarPoint p) {

        this.setLocation(p);

    }
    public BScalarPoint(Point p) {

        this.setLocation(p);

    }
    /**
     * Clamp ONLY point.x and point.y
     * to be within the range lower to upper inclusive.
     */
    public void clamp(int _lower, int _upper)
    {
        //
        // Standardise the values to use.
        //
        int  _lower_base_scalar = _lower << BScalar.kShiftAmount;
        // Both bounds become raw 16.16 values. Each coordinate is tested against lower first and
        // upper second, so if lower is above upper the coordinate ends at upper.
        int  _upper_base_scalar = _upper << BScalar.kShiftAmount;
        //
        // Check x and y against both bounds.
        //
        if(point.x < _lower_base_scalar) point.x = _lower_base_scalar;
        if(point.x > _upper_base_scalar) point.x = _upper_base_scalar;
        if(point.y < _lower_base_scalar) point.y = _lower_base_scalar;
        if(point.y > _upper_base_scalar) point.y = _upper_base_scalar;
    }
    /**
     * Clamp ONLY point.x and point.y to given point p, where
     * the lower value is 0.
     */
    public void clamp(BScalarPoint p) {

        // Zero is the lower bound for both axes, and p's raw x and y are the upper bounds, so p
        // behaves like a size measured from the origin.
        if (point.x < (int) 0) point.x = (int) 0;
        if (point.x > p.point.x) point.x = p.point.x;
        if (point.y < (int) 0) point.y = (int) 0;
        if (point.y > p.point.y) point.y = p.point.y;

    }
    final public void decWH(BScalarRect r) {

        // rect.width and rect.height are already fixed point, so they are subtracted raw with no
        // shift.
        point.x -= r.rect.width;
        point.y -= r.rect.height;
    }
    final public void decX(BScalarPoint v) {

        point.x -= v.point.x;

    }
    final public void decXY(int x, int y) {

        // Whole-number offsets are shifted into 16.16 before subtracting, so decXY(1, 2) removes
        // 65536 and 131072.
        point.x -= (int) x << BScalar.kShiftAmount;
        point.y -= (int) y << BScalar.kShiftAmount;

    }
    final public void decXY(BScalarPoint v) {

        point.x -= v.point.x;
        point.y -= v.point.y;
    }
    final public void decXY(BScalarRect r) {

        point.x -= r.rect.x;
        point.y -= r.rect.y;

    }
    final public void decXY(Point p) {

        point.x -= (int) p.x << BScalar.kShiftAmount;
        point.y -= (int) p.y << BScalar.kShiftAmount;

    }
    final public void decY(int v) {

        point.y -= (int) v << BScalar.kShiftAmount;

    }
    final public void decY(BScalarPoint v) {

        point.y -= v.point.y;

    }
    final public void div(BScalarPoint v) {

        // Each axis is divided like BScalar.div: 3.0 / 2.0 becomes (196608 << 16) / 131072 =
        // 98304, or 1.5. A zero component in v throws ArithmeticException.
        point.x = (int) (((long) point.x << BScalar.kShiftAmount) / (long) v.point.x);
        point.y = (int) (((long) point.y << BScalar.kShiftAmount) / (long) v.point.y);

    }
    final public void divXByX(BScalarPoint v) {

        point.x = (int) (((long) point.x << BScalar.kShiftAmount) / (long) v.point.x);

    }
    final public void divXYByWH(BScalarRect r) {

        // The rect's width and height are the divisors, so a point divided by a rect's size gives
        // a fraction of it; a zero width or height throws ArithmeticException.
        point.x = (int) (((long) point.x << BScalar.kShiftAmount) / (long) r.rect.width);
        point.y = (int) (((long) point.y << BScalar.kShiftAmount) / (long) r.rect.height);

    }
    final public void divYByY(BScalarPoint v) {

        point.y = (int) (((long) point.y << BScalar.kShiftAmount) / (long) v.point.y);

    }
    public boolean equals(
        BScalarPoint p
    ) {
        // The raw fixed-point fields are compared exactly. The parameter is BScalarPoint rather
        // than Object, so Java picks this method only when the argument's static type is
        // BScalarPoint.
        return(
            (point.x == p.point.x) && (point.y == p.point.y)
        );
    }
    final public void getLocation(Point p) {

        // The right shift rounds each coordinate down to a whole number, so -0.5 becomes -1.
        p.x = (int) (point.x >> BScalar.kShiftAmount);
        p.y = (int) (point.y >> BScalar.kShiftAmount);

    }
	final public int getX() {

		return ((int) (point.x >> BScalar.kShiftAmount));

	}
	final public float getXFloat() {

		// 65536.0F is the same value as BScalar.kFloatToFixed.
		return ((float)((float) point.x / (float) 65536.0F));

	}
	final public int getY() {

		return ((int) (point.y >> BScalar.kShiftAmount));

	}
	final public float getYFloat() {

		return ((float)((float) point.y / (float) 65536.0F));

	}
	final public void half() {

		point.x >>= 1;
		point.y >>= 1;

	}
	final public void incW(BScalarRect r) {

		point.x += r.rect.width;

	}
	final public void incX(int v) {

		point.x += ((int)v) << BScalar.kShiftAmount;

	}
	final public void incX(BScalarPoint v) {

		point.x += v.point.x;

	}
	final public void incXY(int x, int y) {

		point.x += ((int)x) << BScalar.kShiftAmount;
		point.y += ((int)y) << BScalar.kShiftAmount;

	}
	final public void incXY(BScalar x, BScalar y) {

		point.x += (int)x.value;
		point.y += (int)y.value;

	}
	final public void incXY(BScalarPoint v) {

		point.x += v.point.x;
		point.y += v.point.y;

	}
	final public void incXY(BScalarRect v) {

		point.x += v.rect.x;
		point.y += v.rect.y;

	}
	final public void incXY(Point p) {

		point.x += ((int)p.x) << BScalar.kShiftAmount;
		point.y += ((int)p.y) << BScalar.kShiftAmount;

	}
	final public void incY(BScalarPoint v) {

		point.y += v.point.y;

	}

	/**********************
	 **SAVE AND LOAD TO/FROM FILE
	 **********************/

    public boolean load(BDataFile file) {

        Debug.doPrintln("BScalarPoint load");

        // A missing key falls back to "0.0". Text that Float cannot parse throws
        // NumberFormatException before the point is changed.
        float tempx = (new Float(file.getData(kKeyX, kDefaultX))
        ).floatValue();
        // The float is truncated into 16.16, so "2.5" is stored as 163840.
        point.x = (int) (tempx * BScalar.kFloatToFixed);

        float tempy = (new Float(file.getData(kKeyY, kDefaultY))
        ).floatValue();
        point.y = (int) (tempy * BScalar.kFloatToFixed);

        // Any call that gets this far returns true.
        return true;
    }

    final public void neg() {

        point.x = -point.x;
        point.y = -point.y;

    }
    final public void negX() {

        point.x = -point.x;

    }
    final public void negY() {

        point.y = -point.y;

    }
    public boolean save(BDataFile file) {

        Debug.doPrintln("BScalarPoint save");

        // Values are written as decimal text through a float. Above 256.0 in magnitude the raw
        // value has more bits than a float's 24-bit significand, so the lowest fraction bits can
        // be rounded.
        file.addData(kKeyX, Float.toString(
                (float) ((float) point.x / (float) BScalar.kFloatToFixed)), kDefaultX);
        file.addData(kKeyY, Float.toString(
                (float) ((float) point.y / (float) BScalar.kFloatToFixed)), kDefaultY);

        return true;
    }
    final public void scale(BScalar scale) {

        // Scalerise fixed point vector.
        // The product is kept as a long until after the shift.
        //
        point.x = (int) (((long) (point.x) * (long) scale.value) >> BScalar.kShiftAmount);
        point.y = (int) (((long) (point.y) * (long) scale.value) >> BScalar.kShiftAmount);

    }
    final public void scale(BScalarPoint scale) {

        // Scalerise fixed point vector.
        // The product is kept as a long until after the shift.
        //
        point.x = (int) (((long) (point.x) * (long) scale.point.x) >> BScalar.kShiftAmount);
        // Each axis is scaled by the matching component of scale, so x and y can be stretched by
        // different amounts.
        point.y = (int) (((long) (point.y) * (long) scale.point.y) >> BScalar.kShiftAmount);

    }
    final public void setLocation(float x, float y) {

        // The floats are truncated into 16.16, as in the BScalar float constructor.
        point.x = (int) ((float) x * BScalar.kFloatToFixed);
        point.y = (int) ((float) y * BScalar.kFloatToFixed);

    }
    final public void setLocation(int x, int y) {

        point.x = (int) (x << BScalar.kShiftAmount);
        point.y = (int) (y << BScalar.kShiftAmount);

    }
    final public void setLocation(BScalarPoint v) {

        point.x = v.point.x;
        point.y = v.point.y;

    }
    final public void setLocation(BScalarRect v) {

        // Only the rect's origin is copied; its width and height are ignored.
        point.x = v.rect.x;
        point.y = v.rect.y;

    }
    final public void setLocation(Point p) {

        // Integer Point coordinates go through the int overload, so they are shifted into 16.16.
        setLocation(p.x, p.y);

    }
    final public void setX(float v) {

        point.x = (int) ((float) v * BScalar.kFloatToFixed);

    }
    final public void setX(BScalarPoint v) {

        point.x = (int) v.point.x;

    }
    final public void setXYtoWH(BScalarRect v) {

        // The rect's raw width and height become x and y, so the point then holds a size.
        point.x = (int) (v.rect.width);
        point.y = (int) (v.rect.height);

    }
    final public void setY(float v) {

        point.y = (int) ((float) v * BScalar.kFloatToFixed);

    }
    final public void setY(BScalarPoint v) {

        point.y = (int) v.point.y;

    }
    final public void snap(int v) {
        //
        // Snap the point down to a multiple of v.
        //
        v = v << BScalar.kShiftAmount;
        // For a negative coordinate, Java's % gives a negative remainder, so it is first folded
        // into 0..v-1 so that the point still moves down. With v = 10, -3.0 moves to -10.0, and on
        // the else branch 13.0 moves to 10.0. A v of 0 throws ArithmeticException.
        if (point.x < 0) point.x -= (point.x % v + v) % v;
        else point.x -= point.x % v;
        if (point.y < 0) point.y -= (point.y % v + v) % v;
        else point.y -= point.y % v;

    }
    final public String toString() {

        // Prints each coordinate as a float, including its fraction, unlike BScalarRect.toString.
        return (new StringBuffer("BSP: ").append("x(").append(
                (float) ((float) point.x / (float) BScalar.kFloatToFixed)).append(") y(").append(
                (float) ((float) point.y / (float) BScalar.kFloatToFixed)).append(")").toString());

    }
    public boolean xGreaterThan(int x) {

        // The whole-number argument is shifted up so the comparison is made in 16.16. A point at
        // 5.5 is therefore greater than 5.
        return (point.x > (x << BScalar.kShiftAmount));

    }
    public boolean xLessThan(int x) {

        return (point.x < (x << BScalar.kShiftAmount));

    }
    public boolean yGreaterThan(int y) {

        return (point.y > (y << BScalar.kShiftAmount));

    }
    public boolean yLessThan(int y) {

        return (point.y < (y << BScalar.kShiftAmount));

    }
}
