package au.edu.qualadex.synergy.plugin.editmanager;

/**
 * Allows the editmanager to share its functionality with other plugins. The editmanager specifies
 * when to use this class.
 *
 */
public class BEditProxy {
	
	BEditManager editManager;

	/**
	 * Only classes in this package can create a proxy.
	 */
	protected BEditProxy (BEditManager e) {
		editManager = e;
	}
	
	/**
	 * Only the menu items change; the toolbar buttons keep their own state.
	 */
	public void setCutCopyEnabled(boolean enabled) {
		editManager.setCutCopyEnabled(enabled);
	}
	public void setPasteEnabled(boolean enabled) {
		editManager.setPasteEnabled(enabled);
	}

}
