/*
 * Builds the chat GUI plugin and keeps the logged-in chat user in step with the server. setup
 * registers a "New Room" menu item, a preferences panel and a "chat" console command. A completed
 * login creates a BChatUser from the preferences and asks the server to add it. Only when that add
 * succeeds does BAddUserCC adopt the server's user and build the windows. Later events reload the
 * windows on room changes, push preference edits to the server, or close the chat window. Closing
 * that window sends a remove-user request and then clears currentUser, which every path shares.
 */
package au.edu.qualadex.synergy.plugin.roomgui;

import au.edu.qualadex.synergy.debug.Debug;
import au.edu.qualadex.synergy.kernel.BCommandComplete;
import au.edu.qualadex.synergy.kernel.BCommandEvent;
import au.edu.qualadex.synergy.kernel.BPlugin;
import au.edu.qualadex.synergy.lib.BStringList;
import au.edu.qualadex.synergy.plugin.client.event.BLoginCompleteCE;
import au.edu.qualadex.synergy.plugin.client.event.BLogoutCompleteCE;
import au.edu.qualadex.synergy.plugin.command.BOnCommand;
import au.edu.qualadex.synergy.plugin.command.event.BRegisterCmdCE;
import au.edu.qualadex.synergy.plugin.dialect.BString;
import au.edu.qualadex.synergy.plugin.mod13.bwt.BWindowAdapter;
import au.edu.qualadex.synergy.plugin.mod13.bwt.BWindowEvent;
import au.edu.qualadex.synergy.plugin.mod13.event.BAddMenuItemCE;
import au.edu.qualadex.synergy.plugin.mod13.event.BAddWindowCE;
import au.edu.qualadex.synergy.plugin.mod13.event.BCloseWindowCE;
import au.edu.qualadex.synergy.plugin.mod13.event.BRemoveMenuItemCE;
import au.edu.qualadex.synergy.plugin.prefs.event.BAddPrefsCE;
import au.edu.qualadex.synergy.plugin.prefs.event.BUpdatePrefsCE;
import au.edu.qualadex.synergy.plugin.rooms.BChatUser;
import au.edu.qualadex.synergy.plugin.rooms.BRoom;
import au.edu.qualadex.synergy.plugin.rooms.event.BAddUserCE;
import au.edu.qualadex.synergy.plugin.rooms.event.BChatMsgCE;
import au.edu.qualadex.synergy.plugin.rooms.event.BCreateRoomCE;
import au.edu.qualadex.synergy.plugin.rooms.event.BEditUserCE;
import au.edu.qualadex.synergy.plugin.rooms.event.BGetRoomsCE;
import au.edu.qualadex.synergy.plugin.rooms.event.BKickCE;
import au.edu.qualadex.synergy.plugin.rooms.event.BRemoveUserCE;
import au.edu.qualadex.synergy.plugin.rooms.event.BRoomChangeCE;
import au.edu.qualadex.synergy.plugin.userdb.BInvalidPropertyException;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.InputStream;
import java.io.PrintStream;
import java.util.Vector;

import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

public class BRoomGui extends BPlugin
{
    // Main window
    BNavigate window = null;

    // Chat window
    BChatGui chatGui = null;

    BPrefsPanel prefsPanel = null;

    /**
     * Null whenever the user is not in the chat. It is set at login, then replaced by the server's
     * copy or cleared in BAddUserCC, and cleared again when the chat window closes.
     */
    BChatUser currentUser = null;
    /**
     * Copies of the values last applied from the preferences panel, written only by doPrefUpdate.
     */
    String currentName = null;
    String currentNick = null;
    int currentAge = 0;

    // Default Room Menu Item
    JMenuItem menuItem;

    public BRoomGui()
    {
    }

    /**
     * Needs chatGui, which exists only after a successful add-user completion.
     */
    public void doChangeRoom()
    {
        chatGui.doChangeRoom();
    }

    /**
     * Only the chat window is handed to the window manager through BAddWindowCE. The listener is
     * attached before dispatch, so closing that window sends the remove-user request.
     */
    private void createWindow()
    {
        // Create Main and Chat Windows
        window = new BNavigate(this);
        chatGui = new BChatGui(this);

        // adjust size of chat window
        chatGui.setSize(800, 600);

        Debug.doPrintln("Creating window");

        // Add Chat Window
        BAddWindowCE addWindow = new BAddWindowCE(this, chatGui, new BString(
                this, "chat"));
        addWindow.addWindowListener(new BChatWindowListener());
        dispatchEvent(addWindow);
    }

