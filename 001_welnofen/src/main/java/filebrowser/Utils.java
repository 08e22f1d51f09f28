/*
 * Static helpers that pad strings and right-align numbers as text, and that parse strings into
 * numbers, returning a fixed sentinel on bad input.
 */
package filebrowser;

class Utils {

	public static final int intNaN = 0x80000000;

	public static final long longNaN = 0x8000000000000000L;

	// toString methods

	public static String pad(String str, int length) {
		// Shorter strings are padded with spaces and longer ones are cut to length, so pad("ab",4)
		// gives "ab  ".
		StringBuffer sb = new StringBuffer(str);
		sb.setLength(length);
		for (int i = str.length(); i < length; ++i) {
			sb.setCharAt(i, ' ');
		}
		return sb.toString();
	}

	/**
	 * Left-pads with spaces to width; a longer number is not cut.
	 */
	public static String format(long n, int width) {
		StringBuffer s = new StringBuffer();
		s.insert(0, n);
		int numOfSpaces = (width - s.length());
		for (int i = 1; i <= numOfSpaces; i++) {
			s.insert(0, ' ');
		}
		return s.toString();
	}

	/**
	 * Scales n by 10^decplaces and rounds it, then splits the result into integer and fraction
	 * parts by long division, emitting fraction digits one at a time so leading zeros survive. For
	 * example, format(-0.05, 6, 1) rounds to -1, giving a quotient of 0 and remainder 1, which
	 * builds "-0" and then "-0.1", padded to "  -0.1".
	 */
	public static String format(double n, int width, int decplaces) {
		StringBuffer s;
		// Compute the scale
		double exp = (Math.pow(10, decplaces));
		if (((n * exp) <= -4.611686018427388E18)
				|| (double) (n * exp) >= 4.611686018427388E18) {
			// -- Too large for long arithmetic
			// Just use double
			s = new StringBuffer(Double.toString(n));
		} else {
			// -- Within the usable range of long
			long i_n;
			double d_n;
			long i_r;

			// Scale and round the raw
			if (n < 0) {
				// Rounding the magnitude makes negatives round away from zero, so -2.5 becomes -3
				// rather than Math.round's -2.
				d_n = -Math.round(-(n * exp));
			} else {
				d_n = Math.round(n * exp);
			}
			i_n = (long) d_n;

			// Split into two
			long mult = Math.round(exp);
			if (i_n < 0) {
				// -- Handle negative numbers
				i_n = -i_n;

				// Get the parts
				long i_q = i_n / mult;
				i_r = i_n % mult;

				// Format
				s = new StringBuffer();
				s.insert(0, -i_q);
				if (i_q == 0) {
					// A zero integer part carries no sign
					s.insert(0, '-');
				}
			} else {
				// Get the parts
				long i_q = i_n / mult;
				i_r = i_n % mult;

				// Format
				s = new StringBuffer();
				s.insert(0, i_q);
			}
			if (decplaces > 0) {
				s.append('.');
			}
			// Each pass takes one decimal digit of i_r from the most significant end: with 2
			// places and i_r of 7, the output is "07".
			while (mult > 1) {
				mult = mult / 10;
				s.append(i_r / mult);
				i_r = i_r % mult;
			}
		}
		int numOfSpaces = (width - s.length());
		for (int i = 0; i < numOfSpaces; i++) {
			s.insert(0, ' ');
		}
		return s.toString();
	}

	public static int toInt(String str) {
		int result;
		try {
			result = Integer.parseInt(str);
		} catch (NumberFormatException nfe) {
			result = Integer.MIN_VALUE;

		}
		return result;
	}

	public static long toLong(String str) {
		long result;
		try {
			result = Long.parseLong(str);
		} catch (NumberFormatException nfe) {
			result = Long.MIN_VALUE;
		}
		return result;
	}

	public static float toFloat(String str) {
		float result;
		try {
			// Surrounding whitespace is trimmed here, while toInt and toLong pass the string
			// unchanged.
			Float f = new Float(str.trim());
			result = f.floatValue();
		} catch (NumberFormatException nfe) {
			result = Float.intBitsToFloat(0xffc00000);
		}
		return result;
	}

	public static double toDouble(String str) {
		double result;
		try {
			Double d = new Double(str.trim());
			result = d.doubleValue();
		} catch (NumberFormatException nfe) {
			result = Double.longBitsToDouble(0xfff8000000000000L);
		}
		return result;
	}

}
