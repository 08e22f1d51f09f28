/*
 * Keeps a button's enabled state tied to a list selection: on each selection change the button is
 * enabled only when selectedState is true and the selection is not empty.
 */
package au.edu.qualadex.synergy.lib;

import au.edu.qualadex.synergy.plugin.mod13.bwt.BSwingUtilities;

import javax.swing.JButton;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class BSelectionListener implements ListSelectionListener
{
	private JButton button = null;
	private ListSelectionModel selectionModel = null;
 	private boolean selectedState;

	public BSelectionListener(ListSelectionModel listSelectionModel,
		JButton aButton)
	{
		this(listSelectionModel, aButton, true);
	}

	public BSelectionListener(ListSelectionModel selectionModel,
		JButton button, boolean selectedState)
	{
		this.button = button;
		this.selectionModel = selectionModel;
		this.selectedState = selectedState;
	}

	/**
	 * Changing selectedState reapplies the rule at once rather than waiting for the next selection
	 * event.
	 */
	public void setSelectedState(boolean state)
	{
		selectedState = state;
		setStates();
	}

	protected void setStates()
	{
    boolean buttonsActive = selectedState?
    	(!selectionModel.isSelectionEmpty()): false;
		BSwingUtilities.setJComponentEnabled(button, buttonsActive);
	}

	public void valueChanged(ListSelectionEvent event)
	{
		setStates();
	}
}
