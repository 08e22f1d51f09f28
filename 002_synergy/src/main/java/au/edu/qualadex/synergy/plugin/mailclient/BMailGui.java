/*
 * Plugs a mail client into the kernel's event system. On setup it registers a "mail" shell
 * command, prepares a status widget, adds a menu and a toolbar, and hands its preferences panel to
 * the preferences plugin, all by dispatching command events. Incoming BDirectMailCE events append
 * the message to the shared receivedMessages vector and add the status widget once. Depending on
 * live preference check boxes, they also open a read-only BMailWindow and beep. Compose windows
 * and the command split a separator-delimited receiver string with getReceivers and send a BMailCE
 * to the server. BViewMessagesWindow shows the same vector through a table model, so deleting
 * there changes the plugin's list directly.
 */
package au.edu.qualadex.synergy.plugin.mailclient;

import au.edu.qualadex.synergy.debug.Debug;
import au.edu.qualadex.synergy.kernel.BCommandComplete;
import au.edu.qualadex.synergy.kernel.BCommandEvent;
import au.edu.qualadex.synergy.kernel.BPlugin;
import au.edu.qualadex.synergy.kernel.event.BBootCE;
import au.edu.qualadex.synergy.lib.BGridBagConstraints;
import au.edu.qualadex.synergy.lib.BStringList;
import au.edu.qualadex.synergy.lib.BTextArea;
import au.edu.qualadex.synergy.plugin.addressbook.event.BAddressDisplayCE;
import au.edu.qualadex.synergy.plugin.command.BOnCommand;
import au.edu.qualadex.synergy.plugin.command.event.BRegisterCmdCE;
import au.edu.qualadex.synergy.plugin.command.event.BStandardOutCE;
import au.edu.qualadex.synergy.plugin.dialect.BDialect;
import au.edu.qualadex.synergy.plugin.dialect.BString;
import au.edu.qualadex.synergy.plugin.dialect.event.BDialectChangeCE;
import au.edu.qualadex.synergy.plugin.directsvr.event.BDirectMailCE;
import au.edu.qualadex.synergy.plugin.help.BHelpItem;
import au.edu.qualadex.synergy.plugin.help.BHelpTreeModel;
import au.edu.qualadex.synergy.plugin.help.event.BRegisterHelpCE;
import au.edu.qualadex.synergy.plugin.mod13.bwt.BSwingUtilities;
import au.edu.qualadex.synergy.plugin.mod13.event.BAddMenuItemCE;
import au.edu.qualadex.synergy.plugin.mod13.event.BAddStatusCE;
import au.edu.qualadex.synergy.plugin.mod13.event.BAddToolBarCE;
import au.edu.qualadex.synergy.plugin.mod13.event.BAddWindowCE;
import au.edu.qualadex.synergy.plugin.mod13.event.BCloseWindowCE;
import au.edu.qualadex.synergy.plugin.mod13.event.BRemoveStatusCE;
import au.edu.qualadex.synergy.plugin.prefs.event.BAddPrefsCE;
import au.edu.qualadex.synergy.plugin.smtpsvr.event.BMailCE;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.table.AbstractTableModel;

/**
 * The main plugin for the mail client.  As a plugin it is responsible for 
 * managing the folowing concerns:
 * <ul>
 * <li> Managing the presentation views of the data (ie. BViewMessagesWindow 
 * displays recieved messages) </li>
 * <li> Maintaining persistent representation of received data (ie. 
 * receivedMessages) </li>
 * <li> Managing the user-customisable aspects of the display (ie. 
 * BMailPreferences) </li>
 * <li> Managing the presentation widgets affecting and effected by the state of
 * the data (ie. statusPanel)</li>
 * </ul>
 * @see BMessage, BPlugin
 */
public class BMailGui extends BPlugin {
    
    /** List of messages previously recieved */
    Vector receivedMessages = new Vector();
    
    /** Preferences and their associated presentation */
    BMailPreferences mailPrefs = new BMailPreferences(this);

    boolean openOnReceive = false;

    boolean soundOnReceive = true;

    /** Has this client displayed the mail status widget */
    boolean statusAttended = false;
    
    /** Mail client status (displayed in the task bar) */
    ImageIcon noMailIcon = null;

    /**
     * Loaded in doDialect from a resource path looked up in the dialect, so it stays null until
     * setup has run doDialect.
     */
    ImageIcon newMailIcon = null;

    /**
     * The only child of statusPanel. onMailStatusAction listens on it, so a double-click here
     * opens the received-messages window.
     */
    JLabel statusLabel = new JLabel();

    /**
     * The same panel instance is sent in both BAddStatusCE and BRemoveStatusCE, and it is built
     * once in setupMailStatus.
     */
    JPanel statusPanel = new JPanel();

    /**
     * Sets statusAttended after dispatching, so onBCommandEvent adds the panel only on the first
     * arrival until closeViewWindow clears the flag again.
     */
    private void addMailStatus() {
	dispatchEvent(new BAddStatusCE(this, statusPanel));
	statusAttended = true;
    }

