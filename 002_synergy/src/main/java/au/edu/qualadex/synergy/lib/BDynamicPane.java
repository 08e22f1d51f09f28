/*
 * Resizable panel: children added to it go into an inner content pane in the centre, and a thin
 * divider strip sits on the BorderLayout edge named by dividerLocation. Pressing the divider opens
 * a floating window holding a copy of it, and dragging moves that copy within screen limits.
 * Releasing turns the copy's offset into a new width or height, optionally snapped to stepSize,
 * and then lays out targetParent again. The three drag methods share floatingDivider, so a press
 * must come before the drag and the release.
 */
package au.edu.qualadex.synergy.lib;

import au.edu.qualadex.synergy.debug.Debug;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Point;
import java.awt.SystemColor;
import java.awt.Window;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;

import javax.swing.JPanel;

public class BDynamicPane extends JPanel
{

	BorderLayout borderLayout1 = new BorderLayout();
	JPanel contentPane = new JPanel();
	BDynamicPaneDivider divider = new BDynamicPaneDivider();
	BorderLayout borderLayout2 = new BorderLayout();
	Color synergyDarkBlue = new Color(58,81,149);
	Color synergyLightBlue = new Color(184,204,232);
	private Container targetParent = null;
	private int dividerSize = 3;
	private String dividerLocation = "East";
	private DragListener mouseListener = new DragListener(this);
	private boolean isInitialised = false;
	private Dimension lastSize = null;
	Window floatingDivider = null;
	Point maxTopLeft = new Point(0,0);
	/**
	 * These are screen-coordinate drag limits; while the pane is showing, setSize moves one of
	 * their edges to the pane's edge.
	 */
	Point maxBottomRight = new Point(5000,5000);
	private boolean isDragging = false;
	int startWidth=0, startHeight = 0;
	/**
	 * A negative value, as by default, turns snapping off on release.
	 */
	int stepSize = -1;
	Frame parent = null;


	public BDynamicPane(Frame control,String newDividerLocation)
	{
		super();
		jbInit();
		parent = control;
		// jbInit has already placed the divider at East; this call moves it to the requested edge.
		setDividerLocation(newDividerLocation);
	}


	public String getDividerLocation()
	{
		return dividerLocation;
	}

	public int getStepSize()
	{
		return stepSize;
	}

	public boolean isInitialised()
	{
		return isInitialised;
	}

	public void setDividerLocation(String newLocation)
	{
		dividerLocation = newLocation;
		// super.addImpl bypasses this class's override, so the divider joins the outer layout;
		// adding it again moves it to the new edge.
		super.addImpl(divider,newLocation,-1);
	}

	public void setDividerSize(int newDividerSize)
	{
		dividerSize = newDividerSize;
		divider.setSize(dividerSize,dividerSize);
	}

	public void setInitialised(boolean value)
	{
		isInitialised=value;
	}

	public void setMaxBottomRight(Point inPt)
	{
		maxBottomRight  = inPt;
	}

	public void setMaxTopLeft(Point inPt)
	{
		maxTopLeft = inPt;
	}

	private void setMousePointer(boolean hover)
	{
		if (hover)
		{
			if (dividerLocation == "East" || dividerLocation == "West")
				divider.setCursor(Cursor.getPredefinedCursor(Cursor.E_RESIZE_CURSOR));
			else
				divider.setCursor(Cursor.getPredefinedCursor(Cursor.N_RESIZE_CURSOR));
		}
		else
			divider.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
	}

	public void setSize(int x,int y)
	{
		super.setSize(x,y);
		// A screen location needs a showing pane; e.g. an East pane at screen x 100 set to width
		// 200 gets maxTopLeft.x 300.
		if (isShowing())
		{
			Point location = this.getLocationOnScreen();
			if (dividerLocation == "East")
				maxTopLeft.x = location.x + x;
			else if (dividerLocation == "West")
				maxBottomRight.x = location.x;
			else if (dividerLocation == "North")
				maxBottomRight.y = location.y;
			else if (dividerLocation == "South")
				maxTopLeft.y = location.y + y;
		}
	}

	public void setSize(Dimension inDim)
	{
		setSize(inDim.width,inDim.height);
	}

	public void setStepSize(int newStepSize)
	{
		stepSize = newStepSize;
	}

	public void setTargetParent(Container newTarget)
	{
		targetParent = newTarget;
	}


	/**
	 * Children added through the public add methods land in contentPane with their constraints and
	 * index, which keeps them apart from the divider.
	 */
	protected void addImpl(Component component,Object constraints,int pos)
	{
		contentPane.add(component,constraints,pos);
	}


	private synchronized void dividerDragged(MouseEvent mouseEvent)
	{
		// The real divider does not move during a drag, so its screen position plus the event
		// offset gives the pointer's screen coordinate.
		Point p = ((Component)mouseEvent.getSource()).getLocationOnScreen();
		if (floatingDivider != null)
		{
			// A position outside the current edge's bounds is ignored, so the floating copy stays
			// at its last allowed spot instead of being clamped.
			if (dividerLocation == "East")
			{
				int newX = p.x + mouseEvent.getX();
				if (newX > this.getLocationOnScreen().x && newX < maxBottomRight.x)
				{
					floatingDivider.setLocation(newX,floatingDivider.getLocation().y);
				}
			}
			else if (dividerLocation == "West")
			{
				int newX = p.x + mouseEvent.getX();
				if (newX > maxTopLeft.x && newX < p.x + this.getWidth())
				{
					floatingDivider.setLocation(newX,floatingDivider.getLocation().y);
				}
			}
			else if (dividerLocation == "North")
			{
				int newY = p.y + mouseEvent.getY();
				if (newY < p.y + this.getHeight() && newY > maxTopLeft.y)
				{
					floatingDivider.setLocation(floatingDivider.getLocation().x,newY);
				}
			}
			else if (dividerLocation == "South")
			{
				int newY = p.y + mouseEvent.getY();
				if (newY > p.y - this.getHeight() && newY < maxBottomRight.y)
				{
					floatingDivider.setLocation(floatingDivider.getLocation().x,newY);
				}
			}
		}
	}

