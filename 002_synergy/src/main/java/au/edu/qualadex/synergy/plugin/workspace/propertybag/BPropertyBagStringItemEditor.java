package au.edu.qualadex.synergy.plugin.workspace.propertybag;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JTextField;

/**
 * One text field shared by all string properties. It sits hidden in the bag and moves over a row
 * when editing starts.
 */
public class BPropertyBagStringItemEditor extends JTextField implements BPropertyBagItemEditor, ActionListener
{
	protected String name;
	protected BPropertyBagItem item;
	protected BPropertyBag propBag;

	public BPropertyBagStringItemEditor(BPropertyBag propBag, Font f)
	{
		super();

		// Default settings
		this.name = "";
		this.item = null;
		this.propBag = null;

		// Locate the parent property bag
		this.propBag = propBag;

		// Default settings
		setFont(f);
		setVisible(false);

		// Add this component to the property bag
		propBag.add(this);

		// Add the action listener
		addActionListener(this);
	}

	/**
	 * Enter offers the text to the owner. On refusal the field stays open.
	 */
	public void actionPerformed(ActionEvent ae)
	{
		// Attempt to update the value
		if (this.item.isChangeAllowed(this.name, this.item.getPropertyValue(this.name), getText()))
		{
			// The change was allowed so update the settings
			setVisible(false);
			this.name = "";
			this.item = null;
			this.propBag.repaint();
		}
	}

	public void cancel()
	{
		// Hide the editor
		setVisible(false);

		// Name and item information
		this.name = "";
		this.item = null;
	}

	public BPropertyBagItem getItem()
	{
		return this.item;
	}

	public String getName()
	{
		return this.name;
	}

	/**
	 * The current value must be non-null, since its text fills the field.
	 */
	public void getNewValue(String name, BPropertyBagItem item)
	{
		// Update the item and name
		this.name = name;
		this.item = item;

		// Set up the string area
		setText(item.getPropertyValue(name).toString());
		// Uses bounds from the bag's last paint.
		setBounds(this.propBag.getPropertyBounds(name));

		// Display the editor
		setVisible(true);

		// Select all and request focus
		selectAll();
		repaint();
		requestFocus();
	}

	public Object getValue()
	{
		return getText();
	}
}
