/*
 * Combo box of fixed AWT colours, optionally headed by a kNoColour entry, drawn by a renderer that
 * shows each item as a small swatch. The constructor adds the items and then installs the
 * renderer. getSelectedColor returns the chosen item, which may be the kNoColour sentinel.
 */
package au.edu.qualadex.synergy.lib;

import au.edu.qualadex.synergy.debug.Debug;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

public class BColorCombo extends JComboBox
{

	/**
	 * Sentinel for no colour; the renderer recognises it by identity (==) with this instance, so
	 * an equal Color built elsewhere would draw as an ordinary swatch.
	 */
	public static final Color kNoColour = new Color(254);




	/**
	 * One label is reused for every cell, and colour and outline are overwritten on each call, so
	 * they only hold the last cell's values.
	 */
	static class BCellRenderer extends JLabel implements ListCellRenderer
	{
		Color colour, outline;
		private final BColorCombo colorCombo;

		public BCellRenderer(BColorCombo colorCombo)
		{
			super();
			this.colorCombo = colorCombo;
			setOpaque(true);
		}

		public Component getListCellRendererComponent(JList list, Object value, int index,
	    	boolean isSelected, boolean cellHasFocus)
		{
			if (value == kNoColour)
			{
				// The swatch takes the label's current background, left over from the previous
				// cell drawn, rather than a real colour, so mainly the -None- text stands out.
				colour = getBackground();
				outline = getBackground();
				Debug.doPrintln("Outline = " + outline.toString());
				Debug.doPrintln("Colour = " + colour.toString());
				setText("-None-");
				setHorizontalTextPosition(CENTER);
			}
			else
			{
				setText("");
				outline = Color.black;
				colour = (Color) value;
			}

			setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));

			Image i = new BufferedImage(60, 12,
				BufferedImage.TYPE_INT_RGB);
			Graphics g = i.getGraphics();
			g.setColor(outline);
			g.drawRect(1, 1, 60, 12);
			g.setColor(colour);
			g.fillRect(1, 1, 58, 10);
			setIcon(new ImageIcon(i));

			// Selected rows use the list's selection background, and every other row is light gray
			// whatever the list's own colours are.
			setBackground(isSelected ? list.getSelectionBackground() : Color.lightGray);

			return this;
		}
	}


	public BColorCombo()
	{
		this(false);
	}

	public BColorCombo(boolean inIncludeNoColour)
	{
		super();
		addDefaultColors(inIncludeNoColour);
	}


	public Color getSelectedColor()
	{
		return (Color) getSelectedItem();
	}


	private void addDefaultColors(boolean inIncludeNoColour)
	{
		if (inIncludeNoColour)
		{
			addItem(kNoColour);
		}

		addItem(Color.black);
		addItem(Color.blue);
		addItem(Color.cyan);
		addItem(Color.darkGray);
		addItem(Color.gray);
		addItem(Color.green);
		addItem(Color.lightGray);
		addItem(Color.magenta);
		addItem(Color.orange);
		addItem(Color.pink);
		addItem(Color.red);
		addItem(Color.white);
		addItem(Color.yellow);

		this.setRenderer(new BCellRenderer(this));
		Debug.doPrintln("Color Combo renderer is: " + getRenderer());
	}
}
