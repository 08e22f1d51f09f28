/*
 * Adds login and logout menu items and a login status label to the window, and drives the login
 * flow. Choosing login builds a BLoginDlg, asks for the server list to be loaded into it, and
 * shows it. Pressing OK dispatches a BNetLoginCE whose completion object, BLoginCC, updates the
 * label and menus. The shared fields hostName and loggedIn decide the label text; onBCommandEvent
 * sets them from login and logout complete events and redraws on dialect changes. setup must run
 * first so that the menu items have listeners and the status panel is registered.
 */
package au.edu.qualadex.synergy.plugin.clientgui;

import au.edu.qualadex.synergy.debug.Debug;
import au.edu.qualadex.synergy.kernel.BCommandComplete;
import au.edu.qualadex.synergy.kernel.BCommandEvent;
import au.edu.qualadex.synergy.kernel.BPlugin;
import au.edu.qualadex.synergy.lib.BStringList;
import au.edu.qualadex.synergy.plugin.broadcastcli.event.BGetServersCE;
import au.edu.qualadex.synergy.plugin.client.event.BLoginCompleteCE;
import au.edu.qualadex.synergy.plugin.client.event.BLogoutCompleteCE;
import au.edu.qualadex.synergy.plugin.client.event.BNetLoginCE;
import au.edu.qualadex.synergy.plugin.client.event.BNetLogoutCE;
import au.edu.qualadex.synergy.plugin.command.event.BStandardOutCE;
import au.edu.qualadex.synergy.plugin.dialect.BDialect;
import au.edu.qualadex.synergy.plugin.dialect.BString;
import au.edu.qualadex.synergy.plugin.dialect.event.BDialectChangeCE;
import au.edu.qualadex.synergy.plugin.mod13.bwt.BDialog;
import au.edu.qualadex.synergy.plugin.mod13.bwt.BDialogDone;
import au.edu.qualadex.synergy.plugin.mod13.bwt.BSwingUtilities;
import au.edu.qualadex.synergy.plugin.mod13.event.BAddMenuItemCE;
import au.edu.qualadex.synergy.plugin.mod13.event.BAddStatusCE;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class BClientGui
    extends BPlugin
{
    /**
     * Replaced by the host chosen in the dialog when OK is pressed, and again by the host in a
     * BLoginCompleteCE; the label shows only its part before the first dot.
     */
    String hostName = "localhost";

    /** If the login dailoge is showhing, this is it */
    BLoginDlg dlg = null;

    /**
     * Set only by login and logout complete events, not by BLoginCC, so doDialect can show the
     * wrong text until the complete event arrives.
     */
    boolean loggedIn = false;

    /** The login menu item */
    JMenuItem loginMenuItem = new JMenuItem();

    /** The logout menu item */
    JMenuItem logoutMenuItem = new JMenuItem();

    /** The login statys label */
    JLabel statusLabel = new JLabel();

    /**
     * Wraps statusLabel in its own panel and hands that panel out through a BAddStatusCE; the
     * event is built first but dispatched only after the label is in the panel.
     */
    private void addLoginStatus()
    {
        JPanel panel = new JPanel();
        BAddStatusCE event;
        event = new BAddStatusCE(this, panel);

        // One row with any number of columns, so the single label fills the whole panel.
        panel.setLayout(new GridLayout(1, 0));
        statusLabel.setVerticalAlignment(SwingConstants.CENTER);
        statusLabel.setHorizontalAlignment(SwingConstants.CENTER);

        panel.add(statusLabel);

        panel.setToolTipText("Current login status");

        dispatchEvent(event);
    }

    protected void doDialect()
    {
        BSwingUtilities.setJLabelText(statusLabel,
            BDialect.getString(this, "notLoggedIn"));
        // Argument substituted into the "loggedInTo" string, which renders as the logged-in text
        // for that host.
        Object[] p =
        {
            getShortHostName()
        };

        if (loggedIn)
        {
            BSwingUtilities.setJLabelText(statusLabel,
                BDialect.getString(this, "loggedInTo", p));
        }
        else
        {
            BSwingUtilities.setJLabelText(statusLabel,
                BDialect.getString(this, "notLoggedIn"));
        }
    }

    /**
     * Sends text out as a BStandardOutCE of the given type; this class's callers pass type 1 for
     * login failures.
     */
    protected void doMessage(String message, int type)
    {
        dispatchEvent(new BStandardOutCE(this, message, false, type, null));
    }

    /**
     * The window manager plugin is the only dependency listed; the menu and the status panel are
     * both added through events it handles.
     */
    public BStringList getDependancies()
    {
        BStringList list = new BStringList();
        list.add("au.edu.qualadex.synergy.plugin.mod13.BWindowManager");

        return list;
    }

    /**
     * For example, "alpha.lab.net" gives "alpha", and "localhost" has no dot (indexOf returns -1)
     * so it comes back whole.
     */
    private String getShortHostName()
    {
        int dotIndex = hostName.indexOf('.');

        if (dotIndex == -1)
        {
            return hostName;
        }
        else
        {
            return hostName.substring(0, dotIndex);
        }
    }

    public void onBCommandEvent(Object sender, BCommandEvent event)
    {
        if (event instanceof BLoginCompleteCE)
        {
            // Overrides the host picked in the dialog with the one the login actually reports.
            hostName = ((BLoginCompleteCE)event).getHostName();
            loggedIn = true;
            Object[] p =
            {
                getShortHostName()
            };
            BSwingUtilities.setJLabelText(statusLabel,
                BDialect.getString(this, "loggedInTo", p));
            // Disables the login item and enables the logout item.
            setMenuStatus(false, true);
        }
        else if (event instanceof BLogoutCompleteCE)
        {
            loggedIn = false;
            setMenuStatus(true, false);
            BSwingUtilities.setJLabelText(statusLabel,
                BDialect.getString(this, "notLoggedIn"));
        }
        else if (event instanceof BDialectChangeCE)
        {
            // dlg is assigned only when login is chosen and is never cleared here, so the last
            // dialog shown is relabelled as well.
            doDialect();

            if (dlg != null)
            {
                dlg.doDialect();
            }
        }
    }

    /**
     * The first argument enables the login item and the second the logout item, whatever the
     * parameter names say.
     */
    private void setMenuStatus(boolean logout, boolean login)
    {
        BSwingUtilities.setJComponentEnabled(loginMenuItem, logout);
        BSwingUtilities.setJComponentEnabled(logoutMenuItem, login);
    }

    public void setup(BStringList args)
    {
        loginMenuItem.addActionListener(new onLogin());
        BAddMenuItemCE addMenuItemEvent =
            new BAddMenuItemCE(this, new BString(this, "menuName"));
        addMenuItemEvent.setPreferredMenuMnemonic(new BString(this, "menuKey"));

        addMenuItemEvent.addMenuItem(loginMenuItem, new BString(this, "login"));

        logoutMenuItem.addActionListener(new onLogout());
        // Logout starts disabled and is enabled only after a login succeeds.
        logoutMenuItem.setEnabled(false);
        addMenuItemEvent.addMenuItem(logoutMenuItem,
            new BString(this, "logout"));

        dispatchEvent(addMenuItemEvent);

        addLoginStatus();
        // Gives the label its first text; loggedIn is still false, so it reads as not logged in.
        doDialect();
    }

    // Class for login event handler
    class onLogin
        implements ActionListener
    {
        public void actionPerformed(ActionEvent e)
        {
            // Each click builds a new dialog and replaces dlg, so later dialect refreshes and the
            // close handler use the newest one.
            dlg = new BLoginDlg(BClientGui.this, new BOnClose());
            
            // Event for the dailoge to get a list of available servers
            BGetServersCE getServersCE =
                new BGetServersCE(this, new BGetServersCC(dlg));
            // Dispatched before the dialog is shown, so BGetServersCC can fill the combo box as
            // soon as the list arrives.
            dispatchEvent(getServersCE);

            // Now display the dialog
            dlg.show();
        }
    }

    // Dialog on close enents
    class BOnClose
        implements BDialogDone
    {
        public void onClose(BDialog dlg, int action)
        {
            // 1 is the code BLoginDlg closes with when OK is pressed; Cancel closes with 2, which
            // does nothing here.
            if (action == 1)
            {
                // Stored before the outcome is known, because BLoginCC later reads it through
                // getShortHostName for the logged-in text.
                hostName = BClientGui.this.dlg.getHostName();

                // Fixed port used for the login connection
                int portNumber = 9999;

                BCommandEvent e;
                e = new BNetLoginCE(this, hostName, portNumber,
                        BClientGui.this.dlg.getUsername(),
                        BClientGui.this.dlg.getPassword());
                // Attached before dispatch so the handler can report success or failure back to
                // BLoginCC.
                e.setCompletionObject(new BLoginCC());
                dispatchEvent(e);
                // This text is not translated, and because loggedIn is still false, a dialect
                // change before the reply replaces it with the not-logged-in text.
                BSwingUtilities.setJLabelText(statusLabel, "In progress");

                // Both items stay disabled while the request is pending; BLoginCC enables exactly
                // one of them again.
                setMenuStatus(false, false);
            }
        }
    }

    // Server list command complete
    class BGetServersCC
        extends BCommandComplete
    {
        // We need this so we can set the server list model
        BLoginDlg dlg = null;

        /**
         * Keeps the dialog that asked for the list, so the result still reaches it even if another
         * click has replaced BClientGui.dlg.
         */
        public BGetServersCC(BLoginDlg dlg)
        {
            this.dlg = dlg;
        }

        public void doComplete(BCommandEvent createEvent, int result)
        {
            BGetServersCE aCreateEvent = ((BGetServersCE)createEvent);
            dlg.setServerListModel(aCreateEvent.getServerListModel());
        }
    }

    // Login commnd complete
    class BLoginCC
        extends BCommandComplete
    {
        public BLoginCC()
        {
        }

        /**
         * Reports failure on either path, when the command itself fails or when it succeeds but
         * the server refused the login, and both show the event's message through the "loginFail"
         * string.
         */
        public void doComplete(BCommandEvent createEvent, int result)
        {
            BNetLoginCE aCreateEvent = ((BNetLoginCE)createEvent);

            if (result == BCommandComplete.kSuccess)
            {
                // True only when the handler set the error code to 0; the default of -1 means an
                // unanswered login counts as failed.
                if (aCreateEvent.isLoggedIn())
                {
                    Object[] p =
                    {
                        getShortHostName()
                    };
                    BSwingUtilities.setJLabelText(statusLabel,
                        BDialect.getString(this, "loggedInTo", p));

                    setMenuStatus(false, true);
                }
                else
                {
                    Debug.doPrintln("Login failed");
                    BSwingUtilities.setJLabelText(statusLabel,
                        BDialect.getString(this, "notLoggedIn"));

                    Object[] p =
                    {
                        aCreateEvent.getMessage()
                    };
                    doMessage(BDialect.getString(this, "loginFail", p),
                        1);
                    setMenuStatus(true, false);
                }
            }
            else
            {
                Debug.doPrintln("Login failed");
                BSwingUtilities.setJLabelText(statusLabel,
                    BDialect.getString(this, "notLoggedIn"));

                Object[] p =
                {
                    aCreateEvent.getMessage()
                };
                doMessage(BDialect.getString(this, "loginFail", p),
                    1);
                setMenuStatus(true, false);
            }
        }
    }

    // Class for logout event handler
    class onLogout
        implements ActionListener
    {
        public onLogout()
        {
        }

        /**
         * Resets the menus and label straight away without waiting; loggedIn changes only when a
         * BLogoutCompleteCE arrives, and the label text here is not translated.
         */
        public void actionPerformed(ActionEvent e)
        {
            BNetLogoutCE event = new BNetLogoutCE(this);
            dispatchEvent(event);
            setMenuStatus(true, false);
            BSwingUtilities.setJLabelText(statusLabel, "Not logged in");
        }
    }
}
