/*
 * Split pane that remembers its own divider location and can restore it when a partner split
 * pane's left component is resized. setOppositeSplitPane registers this pane as a listener on its
 * own left component. componentResized then records its current divider location and, if that
 * moved, resets the partner to the partner's stored location while the partner's painting is
 * suspended through setBuffering. The stored location is first applied on the first paint, which
 * also marks the pane initialised.
 */
package au.edu.qualadex.synergy.lib;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;

import javax.swing.JSplitPane;

public class BSplitPane extends JSplitPane implements ComponentListener
{
  int dividerLocation = 0;
  boolean isInitialised = false;
  boolean buffering = false;
  BSplitPane oppositeSplitPane = null;

	public BSplitPane(int newOrientation)
	{
		super(newOrientation);
	}

	public void componentHidden(ComponentEvent e)
	{
	}

	public void componentMoved(ComponentEvent e)
	{
	}

	public void componentResized(ComponentEvent e)
	{
		int newDividerLocation = this.getDividerLocation();
		int difference = newDividerLocation - dividerLocation;
		System.out.println("Initial Location: " + dividerLocation);
		System.out.println("New location: " + this.getDividerLocation());
		System.out.println("Difference is: " + difference);
		dividerLocation = this.getDividerLocation();
		if (oppositeSplitPane != null && oppositeSplitPane.isInitialised())
		{
			System.out.println("Opposite Location: " + oppositeSplitPane.getDividerLocation());
			oppositeSplitPane.setBuffering(true);
			if (difference != 0)
				oppositeSplitPane.resetDividerLocation();
			oppositeSplitPane.setBuffering(false);
			oppositeSplitPane.repaint();
		}
	}

	public void componentShown(ComponentEvent e)
	{
	}

	public boolean isInitialised()
	{
		return isInitialised;
	}

	public void paintComponent(Graphics g)
 	{
	 	if (buffering == false)
 		{
 			super.paintComponent(g);
 			// The first unbuffered paint marks the pane initialised and reapplies the stored
 			// location, and only after that will partners reset it.
 			if (isInitialised == false)
 			{
 				isInitialised = true;
 				super.setDividerLocation(dividerLocation);
 			}
 		}
 	}

 	public void resetDividerLocation()
	{
		System.out.println("Reset:Resetting divider location to: " + dividerLocation);
		System.out.println("Reset:Actual divider location is: " + this.getDividerLocation());
		super.setDividerLocation(dividerLocation);
	}

	public void setBuffering(boolean buffering)
	{
		this.buffering = buffering;
	}

	public void setDividerLocation(int value)
	{
		System.out.println("Divider location set");
		dividerLocation = value;
		super.setDividerLocation(dividerLocation);
	}

	/**
	 * The left component is read when this is called, so one must already be set, or no listener
	 * is added.
	 */
	public void setOppositeSplitPane(BSplitPane oppositeSplitPane)
	{
		Component leftComponent = this.getLeftComponent();
		this.oppositeSplitPane = oppositeSplitPane;
		if (leftComponent != null)
			leftComponent.addComponentListener(this);
	}
}
