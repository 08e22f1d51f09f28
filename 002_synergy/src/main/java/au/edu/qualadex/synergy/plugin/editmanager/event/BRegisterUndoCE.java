package au.edu.qualadex.synergy.plugin.editmanager.event;

import au.edu.qualadex.synergy.kernel.BCommandEvent;
import au.edu.qualadex.synergy.plugin.editmanager.BUndoManager;

import javax.swing.undo.UndoableEditSupport;

/**
 *
 * This is an  command event object that can be used
 * to register a BUndoManager and its UndoableEditSupport
 * instance that is required to import into the Edit Manager
 * plugin.
 */

 public class BRegisterUndoCE extends BCommandEvent
 {
  /** the undo support object */
  UndoableEditSupport undoSupport;
  /** the undo listener object */
  BUndoManager undoManager;

  /**
   *
   * Constructs the undo registration object with the source object
   *
  */
  public BRegisterUndoCE(Object s)
  {
    // The undo support and undo manager fields stay null until their setters are called, so a
    // handler reading this event must allow for either being unset.
    super(s);
  }//eom

  /**
   *
   * Gets the undo listener (undomanager).
   *
   *@return BUndoManager the undo manager object
   *
   */
  public BUndoManager getUndoListener()
  {
    // Returns null if setUndoListener was never called.
    return(undoManager);
  }//eom

  /**
   *
   * Gets the undo support.
   *
   *@return UndoableEditSupport the undo editable support object
   *
   */
  public UndoableEditSupport getUndoSupport()
  {
    // Returns null if setUndoSupport was never called.
    return(undoSupport);
  }//eom

  /**
   * Setter method for undo manager object
   * @param undoManager
   */
  public void setUndoListener(BUndoManager undoManager)
  {
    this.undoManager = undoManager;
  }

  /**
   * Setter method for the undo support object
   * @param undoSupport UndoableEditSupport
   */
  public void setUndoSupport(UndoableEditSupport undoSupport)
  {
    this.undoSupport = undoSupport;
  }

}
