package au.edu.qualadex.jmetric.util;

/**
* This class provides static methods which are utilities to format,
* pad and parse numbers.
*/
public class Utils {
  /**
   * Integer.MIN_VALUE is also a valid parse result, so toInt("-2147483648") cannot be told apart
   * from a failed parse. The same holds for longNaN.
   */
  public final static int intNaN = Integer.MIN_VALUE;
  public final static long longNaN = Long.MIN_VALUE;

  /**
   * <code>format</code> formats a double to fractional digits, and
   * adds leading spaces whe there are not enough characters to
   * reach the specified lenght, and spaces + negative sign if
   * the number is negative.
   * @param v <code>double</code> the number to format.
   * @param leadLimit <code>int</code> the minimum length of the result;
   * shorter results are padded with leading spaces.
   * @param dp <code>int</code> the number of digits after the decimal
   * point in the number.
   * @return <code>String</code> the String representation of the number.
   */
  public static String format (double v, int leadLimit, int dp)
  {
    // dp must not be negative: 10^dp then rounds to mm = 0, and the long division below throws
    // ArithmeticException. With dp = 0 no decimal point is printed.
    double m = java.lang.Math.pow (10.0, dp);

    StringBuffer value;
    // Infinities fail this test and are printed by Double.toString. Values that pass are rounded
    // into a long.
    if ((v * m > - 4.611686018427388E18) && (v * m < 4.611686018427388E18)) {
      // Rounding the magnitude moves halves away from zero for both signs. 2.5 gives 3 and -2.5
      // gives -3, whereas Math.round(-2.5) alone would give -2.
      long vc =
      (long) (
	      v < 0.0D ?
	      - java.lang.Math.round ( - (v * m)) :
	      java.lang.Math.round (v * m)
	      );

      long mm = java.lang.Math.round (m);
      long frac = vc < 0L ? - vc % mm : vc % mm;

      value = new StringBuffer ();
      value.insert (0, vc / mm);
      // Integer division drops the sign when the whole part is 0. For v = -0.06 and dp = 1, vc =
      // -1 and vc / mm = 0, so the '-' is added here to print "-0.1".
      if ((vc / mm == 0L) && (vc < 0L)) {
	value.insert (0, '-');
      }
      if (dp > 0) {
	value.append ('.');
      }
      // Emits exactly dp digits and keeps leading zeros. For v = 1.0625 and dp = 2, vc = 106 and
      // frac = 6; the digits are 0 then 6, giving "1.06".
      for (long m1 = mm; m1 > 1L; ) {
	m1 /= 10L;
	value.append (frac / m1);
	frac %= m1;
      }
    }
    else {
      Double nb = new Double (v);
      String temp = nb.toString ();
      value = new StringBuffer (temp);
    }

    // This only pads. A result longer than leadLimit is returned whole.
    int lead = leadLimit - value.length ();
    for (int i = 0; i < lead; i++) {
      value.insert (0, ' ');
    }
    return value.toString ();
  }

  /**
   * <code>format</code> formats a long, and
   * adds leading spaces whe there are not enough characters to
   * reach the specified lenght.
   * @param v <code>long</code> the number to format.
   * @param leadLimit <code>int</code> the minimum length of the result;
   * shorter results are padded with leading spaces.
   * @return <code>String</code> the String representation of the number.
   */
  public static String format (long v, int leadLimit)
  {
    StringBuffer value = new StringBuffer ();
    value.insert (0, v);

    int lead = leadLimit - value.length ();
    for (int i = 1; i <= lead; i++) {
      value.insert (0, ' ');
    }
    return value.toString ();
  }

  /**
   * <code>pad</code> adds spaces to a String to make it up to the specified
   * length.
   * @param s <code>String</code> the String to pad.
   * @param lim <code>int</code> the length of the result (if lim is less
   * than the length of String s, the String is truncated).
   * @return <code>String</code> the padded String of length lim.
   */
  public static String pad (String s, int lim)
  {
    StringBuffer tab = new StringBuffer (s);

    tab.setLength (lim);
    for (int i = s.length (); i < lim; i++) {
      tab.setCharAt (i, ' ');
    }
    return tab.toString ();
  }

  /**
   * <code>toDouble</code> converts a String object to a double.
   * @param v <code>String</code> to convert.
   * @return <code>double</code> number expressed as a String, or NaN if
   * String v cannot be converted to a double.
   */
  public static double toDouble (String v)
  {
    double dV;
    try {
      // Only NumberFormatException is caught, so a null v throws NullPointerException from trim.
      dV = new Double (v.trim ()).doubleValue ();
    } catch (NumberFormatException e) {
      dV = Double.longBitsToDouble (0xfff8000000000000L);
    }
    return dV;
  }

  /**
   * <code>toFloat</code> converts a String object to a float.
   * @param v <code>String</code> to convert.
   * @return <code>float</code> number expressed as a String, or NaN if
   * String v cannot be converted to a float.
   */
  public static float toFloat (String v)
  {
    float dV;
    try {
      // Only NumberFormatException is caught, so a null v throws NullPointerException from trim.
      dV = new Float (v.trim ()).floatValue ();
    } catch (NumberFormatException e) {
      dV = Float.intBitsToFloat (0xffc00000);
    }
    return dV;
  }

  /**
   * <code>toInt</code> converts a String object to an int.
   * @param v <code>String</code> to convert.
   * @return <code>int</code> number expressed as a String, or intNaN if
   * String v cannot be converted to an int.
   */
  public static int toInt (String v)
  {
    int iV;
    try {
      iV = Integer.parseInt (v);
    } catch (NumberFormatException e) {
      iV = intNaN;
    }
    return iV;
  }

  /**
   * <code>toLong</code> converts a String object to a long.
   * @param v <code>String</code> to convert.
   * @return <code>long</code> number expressed as a String, or longNaN if
   * String v cannot be converted to a long.
   */
  public static long toLong (String v)
  {
    long iL;
    try {
      // The text is not trimmed, so " 5" gives longNaN.
      iL = Long.parseLong (v);
    } catch (NumberFormatException e) {
      iL = longNaN;
    }
    return iL;
  }

}