    /**
     * Builds compose and view buttons from images under the plugin's resource folder and sends
     * both in one BAddToolBarCE. They use the same listener classes as the menu items, so toolbar
     * and menu behave identically.
     */
    private void addMailToolBar() {
	JButton newMsgButton, viewMsgButton;
	String imgLocation = new String(
		"/au/edu/qualadex/synergy/plugin/mailclient/images/");
	newMsgButton = new JButton(BSwingUtilities.getImage(this,
		imgLocation + "messagesend.gif"));
	viewMsgButton = new JButton(BSwingUtilities.getImage(this,
		imgLocation + "messageview.gif"));
	// Add tooltips
	newMsgButton.setToolTipText(new BString(this, "composemessage")
		.toString());
	viewMsgButton.setToolTipText(new BString(this, "receivedmessages")
		.toString());
	// Add action
	newMsgButton.addActionListener(new onSendMessage());
	viewMsgButton.addActionListener(new onViewMessages());
	BAddToolBarCE e = new BAddToolBarCE(this, 85);
	e.addButton(newMsgButton);
	e.addButton(viewMsgButton);
	dispatchEvent(e);
    }

    /**
     * Opens a dialog BMailWindow. A non-null message gives a read-only view of a received mail,
     * while null, as passed by onSendMessage, gives an empty compose form. The plugin is passed
     * twice, as the window's plugin and as its dispatch parent.
     */
    private void addMailWindow(BMessage message) {
	BMailWindow win = new BMailWindow(this, message, this);
	BAddWindowCE e = new BAddWindowCE(this, win, new BString(this,
		"windowtitle"));
	e.setDialog(true);
	Debug.doPrintln("\nBMailGui: addMailWindow: Adding a mail window");
	dispatchEvent(e);
    }

    /**
     * Registers one menu with compose and view items. The menu name, item labels and mnemonic are
     * BString dialect keys rather than literal text.
     */
    private void addMessagingMenu() {
	AbstractButton composeMessageItem = new JMenuItem();
	AbstractButton viewReceivedItem = new JMenuItem();
	// Add the instant messaging menu item to the menu
	BAddMenuItemCE cse = new BAddMenuItemCE(this, new BString(this,
		"menuName"));
	cse.addMenuItem(composeMessageItem,
		new BString(this, "send"));
	cse.addMenuItem(viewReceivedItem, new BString(this,
		"view"));
	cse.setPreferredMenuMnemonic(new BString(this, "menuKey"));
	composeMessageItem.addActionListener(new onSendMessage());
	viewReceivedItem.addActionListener(new onViewMessages());
	dispatchEvent(cse);
	Debug.doPrintln("\nBMailGui: addMessagingMenu: dispatched add menu event");
    }

    /**
     * The window's table model keeps this very receivedMessages vector, so rows deleted in the
     * window are removed from the plugin's list.
     */
    private void addViewMessagesWindow() {
	BViewMessagesWindow win = new BViewMessagesWindow(this,
		receivedMessages, this);
	BAddWindowCE e = new BAddWindowCE(this, win, new BString(this,
		"ReceivedMessages"));
	e.setDialog(true);
	Debug.doPrintln("\nBMailGui: addViewMessagesWindow: Adding a view window");
	dispatchEvent(e);
    }

    /**
     * Sends the text to standard output via BStandardOutCE. BMailWindow's address-book completion
     * uses it for error reports.
     */
    void displayErrorMessage(String message) {
	dispatchEvent(new BStandardOutCE(this, message));
    }

    /**
     * Called from setup and on every BDialectChangeCE. It reloads both icon objects and relabels
     * the preferences panel, but does not set the status label's icon, so the label keeps the icon
     * object it already holds.
     */
    protected void doDialect() {
	noMailIcon = BSwingUtilities.getImage(this, BDialect.getString(this,
		"noMailIcon"));
	newMailIcon = BSwingUtilities.getImage(this, BDialect.getString(this,
		"newMailIcon"));
	mailPrefs.doDialect();
    }

    /**
     * The only dependency is the BWindowManager plugin, named by class; windows, menus, toolbar
     * and status widget are all added through its events.
     */
    public BStringList getDependancies() {
	BStringList list = new BStringList();
	list.add("au.edu.qualadex.synergy.plugin.mod13.BWindowManager");
	return list;
    }

    /**
     * Splits text into receivers by comparing each one-character substring with the dialect
     * separator. The separator therefore matches only when it is a single character. Spaces are
     * kept, so with ";" the text "a; b" gives "a" and " b".
     */
    private BStringList getReceivers(String text) {
	// Break apart the received string into recepients
	BStringList tempReceivers = new BStringList();
	// Empty input returns null rather than an empty list. sendButton_ActionPerformed relies on
	// null to refuse sending.
	if (text.length() > 0) {
	    String receiver = new String();
	    for (int i = 0; i < text.length(); i++) {
		// The separator is looked up again for every character. With ";" the text "a;;b" gives
		// "a", "" and "b", because the empty piece between adjacent separators is still added.
		if (text.substring(i, i + 1).equals(
			BDialect.getString(this, "separator"))) {
		    tempReceivers.add(receiver);
		    receiver = new String();
		} else {
		    receiver += text.charAt(i);
		}
	    }
	    // Only a non-empty trailing piece is kept, so "a;b;" gives just "a" and "b".
	    if (receiver.length() > 0) {
		tempReceivers.add(receiver);
	    }
	    return tempReceivers;
	} else {
	    return null;
	}
    }

