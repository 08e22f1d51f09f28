package au.edu.qualadex.jmetric.util;

import java.util.Enumeration;
import java.util.Vector;

/**
* This class models the statistical properties of a set of 
* real values. The values must be added to the model using the
* addItem(double d) or addItem(int i) method (class Vector is used
* internally).
*
* The following properties can be reported:<br>
* <ul>
* <li>Max
* <li>Min
* <li>Average
* <li>Median
* <li>Mode(the range containing the highest number of values)
* <li>Standard Deviation
* <li>Variance
* <li>Variance Coefficient
* <li>Skew
* </ul>
*
* This class also has the ability to store/report the <i>number of<i>
* values per range, or more specifically the number of values between
* [n, n+r(ange)]
*
*/
public class Stats {
    /** <code>Vector</code> the vector of values in the model.
     */
    private Vector theData; //Vector of Doubles
    /** <code>double</code> the total of all values in the model.
     */
    private double theTotal;
    /** <code>double</code> the median of the values in this model.
     */
    private double theMedian;

    /**
     * Once true, every getter returns the field cached at packing time instead of reading theData,
     * which is null from then on.
     */
    private boolean packed = false;

    private double average;
    private double variance;
    private double stdDev;
    private double varCoeff;
    private double skew;

    private double max;
    private double min;

    // number of values in each range
    private int[] rangeArray;

    // the first value of each range
    private double[] rangeValue;

    /** <code>double</code> the currently selected range for ranging the
    values of the model.
     */
    private double range;

    private boolean rangeBuilt;
    /** <code>String</code> the range which had the largest (mode)
    number of the values added to the model.
     */
    private String modeRange = "";

    private double [][] ranges;

    private double [][] valueDataGrid;

    /**
     * range is the bucket width, and every bucket index divides a value by it. With range 1, the
     * value 4.2 falls in the bucket starting at 4.
     */
    public Stats(double range) {
        theData = new Vector();
        theTotal = 0.0;
        this.range = range;
        rangeBuilt = false;
    }
    public Stats(int range) {
        theData = new Vector();
        theTotal = 0.0;
        this.range = range;
        rangeBuilt = false;
    }

    /** <code>addItem</code> adds a value (double) to the model.
    @param d <code>double</code> the value to be added.
     */
    public void addItem(double d) {
        //Need to insert in numeric order
        boolean added = false;
        rangeBuilt = false;// need to recompute distributions

        theTotal += d;
        // Keeps theData in ascending order. getMin reads the first element, getMax the last and
        // getMedian the middle ones, and none of them sort. Each add scans linearly, and a value
        // is inserted before any equal ones.
        for (int i = 0; i < theData.size(); i++) {
            if (d <= ((Double)theData.elementAt(i)).doubleValue()) {
                theData.insertElementAt(new Double(d), i);
                added = true;
                break;
            }
        }
        if ( ! added)
            theData.addElement(new Double(d));
    }

    /** <code>addItem</code> adds a value (int) to the model.
    @param i <code>int</code> the value to be added.
     */
    public void addItem(int i) {
        addItem((double)i);
    }

    /** <code>buildRangeArray</code> counts the values per range:
	rangeArray[n] holds the number of values in the range starting
	at rangeValue[n].
    */
    private void buildRangeArray() {
         if (!rangeBuilt) {

            // When the lowest bucket index is not negative, buckets always start at 0. Example:
            // range 1, min 0.5 and max 4.2 give a width of 4 + 1 = 5 buckets, starting at 0, 1, 2,
            // 3 and 4.
            int rangeArrayWidth = 0;
	    if (convertDoubleToInt(getMin()) < 0){
		rangeArrayWidth = convertDoubleToInt(getMax())
		   - convertDoubleToInt(getMin()) + 1;
		}
	    else
		rangeArrayWidth = convertDoubleToInt(getMax()) + 1;


            rangeArray = new int[rangeArrayWidth];
            rangeValue = new double[rangeArrayWidth];

	    // With a negative min, rangeValue[0] is the start of min's bucket, which matches the shift
	    // applied in convertDoubleToSection.
	    double minAchievableValue = 0.0;
	    //if min is smaller than zero, load a positive array
	    if (convertDoubleToInt(getMin()) < 0)
		minAchievableValue = convertDoubleToInt(getMin()) *
		range;

            for (int j = 0; j < rangeArrayWidth; j++) {
                rangeArray[j] = 0;
                rangeValue[j] = minAchievableValue + ((double)j * range);
            }

            Enumeration e = theData.elements();
            double dbl = 0.0;

            while(e.hasMoreElements()) {
                dbl = ((Double)e.nextElement()).doubleValue();
                 rangeArray[convertDoubleToSection(dbl)] ++;
            }
        }
    }

