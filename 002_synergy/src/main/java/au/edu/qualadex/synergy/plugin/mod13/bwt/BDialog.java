package au.edu.qualadex.synergy.plugin.mod13.bwt;

import au.edu.qualadex.synergy.debug.Debug;
import au.edu.qualadex.synergy.kernel.BPlugin;
import au.edu.qualadex.synergy.plugin.dialect.BString;
import au.edu.qualadex.synergy.plugin.mod13.event.BAddWindowCE;
import au.edu.qualadex.synergy.plugin.mod13.event.BCloseWindowCE;

import javax.swing.JComponent;

/**
 * <p>Title: BDialog</p>
 * <p>Description: A non-modal dialog implementation for Synergy</p>
 */

public class BDialog {
    /**
     * Return codes passed to BDialogDone.onClose; only close decides which one is reported.
     */
    public static final int kError = -1;
    public static final int kOK = 1;
    public static final int kCancel = 2;
    public static final int kYes = 3;
    public static final int kNo = 4;

    
    BPlugin plugin = null;
    JComponent component = null;
    
    /**
     * Required: close calls it without a null check.
     */
    BDialogDone onCloseListener = null;

    /**
     * Default constructor.
     * @param p Plugin that want to open and close the dialog.
     * @param oc An object that listens for the close event and resultant code.
     */
    public BDialog (BPlugin p, BDialogDone oc) {
        plugin = p;


        onCloseListener = oc;
    }
    /**
     * Closes the dialog with the passed return code.
     * @param returnCode int
     */
    public void close(int returnCode){
        Debug.doPrintln("Closing dialog");
        // If show was never called, the close event carries a null component.
        BCloseWindowCE bCWCE = new BCloseWindowCE(this, component);
        plugin.dispatchEvent(bCWCE);
        // The listener is called right after dispatch, whether or not the window has closed yet.
        onCloseListener.onClose(this, returnCode);
    }
    /**
     * Shows the JComponent with the passed dialog title.
     * @param jc JComponent
     * @param title BString
     */
    public void show(JComponent jc, BString title){
        Debug.doPrintln("Showing dialog");
        // A second show replaces the component, so close then acts on the latest one only.
        component = jc;
        BAddWindowCE addEvent = new BAddWindowCE(this, component, title);
        // Non-modal: this only dispatches the event and returns at once.
        addEvent.setDialog(true);
        plugin.dispatchEvent(addEvent);
    }
}