    /**
     * Single entry point for kernel events: boot registers help, direct mail is stored and
     * announced, and a dialect change reloads icons and preference labels. Other event types are
     * ignored.
     */
    public void onBCommandEvent(Object source, BCommandEvent e) {
	if (e instanceof BBootCE) {
	    registerHelp();
	} else if (e instanceof BDirectMailCE) {
	    Debug.doPrintln("\nBMailGui: onCE: received direct message");
	    BMessage message = (BMessage) (((BDirectMailCE) e).getMessage());
	    // Appended at the end, so in the view window's table the newest message is the last row.
	    receivedMessages.addElement(message);
	    if (!statusAttended) {
		addMailStatus();
	    }
	    // The display and sound preferences are read from the check boxes at arrival time, so a
	    // change in the preferences panel applies to the next message.
	    if (mailPrefs.isDisplay()) {
		addMailWindow(message);
	    }
	    if (mailPrefs.isSoundEnabled()) {
		(new JPanel()).getToolkit().beep();
	    }
	} else if (e instanceof BDialectChangeCE) {
	    doDialect();
	}
    }

    /**
     * Builds a flat help tree under a model named Messaging. All four items are added with a null
     * parent, and each points at an HTML page in the plugin's help resource folder. Any exception
     * is printed and swallowed, so a help failure does not break boot handling.
     */
    private void registerHelp() {
	try {
	    BHelpTreeModel model = new BHelpTreeModel("Messaging");
	    String imageLocation = "/au/edu/qualadex/synergy/plugin/mailclient/help/";
	    BHelpItem messagingItem = new BHelpItem("Messaging",
		    imageLocation + "messaging.html");
	    BHelpItem sendMessageItem = new BHelpItem(
		    "Sending an Instant or Email Message", imageLocation
			    + "sendMessage.html");
	    BHelpItem viewMessagesItem = new BHelpItem(
		    "Viewing Instant Messages", imageLocation
			    + "viewMessages.html");
	    BHelpItem deleteMessagesItem = new BHelpItem(
		    "Deleting Instant Messages", imageLocation
			    + "deleteMessages.html");

	    model.addHelpItem(null, messagingItem);
	    model.addHelpItem(null, sendMessageItem);
	    model.addHelpItem(null, viewMessagesItem);
	    model.addHelpItem(null, deleteMessagesItem);

	    dispatchEvent(new BRegisterHelpCE(this, model));
	} catch (Exception e) {
	    e.printStackTrace();
	}
    }

    /**
     * Sends the same statusPanel instance that addMailStatus added.
     */
    private void removeMailStatus() {
	dispatchEvent(new BRemoveStatusCE(this, statusPanel));
    }

    /**
     * Shows the new-mail icon with a fixed dialect tooltip.
     */
    private void setStatusNew() {
	statusLabel.setIcon(newMailIcon);
	statusPanel.setToolTipText(BDialect.getString(this, "newMailTip"));
    }

    /**
     * The tooltip is the dialect pattern receivedMailTip formatted with the message count as its
     * only argument. With three stored messages the pattern receives 3.
     */
    private void setStatusNormal() {
	statusLabel.setIcon(noMailIcon);
	Object[] emails = { new Integer(receivedMessages.size()) };
	statusPanel.setToolTipText(BDialect.formatText(BDialect.getString(this,
		"receivedMailTip"), emails));
    }

    /**
     * Order matters: doDialect loads the icons before setupMailStatus puts one on the label. The
     * mail command is registered first, and the preferences panel is offered last with its dialect
     * tab name and tooltip.
     */
    public void setup(BStringList list) {
	dispatchEvent(new BRegisterCmdCE(this, "mail", new BMailCmd()));
	doDialect();
	setupMailStatus();
	addMessagingMenu();
	addMailToolBar();
	dispatchEvent(new BAddPrefsCE(this, mailPrefs, mailPrefs
		.getPrefTabString(), mailPrefs.getPrefToolTip()));
    }

    /**
     * Prepares the status panel once: a one-row grid holding the centred label with a double-click
     * listener. The panel is not shown here; addMailStatus dispatches it on the first arrival.
     */
    private void setupMailStatus() {
	statusPanel.setSize(30, 25);
	statusPanel.setLayout(new GridLayout(1, 0));
	statusLabel.setVerticalAlignment(SwingConstants.CENTER);
	statusLabel.setHorizontalAlignment(SwingConstants.CENTER);
	setStatusNormal();
	statusPanel.add(statusLabel);
	statusLabel.addMouseListener(new onMailStatusAction());
	statusLabel.setIcon(newMailIcon);
	statusPanel.setToolTipText(BDialect.getString(this, "newMailTip"));
    }

    /**
     * Helper class for user actions in the messaging view
     */
    class onMailStatusAction implements MouseListener {
	public void mouseClicked(MouseEvent e) {
	}

	public void mouseEntered(MouseEvent e) {
	}

	public void mouseExited(MouseEvent e) {
	}

	public void mousePressed(MouseEvent e) {
	}

	/**
	 * Acts on release with click count 2, so each double-click opens another view window. The
	 * other mouse callbacks do nothing.
	 */
	public void mouseReleased(MouseEvent e) {
	    if (e.getClickCount() == 2) {
		addViewMessagesWindow();
	    }
	}
    }

    /**
     * One panel serves two modes, chosen by whether a message is given. It is either a read-only
     * display of a received mail with an OK button, or a compose form with To, Send and Cancel
     * buttons. All buttons share one MailGuiAction listener, and closing goes through the parent
     * plugin's BCloseWindowCE.
     */
    public static class BMailWindow extends JPanel {
	