    /**
     * For positive d this truncates d / range to a bucket index, so range 2 and d 5.0 give 2.
     * Zero, and non-positive values whose quotient lies within 0.01 of a whole number, take the
     * plain cast.
     */
    private int convertDoubleToInt(double d) {
        if (d > 0) {
        return (int) ( (d / range) -
                      ((d / range) % 1));
	}
	else {
		if ( 
		((d/range) % 1) > 0.01 || 
		((d/range) % 1) < -0.01
		)
        	return (int) ( (d / range) -
                      (1.0 + ((d / range) % 1) ) );
		else 
			return (int)
			(d/range);
		}//endif
    }

    /**
     * When min's bucket is negative, indexes are shifted by it so that min's bucket becomes array
     * index 0. Otherwise the index is used unchanged.
     */
    private int convertDoubleToSection(double d) {

    if (convertDoubleToInt(getMin()) < 0) {
	return convertDoubleToInt(d) - convertDoubleToInt(getMin());
    }
    	else
	return convertDoubleToInt(d);
    }//generates the correct section for the range, using the ranges of
     // the model

    /**
    <code>getAverage</code> returns a value that is the average of all
    the values in the model (total divided by number of values).
    @return <code>double</code> the average of the values in the model

    */

    public double getAverage() {
        // Each getter also stores its result in a field. pack relies on this to keep the results
        // after theData is dropped.
        if (packed) return average;
        if ( theData.size() == 0 )
            return Double.NaN;
        return average = theTotal / ((double)theData.size());
    }

    /**
     * Splits getRanges into two parallel arrays: result[0] holds the bucket starts and result[1]
     * their counts. The rows allocated below are replaced, not filled.
     */
    public double[][] getDataGrid() {
      double [][] data = getRanges();
      double dataX[] = new double [data.length];
      double dataY[] = new double [data.length];
      double result[][] = new double[2][2];
      for (int i = 0; i < data.length; i++)
        dataX[i] = data[i][0];
      result[0] = dataX;
      for (int i = 0; i < data.length; i++)
        dataY[i] = data[i][1];
      result[1] = dataY;
      return result;
    }

    /**
    <code>getMax</code> returns the maximum value of all the values
    in the model.
    @return <code>double</code> the maximum value in the model
    */
    public double getMax() {
        if (packed) return max;
        if ( theData.size() == 0 )
            return Double.NaN;
        Double dbl = new Double(0.0);
        if (theData.size() > 0)
            dbl = (Double) theData.elementAt(theData.size()-1);

        return max = dbl.doubleValue();
    }

    /**
    <code>getMedian</code> returns the median value all the values
    in the model.
    @return <code>double</code> the median value of the model - that
    is the the value half way through all values (the element at half
    of the size of the set strored in an array)
    */
    public double getMedian() {
        if (packed) return theMedian;

        if ( theData.size() == 0 )
            return Double.NaN;

        // An even count averages the two middle values; for 4 values these are positions 1 and 2.
        if(isEven(theData.size())) {
            int position = (theData.size() / 2) - 1;
            Double ptLeft = (Double) theData.elementAt( position);
            Double ptRight = (Double) theData.elementAt( position + 1);
            theMedian = (ptLeft.doubleValue() + ptRight.doubleValue()) / 2;
        }
        else {
            int position = theData.size() / 2;
            theMedian = ((Double)theData.elementAt(position)).doubleValue();
        }
        return theMedian;
    }

    /**
    <code>getMin</code> returns the smallest value in the model
    @return <code>double</code> the smallest value in the model
    */
    public double getMin() {
        if (packed) return min;
        if ( theData.size() == 0 )
            return Double.NaN;

        Double dbl = new Double(0.0);
        if (theData.size() > 0)
            dbl = (Double) theData.elementAt(0);

        return min = dbl.doubleValue();
    }


