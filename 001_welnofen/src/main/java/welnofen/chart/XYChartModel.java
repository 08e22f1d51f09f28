package welnofen.chart;

public class XYChartModel extends DefaultChartModel {

public int getDataArraySize() {
	return dataGrid[0].length;
}
/**
 * Returns the point, or negative infinity when iPoint is out of range.
 */
public double getPoint(int iSet, int iPoint) {
	// Only row 0's length is checked, whatever iSet is.
	if ( ( iPoint >= dataGrid[0].length ) || ( iPoint < 0 ) ) {
		return Double.NEGATIVE_INFINITY;
	}
	else {
		return super.getPoint(iSet,iPoint);
	}
}
/**
 * Row 0 must be non-empty. With max 50 and range 5, 55 / 5 gives 11 points labelled 0 up to 50.
 * The change event fires after the fields are replaced.
 */
public void setDataGrid(double[][] data) {
	double[][] oldData= dataGrid;
	
	// this checks for the largest x axis length
	double max= data[0][0];
	for (int i= 0; i < data[0].length; i++) {
		if ( max < data[0][i] ) {
			max= data[0][i];
		}
	}
	
	// tick marks cover the largest x value plus a tenth of it
	dataPoints= (int) ( (max + (max * .1)) / xAxisPointRange);
	pointLabels= new String[dataPoints];

	// set the points
	dataSets= 1; // must be only 2 dimension array always
	dataGrid= data;

	for (int i= 0; i < dataPoints; i++) {
		pointLabels[i]= String.valueOf(i * xAxisPointRange);
	}
	
	changes.firePropertyChange("dataGrid", oldData, dataGrid);
}
}
