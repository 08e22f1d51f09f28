package au.edu.qualadex.synergy.plugin.mod13.bwt;

/**
 * <p>Title: BDialogDone</p>
 * <p>Description: A listener for dialog completion events.</p>
 */

public interface BDialogDone {
    /**
     * Called from BDialog.close; returnCode is whatever value close was given.
     */
    public void onClose(BDialog bd, int returnCode);
}
