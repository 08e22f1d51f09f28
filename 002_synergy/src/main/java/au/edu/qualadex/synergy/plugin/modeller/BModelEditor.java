package au.edu.qualadex.synergy.plugin.modeller;

import au.edu.qualadex.synergy.kernel.BCommandComplete;
import au.edu.qualadex.synergy.kernel.BCommandEvent;
import au.edu.qualadex.synergy.plugin.diagram.BViewWindow;
import au.edu.qualadex.synergy.plugin.diagram.BViewport;
import au.edu.qualadex.synergy.plugin.editmanager.event.BRegisterUndoCE;
import au.edu.qualadex.synergy.plugin.mod13.bwt.BWindowEvent;
import au.edu.qualadex.synergy.plugin.mod13.bwt.BWindowListener;

/**
 * The content of a model's editor window: the model's viewport with scroll bars and split views.
 * While the window is active the palette shows its model's package and its undo manager is the
 * current one.
 */
public class BModelEditor extends BViewWindow implements BWindowListener
{
	private BRegisterUndoCC registerUndoCC = new BRegisterUndoCC();

	public BModelEditor(BViewport viewport)
	{
		super(viewport);
	}

	/**
	 * The completion of the BRegisterUndoCE sent for this editor's viewport.
	 */
	public BCommandComplete getRegisterUndoCC()
	{
		return registerUndoCC;
	}

	public void windowActivated(BWindowEvent w)
	{
		getViewport().refreshPalette();
		getViewport().setCurrentEditSupport(this);
	}

	public void windowClosed(BWindowEvent w)
	{
	}

	public void windowClosing(BWindowEvent w)
	{
	}

	public void windowDeactivated(BWindowEvent w)
	{
		getViewport().relinquishUndoManager();
	}

	public void windowDeiconified(BWindowEvent w)
	{
	}

	public void windowIconified(BWindowEvent w)
	{
	}

	public void windowOpened(BWindowEvent w)
	{
	}

	/**
	 * Hands the registered undo support to the viewport, under this editor.
	 */
	class BRegisterUndoCC extends BCommandComplete
	{
		public void doComplete(BCommandEvent event, int status)
		{
			BRegisterUndoCE ce = (BRegisterUndoCE) event;
			if (ce.getUndoListener() != null)
			{
				getViewport().setEditSupport(BModelEditor.this, ce.getUndoSupport(), ce.getUndoListener());
			}
		}
	}
}