    /**
     * Edits currentUser in place, then sends the whole object to the server. If setName throws,
     * the nickname and age are left unchanged and no edit is sent. The caller guarantees that
     * currentUser is non-null.
     */
    private void doPrefUpdate()
    {
        currentName = prefsPanel.getName();
        Debug.doPrintln("BRoomGui:doPrefUpdate:currentName: " + currentName);
        currentNick = prefsPanel.getNickname();
        Debug.doPrintln("BRoomGui:doPrefUpdate:currentNick: " + currentNick);
        currentAge = prefsPanel.getAge();
        Debug.doPrintln("BRoomGui:doPrefUpdate:currentName: " + currentName);
        try
        {
            currentUser.setName(prefsPanel.getName());
            currentUser.setNickname(prefsPanel.getNickname());
            currentUser.setAge(prefsPanel.getAge());

            dispatchEventServer(new BEditUserCE(this, currentUser,
                                                new BEditUserCC()));
        }
        catch (BInvalidPropertyException e)
        {
            e.printStackTrace();
        }
    }

    public BChatUser getCurrentUser() {
	return currentUser;
    }

    /**
     * Dispatches on the concrete event type. The login branch reads prefsPanel, so setup must have
     * run first.
     */
    public void onBCommandEvent(Object aSource, BCommandEvent aEvent)
    {
        if (aEvent instanceof BLoginCompleteCE)
        {
            BLoginCompleteCE e = (BLoginCompleteCE) aEvent;
            BChatUser user = new BChatUser();

            Debug.doPrintln("e.getUsername() returns: " + e.getUserName());

            // Set user name and nick
            try
            {
                // An empty preference name falls back to the login name and writes it back to the
                // panel. For example, a login as "alice" with a blank panel name gives both the
                // user and the panel the name "alice".
                if (prefsPanel.getName().equals(""))
                {
                    user.setName(e.getUserName());
                    prefsPanel.setName(e.getUserName());
                }
                else
                {
                    user.setName(prefsPanel.getName());
                }
            }
            catch (BInvalidPropertyException ee)
            {
                ee.printStackTrace();
            }
            // The nickname and age are copied even if setting the name failed.
            user.setNickname(prefsPanel.getNickname());
            user.setAge(prefsPanel.getAge());


            // Set before the server answers, so the preferences branch can already see a user.
            // BAddUserCC later swaps it or clears it.
            currentUser = user;

            // Add users to user base
            dispatchEventServer(new BAddUserCE(this, user, new BAddUserCC()));
        }
        else if (aEvent instanceof BChatMsgCE)
        {
            // Only events whose network status is 3 are shown and completed. Any other status is
            // left uncompleted here.
            if (aEvent.getNetworkStatus() == 3)
            {
                Debug.doPrintln("got BChatMsgCE");
                BChatMsgCE e = (BChatMsgCE) aEvent;
                Debug.doPrintln(e.getMessage());
                // Assumes the chat window already exists.
                chatGui.getChatPanel().doGetChat(e);
                e.doComplete(BCommandComplete.kSuccess);
            }
        }
        else if (aEvent instanceof BRoomChangeCE)
        {
            // window and chatGui are created together, after the add-user completion, chatGui
            // last. A room change that arrives earlier is still completed, but nothing is reloaded.
            if (chatGui != null)
            {
                window.reload();
                chatGui.reload();
        }
            aEvent.doComplete(BCommandComplete.kSuccess);
    }
    else if (aEvent instanceof BUpdatePrefsCE)
    {
        // The profile changes on OK alone, and only while the user is in the chat.
        if (((BUpdatePrefsCE) aEvent).isOk() && currentUser != null)
        {
            doPrefUpdate();
        }
    } else if (aEvent instanceof BKickCE || aEvent instanceof BLogoutCompleteCE) {
	// Being kicked or logging out only closes the chat window; the server takes the user out of
	// the chat.
	dispatchEvent(new BCloseWindowCE(this, chatGui));
    }
}

    /**
     * Completion of the add-user request. On success it adopts the server's user object and only
     * then builds the windows; otherwise the user is not in the chat.
     */
    class BAddUserCC
            extends BCommandComplete
    {
        public void doComplete(BCommandEvent aEvent, int aStatus)
        {
            Debug.doPrintln("BRoomGui:BAddUserCC:doComplete:event: " + aEvent +
                                " status: " + aStatus);
            if (aStatus != BCommandComplete.kSuccess)
            {
                currentUser = null;
                return;
            }
            BAddUserCE e = (BAddUserCE) aEvent;
            // From here on, edit and remove requests carry the object the server returned rather
            // than the one built at login.
            currentUser = e.getUser();
            createWindow();
        }
    }

    /**
     * Logs the result only; a failed removal does not change local state.
     */
    class BRemoveUserCC
            extends BCommandComplete
{	
        public void doComplete(BCommandEvent aEvent, int aStatus)
        {
            Debug.doPrintln("BRoomGui:BRemoveUserCC:doComplete:event: " +
                            aEvent + " status: " + aStatus);
        }
    }