        /**
         * Used for plugin state such as preferences and receiver parsing, while parent is used for
         * dispatching. BMailGui passes itself as both.
         */
        private final BMailGui mailGui;

	JButton toButton;

	JLabel fromLabel;

	JScrollPane receiversScrollPane;

	/**
	 * Holds the sender in read mode and the editable receiver list in compose mode. In compose
	 * mode its text is what getReceivers parses when sending.
	 */
	BTextArea toAndFromField;

	JLabel subjectLabel;

	JLabel msgLabel;

	JTextField subjectField;

	JScrollPane messageScrollPane;

	BTextArea messageArea;

	JButton sendButton;

	JButton cancel_deleteButton;

	JButton okButton;

	GridBagLayout gridBagLayout;

	/**
	 * Null in compose mode. doDialect tests it again to choose which labels to set, so it must not
	 * change after construction.
	 */
	BMessage directMessage;

	BMailGui parent;

	public BMailWindow(BMailGui plugin, BMessage message, BMailGui parent) {
	    this.mailGui = plugin;
	    toButton = new JButton();
	    fromLabel = new JLabel();
	    receiversScrollPane = new JScrollPane(
		    ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
		    ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
	    toAndFromField = new BTextArea();
	    subjectLabel = new JLabel();
	    msgLabel = new JLabel();
	    subjectField = new JTextField();
	    messageScrollPane = new JScrollPane(
		    ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
		    ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
	    messageArea = new BTextArea();
	    sendButton = new JButton();
	    cancel_deleteButton = new JButton();
	    okButton = new JButton();
	    gridBagLayout = new GridBagLayout();

	    this.directMessage = message;
	    this.parent = parent;

	    setLayout(gridBagLayout);
	    setSize(492, 328);

	    // Row 0 spans columns 1 to 3 for the address field. Column 0 of that row receives
	    // fromLabel or toButton further down, depending on mode.
	    add(receiversScrollPane, new BGridBagConstraints(1, 0, 3, 1, 1.0,
		    0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
		    new Insets(5, 5, 5, 5), 0, 7));
	    toAndFromField.setLineWrap(true);
	    receiversScrollPane.getViewport().add(toAndFromField, null);

	    subjectLabel.setForeground(Color.black);
	    this.add(subjectLabel, new BGridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
		    GridBagConstraints.WEST, GridBagConstraints.NONE,
		    new Insets(5, 5, 5, 5), 0, 0));
	    this.add(subjectField, new BGridBagConstraints(1, 1, 3, 1, 1.0, 0.0,
		    GridBagConstraints.WEST,
		    GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 5));

	    msgLabel.setForeground(Color.black);
	    // Only row 2 has vertical weight 1.0, so extra height goes to the message label and
	    // message area.
	    add(msgLabel, new BGridBagConstraints(0, 2, 1, 1, 0.0, 1.0,
		    GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
		    new Insets(5, 5, 5, 5), 0, 0));
	    add(messageScrollPane, new BGridBagConstraints(1, 2, 3, 1, 1.0, 1.0,
		    GridBagConstraints.CENTER, GridBagConstraints.BOTH,
		    new Insets(5, 5, 5, 5), 0, 0));
	    messageArea.setFont(new Font("Dialog", Font.PLAIN, 12));
	    messageArea.setLineWrap(true);
	    messageScrollPane.getViewport().add(messageArea, null);

	    // The mode is chosen here: a received message fills and disables every field, while null
	    // leaves them editable and adds the compose buttons.
	    if (message != null) {
		// Composed by other's
		add(fromLabel, new BGridBagConstraints(0, 0, 1, 1,
			0.0, 0.0, GridBagConstraints.WEST,
			GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 10, 0));
		// In read mode row 3 holds only the OK button, in column 1.
		this.add(okButton, new BGridBagConstraints(1, 3, 1, 1, 0.0, 0.0,
			GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
			new Insets(5, 5, 5, 5), 10, 2));

		// The field is labelled From here, so it holds the sender.
		toAndFromField.setText(message.getSender());
		toAndFromField.setEnabled(false);
		subjectField.setText(message.getSubject());
		subjectField.setEnabled(false);
		messageArea.setText(message.getMessage());
		messageArea.setEnabled(false);
	    } else {
		// Composed by me
		add(toButton, new BGridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
			GridBagConstraints.WEST, GridBagConstraints.NONE,
			new Insets(5, 5, 5, 5), 10, 0));
		// In compose mode Send and Cancel sit side by side in row 3, columns 1 and 2.
		this.add(sendButton, new BGridBagConstraints(1, 3, 1, 1, 0.0,
			0.0, GridBagConstraints.CENTER,
			GridBagConstraints.HORIZONTAL,
			new Insets(5, 5, 5, 5), 15, 2));
		this.add(cancel_deleteButton, new BGridBagConstraints(2, 3, 1, 1,
			0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE,
			new Insets(5, 5, 5, 5), 15, 2));
	    }

	    // All four buttons get the listener, but only the ones added for the current mode are
	    // shown.
	    MailGuiAction actionListener = new MailGuiAction();
	    toButton.addActionListener(actionListener);
	    sendButton.addActionListener(actionListener);
	    cancel_deleteButton.addActionListener(actionListener);
	    okButton.addActionListener(actionListener);
	    // Runs last because the labels it sets depend on directMessage and, in read mode, on the
	    // sender text already in the field.
	    doDialect();
	}

