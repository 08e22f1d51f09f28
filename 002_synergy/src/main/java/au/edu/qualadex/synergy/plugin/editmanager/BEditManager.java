/*
 * Adds an Edit menu and an edit toolbar through window-manager events, then carries out cut, copy,
 * paste, delete and select-all by sending synthetic key presses to whichever component has focus.
 * Undo and redo go through BUndoManager instances instead: a plugin sends a BRegisterUndoCE, gets
 * back an UndoableEditSupport wired to a new manager, and the manager is kept in undoManagers
 * under the event's source. The shared state is currentUndoManager, which registration, each
 * reported edit and each action on a registered focus owner set, and which relinquish or
 * unregister clear. setUndoItems refreshes the undo and redo menu items and buttons from it, so
 * setup, which creates the buttons, must run before it or doDialect.
 */
package au.edu.qualadex.synergy.plugin.editmanager;

import au.edu.qualadex.synergy.debug.Debug;
import au.edu.qualadex.synergy.kernel.BCommandComplete;
import au.edu.qualadex.synergy.kernel.BCommandEvent;
import au.edu.qualadex.synergy.kernel.BPlugin;
import au.edu.qualadex.synergy.lib.BStringList;
import au.edu.qualadex.synergy.plugin.dialect.BDialect;
import au.edu.qualadex.synergy.plugin.dialect.BString;
import au.edu.qualadex.synergy.plugin.dialect.event.BDialectChangeCE;
import au.edu.qualadex.synergy.plugin.editmanager.event.BRegisterUndoCE;
import au.edu.qualadex.synergy.plugin.mod13.BWindowManager;
import au.edu.qualadex.synergy.plugin.mod13.bwt.BSwingUtilities;
import au.edu.qualadex.synergy.plugin.mod13.event.BAddMenuItemCE;
import au.edu.qualadex.synergy.plugin.mod13.event.BAddToolBarCE;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.Date;
import java.util.Hashtable;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;
import javax.swing.text.JTextComponent;
import javax.swing.undo.UndoableEditSupport;

/** 
 * Provides the default functionality for cut, copy, paste and undo. Allows other plugins
 * to register to have the edit related actions applied to them.
 *
 */
public class BEditManager extends BPlugin
{

	// local
	JMenuItem cutMenuItem = new JMenuItem();
	JMenuItem copyMenuItem = new JMenuItem();
	JMenuItem pasteMenuItem = new JMenuItem();
	JMenuItem undoMenuItem = new JMenuItem();
	JMenuItem redoMenuItem = new JMenuItem();
	JMenuItem deleteMenuItem = new JMenuItem();
	JMenuItem selectAllMenuItem = new JMenuItem();
	/**
	 * Holds seven entries, filled in setup: indices 0 to 6 are cut, copy, paste, undo, redo,
	 * delete and selectAll.
	 */
	BString[] localEvents = new BString[7];
	
	BActionListener actionListener = new BActionListener();
	/**
	 * Maps each object that registered for undo to its own BUndoManager; actionPerformed looks the
	 * focus owner up here.
	 */
	Hashtable undoManagers = new Hashtable();
	/**
	 * The manager that undo and redo act on and that the menu items reflect; null leaves both
	 * disabled.
	 */
	BUndoManager currentUndoManager;
	
	JButton cutButton;
	JButton copyButton;
	JButton pasteButton;
	JButton undoButton;
	JButton redoButton;

	/**
	 * Looks up the component's own binding for the key stroke and posts a KEY_PRESSED only for
	 * text components or when a binding exists, so the component's handler does the edit. For
	 * example, copy becomes VK_C with CTRL_MASK. A null component does nothing.
	 */
	protected void dispatchEvent(JComponent component, int keyValue, int modifier)
	{
		if (component != null)
		{
			ActionListener action = component.getActionForKeyStroke(
				KeyStroke.getKeyStroke(keyValue, modifier));
			if (component instanceof JTextComponent || action != null)
				//only dispatch the event if it is a description of a component we understand
				//or if we can find an action we can use to handle the event for us.

				component.dispatchEvent(new KeyEvent(component, KeyEvent.KEY_PRESSED,
					new Date().getTime(), modifier, keyValue));
		}
	}