	private void jbInit()
	{
		this.setLayout(borderLayout1);
		contentPane.setBackground(SystemColor.desktop);
		contentPane.setSize(50,50);
		contentPane.setPreferredSize(divider.getSize());
		divider.setBackground(synergyLightBlue);
		divider.setSize(dividerSize,dividerSize);
		divider.setPreferredSize(divider.getSize());
		contentPane.setLayout(borderLayout2);
		// super.addImpl is required here, because the overridden addImpl would try to add
		// contentPane to itself.
		super.addImpl(contentPane,BorderLayout.CENTER,-1);
		super.addImpl(divider,dividerLocation,-1);
		divider.addMouseMotionListener(mouseListener);
		divider.addMouseListener(mouseListener);
		this.setPreferredSize(contentPane.getSize());
	}

	private synchronized void startDrag(MouseEvent mouseEvent)
	{
		Point location = divider.getLocationOnScreen();
		if (targetParent == null)
			targetParent = this.getParent();
		// The floating window is owned by the constructor's frame and shows a clone, which leaves
		// the real divider in the layout until release.
		floatingDivider = new Window(parent);
		floatingDivider.setLayout(new BorderLayout());
		floatingDivider.add((Component)divider.clone());
		floatingDivider.setSize(divider.getSize());
		floatingDivider.setLocation(location);
		floatingDivider.setVisible(true);
		startWidth = this.getWidth();
		startHeight = this.getHeight();
		isDragging = true;
	}

	private synchronized void stopDrag(MouseEvent mouseEvent)
	{
		{
			Point p = ((Component)mouseEvent.getSource()).getLocationOnScreen();
			int newWidth = this.getWidth();
			int newHeight = this.getHeight();
			// The divider's thickness is the floor for both dimensions, so a drag cannot shrink
			// the pane below it.
			int newSize = java.lang.Math.min(divider.getSize().width,divider.getSize().height);
			Point currentLoc = floatingDivider.getLocationOnScreen();
			// e.g. an East divider at screen x 500 dropped at 450 gives xChange 50, and the width
			// below shrinks by 50.
			int xChange = p.x - currentLoc.x;
			int yChange = p.y - currentLoc.y;
			isDragging = false;
			if (dividerLocation == "East")
				newWidth = this.getWidth() - xChange;
			else if (dividerLocation == "West")
				newWidth = this.getWidth() + xChange;
			else if (dividerLocation == "North")
				newHeight = this.getHeight() + yChange;
			else if (dividerLocation == "South")
				newHeight = this.getHeight() - yChange;
			if (floatingDivider != null)
			{
				floatingDivider.setVisible(false);
				floatingDivider.dispose();
				floatingDivider = null;
			}
			if (targetParent == null)
				targetParent = this.getParent();
			// The snapping grid is stepSize minus dividerSize; e.g. stepSize 20, dividerSize 3,
			// width 100: 100 % 17 = 15, which is not under 20/2 = 10, so the width grows by 2 to
			// 102.
			if (stepSize >= 0)
			{
				Debug.doPrintln("Doing step size");
				int remainderX = newWidth % (stepSize - dividerSize);
				int remainderY = newHeight % (stepSize - dividerSize);
				Debug.doPrintln("New width: " + newWidth);
				Debug.doPrintln("Difference: " + remainderX);
				if (remainderX < stepSize/2)
					newWidth -= remainderX;
				else
					newWidth += ((stepSize - dividerSize) - remainderX);
				if (remainderY < stepSize/2)
					newHeight -= remainderY;
				else
					newHeight += ((stepSize - dividerSize) - remainderY);
				Debug.doPrintln("Snapped width: " + newWidth);
			}
			setSize(java.lang.Math.max(newSize,newWidth),java.lang.Math.max(newSize, newHeight));
			// Layout managers size components from their preferred size, so it is set to the new
			// size before targetParent is laid out, validated and repainted.
			this.setPreferredSize(this.getSize());
			this.doLayout();
			targetParent.doLayout();
			targetParent.validate();
			targetParent.repaint();
		}
	}

	/**
	 * Press, drag and release drive startDrag, dividerDragged and stopDrag; enter and exit switch
	 * the resize cursor; plain moves do nothing.
	 */
	private static class DragListener extends MouseAdapter implements MouseMotionListener
	{
		private final BDynamicPane dynamicPane;

		DragListener(BDynamicPane dynamicPane)
		{
			this.dynamicPane = dynamicPane;
		}

		public void mouseDragged(MouseEvent event)
		{
			dynamicPane.dividerDragged(event);
		}

		public final void mouseMoved(MouseEvent event)
		{
		}

		public void mouseEntered(MouseEvent event)
		{
			dynamicPane.setMousePointer(true);
		}

		public void mouseExited(MouseEvent event)
		{
			dynamicPane.setMousePointer(false);
		}

		public void mousePressed(MouseEvent event)
		{
			dynamicPane.startDrag(event);
		}

		public void mouseReleased(MouseEvent event)
		{
			dynamicPane.stopDrag(event);
		}
	}
}