    /**
    <code>getModeRange</code> returns the range which contains the most
    values contained in the model (the range that is most frequently
    found - for instance, if the collection contains the values
    [5.0 3.9 4.2 4.1 1.0] and the range is 1, the mode range is the one
    starting at 4).
    @return <code>String</code> the range which contains the highest
    number of the values in the model.
     */
    public String getModeRange() {
        if (packed) return modeRange;
        if ( theData.size() == 0 ) return "NaN";

        buildRangeArray();

        // Strict > keeps the first, lowest bucket on ties. maxPos stays -1 only if no bucket
        // counted a value.
        int maxPos = -1;
        double max = 0;
        for (int q = 0; q < convertDoubleToSection(getMax()) + 1; q++) {
            if (rangeArray[q] > max) {
                maxPos = q;
                max = rangeArray[q];
            }
        }
        if (maxPos != -1) {
            // Only a width above 1 prints as "start -> end". Otherwise just the start is shown,
            // e.g. "4.0" for the bucket from 4.0 with range 1.
            if (range > 1)
            modeRange = rangeValue[maxPos] + " -> " +
                        (rangeValue[maxPos] + range);
            else
            modeRange = String.valueOf(rangeValue[maxPos]);
        }
        else modeRange = "Err";

        return modeRange;
    }

    public double [][] getRanges() {
        if (packed) return ranges;
        buildRangeArray();
        // There is one row per bucket: row[0] is the bucket start and row[1] its count.
        double [][] result = new double[convertDoubleToSection(getMax()) + 1][2];
        int offset = 0;
        for (int q = 0; q < convertDoubleToSection(getMax()) + 1; q++) {
            result[q][1] = (double)rangeArray[q + offset];
            result[q][0] = rangeValue[q + offset];
        }

        return ranges = result;
    }

    public static String getShortStringHeader() {
        return "   Avg   StDev    Skew    Max    Min    Median   Mode";
    }

    /**
    <code>getSkew</code> returns the skew from average for this
    set of values. The skew from average is calculated by
    (3(ave-median))/std_dev.
    @return <code>double</code> the skew from average for this
    set of values.
    */
    public double getSkew() {
        if (packed) return skew;
        if ( theData.size() == 0 )
            return Double.NaN;

        // When all values are equal the deviation is 0, and the double division gives NaN or
        // infinity rather than an exception.
        return skew = (3 * (getAverage() - getMedian() )) / getStdDev();
    }

    /**
    <code>getStdDev</code> returns the standard deviation calculated for
    the values in the model. Standard Deviation is defined as the 
    square rroot of the variance.
    @return <code>double</code> the standard deviation for the values in
    the model.

    @see #getVariance
    */
    public double getStdDev() {
        if (packed) return stdDev;
        if ( theData.size() == 0 )
            return Double.NaN;

        return stdDev = Math.sqrt(getVariance());
    }

    /**
    <code>getValueDataGrid</code> returns a tweo-dimensional array 
    for the collection of values in this model. Each value is paired 
    with the value index - increasing order - so each value can be 
    plotted as y value, the index as x value.
    @return <code>double [][]</code> the two-dimensional array, 
    first double [] is x value (the index), the second is the y value 
    (the value contained in the Stats model).
    */
    public double[][] getValueDataGrid() {
        if (packed) return valueDataGrid;
        valueDataGrid = new double[2][];

        double [] dataX = new double [theData.size()];
        double [] dataY = new double [theData.size()];

        for (int i = 0; i < theData.size(); i++) {
            dataX[i] = i;
            dataY[i] = ((Double)theData.elementAt(i)).doubleValue();
        }
        valueDataGrid[0] = dataX;
        valueDataGrid[1] = dataY;

        return valueDataGrid;
    }

    /**
    <code>getVarCoeff</code> returns the variance coefficient 
    of the values in the model. The variance coefficient is defined 
    as the standard deviation of the values divided by the average of
    the values.
    @return <code>double</code> the variance coefficient of the 
    values in the model.
    */
    public double getVarCoeff() {
        if (packed) return varCoeff;
        // There is no empty check here: with no values both getters return NaN, and so does the
        // quotient. An average of 0 gives infinity or NaN.
        return varCoeff = getStdDev() / getAverage();
    }

