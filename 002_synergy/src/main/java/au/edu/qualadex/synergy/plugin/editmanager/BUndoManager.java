package au.edu.qualadex.synergy.plugin.editmanager;

import javax.swing.event.UndoableEditEvent;
import javax.swing.undo.UndoManager;

/**
 *Extends the standard Undomanager and transfers the current edit to the BEditManager so
 * that it can update its menus.
 */
public class BUndoManager extends UndoManager
{
	BEditManager editManager;
	
	public BUndoManager(BEditManager eM) {
		super();
		editManager = eM;
	}

	/**
	 * Clears the edit manager's current manager only if it is this one.
	 */
	public void relinquishUndoManager() {
		editManager.relinquishUndoManager(this);
	}


	public void setUndoManager() {
		// Sets the undo manager with the EditManager
		editManager.setUndoManager(this);
	}


	/**
	 * super records the edit first, so the menu refresh sees the updated canUndo and canRedo.
	 */
	public void undoableEditHappened(UndoableEditEvent e) {
		super.undoableEditHappened(e);
		editManager.editOccured(this);
	}
	//unregisters the undo manager associated with the given object from the editManager
	
	public void unregisterUndoManager(Object associatedObject) {
		editManager.unregisterUndoManager(associatedObject);
	}

}
