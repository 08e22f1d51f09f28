package au.edu.qualadex.synergy.plugin.modeller.event;

/**
 * 		SelectionListener is notified of selections within the modeller.
 */
public interface BSelectionListener {
	/**
	 * Called with an event whose vector holds the nodes and arcs currently selected.
	 */
	public void onSelection(BSelectionEvent event);
}
