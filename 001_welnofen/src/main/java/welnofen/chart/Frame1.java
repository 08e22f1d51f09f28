package welnofen.chart;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Simple frame showing a star chart.
 */
public class Frame1 extends Frame {
	boolean fComponentsAdjusted = false;

public Frame1() {
	super();
	setLayout(new BorderLayout(0,0));
	setSize(400,300);
	setTitle("A Simple Frame");
	
	DefaultChartModel dm = new DefaultChartModel();
	
	double[][] data = {{10.00,5.00,5.00, 5.00,10.00},
			           { 5.00,4.00,5.00, 5.00, 5.00}};
			           
	dm.setFirstRowHeading(false);//No labels in each column
	dm.setDataGrid(data);
			           
	StarChart star = new StarChart(dm);
	add(star, BorderLayout.CENTER);

	//Register for window events so that close buttons work
	SymWindow aSymWindow = new SymWindow(this);
	addWindowListener(aSymWindow);
}

public Frame1(String title) {
	this();
	setTitle(title);
}
/**
 * Invoked when a window is in the process of being closed.
 * The close operation can be overridden at this point.
 */
void Frame1_WindowClosing(java.awt.event.WindowEvent event) {
	// The frame is hidden and disposed; with no window left the program can end.
	setVisible(false);
	dispose();
}
public void addNotify() {
	// Record the size of the window prior to calling parents addNotify.
   Dimension d = getSize();

	super.addNotify();

   // addNotify can run again if the peer is recreated; the flag stops the insets from being added
   // a second time.
   if (fComponentsAdjusted)
      return;

   // Adjust components according to the insets
   Insets insets = getInsets();
   // Grow the frame by its insets so the area inside the border keeps the size set earlier, e.g.
   // 400x300 with 8 and 30 pixels of insets becomes 408x330.
   setSize(insets.left + insets.right + d.width, insets.top + insets.bottom + d.height);
   Component components[] = getComponents();
   for (int i = 0; i < components.length; i++)
   {
      Point p = components[i].getLocation();
      p.translate(insets.left, insets.top);
      components[i].setLocation(p);
   }

   fComponentsAdjusted = true;
}
/**
 * Starts the application.
 * @param args an array of command-line arguments
 */
public static void main(java.lang.String[] args) 
{
	Frame1 AFrame1 = new Frame1();

	AFrame1.setVisible(true);
}
public void setVisible(boolean b) 
{
	if(b)
	{
		// Each time the frame is shown it moves back to 50,50.
		setLocation(50, 50);
	}

	super.setVisible(b);
}
static class SymWindow extends java.awt.event.WindowAdapter {
	private final Frame1 frame;
	SymWindow(Frame1 frame) {
		this.frame = frame;
	}

	public void windowClosing(java.awt.event.WindowEvent event) {
		Object object = event.getSource();
		if (object == frame)
			frame.Frame1_WindowClosing(event);
	}
}
}