	/**
	 * Runs from setup and again on each BDialectChangeCE, so a language change re-applies
	 * mnemonics and tooltips. Only the first character of each mnemonic string is used, so each
	 * must be non-empty.
	 */
	protected void doDialect()
	{
		// Register all the mnemonics
		char cutMn = BDialect.getString(this, "cutmn").charAt(0);
		char copyMn = BDialect.getString(this, "copymn").charAt(0);
		char pasteMn = BDialect.getString(this, "pastemn").charAt(0);
		char undoMn = BDialect.getString(this, "undomn").charAt(0);
		char redoMn = BDialect.getString(this, "redomn").charAt(0);
		char deleteMn = BDialect.getString(this, "deletemn").charAt(0);
		char selectAllMn = BDialect.getString(this, "selectallmn").charAt(0);
		KeyStroke keyStrokeCut = KeyStroke.getKeyStroke(KeyEvent.VK_X, KeyEvent.CTRL_MASK);
		KeyStroke keyStrokeCopy = KeyStroke.getKeyStroke(KeyEvent.VK_C, KeyEvent.CTRL_MASK);
		KeyStroke keyStrokePaste = KeyStroke.getKeyStroke(KeyEvent.VK_V, KeyEvent.CTRL_MASK);
		KeyStroke keyStrokeUndo = KeyStroke.getKeyStroke(KeyEvent.VK_Z, KeyEvent.CTRL_MASK);
		// Ctrl and Shift are separate bits, so adding the masks gives the same result as combining
		// them with OR.
		KeyStroke keyStrokeRedo = KeyStroke.getKeyStroke(KeyEvent.VK_Z,
			KeyEvent.CTRL_MASK + KeyEvent.SHIFT_MASK);
		KeyStroke keyStrokeDelete = KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0);
		KeyStroke keyStrokeSelectAll = KeyStroke.getKeyStroke(KeyEvent.VK_A, KeyEvent.CTRL_MASK);

		BSwingUtilities.setMnemonic(cutMenuItem, cutMn);
		BSwingUtilities.setMnemonic(copyMenuItem, copyMn);
		BSwingUtilities.setMnemonic(pasteMenuItem, pasteMn);
		BSwingUtilities.setMnemonic(undoMenuItem, undoMn);
		BSwingUtilities.setMnemonic(redoMenuItem, redoMn);
		BSwingUtilities.setMnemonic(deleteMenuItem, deleteMn);
		BSwingUtilities.setMnemonic(selectAllMenuItem, selectAllMn);