	/**
	 * Joins new receivers to the trimmed existing text with the dialect separator. With ";",
	 * existing "a " plus "b;c" gives "a;b;c"; a blank field is simply replaced.
	 */
	public void appendReceivers(String receivers) {
	    if (toAndFromField.getText().trim().length() > 0) {
		toAndFromField.setText(toAndFromField.getText().trim()
			+ BDialect.getString(this, "separator") + receivers);
	    } else {
		toAndFromField.setText(receivers);
	    }
	}

	void closeMailWindow() {
	    BCloseWindowCE e = new BCloseWindowCE(parent, this);
	    parent.dispatchEvent(e);
	}

	/**
	 * In read mode, each ';' in the sender text is replaced by the first character of the dialect
	 * separator, so a dialect change also rewrites the shown addresses. The OK and Cancel captions
	 * come from the shared dialect lookup without this object as context.
	 */
	protected void doDialect() {
	    subjectLabel.setText(BDialect.getString(this, "subject"));
	    msgLabel.setText(BDialect.getString(this, "message"));
	    if (directMessage != null) {
		fromLabel.setText(BDialect.getString(this, "from"));
		okButton.setText(BDialect.getString("ok"));
		toAndFromField.setText(toAndFromField.getText().replace(';',
			BDialect.getString(this, "separator").charAt(0)));
	    } else {
		toButton.setText(BDialect.getString(this, "to"));
		sendButton.setText(BDialect.getString(this, "send"));
		cancel_deleteButton.setText(BDialect.getString("cancel"));
	    }
	}

	/**
	 * Reads the file named in the preferences' signature field and returns its lines, each
	 * preceded by a newline, so the lines "x" and "y" give "\nx\ny". Open or read failures are
	 * only logged, and whatever was read so far, possibly empty, is returned. The reader is closed
	 * in finally in every case.
	 */
	String getAttachment() {
	    // Open the attachment and return the contents as a string
	    BufferedReader reader = null;
	    String contents = new String();
	    try {
		reader = new BufferedReader(new FileReader(mailGui.mailPrefs
			.getAttachmentName()));
		String temp = reader.readLine();
		while (temp != null) {
		    contents += "\n" + temp;
		    temp = reader.readLine();
		}
	    } catch (FileNotFoundException fnfe) {
		Debug.doPrintln("The attachment file was not found");
	    } catch (IOException io) {
		Debug.doPrintln("Error opening attachment file");
	    } finally {
		if (reader != null) {
		    try {
			reader.close();
		    } catch (IOException ce) {
			Debug.doPrintln("Error closing attachment file");
		    }
		}
	    }
	    return contents;
	}

	/**
	 * A blank receiver field gives null from getReceivers, and nothing is sent. Otherwise the
	 * message gets a fixed sender, the subject and the body. If the signature box is ticked, two
	 * newlines and the attachment contents are added. It then dispatches BMailCE to the server and
	 * closes this window; the result is reported through SendBMailComplete.
	 */
	void sendButton_ActionPerformed() {
	    // Create the BMessage
	    BStringList receivers = mailGui.getReceivers(toAndFromField.getText());
	    BMessage message;
	    if (receivers != null) {
		message = new BMessage("Mail User <user@mail.example>", receivers);
		message.setSubject(subjectField.getText());
		if (mailGui.mailPrefs.isSignatureAttached()) {
		    String msgText = messageArea.getText();
		    message.setMessage(msgText + "\n\n" + getAttachment());
		} else {
		    message.setMessage(messageArea.getText());
		}
		BCommandEvent ce = new BMailCE(parent, message);
		// mailGui.new binds the completion object to the plugin instance, so its doComplete can
		// dispatch output events as that plugin.
		ce.setCompletionObject(mailGui.new SendBMailComplete());
		// Dispatch the BMailCE
		parent.dispatchEventServer(ce);
		// Close the send BMailWindow
		closeMailWindow();
		Debug
			.doPrintln("\nBMailGui: MailWindow: sendBtn: dispatched new BmailCE");
	    } else {
		Debug
			.doPrintln("\nBMailGui: MailWindow:  sendBtn: Not sending... no receivers listed");
	    }
	}

	/**
	 * Asks for receivers with a BAddressDisplayCE. The answer arrives through BAddressDisplayCC
	 * when the event completes.
	 */
	void toButton_ActionPerformed() {
	    BAddressDisplayCE e = new BAddressDisplayCE(this,
		    new BAddressDisplayCC());
	    parent.dispatchEvent(e);
	}

	class BAddressDisplayCC extends BCommandComplete {
	    /**
	     * Network and general errors are printed as dialect messages. Any other completion status
	     * reads the chosen receivers from the event and appends them to the field, ignoring null.
	     */
	    public void doComplete(BCommandEvent ce, int status) {
		Debug.doPrintln("BMailGui: BAddressDisplayCC: caught completed event=> "
				+ ce.toString());
		if (ce.getCompletionStatus() == BCommandComplete.kNetError) {
		    mailGui.displayErrorMessage(BDialect.getString(this,
			    "networkError"));
		} else if (ce.getCompletionStatus() == BCommandComplete.kError) {
		    mailGui.displayErrorMessage(BDialect.getString(this,
			    "generalError"));
		} else {
		    String newReceivers = ((BAddressDisplayCE) ce).getReceivers();
		    if (newReceivers != null) {
			appendReceivers(newReceivers);
		    }
		}
	    }
	}

