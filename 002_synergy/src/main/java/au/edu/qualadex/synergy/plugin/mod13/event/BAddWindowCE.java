package au.edu.qualadex.synergy.plugin.mod13.event;

import au.edu.qualadex.synergy.debug.Debug;
import au.edu.qualadex.synergy.kernel.BCommandComplete;
import au.edu.qualadex.synergy.plugin.mod13.bwt.BWindowBinder;
import au.edu.qualadex.synergy.plugin.mod13.bwt.BWindowListener;

import java.awt.Container;
import java.awt.Window;
import java.awt.event.WindowListener;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JInternalFrame;
import javax.swing.event.InternalFrameListener;

/**
 * Message to add a window to the Desktop Pane.
 */
public class BAddWindowCE extends BCloseWindowCE
{
    /**
     * Frequently used close actions.
     */
    public static int kHideOnClose = 1;
    /**
     * These close actions are 0 to 2, and the default is kHideOnClose. setCloseAction accepts any
     * int.
     */
    public static int kDoNothingOnClose = 0;
    public static int kDisposeOnClose = 2;

    /**
     * If this is a dialog, and if this is modal, then the parent has to be specified so that
     * the modality of the window can be set.
     */
    private JComponent parentDialogContent = null;

    /**
     * List of window listeners. Must be added to the new window when created
     */
    private Vector windowListeners = null;

    /**
     * The listeners as passed in, kept at the same positions as their entries in windowListeners
     */
    private Vector rawWindowListeners = null;

    /**
     * Name of the window
     */
    private Object name;

    /**
     * Whether the window is resizable
     */
    boolean resizable = true;

    /**
     * Whether the window is closable
     */
    boolean closable = true;

    /**
     * Whether the window is maximizable
     */
    boolean maximizable = true;

    /**
     * Whether the window is iconifiable
     */
    boolean iconifiable = true;

    /**
     * Whether the window is a dialog
     */
    boolean isDialog =false;

    /**
     * Whether this window is a modal dialog, if it is one
     */
    boolean isModal = true;

    /**
     * What happens when the window is closed
     */
    private int closeAction = kHideOnClose;

    /**
     * No completion object is given, so null is passed on.
     */
    public BAddWindowCE(Object origin, JComponent windowContent, Object name)
    {
        this(origin, windowContent, name, null);
    }

    /**
     * The completion object may be null. The window content passed to super is what each later
     * listener binding uses.
     */
    public BAddWindowCE(Object origin, JComponent windowContent, Object name,
            BCommandComplete completionObject)
    {
        super(origin, windowContent);
        setCompletionObject(completionObject);

        this.name = name;
    }

    /**
     * Add the window listeners to the newly created component
     */
    public void addListenersToWindow(Container newlyCreatedWindow)
    {
        // Listeners must be registered before the window is created. Only the list present at this
        // call is applied.
        Debug.doPrintln("Adding listeners to window");
        // When no listener was ever added, the list is null and nothing is done.
        if (windowListeners != null)
        {
            Debug.doPrintln("There are listeners to addd...");
            for (int i = 0; i < windowListeners.size(); i++)
            {
                // The container's type is checked on every pass, but it is the same container each
                // time.
                if (newlyCreatedWindow instanceof Window)
                {
                    Debug.doPrintln("The window is a Window: " + newlyCreatedWindow);
                    ((Window) newlyCreatedWindow).addWindowListener((WindowListener) windowListeners
                            .elementAt(i));
                } else if (newlyCreatedWindow instanceof JInternalFrame)
                {
                    Debug.doPrintln("The window is an internal frame");
                    ((JInternalFrame) newlyCreatedWindow)
                            .addInternalFrameListener((InternalFrameListener) this.windowListeners
                                    .elementAt(i));
                } else
                    //Wrong class of window
                {
                    Debug.doPrintln("The window is neither.");
                    // A container that is neither a Window nor a JInternalFrame gets no listeners
                    // at all, because this returns on the first pass.
                    return;
                }
            }
        }
    }

    //
    //------------------------- GET/SET ----------------------------------
    public void addWindowListener(BWindowListener listener)
    {
        // The list is created lazily, so it stays null until the first listener is added.
        if (windowListeners == null)
        {
            windowListeners = new Vector();
            rawWindowListeners = new Vector();
        }
        // Each listener is wrapped together with this event's window content, so it is tied to
        // that window.
        windowListeners.addElement(new BWindowBinder(listener, getWindowContent()));
        rawWindowListeners.addElement(listener);
    }

    public boolean getClosable()
    {
        return closable;
    }

    public int getCloseAction()
    {
        return closeAction;
    }

    public boolean getIconifiable()
    {
        return iconifiable;
    }

    public boolean getMaximizable()
    {
        return maximizable;
    }

    public Object getName()
    {
        return name;
    }

    public JComponent getParentDialog()
    {
        return parentDialogContent;
    }

    public boolean getResizable()
    {
        return resizable;
    }

    public boolean isDialog()
    {
        return isDialog;
    }

    public boolean isModal()
    {
        return isModal;
    }

    public void removeWindowListener(BWindowListener listener)
    {
        if (windowListeners != null)
        {
            int index = rawWindowListeners.indexOf(listener);
            if (index >= 0)
            {
                rawWindowListeners.removeElementAt(index);
                windowListeners.removeElementAt(index);
            }
        }
    }

    public void setClosable(boolean newClosable)
    {
        closable = newClosable;
    }

    /**
     * Expected to be one of kDoNothingOnClose, kHideOnClose or kDisposeOnClose.
     */
    public void setCloseAction(int newCloseAction)
    {
        closeAction = newCloseAction;
    }

    public void setDialog(boolean newDialog)
    {
        isDialog = newDialog;
    }

    public void setIconifiable(boolean newIconifiable)
    {
        iconifiable = newIconifiable;
    }

    public void setMaximizable(boolean newMaximizable)
    {
        maximizable = newMaximizable;
    }

    public void setModal(boolean newModal)
    {
        isModal = newModal;
    }

    public void setParentDialog(JComponent newContent)
    {
        parentDialogContent = newContent;
    }

    public void setResizable(boolean newResizable)
    {
        resizable = newResizable;
    }

}
