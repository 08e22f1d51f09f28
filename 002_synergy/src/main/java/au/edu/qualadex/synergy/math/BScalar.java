/*
 * Stores one signed 16.16 fixed-point number in a single int and does arithmetic on it in place.
 * Whole-number arguments are shifted left by kShiftAmount, float arguments are multiplied by
 * kFloatToFixed, and results are read back by shifting right or dividing by kOne. Multiply and
 * divide widen to long so the extra 16 fraction bits of an intermediate are not lost before the
 * shift back. The rectangle-based methods read BScalarRect's rect fields as raw fixed-point
 * values, so the two classes must share this one scale.
 */
package au.edu.qualadex.synergy.math;

import java.io.Serializable;

public class BScalar implements Serializable {

	// 16 bits as fraction and 16 bits as whole numbers.
	//
	public static final float kFloatToFixed = (float)65536.0F;
	
	// Changes between fixed point 'shifting' ie. remove 'kShiftAmount' bits of '.' to surface whole numbers ...
	//
	public static final int kShiftAmount = 16;

	// The number ONE.
	//
	private static final int kOne = 1 << kShiftAmount;

	// Location of half.
	//
	final static int kHalf = kOne >> 1;
	
	// Value stored as a 16.16 fixed point number.
	//
	int value = 0;

	protected BScalar() {
	
		value = 0;
		
	}
	public BScalar(float v) {
	
		// The cast truncates toward zero, so 1.5f becomes 98304, and any fraction smaller than
		// 1/65536 is dropped.
		value = (int)((float)v * kFloatToFixed);
		
	}
	public BScalar(int v) {
	
		// Only whole numbers from -32768 to 32767 fit, because the shift moves them into the top
		// 16 bits of a 32-bit int.
		value = (int)(v << kShiftAmount);
		
	}
	public BScalar(BScalar v) {
	
		value = (int)v.value;
		
	}
	final public void add(int v) {

		value += (int)(((int)v) << kShiftAmount);
		
	}
	final public void add(BScalar v) {

		value += v.value;
		
	}
	/**
	 * Neither operand changes; only the whole part of the raw sum is returned, so 1.5 + 1.75 gives
	 * 3.
	 */
	final public static int add(BScalar x, BScalar y) {

		return (int) ((x.value + y.value) >> kShiftAmount);
		
	}
	final public void addH(BScalarRect v) {

		value += (int)v.rect.height;
		
	}
	/**
	 * mult is a plain int, so the product keeps the fixed-point scale: adding 0.5 (32768) times 3
	 * adds 98304, which is 1.5.
	 */
	final public void addMult(BScalar v, int mult) {

		value += (int)v.value * mult;
		
	}
	final public void addW(BScalarRect v) {

		value += (int)v.rect.width;
		
	}
	final public void addX(BScalarRect v) {

		value += (int)v.rect.x;
		
	}
	final public void addY(BScalarRect v) {

		value += (int)v.rect.y;
		
	}
	final public void div(int v) {

		// A plain int divisor keeps the fixed-point scale, and Java integer division truncates
		// toward zero.
		value /= v;
		
	}
	final public void div(BScalar v) {

		// Shifting the dividend up first keeps the fraction: 3.0 (196608) shifted is 12884901888,
		// and divided by 2.0 (131072) that is 98304, or 1.5. A zero divisor throws
		// ArithmeticException.
		value = (int)(((long)this.value << kShiftAmount) / (long)v.value);

	}
	final public void divByH(BScalarRect v) {

		// When the height is zero, value is left unchanged instead of being divided.
		if (v.rect.height != (int)0) value = (int)(((long)this.value << kShiftAmount) / (long)v.rect.height);
		
	}
	final public void divByW(BScalarRect v) {

		if (v.rect.width != (int)0) value = (int)(((long)this.value << kShiftAmount) / (long)v.rect.width);
		
	}
	final public int getActualValue() {

		return value;

	}
	final public float getFloatValue() {

		return (float)((float)value / (float)kOne);
		
	}
	final public int getIntValue() {

		// The arithmetic shift rounds toward negative infinity, so -1.5 (-98304) gives -2, not -1.
		return (int)(value >> kShiftAmount);
		
	}
	final public int getValue() {

		return (int)(value >> kShiftAmount);

	}
	final public boolean greaterThan(BScalar x) {

		return(value > x.value);
		
	}
	final public boolean greaterThanOrEqualTo(BScalar x) {

		return(value >= x.value);
		
	}
	final public void half() {

		value >>= 1;
		
	}
	final public boolean lessThan(BScalar x) {

		return(value < x.value);
		
	}
	final public boolean lessThanOrEqualTo(BScalar x) {

		return(value <= x.value);
		
	}
	final public void mod(int v) {

		// Java's % takes the sign of the dividend, so -5.0 mod 3 gives -2.0.
		value %= (int)v << kShiftAmount;
		
	}
	final public void mult(float v) {

		// The float factor is first turned into 16.16 form, truncated, and then treated like
		// mult(BScalar): 2.0 times 1.5f gives 131072 * 98304 >> 16 = 196608, or 3.0.
		value = (int)  (((long)value * (int)(v * kFloatToFixed)) >> kShiftAmount);

	}
	final public void mult(int v) {

		value *= (int)v;
		
	}
	final public void mult(BScalar v) {

		value = (int)  (((long)value * (long)v.value ) >> kShiftAmount);

	}
	// Non standard function .. may move.
	//
	// Uses longs as the intermediary, since the multiplication runs
	// short of bits otherwise.
	final public void mult(BScalar x, BScalar y) {

		value = (int)(((long)x.value * (long)y.value) >> (long)kShiftAmount);

	}
	final public void neg() {

		value = -value;
		
	}
	final public void reciprocal(BScalar v) {

		// One in fixed point shifted once more, divided by v.
		//
		long	_divisor = (long)v.value;
		// The dividend is 2^32, which is one in 16.16 already shifted up once more, so the
		// quotient comes out in 16.16.
		long	_dividend = (long)0x0001 << ((long)(16 + kShiftAmount));
		
		// For v = 2.0 (131072), 2^32 / 131072 = 32768, which is 0.5. A zero v.value throws
		// ArithmeticException.
		value = (int)(_dividend / _divisor);
		
	}
	final public void setActualValue(int v) {

		value = v;

	}
	final public void setValue(float v) {

		value = (int)(v * kFloatToFixed);

	}
	final public void setValue(int v) {

		value = (int)(v << kShiftAmount);

	}
	final public void setValue(BScalar v) {

		value = (int)v.value;
		
	}
	final public void setValueH(BScalarRect v) {

		value = (int)v.rect.height;
		
	}
	final public void setValueW(BScalarRect v) {

		value = (int)v.rect.width;
		
	}
	final public void setValueX(BScalarRect v) {

		value = (int)v.rect.x;
		
	}
	final public void setValueY(BScalarRect v) {

		value = (int)v.rect.y;
		
	}
	final public void sub(int v) {

		value -= (int)v << kShiftAmount;
		
	}
	final public void sub(BScalar v) {

		value -= v.value;
		
	}
	final public String toString() {

		return (String.valueOf(getFloatValue()));

	}
}