	class MailGuiAction implements ActionListener {
	    /**
	     * Dispatches on the identity of the event source. Cancel and OK both just close the
	     * window.
	     */
	    public void actionPerformed(ActionEvent e) {
		Object source = e.getSource();
		if (source == toButton) {
		    toButton_ActionPerformed();
		} else if (source == sendButton) {
		    sendButton_ActionPerformed();
		} else if (source == cancel_deleteButton) {
		    closeMailWindow();
		} else if (source == okButton) {
		    closeMailWindow();
		}
	    }
	}
    }

    /**
     * Helper class for viewing the results of sending a message
     */
    class SendBMailComplete extends BCommandComplete {
	/**
	 * Maps the status to a console message. Statuses other than success, network error and default
	 * print only the debug line.
	 */
	public void doComplete(BCommandEvent ce, int status) {
	    Debug.doPrintln("Mail Sent status = " + status);
	    if (status == BCommandComplete.kSuccess) {
		dispatchEvent(new BStandardOutCE(this,
			"Message successfuly sent"));
	    } else if (status == BCommandComplete.kNetError) {
		dispatchEvent(new BStandardOutCE(this,
			"Mail can only be sent when you are logged in"));
	    } else if (status == BCommandComplete.kDefault) {
		dispatchEvent(new BStandardOutCE(this,
			"No plugins are available to process this message"));
	    }

	}
    }

    /**
     * Shared by the compose menu item and toolbar button. Passing null makes BMailWindow open in
     * compose mode.
     */
    class onSendMessage implements ActionListener {
	public void actionPerformed(ActionEvent e) {
	    addMailWindow(null);
	}
    }

    /**
     * Helper class for user actions in the messaging view
     */
    class onViewMessages implements ActionListener {
	public void actionPerformed(ActionEvent e) {
	    addViewMessagesWindow();
	}
    }

    /**
     * Reponds to mail unix commands, sends a mail message to the specified 
     * recipients
     */
    class BMailCmd implements BOnCommand {
	/**
	 * The usage string shows receivers joined by ";", matching the separator getReceivers splits
	 * on when the dialect uses ";".
	 */
	public String getHelp(BStringList list) {
	    return "mail receiver1;receiver2;..;receiverN subject message";
	}

	/**
	 * Index 1 is the receiver list, split like the compose field, index 2 is the subject, and
	 * index 3 onward is the body. Each body word gets a leading space, so "mail a;b hi see you"
	 * gives subject "hi" and body " see you". With no receiver argument the usage goes to
	 * System.out, not to stdout. It returns 0 in both cases.
	 */
	public int onCommand(BStringList list, InputStream stdin, PrintStream stdout) {
	    if (list.getCount() > 1) {
		// Break string into receivers
		BStringList receivers = getReceivers(list.get(1));

		// At least the recipient is available, go ahead and compose
		BMessage message = new BMessage("Mail User <user@mail.example>",
			receivers);
		if (list.getCount() > 2) {
		    message.setSubject(list.get(2));
		}
		if (list.getCount() > 3) {
		    String msg = new String();
		    for (int i = 3; i < list.getCount(); i++) {
			msg += " " + list.get(i);
		    }
		    message.setMessage(msg);
		}
		// No completion object is set here, unlike the compose window's send.
		BMailCE mce = new BMailCE(this, message);
		dispatchEventServer(mce);
	    } else {
		System.out.println(getHelp(new BStringList()));
	    }
	    return 0;
	}
    }

    /**
     * Lists the received messages in a single-selection table with View, Delete and Close buttons.
     * The table model wraps the plugin's own vector, so deletions update plugin state directly.
     */
    public static class BViewMessagesWindow extends JPanel {
        
        private final BMailGui mailGui;

	JScrollPane receviedScrollPane;

	JTable receivedTable;

	JButton viewMessageButton;

	JButton closeButton;

	JButton deleteButton;

	JPanel buttonPanel;

	GridBagLayout gridBagLayout;

	MessageTableModel tableModel;

	BMailGui parent;

	public BViewMessagesWindow(BMailGui plugin, Vector messages,
		BMailGui parent) {
	    this.mailGui = plugin;
	    receviedScrollPane = new JScrollPane();
	    receivedTable = new JTable();
	    viewMessageButton = new JButton();
	    closeButton = new JButton();
	    deleteButton = new JButton();
	    buttonPanel = new JPanel();
	    gridBagLayout = new GridBagLayout();
	    this.parent = parent;
	    tableModel = new MessageTableModel(this, messages);

	    setLayout(gridBagLayout);

	    add(receviedScrollPane, new BGridBagConstraints(0, 0, 2, 3, 1.0,
		    1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
		    new Insets(10, 10, 10, 10), 0, 0));
	    receivedTable.setModel(tableModel);
	    receivedTable.setRowSelectionAllowed(true); // rows are selectable
	    receivedTable.setCellSelectionEnabled(false); // cell selection is
							      // not allowed
	    receivedTable.setColumnSelectionAllowed(false); // column is not
							    // allowed
	    receivedTable
		    .setSelectionMode(ListSelectionModel.SINGLE_SELECTION); // Only one
									    // row
									    // at a
									    // time
	    receviedScrollPane.getViewport().add(receivedTable, null);

	    add(buttonPanel, new BGridBagConstraints(0, 4, 2, 1, 0.0, 0.0,
		    GridBagConstraints.CENTER, GridBagConstraints.NONE,
		    new Insets(5, 5, 5, 5), 0, 0));

	    buttonPanel.add(viewMessageButton);
	    buttonPanel.add(deleteButton);
	    buttonPanel.add(closeButton);

	    ReceivedMailActionListener actionListener = new ReceivedMailActionListener();
	    viewMessageButton.addActionListener(actionListener);
	    closeButton.addActionListener(actionListener);
	    deleteButton.addActionListener(actionListener);

	    doDialect();

	}

