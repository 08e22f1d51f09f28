package welnofen.chart;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * G1: a star chart and a line graph drawn from a model.
 */
public class ChartTest
{
	/** How many pixels of the chart's image are neither white nor the background. */
	private static int drawn(ChartControl chart) throws Exception
	{
		JFrame frame = new JFrame();
		frame.getContentPane().add(chart, BorderLayout.CENTER);
		frame.setSize(400, 300);
		BufferedImage image = new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB);
		SwingUtilities.invokeAndWait(() ->
		{
			frame.setVisible(true);
			chart.setSize(380, 260);
			chart.setBackground(Color.white);
			chart.paint(image.getGraphics());
			frame.dispose();
		});
		int count = 0;
		for (int x = 0; x < 380; x++)
		{
			for (int y = 0; y < 260; y++)
			{
				int rgb = image.getRGB(x, y) & 0xffffff;
				if (rgb != 0xffffff && rgb != 0)
				{
					count++;
				}
			}
		}
		return count;
	}

	private static DefaultChartModel model()
	{
		DefaultChartModel model = new DefaultChartModel();
		model.setFirstRowHeading(false);
		model.setDataGrid(new double[][] {{10, 5, 5, 5, 10}, {5, 4, 5, 5, 5}});
		return model;
	}

	@Test
	public void starChartAndLineGraphDraw() throws Exception
	{
		assertTrue(drawn(new StarChart(model())) > 100);
		assertTrue(drawn(new KSLineGraph(model())) > 100);
		// a line graph of a single point draws too
		DefaultChartModel one = new DefaultChartModel();
		one.setFirstRowHeading(false);
		one.setDataGrid(new double[][] {{4}});
		assertTrue(drawn(new KSLineGraph(one)) > 100);
		// the star chart's own frame, closed, is gone for good
		Frame1 frame = new Frame1();
		SwingUtilities.invokeAndWait(() ->
		{
			frame.setVisible(true);
			frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING));
		});
		assertFalse(frame.isDisplayable());
	}
}