		BSwingUtilities.setToolTip(cutButton, BDialect.getString(this, "cuttooltip"));
		BSwingUtilities.setToolTip(copyButton, BDialect.getString(this, "copytooltip"));
		BSwingUtilities.setToolTip(pasteButton, BDialect.getString(this, "pastetooltip"));
		BSwingUtilities.setToolTip(undoButton, BDialect.getString(this, "undotooltip"));
		BSwingUtilities.setToolTip(redoButton, BDialect.getString(this, "redotooltip"));
		BSwingUtilities.setMenuAccererator(cutMenuItem, keyStrokeCut);
		BSwingUtilities.setMenuAccererator(copyMenuItem, keyStrokeCopy);
		BSwingUtilities.setMenuAccererator(pasteMenuItem, keyStrokePaste);
		BSwingUtilities.setMenuAccererator(undoMenuItem, keyStrokeUndo);
		BSwingUtilities.setMenuAccererator(redoMenuItem, keyStrokeRedo);
		BSwingUtilities.setMenuAccererator(deleteMenuItem, keyStrokeDelete);
		BSwingUtilities.setMenuAccererator(selectAllMenuItem, keyStrokeSelectAll);
	}

	/**
	 * Acts only on the current manager and then refreshes the items. The menu items and buttons
	 * that call this were enabled only if canUndo or canRedo held at the last refresh.
	 */
	protected void doUndoRedo(boolean undo)
	{
		if (currentUndoManager != null)
		{
			if (undo)
				currentUndoManager.undo();
			else
				currentUndoManager.redo();
			setUndoItems();
		}
		else
			System.out.println("Undo manager is null");
	}

	/**
	 * Each registration builds a fresh support object whose source is the registering object, plus
	 * a fresh manager listening to it. A second registration from the same source replaces its map
	 * entry. The new manager becomes current, and the event is completed with kSuccess after the
	 * support and listener are attached, so the registering plugin can post edits straight away.
	 */
	protected synchronized void doUndoRegistration(BRegisterUndoCE ce)
	{
		Object associatedObject = ce.getSource();

		Debug.doPrintln("Received undo registration");

		UndoableEditSupport ues = new UndoableEditSupport(associatedObject);
		currentUndoManager = new BUndoManager(this);

		ues.addUndoableEditListener(currentUndoManager);
		undoManagers.put(associatedObject, currentUndoManager);

		ce.setUndoSupport(ues);
		ce.setUndoListener(currentUndoManager);
		ce.doComplete(BCommandComplete.kSuccess);
	}

	/**
	 * BUndoManager calls this after recording an edit, so whichever manager last saw an edit
	 * becomes current and the menu shows that component's undo state.
	 */
	public void editOccured(BUndoManager undoManager)
	{
		// the edit may come from an undo manager other than the current one
		if (currentUndoManager != undoManager)
			currentUndoManager = undoManager;
		setUndoItems();
	}

	/**
	 * The window manager is needed because the menu and toolbar are added through its events.
	 */
	public BStringList getDependancies()
	{
		BStringList dep = new BStringList();
		dep.add("au.edu.qualadex.synergy.plugin.mod13.BWindowManager");
		return(dep);
	}

	/**
	 * Any other event type is ignored.
	 */
	public void onBCommandEvent(Object p, BCommandEvent ce)
	{
		if (ce instanceof BDialectChangeCE) doDialect();
                else if (ce instanceof BRegisterUndoCE)
		{
			doUndoRegistration((BRegisterUndoCE) ce);
		}
	}

	/**
	 * Clears only when the given manager is the current one, so a component giving up its manager
	 * does not reset another component's undo state.
	 */
	public void relinquishUndoManager(BUndoManager undoM)
	{
		if (currentUndoManager == undoM)
			// allow the ability to set the current undo manager to null.
		{
			currentUndoManager = null;
			setUndoItems();
		}
	}

	/**
	 * Reached from other plugins through BEditProxy.
	 */
	protected void setCutCopyEnabled(boolean enabled)
	{
		cutMenuItem.setEnabled(enabled);
		copyMenuItem.setEnabled(enabled);
	}

	protected void setPasteEnabled(boolean enabled)
	{
		pasteMenuItem.setEnabled(enabled);
	}

	/**
	 * With no current manager both actions are disabled, but the item text keeps the last
	 * presentation names.
	 */
	protected void setUndoItems()
	{
		boolean undoEnabled = false;
		boolean redoEnabled = false;
		if (currentUndoManager != null)
		{
			undoMenuItem.setText(currentUndoManager.getUndoPresentationName());
			redoMenuItem.setText(currentUndoManager.getRedoPresentationName());
			undoEnabled = currentUndoManager.canUndo();
			redoEnabled = currentUndoManager.canRedo();
		}
		undoMenuItem.setEnabled(undoEnabled);
		undoButton.setEnabled(undoEnabled);
		redoMenuItem.setEnabled(redoEnabled);
		redoButton.setEnabled(redoEnabled);
	}

	/**
	 * Synchronized like doUndoRegistration, so a registration and a switch of manager do not
	 * interleave.
	 */
	protected synchronized void setUndoManager(BUndoManager newUndoManager)
	{
		currentUndoManager = newUndoManager;
		setUndoItems();
	}

	/**
	 * Builds the menu in the order undo, redo, separator, cut, copy, paste, separator, delete,
	 * select all. Every item and button shares one listener, which tells them apart by event
	 * source.
	 */
	public void setup(BStringList list)
	{
		BAddMenuItemCE amce = new BAddMenuItemCE(this, new BString("edit"));

		// Register all the Menu items
		localEvents[0] = new BString(this, "cut");
		localEvents[1] = new BString(this, "copy");
		localEvents[2] = new BString(this, "paste");
		localEvents[3] = new BString(this, "undo");
		localEvents[4] = new BString(this, "redo");
		localEvents[5] = new BString(this, "delete");
		localEvents[6] = new BString(this, "selectAll");

		amce.addMenuItem(undoMenuItem, localEvents[3]);
		amce.addMenuItem(redoMenuItem, localEvents[4]);
		amce.addSeparator();
		amce.addMenuItem(cutMenuItem, localEvents[0]);
		amce.addMenuItem(copyMenuItem, localEvents[1]);
		amce.addMenuItem(pasteMenuItem, localEvents[2]);
		amce.addSeparator();
		amce.addMenuItem(deleteMenuItem, localEvents[5]);
		amce.addMenuItem(selectAllMenuItem, localEvents[6]);

		cutMenuItem.addActionListener(actionListener);
		copyMenuItem.addActionListener(actionListener);
		pasteMenuItem.addActionListener(actionListener);
		undoMenuItem.addActionListener(actionListener);
		redoMenuItem.addActionListener(actionListener);
		deleteMenuItem.addActionListener(actionListener);
		selectAllMenuItem.addActionListener(actionListener);

		// Nothing is registered yet, so undo and redo start disabled.
		undoMenuItem.setEnabled(false);
		redoMenuItem.setEnabled(false);

		dispatchEvent(amce);

		// create the button	
		cutButton = new JButton(BSwingUtilities.getImage(this, "/au/edu/qualadex/synergy/plugin/editmanager/images/cut.gif"));
		cutButton.addActionListener(actionListener);
		// Keeps focus in the edited component when the button is clicked; the listener acts on the
		// focus owner, so the button must not take focus.
		cutButton.setRequestFocusEnabled(false);

		copyButton = new JButton(BSwingUtilities.getImage(this, "/au/edu/qualadex/synergy/plugin/editmanager/images/copy.gif"));
		copyButton.addActionListener(actionListener);
		copyButton.setRequestFocusEnabled(false);

		pasteButton = new JButton(BSwingUtilities.getImage(this, "/au/edu/qualadex/synergy/plugin/editmanager/images/paste.gif"));
		pasteButton.addActionListener(actionListener);
		pasteButton.setRequestFocusEnabled(false);

		undoButton = new JButton(BSwingUtilities.getImage(this, "/au/edu/qualadex/synergy/plugin/editmanager/images/undo.gif"));
		undoButton.addActionListener(actionListener);
		undoButton.setRequestFocusEnabled(false);

		redoButton = new JButton(BSwingUtilities.getImage(this, "/au/edu/qualadex/synergy/plugin/editmanager/images/redo.gif"));
		redoButton.addActionListener(actionListener);
		redoButton.setRequestFocusEnabled(false);

		BAddToolBarCE addtoolbar = new BAddToolBarCE(this, 100);
		addtoolbar.addButton(cutButton);
		addtoolbar.addButton(copyButton);
		addtoolbar.addButton(pasteButton);
		addtoolbar.addSeparator();
		addtoolbar.addButton(undoButton);
		addtoolbar.addButton(redoButton);

		undoButton.setEnabled(false);
		redoButton.setEnabled(false);

		// Must follow creation of the buttons, since doDialect sets their tooltips.
		doDialect();

		dispatchEvent(addtoolbar);
	}

	/**
	 * Removes the object's entry. If the removed manager was current, the current one is cleared
	 * and the items refresh; an unknown object removes nothing.
	 */
	protected void unregisterUndoManager(Object associatedObject)
	{
		Object undoM = undoManagers.remove(associatedObject);

		if (currentUndoManager == undoM)
			// allow the ability to set the current undo manager to null.
		{
			currentUndoManager = null;
			setUndoItems();
		}
	}


	/** Listens for actions from the menus/button and acts appropriately */
	public class BActionListener implements ActionListener
	{
		/**
		 * Acts only when BWindowManager reports a JComponent as focus owner. Cut, copy, paste,
		 * delete and select-all are sent to that component whether or not it registered for undo.
		 */
		public void actionPerformed(ActionEvent ae)
		{
			Component c = BWindowManager.getFocusOwner();
			String command = ae.getActionCommand();
			Object eventOrigin = ae.getSource();
			int modifier = 0;

			//This sets the undomanager to the current undo manager if the
			//component (usually a text area) is associated with an undomanager
			if (c instanceof JComponent)
			{
				// A registered focus owner's manager becomes current before undo or redo runs, so
				// they apply to the component the user is in. For example, with two registered
				// text areas, undo edits only the focused one.
				if (undoManagers.containsKey(c))
					setUndoManager((BUndoManager) undoManagers.get(c));
				{
					// Delete and select-all are matched only against their menu items, since
					// neither has a toolbar button.
					if (eventOrigin == copyMenuItem || eventOrigin == copyButton)
					{
						dispatchEvent((JComponent) c, KeyEvent.VK_C, KeyEvent.CTRL_MASK);
					} else if (eventOrigin == cutMenuItem || eventOrigin == cutButton)
					{
						dispatchEvent((JComponent) c, KeyEvent.VK_X, KeyEvent.CTRL_MASK);
					} else if (eventOrigin == pasteMenuItem || eventOrigin == pasteButton)
					{
						dispatchEvent((JComponent) c, KeyEvent.VK_V, KeyEvent.CTRL_MASK);
					} else if (eventOrigin == deleteMenuItem)
					{
						dispatchEvent((JComponent) c, KeyEvent.VK_DELETE, 0);
					} else if (eventOrigin == selectAllMenuItem)
					{
						dispatchEvent((JComponent) c, KeyEvent.VK_A, KeyEvent.CTRL_MASK);
					} else if (eventOrigin == undoMenuItem || eventOrigin == undoButton)
					{
						doUndoRedo(true);
					} else if (eventOrigin == redoMenuItem || eventOrigin == redoButton)
					{
						doUndoRedo(false);
					}
				}
			}
		}
		//endActionPerformed			
	}
	//end BActionListener 
}