	/**
	 * Besides closing the window, it removes the status panel and clears statusAttended, so the
	 * next incoming message adds the panel again.
	 */
	void closeViewWindow() {
	    BCloseWindowCE e = new BCloseWindowCE(parent, this);
	    parent.dispatchEvent(e);
	    mailGui.removeMailStatus();
	    mailGui.statusAttended = false;
	}

	/**
	 * Removes the row from the plugin's vector first, then notifies the table, whose row count
	 * comes from the same vector. With no selection (-1), nothing happens.
	 */
	private void deleteMessage() {
	    int selectRow = receivedTable.getSelectedRow();
	    if (selectRow != -1) {
		mailGui.receivedMessages.removeElementAt(selectRow);
		tableModel.fireTableRowsDeleted(selectRow, selectRow);
	    }
	}

	protected void doDialect() {
	    viewMessageButton.setText(BDialect.getString(this, "viewMessage"));
	    closeButton.setText(BDialect.getString("close"));
	    deleteButton.setText(BDialect.getString(this, "deleteMessage"));
	}

	/**
	 * Opens the selected message in a read-only BMailWindow. If the delete-after-reading
	 * preference is set, the message is then removed from the list; the opened window keeps its
	 * own reference to it.
	 */
	private void openMessage() {
	    int selectRow = receivedTable.getSelectedRow();
	    if (selectRow != -1) {
		BMessage message = (BMessage) tableModel.getRowObject(selectRow);
		mailGui.addMailWindow(message);
		// Delete the selected element
		if (mailGui.mailPrefs.isDelete()) {
		    deleteMessage();
		}
	    }
	}

	/**
	 * Two-column table over a vector of BMessage: column 0 is the sender and column 1 is the
	 * subject. It keeps the vector it is given rather than a copy of it.
	 */
	static class MessageTableModel extends AbstractTableModel {
	    
	    private final BViewMessagesWindow window;

	    final String[] columnNames;

	    Vector data;

	    public MessageTableModel(BViewMessagesWindow window, Vector messages) {
		this.window = window;
		// The column names are looked up once at construction, so a later dialect change does not
		// rename the headers of an open table.
		columnNames = new String[] {
			BDialect.getString(this, "sender"),
			BDialect.getString(this, "subject") };
		data = messages;
	    }

	    /**
	     * The column class is taken from the value in the first row.
	     */
	    public Class getColumnClass(int col) {
		return getValueAt(0, col).getClass();
	    }

	    public int getColumnCount() {
		return columnNames.length;
	    }

	    public String getColumnName(int column) {
		return columnNames[column];
	    }

	    public int getRowCount() {
		return data.size();
	    }

	    public Object getRowObject(int row) {
		return data.elementAt(row);
	    }

	    public Object getValueAt(int row, int column) {
		BMessage message = (BMessage) data.elementAt(row);
		switch (column) {
		case 0:
		    return message.getSender();
		case 1:
		    return message.getSubject();
		default:
		    // Any other column index returns a dialect message instead of throwing.
		    return new String(BDialect.getString(this, "unexpectedColumn"));
		}
	    }
	}

	class ReceivedMailActionListener implements ActionListener {
	    /**
	     * Dispatches on the event source: View opens, Close closes the window and removes the
	     * status panel, and Delete removes the selected row.
	     */
	    public void actionPerformed(ActionEvent e) {
		if (e.getSource() == viewMessageButton) {
		    openMessage();
		} else if (e.getSource() == closeButton) {
		    closeViewWindow();
		} else if (e.getSource() == deleteButton) {
		    deleteMessage();
		}
	    }
	}
    }

    /**
     * The check boxes are the only store for these options. The getters read them live, so the
     * plugin sees a change immediately. The left column holds the send option (signature file) and
     * the right column the receive options (beep, display, delete).
     */
    static class BMailPreferences extends JPanel {

        private final BMailGui mailGui;

	BString prefTabName;

	BString prefToolTip;

	JLabel sendLabel;

	JLabel receiveLabel;

	JCheckBox soundCheck;

	JCheckBox displayCheck;

	JCheckBox deleteCheck;

	JCheckBox signatureCheck;

	JTextField signatureField;

	JButton browseButton;