    /**
    <code>getVariance</code> returns the variance of the values in the model. 
    Variance is calculated by taking
    each element from the average, squaring that figure, and dividing
    the figure by the number of elements (degenerate variance - which is fine 
    when taking total population size 
    and getting a variance (or estimate of variance)).
    @return <code>double</code> the variance of the values in the model.
    @see #getStdDev
    */
    public double getVariance() {
        if (packed) return variance;
        if ( theData.size() == 0 )
            return Double.NaN;

        double mean = getAverage();
        Double element;
        variance = 0;
        double squareDiff = 0;

        // This divides by n, not n - 1. Values 1, 2, 3 give mean 2 and squared differences 1 + 0 +
        // 1 = 2, so the variance is 2 / 3 ≈ 0.667.
        for(int i = 0; i < theData.size(); i++) {
            element = (Double) theData.elementAt(i);
            squareDiff = squareDiff +
                (element.doubleValue() -mean) *(element.doubleValue() - mean);
        }
        return variance = squareDiff / (double)theData.size();
    }

    /**
     * <code>isEven</code> private method which checks if the size of the model
     * is even or odd.
     * @param sizeOfValueSet <code>int</code> the size of the set of values.
     * @return <code>boolean</code> true if the size is even, false if size is
     * odd.
     */
    private boolean isEven (int sizeOfValueSet) {
        // Size 0 counts as even, though getMedian returns before asking.
        if (sizeOfValueSet %2 == 0 || sizeOfValueSet == 0) {
            return true;
        }
        else {
            return false;
        }
    }

    /**
     * <code>pack</code> packs the model, discarding the data at the heart 
     * of all the aggregated calculations and
     * runs them as a series of calculations, storing them for further
     * manipulation. Only the model results can now be discovered.
     */
    public void pack(){
        // Order matters. These calls run every getter while theData is still present, which fills
        // the cached fields. Only then is packed set and theData dropped.
        toShortString();
        getVarCoeff();
        getRanges();
        getValueDataGrid();
        packed = true;
        theData = null;

        System.gc();
    }

    public void pack(boolean saveValues) {
        toShortString();
        getVarCoeff();
        getRanges();
        // With saveValues false the per-value grid is discarded, and getValueDataGrid returns null
        // from then on.
        if (saveValues)
        getValueDataGrid();
        else valueDataGrid = null;

        packed = true;
        theData = null;

        System.gc();
    }

    /**
    <code>toShortString</code> creates a short String representation of
    the overall calculations for this model. Handy in repeated tests
    when size of output is of the essence.
    @return <code>String</code> the short String representation.
    */
    public String toShortString() {
            String result = new String();
            // packed is tested first because theData is null after packing. An empty model that is
            // not packed gives an empty string.
            if ( !packed && theData.size() <= 0 ) return result;
            result = " " +
                    Utils.format(getAverage(), 5, 1) +
                    "  " +
                    Utils.format(getStdDev(), 5, 1) +
                    "  " +
                    Utils.format(getSkew(), 6, 1) +
                    "  " +
                    Utils.format(getMax(), 6, 1) +
                    " " +
                    Utils.format(getMin(), 5, 1) +
                    Utils.format(getMedian(), 7, 1) +
                    "     " +
                    getModeRange();

            return result;

    }

    /**
    <code>toString</code> creates a String representation of
    the overall calculations of the values in the model.
    @return <code>String</code> a String representation of the model.
    */
    public String toString() {
            String result = new String();
            if ( !packed && theData.size() <= 0 ) return result;
            result = "Avg: " +
                    Utils.format(getAverage(), 4, 1) +
                    " StdDev:" +
                    Utils.format(getStdDev(), 4, 1) +
                    " Skew:" +
                    Utils.format(getSkew(), 4, 1) +
                    " Max:" +
                    Utils.format(getMax(), 4, 1) +
                    " Min:" +
                    Utils.format(getMin(), 4, 1) +
                    " Median:" +
                    Utils.format(getMedian(), 4, 1) +
                    " Mode:" +
                    getModeRange();

            return result;

    }

}
