package au.edu.qualadex.synergy.math;

import java.io.Serializable;

// @brief Very simple 2D-Vector data class.
//
// The vector represents a two dimensional vector with X  and Y components.
public class BVector2 implements Serializable {
	/**
	 * The array always holds kNumElements entries, X at kXPos and Y at kYPos, and every method
	 * indexes it through these constants.
	 */
	public BScalar vect[] = null;
	
	/** X-axis position */
	public final static int kXPos = 0;
	/** Y-axis position */
	public final static int kYPos = 1;
	/** Number of elements */
	public final static int kNumElements = 2;
	
	/** Constructor simply initialise two values */
	public BVector2(float x, float y) {
		this(new BScalar(x), new BScalar(y));
	}
	
	/** Constructor simply initialise two values */
	public BVector2(int x, int y) {
		this(new BScalar(x), new BScalar(y));
	}
	
	/** Constructor simply initialise two values */
	public BVector2(BScalar x, BScalar y) {
		vect = new BScalar[kNumElements];
		
		// The caller's BScalar objects are stored by reference, not copied, so this vector and the
		// caller share them.
		vect[kXPos] = x;
		vect[kYPos] = y;
	}
	
	/** Add a vector to the current vector */
	public final void add(BVector2 vec) {
		// Works component by component. The result goes into this vector's own scalars and nothing
		// is returned. The argument is only read.
		vect[kXPos].add(vec.vect[kXPos]);
		vect[kYPos].add(vec.vect[kYPos]);
	}
	
	/** Add the BScalars to the current vector */
	public final void add(BScalar x, BScalar y) {
		vect[kXPos].add(x);
		vect[kYPos].add(y);
	}
	
	/** Add the ints to the current vector */
	public final void add(int x, int y) {
		vect[kXPos].add(x);
		vect[kYPos].add(y);
	}
	
	/** Return X-axis scalar */
	public final BScalar getXScalar() {
		// This returns the stored scalar itself, so changes made through it show up in this
		// vector.
		return vect[kXPos];
	}
	
	/** Return Y-axis scalar */
	public final BScalar getYScalar() {
		return vect[kYPos];
	}
	
	/** Multiply a vector to the current vector. */
	public final void mult(BVector2 vec) {
		vect[kXPos].mult(vec.vect[kXPos]);
		vect[kYPos].mult(vec.vect[kYPos]);
	}
	
	/** Multiply vector A to vector B and then store result in this object */
	public final void mult(BVector2 vecA, BVector2 vecB) {
		vect[kXPos].mult(vecA.vect[kXPos], vecB.vect[kXPos]);
		vect[kYPos].mult(vecA.vect[kYPos], vecB.vect[kYPos]);
	}
	
	/** Divide one vector with another (component by component) */
	public final void div(BVector2 vec) {
		vect[kXPos].div(vec.vect[kXPos]);
		vect[kYPos].div(vec.vect[kYPos]);
	}
	
	/** Subtract the given vector from the current vector */
	public final void sub(BVector2 vec) {
		vect[kXPos].sub(vec.vect[kXPos]);
		vect[kYPos].sub(vec.vect[kYPos]);
	}
	
	/** Scale current vector by scale factor */
	public final void scale(float scale) {
		vect[kXPos].mult(scale);
		vect[kYPos].mult(scale);
	}
	
	/** Set the values of the vector */
	public void setVals(float x, float y) {
		vect[kXPos].setValue(x);
		vect[kYPos].setValue(y);
	}
	
	/** Set the values of the vector */
	public void setVals(BScalar x, BScalar y) {
		vect[kXPos].setValue(x);
		vect[kYPos].setValue(y);
	}
	
	/** Set the values of the vector */
	public void setVals(int x, int y) {
		vect[kXPos].setValue(x);
		vect[kYPos].setValue(y);
	}
	
}