	/**
	 * Built inside BMailGui's field initialiser with the plugin passed in. The English captions
	 * set here are replaced when BMailGui.doDialect calls this panel's doDialect during setup.
	 */
	public BMailPreferences(BMailGui plugin) {
	    this.mailGui = plugin;
	    sendLabel = new JLabel("Send Options-:");
	    receiveLabel = new JLabel("Receive Options-:");
	    soundCheck = new JCheckBox("Beep on arrival");
	    displayCheck = new JCheckBox("Display on arrival");
	    deleteCheck = new JCheckBox("Delete messages after reading");
	    signatureCheck = new JCheckBox("Attach Signature");
	    signatureField = new JTextField();
	    browseButton = new JButton("Browse");
	    // Dialect keys for the tab name and tooltip that setup passes to the preferences plugin in
	    // BAddPrefsCE.
	    prefTabName = new BString(this, "mailclient");
	    prefToolTip = new BString(this, "tooltip");

	    this.setLayout(new GridBagLayout());

	    signatureField.setEnabled(false);

	    add(sendLabel, new BGridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
		    GridBagConstraints.WEST, GridBagConstraints.NONE,
		    new Insets(5, 5, 5, 5), 0, 0));
	    JPanel sendPanel = new JPanel();
	    sendPanel.setLayout(new GridBagLayout());
	    sendPanel.add(signatureCheck, new BGridBagConstraints(0, 0, 1, 1,
		    1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
		    new Insets(5, 5, 5, 5), 0, 0));
	    sendPanel.add(signatureField, new BGridBagConstraints(0, 1, 1, 1,
		    1.0, 1.0, GridBagConstraints.CENTER,
		    GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
	    sendPanel.add(browseButton, new BGridBagConstraints(0, 2, 1, 1, 0.0,
		    0.0, GridBagConstraints.NORTHEAST, GridBagConstraints.NONE,
		    new Insets(5, 5, 5, 5), 0, 0));
	    add(sendPanel, new BGridBagConstraints(0, 1, 1, 1, 1.0, 1.0,
		    GridBagConstraints.WEST, GridBagConstraints.BOTH,
		    new Insets(5, 5, 5, 5), 0, 0));
	    add(receiveLabel, new BGridBagConstraints(1, 0, 1, 1, 1.0, 1.0,
		    GridBagConstraints.WEST, GridBagConstraints.NONE,
		    new Insets(5, 5, 5, 5), 0, 0));
	    add(soundCheck, new BGridBagConstraints(1, 1, 1, 1, 1.0, 1.0,
		    GridBagConstraints.WEST, GridBagConstraints.NONE,
		    new Insets(5, 5, 5, 5), 0, 0));
	    add(displayCheck, new BGridBagConstraints(1, 2, 1, 1, 1.0, 1.0,
		    GridBagConstraints.WEST, GridBagConstraints.NONE,
		    new Insets(5, 5, 5, 5), 0, 0));
	    add(deleteCheck, new BGridBagConstraints(1, 3, 1, 1, 1.0, 1.0,
		    GridBagConstraints.WEST, GridBagConstraints.NONE,
		    new Insets(5, 5, 5, 5), 0, 0));

	    signatureField.setEnabled(false);
	    browseButton.setEnabled(false);
	    // Defaults: messages are displayed and beeped on arrival and not deleted after reading.
	    // The signature field and Browse button stay disabled until the signature box is ticked.
	    displayCheck.setSelected(true);
	    soundCheck.setSelected(true);
	    deleteCheck.setSelected(false);

	    MailPrefsAction actionListener = new MailPrefsAction();
	    signatureCheck.addActionListener(actionListener);
	    browseButton.addActionListener(actionListener);
	}

	protected void doDialect() {
	    sendLabel.setText(BDialect.getString(this, "sendOptions"));
	    receiveLabel.setText(BDialect.getString(this, "receiveOptions"));
	    soundCheck.setText(BDialect.getString(this, "beep"));
	    displayCheck.setText(BDialect.getString(this, "displayOnArrival"));
	    deleteCheck.setText(BDialect.getString(this, "deleteMessages"));
	    signatureCheck.setText(BDialect.getString(this, "attachSignature"));
	}

	/**
	 * Returns the raw field text, which getAttachment passes to FileReader; a relative path is
	 * resolved against the working directory.
	 */
	public String getAttachmentName() {
	    return signatureField.getText();
	}

	public BString getPrefTabString() {
	    return prefTabName;
	}

	public BString getPrefToolTip() {
	    return prefToolTip;
	}

	public boolean isDelete() {
	    return deleteCheck.isSelected();
	}

	public boolean isDisplay() {
	    return displayCheck.isSelected();
	}

	public boolean isSignatureAttached() {
	    return signatureCheck.isSelected();
	}

	public boolean isSoundEnabled() {
	    return soundCheck.isSelected();
	}

	/**
	 * Opens a file chooser at the current directory with a dialect "add" button. Only an approved
	 * choice changes the field, which then holds the selected file's path.
	 */
	public void setSignatureAttachment() {
	    JFileChooser chooser = new JFileChooser(".");
	    if (chooser.showDialog(this, BDialect.getString(this, "add")) == JFileChooser.APPROVE_OPTION) {
		File attachment = chooser.getSelectedFile();
		signatureField.setText(attachment.getPath());
	    }
	}

	/**
	 * Keeps the field and the Browse button enabled exactly while the signature box is ticked.
	 */
	public void setSignatureEnable() {
	    if (signatureCheck.isSelected()) {
		browseButton.setEnabled(true);
		signatureField.setEnabled(true);
	    } else {
		browseButton.setEnabled(false);
		signatureField.setEnabled(false);
	    }
	}

	class MailPrefsAction implements ActionListener {
	    /**
	     * Only the signature check box and the Browse button use this listener; the other check
	     * boxes are just read through the getters.
	     */
	    public void actionPerformed(ActionEvent e) {
		if (e.getSource() == signatureCheck) {
		    setSignatureEnable();
		} else if (e.getSource() == browseButton) {
		    setSignatureAttachment();
		}
	    }
	}
    }
}