    /**
     * Logs the result only; currentUser already holds the edited values whatever the server
     * answers.
     */
    class BEditUserCC
            extends BCommandComplete
    {
        public void doComplete(BCommandEvent aEvent, int aStatus)
        {
            Debug.doPrintln("BRoomGui:BEditUserCC:doComplete:event: " + aEvent +
                                " status: " + aStatus);
        }
    }

    class BChatWindowListener
            extends BWindowAdapter
    {
        public void windowClosing(BWindowEvent event)
        {
            Debug.doPrintln("/n Window Closing ");

            // Remove user from list
            BRemoveUserCE e = new BRemoveUserCE(this, currentUser,new BRemoveUserCC());
            // This must arrive before windowClosed, which nulls currentUser; otherwise the request
            // would carry null.
            dispatchEventServer(e);
        }

        public void windowClosed(BWindowEvent event)
        {
            // However the window closes, the user is no longer in the chat.
            currentUser = null;
        }
    }

    // Creates the preferences panel and registers it
    private void registerPrefs()
    {
        // Must exist before any login event, because onBCommandEvent reads it unguarded.
        prefsPanel = new BPrefsPanel();
        Debug.doPrintln("In RegisterPrefs");
        dispatchEvent(new BAddPrefsCE(this, prefsPanel,
                                      new BString(this, "preferencetab"),
                                      new BString(this, "tooltip")));
        Debug.doPrintln("dispatched Prefs Event");
    }

    private void registerMenu()
    {
	menuItem = new JMenuItem ("New Room");
	menuItem.addActionListener(new onNewRoom());
	BRemoveMenuItemCE regMen = new BAddMenuItemCE(this, menuItem,
						      new BString(this, "newroom"),
						      new BString(this, BAddMenuItemCE.kEditMenu));
	regMen.addMenuItem(menuItem, new BString (this, "newroom"));
	dispatchEvent(regMen);
    }

    /**
     * Registration order is menu, then preferences, then the "chat" command. All three are sent
     * through the local dispatcher, not the server one.
     */
    public void setup(BStringList args)
    {
	    registerMenu();
	    registerPrefs();
            dispatchEvent(new BRegisterCmdCE(this, "chat", new BChatCmd()));
    }
    
    /**
     * Hands the returned rooms to the control panel, then logs each name. Every element must be a
     * BRoom or the logging cast fails.
     */
    class BGetRoomsCC extends BCommandComplete
    {
	public void doComplete (BCommandEvent ce, int operation)
	{
	    Debug.doPrintln ("got list of rooms");
	    // The second argument of doComplete is not checked, so the rooms are read whatever the
	    // outcome.
	    BGetRoomsCE e = (BGetRoomsCE) ce;
	    Vector rooms = e.getRooms();
	    
	    chatGui.getControlPanel().updateRooms(rooms);
	    for (int i = 0; i < rooms.size(); i++)
	    {
	        Debug.doPrintln(((BRoom)rooms.get(i)).getName());
	    }
	}
    }

    class onRooms implements ActionListener
    {
	public void actionPerformed (ActionEvent ae)
	{
	    Debug.doPrintln("Listing the rooms");
	    BGetRoomsCE e = new BGetRoomsCE (this, new BGetRoomsCC());
	    dispatchEventServer(e);
	}
    }

    /**
     * A Cancel makes the dialog return null, and no room is requested. An empty entry still passes
     * the check and is sent as a room name "". No completion object is attached.
     */
    class onNewRoom implements ActionListener 
    {
	public void actionPerformed (ActionEvent ae)
	{
	    String s = (String)JOptionPane.showInputDialog(
					null,
					"Entrer room name :",
					"New Room",
					JOptionPane.PLAIN_MESSAGE,
					null,
					null,
					"");
	    if ( ( s != null ) ){
		//create a room
		BCreateRoomCE e = new BCreateRoomCE(this,s,null);

		//dispatch the room
		dispatchEventServer(e);
	    }
	}
    }

    /**
     * The console command ignores its arguments and always sends one fixed message attributed to
     * "System", then returns 0.
     */
    class BChatCmd
            implements BOnCommand
    {
        public String getHelp(BStringList argv)
        {
            return "Send BChatMsgCE event (NYI)";
        }

        public int onCommand(BStringList argv, InputStream in, PrintStream out)
        {
            Debug.doPrintln("Sending chat message");
            BChatMsgCE e = new BChatMsgCE(this,
                                          "This is a test",
                                          "System");
            dispatchEventServer(e);
            return 0;
        }
    }
}
