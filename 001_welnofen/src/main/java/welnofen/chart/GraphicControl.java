package welnofen.chart;

import java.awt.Graphics;
import java.beans.PropertyChangeSupport;

import javax.swing.JComponent;

/**
 * The component a chart draws on. Subclasses paint in paint(Graphics) and report changes of
 * their properties through changes.
 */
public class GraphicControl extends JComponent
{
	protected PropertyChangeSupport changes = new PropertyChangeSupport(this);

	/**
	 * Paints straight away, as paint clears the background itself. Before the component is shown
	 * there are no graphics, and nothing is painted.
	 */
	public void update(Graphics g)
	{
		if (g != null)
		{
			paint(g);
		}
	}
}
