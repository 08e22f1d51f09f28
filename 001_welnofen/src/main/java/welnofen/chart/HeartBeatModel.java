package welnofen.chart;

/**
 * Chart model holding a sliding window of samples.
 */
public class HeartBeatModel extends DefaultChartModel {
	private int points = 100;
	private double[][] heartData;

public HeartBeatModel() 
{
	buildData();
}

public HeartBeatModel(int numPoints) 
{
	points = numPoints;
	buildData();
}
/**
 * Shifts the samples left by one and appends the new value.
 */
public void addPoint(double value) 
{
	//sweep over old data
	for(int i = 0; i< (points-1) ;i++)
	{
		// Shift row 1 left by one, dropping the oldest sample at index 0. Row 0 stays zero.
		heartData[1][i] = heartData[1][i+1];
	}
	//put last value
	heartData[1][points - 1] = value;
	
	setDataGrid(heartData);
}
/**
 * Allocates the sample grid and zeroes it.
 */
private void buildData() 
{
	heartData = new double[2][points];
	//Fill up the samples
	for(int j=0;j<2;j++)
	{
		for(int i=0;i<points;i++)
		{
			heartData[j][i] = 0.0;
		}
	}
}
/**
 * @return int
 */
public int getPoints() 
{
	return points;
}
/**
 * @param to int
 */
public void setPoints(int to) 
{
	// The sample grid is rebuilt at the new count, since addPoint indexes by this count.
	points = to;
	buildData();
}
}
