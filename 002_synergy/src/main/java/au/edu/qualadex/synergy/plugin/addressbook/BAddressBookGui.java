/*
 * Adds an address-book entry to the messaging menu and a toolbar button. Each opens a dialog
 * window built from the nested BAddressBookWindow class. The plugin records login and logout in
 * serverAvailable, and a window reads that flag when it is built to decide whether the server book
 * can be used. The window sends BAddressBookCE requests to the local or server address book, and
 * the completion classes BAddressBookCC and BGetUsersCC add, update or remove tree nodes when
 * replies arrive. When a BAddressDisplayCE opens the window, it also shows a receivers list, and
 * OK writes the chosen receivers back into that request.
 */
package au.edu.qualadex.synergy.plugin.addressbook;

import au.edu.qualadex.synergy.debug.Debug;
import au.edu.qualadex.synergy.kernel.BCommandComplete;
import au.edu.qualadex.synergy.kernel.BCommandEvent;
import au.edu.qualadex.synergy.kernel.BPlugin;
import au.edu.qualadex.synergy.lib.BGridBagConstraints;
import au.edu.qualadex.synergy.lib.BListModel;
import au.edu.qualadex.synergy.lib.BStringList;
import au.edu.qualadex.synergy.plugin.addressbook.event.BAddressBookCE;
import au.edu.qualadex.synergy.plugin.addressbook.event.BAddressDisplayCE;
import au.edu.qualadex.synergy.plugin.client.event.BLoginCompleteCE;
import au.edu.qualadex.synergy.plugin.client.event.BLogoutCompleteCE;
import au.edu.qualadex.synergy.plugin.command.event.BStandardOutCE;
import au.edu.qualadex.synergy.plugin.dialect.BDialect;
import au.edu.qualadex.synergy.plugin.dialect.BString;
import au.edu.qualadex.synergy.plugin.mod13.bwt.BSwingUtilities;
import au.edu.qualadex.synergy.plugin.mod13.event.BAddMenuItemCE;
import au.edu.qualadex.synergy.plugin.mod13.event.BAddToolBarCE;
import au.edu.qualadex.synergy.plugin.mod13.event.BAddWindowCE;
import au.edu.qualadex.synergy.plugin.mod13.event.BCloseWindowCE;
import au.edu.qualadex.synergy.plugin.userman.event.BGetUsersCE;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.ListCellRenderer;
import javax.swing.border.BevelBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * Reacts to kernel command events and dispatches its own. serverAvailable is the only state it
 * shares with the windows it creates.
 */
public class BAddressBookGui extends BPlugin {

	private boolean serverAvailable = false; //whether or not we can get 
											//access to the server addressbook
											//initially assume no access

	private void addAddressBookMenu() {
		JMenuItem item = new JMenuItem(); //create a new menu items
		BAddMenuItemCE me = new BAddMenuItemCE(this, item, new BString(this, "addressbook"),
				new BString(this, "messaging")); //add to the messaging menu
		item.addActionListener(new onAddressDisplay()); //add an action listener
		// The listener is attached before the event is dispatched, so a click on the registered
		// item opens a window with no display request, which is a plain address editor without a
		// receivers list.
		dispatchEvent(me);
	}

	private void addAddressBookToolBar() {
		// The icon path is resolved through BSwingUtilities.getImage relative to this plugin. The
		// button shares onAddressDisplay with the menu item, so both open the same kind of window.
		String dir = new String("/au/edu/qualadex/synergy/plugin/addressbook/images/");
		JButton addressButton = new JButton(BSwingUtilities.getImage(this,dir+"addressbook.gif"));
		addressButton.addActionListener(new onAddressDisplay()); //add an action listener
		addressButton.setToolTipText((new BString(this,"addressbook")).toString());
		BAddToolBarCE te = new BAddToolBarCE(this, 80);
		te.addButton(addressButton);
		dispatchEvent(te);
	}

	/**
	 * Creates a new window on every call. e is null when the window is opened from the menu or
	 * toolbar, and non-null when a BAddressDisplayCE asks for receivers, which makes the window
	 * build its receivers panel. The window is registered as a dialog.
	 */
	private void addAddressBookWindow(BAddressDisplayCE e) {
		BAddressBookWindow abw = new BAddressBookWindow(this, this, e);
		BAddWindowCE wa = new BAddWindowCE(this, abw,
				new BString(this, "addressbook"));
		wa.setDialog(true);
		Debug.doPrintln("BAddressBookGui: Adding an address book window");
		dispatchEvent(wa); //add the new window
	}
	/**
	 * Sends user-facing errors from the windows and their completion callbacks to standard output
	 * as a BStandardOutCE.
	 */
	public void displayAddressMessage(String s) {
		BStandardOutCE cs = new BStandardOutCE(this, s);
		dispatchEvent(cs);
	}

	/**
	 * Names the mod13 window manager as the dependency, because the menu, toolbar, add-window and
	 * close-window events dispatched here are mod13 events.
	 */
	public BStringList getDependancies() {
		BStringList s = new BStringList(); //create a new string list
		s
				.add("au.edu.qualadex.synergy.plugin.mod13.BWindowManager");
		return s;
	}
	/**
	 * Only these three event kinds are handled, and all others are ignored. Login and logout only
	 * flip serverAvailable, which a window reads while it is being built, so an already open
	 * window keeps the state it started with.
	 */
	public void onBCommandEvent(Object s, BCommandEvent e) {
		if(e instanceof BAddressDisplayCE){
		   	addAddressBookWindow((BAddressDisplayCE)e);
		} else if (e instanceof BLoginCompleteCE) {
		    serverAvailable=true;
		} else if (e instanceof BLogoutCompleteCE) {
		    serverAvailable=false;
		}
	}

	/**
	 * The setup strings are not read. Registering the menu item and the toolbar button is all the
	 * setup this plugin does.
	 */
	public void setup(BStringList s) {
		//do the setup...
		addAddressBookMenu();
		addAddressBookToolBar();
	}
	
	/**
	 * Passes null as the request, so a window opened this way never builds the receivers panel or
	 * the select and reject buttons.
	 */
	class onAddressDisplay implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			addAddressBookWindow(null);
		}
	}

	/**
	 * Dialog panel with name and address fields across the top, the address tree on the left and,
	 * for a display request, a receivers list on the right. Every button and the tree selection
	 * report back to this object as the single listener.
	 */
	public static class BAddressBookWindow extends JPanel implements ActionListener, TreeSelectionListener {
		/**
		 * gui and parent both come from the constructor arguments. addAddressBookWindow passes the
		 * plugin for both.
		 */
		private final BAddressBookGui gui;
		JLabel nameLabel;
		JLabel addressLabel;
		JTextField nameField;
		JTextField addressField;
		JLabel addressListLabel;
		JButton addButton;
		JList receiversList;
		JButton selectButton;
		JButton rejectButton;
		JButton modifyButton;
		JButton removeButton;
		JLabel selectedAddresseeLabel;
		JButton okButton;
		JButton cancelButton;
		JLabel toLabel;
		JRadioButton toClientButton;
		JRadioButton toServerButton;
		BevelBorder loweredBorder;
		EtchedBorder etchedBorder;
		TitledBorder addressListBorder;
		TitledBorder receiversListBorder;
		GridBagLayout gridBagLayout1;
		GridBagLayout gridBagLayout2;
		GridBagLayout gridBagLayout3;
		GridBagLayout gridBagLayout4;
		GridBagLayout gridBagLayout5;
		BorderLayout borderLayout1;
		/**
		 * Non-null only when the window is opened for a BAddressDisplayCE. It decides whether the
		 * receivers panel is built, and it is the event that OK completes.
		 */
		BAddressDisplayCE displayRequest = null;
		BAddressBookGui parent;

		DefaultMutableTreeNode rootNode;
		DefaultTreeModel treeModel;
		JTree addressBookTree;
		JScrollPane treeScrollPane;
		/**
		 * Holds the BAddress entries chosen as receivers. It becomes the model of receiversList
		 * only when displayRequest is set.
		 */
		private BListModel receiversListModel;

		/**
		 * editing is true while the name and address fields are open for input. modifying tells a
		 * submit to send request 4 for an existing entry instead of request 2 for a new one.
		 * resetEditProperties clears both.
		 */
		boolean editing = false;
		boolean modifying = false;

		/**
		 * Builds the layout, wires the listeners, applies dialect text and then asks for the
		 * address lists. Replies arrive later through the completion callbacks, which fill the
		 * tree.
		 */
		public BAddressBookWindow(BAddressBookGui main,
									BAddressBookGui parent, BAddressDisplayCE request) {
			gui = main;
			nameLabel = new JLabel();
			addressLabel = new JLabel();
			nameField = new JTextField();
			addressField = new JTextField();
			addressListLabel = new JLabel();
			addButton = new JButton();
			receiversList = new JList();
			selectButton = new JButton();
			rejectButton = new JButton();
			modifyButton = new JButton();
			removeButton = new JButton();
			selectedAddresseeLabel = new JLabel();
			okButton = new JButton();
			cancelButton = new JButton();
			toLabel = new JLabel();
			toClientButton = new JRadioButton();
			toServerButton = new JRadioButton();
			loweredBorder = new BevelBorder(BevelBorder.LOWERED);
			etchedBorder = new EtchedBorder();
			addressListBorder = new TitledBorder(etchedBorder,
					"Address List", TitledBorder.LEFT,
					TitledBorder.TOP);
			receiversListBorder = new TitledBorder(etchedBorder, "To",
					TitledBorder.LEFT, TitledBorder.TOP);
			gridBagLayout1 = new GridBagLayout();
			gridBagLayout2 = new GridBagLayout();
			gridBagLayout3 = new GridBagLayout();
			gridBagLayout4 = new GridBagLayout();
			gridBagLayout5 = new GridBagLayout();
			borderLayout1 = new BorderLayout();
			displayRequest = null;

			treeScrollPane = new JScrollPane();
			receiversListModel = new BListModel();

			editing = false;
			modifying = false;

			this.parent = parent;
			displayRequest = request;

			this.setLayout(new GridBagLayout());
			this.setSize(466, 387);
			JPanel textPanel = new JPanel();
			textPanel.setLayout(gridBagLayout2);
			// Row 0 of the outer grid holds the labels in column 0 and the fields in column 1,
			// where weightx 2.0 gives the fields the spare width. Column 2 holds the add button
			// and the client/server radio pair.
			textPanel.add(nameLabel, new BGridBagConstraints(0, 0, 1, 1,
					0.0, 0.0, GridBagConstraints.WEST,
					GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
			textPanel.add(addressLabel, new BGridBagConstraints(0, 1, 1, 1,
					0.0, 0.0, GridBagConstraints.WEST,
					GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
			textPanel.add(nameField, new BGridBagConstraints(1, 0, 1, 1, 2.0,
					0.0, GridBagConstraints.CENTER,
					GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 5),
					0, 0));
			textPanel.add(addressField, new BGridBagConstraints(1, 1, 1, 1,
					2.0, 0.0, GridBagConstraints.CENTER,
					GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5),
					0, 0));
			textPanel.add(addButton, new BGridBagConstraints(2, 0, 1, 1,
					0.0, 0.0, GridBagConstraints.WEST,
					GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));

			JPanel radioPanel = new JPanel();
			radioPanel.setLayout(borderLayout1);
			radioPanel.add(toClientButton, BorderLayout.NORTH);

			radioPanel.add(toServerButton, BorderLayout.CENTER);
			textPanel.add(radioPanel, new BGridBagConstraints(2, 1, 1, 1,
															0.0, 0.0,
															GridBagConstraints.WEST, GridBagConstraints.NONE,
															new Insets(5, 5, 5, 5), 0, 0));
			this.add(textPanel, new BGridBagConstraints(0, 0, 3, 1, 0.0,
					0.0, GridBagConstraints.CENTER,
					GridBagConstraints.BOTH,
					new Insets(5, 5, 0, 5), 0, 0));
			// rootNode gets its label in doDialect. Each address book and the logged-in users
			// become branches under it as replies arrive.
			rootNode = new DefaultMutableTreeNode();
			treeModel = new DefaultTreeModel(rootNode);
			addressBookTree = new JTree(treeModel);
			treeScrollPane.getViewport().add(addressBookTree, null);
			JPanel addressListPanel = new JPanel();
			addressListPanel.setLayout(gridBagLayout3);
			addressListPanel.setBorder(addressListBorder);
			addressListPanel.add(treeScrollPane, new BGridBagConstraints(0,
					0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER,
					GridBagConstraints.BOTH,
					new Insets(2, 5, 5, 5), 0, 0));

			// The tree panel spans rows 1 to 3 in column 0. This leaves column 1 for the select
			// and reject buttons and column 2 for the receivers list when those exist.
			this.add(addressListPanel, new BGridBagConstraints(0, 1, 1, 3,
					1.0, 1.0, GridBagConstraints.CENTER,
					GridBagConstraints.BOTH,
					new Insets(0, 5, 0, 0), 0, 0));
			JPanel modifyPanel = new JPanel();
			modifyPanel.add(removeButton);
			modifyPanel.add(modifyButton);
			this.add(modifyPanel, new BGridBagConstraints(0, 4, 1, 1, 1.0,
					0.0, GridBagConstraints.CENTER,
					GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
			this.add(selectedAddresseeLabel, new BGridBagConstraints(1, 4,
					2, 1, 0.0, 0.0, GridBagConstraints.WEST,
					GridBagConstraints.HORIZONTAL,
					new Insets(5, 5, 5, 5), 0, 0));
			JPanel buttonPanel = new JPanel();
			buttonPanel.add(okButton);
			buttonPanel.add(cancelButton);
			this.add(buttonPanel, new BGridBagConstraints(0, 5, 3, 1, 1.0,
					0.0, GridBagConstraints.CENTER,
					GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
			// The receivers panel, its renderer and the select and reject buttons are built only
			// for a display request, so without one those buttons never appear on screen.
			if (displayRequest != null) {
				receiversList.setModel(receiversListModel);
				receiversList
						.setCellRenderer(new BAddressListRenderer(this));
				JPanel actionPanel = new JPanel();
				actionPanel.setLayout(gridBagLayout4);
				actionPanel.add(selectButton, new BGridBagConstraints(0, 0,
						1, 1, 1.0, 1.0, GridBagConstraints.CENTER,
						GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0,
						0));
				actionPanel.add(rejectButton, new BGridBagConstraints(0, 1,
						1, 1, 1.0, 1.0, GridBagConstraints.CENTER,
						GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0,
						0));
				this.add(actionPanel, new BGridBagConstraints(1, 1, 1, 1,
						0.0, 1.0, GridBagConstraints.CENTER,
						GridBagConstraints.NONE, new Insets(5, 0, 5, 0), 0,
						0));
				JPanel receiversPanel = new JPanel();
				receiversPanel.setLayout(gridBagLayout5);
				receiversPanel.setBorder(receiversListBorder);
				JScrollPane listScrollPane = new JScrollPane();
				listScrollPane.getViewport().add(receiversList, null);
				receiversPanel.add(listScrollPane, new BGridBagConstraints(
						0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER,
						GridBagConstraints.BOTH,
						new Insets(5, 5, 5, 5), 0, 0));
				this.add(receiversPanel, new BGridBagConstraints(2, 1, 1, 3,
						1.0, 1.0, GridBagConstraints.CENTER,
						GridBagConstraints.BOTH,
						new Insets(0, 0, 5, 5), 0, 0));
			}
			// The group makes the two radios exclusive. Client is the default target, and server
			// stays disabled when no login has completed, so requests then go only through
			// dispatchEvent.
			ButtonGroup buttonGroup = new ButtonGroup();

			buttonGroup.add(toServerButton);
			buttonGroup.add(toClientButton);
			toClientButton.setSelected(true);
			if(!main.serverAvailable) toServerButton.setEnabled(false);
			addButton.requestFocus();
			// The fields start read-only and are unlocked only through the add or modify button.
			nameField.setEditable(false);
			addressField.setEditable(false);

			okButton.addActionListener(this);
			cancelButton.addActionListener(this);
			addButton.addActionListener(this);
			nameField.addActionListener(this);
			addressField.addActionListener(this);
			selectButton.addActionListener(this);
			rejectButton.addActionListener(this);
			removeButton.addActionListener(this);
			modifyButton.addActionListener(this);
			addressBookTree.addTreeSelectionListener(this);

			// doDialect runs after rootNode and the titled borders exist, because it labels them.
			// The address request runs last so the tree model is ready when replies arrive.
			doDialect();
			doInitialiseAddressList();
		}
		/**
		 * Dispatches on the source component. Pressing Enter in the address field acts the same as
		 * the add/submit button.
		 */
		public void actionPerformed(ActionEvent actionEvent) {
			Object source = actionEvent.getSource();
			if (source == okButton) {
				okButton_ActionPerformed();
			} else if (source == cancelButton) {
				closeAddressWindow();
			} else if (source == addButton) {
				processNameAndAddressFields();
			} else if (source == addressField) {
				processNameAndAddressFields();
			} else if (source == selectButton) {
				addToReceiversList();
			} else if (source == rejectButton) {
				removeFromReceiversList();
			} else if (source == removeButton) {
				removeAddress();
			} else if (source == modifyButton) {
				modifyAddress();
			}
		}

		/**
		 * Only a node holding a BAddress is added. The root and branch labels hold Strings, so
		 * selecting one of them adds nothing.
		 */
		void addToReceiversList() {
			DefaultMutableTreeNode adBookNode = (DefaultMutableTreeNode)addressBookTree.getLastSelectedPathComponent();
			if(adBookNode != null && adBookNode.getUserObject() instanceof BAddress) {
				receiversListModel.addElement((BAddress)adBookNode.getUserObject());
			}
		}

		/**
		 * Convenience overload that takes (child, parent) in that order and always scrolls the new
		 * node into view.
		 */
		private DefaultMutableTreeNode addTreeNode(Object child, DefaultMutableTreeNode parent) {
			return addTreeNode(parent, child, true);
		}

		/**
		 * Inserting through treeModel rather than on the node directly fires the model's insertion
		 * event, so the JTree updates. The child is appended after the parent's existing children.
		 */
		private DefaultMutableTreeNode addTreeNode(DefaultMutableTreeNode parent,
									Object child, boolean shouldBeVisible) {
			DefaultMutableTreeNode childNode = new DefaultMutableTreeNode(child);
			treeModel.insertNodeInto(childNode, parent, parent.getChildCount());
		//Make sure the user can see the lovely new node.
			if (shouldBeVisible) {
			    addressBookTree.scrollPathToVisible(new TreePath(childNode.getPath()));
			}
			return childNode;
		}

		/**
		 * Asks the window manager to close this panel, dispatching through the owning plugin.
		 */
		void closeAddressWindow() {
			BCloseWindowCE ce =
				new BCloseWindowCE(parent, this);
			parent.dispatchEvent(ce);
		}
		void displayAddress(BAddress ba) {
			nameField.setText(ba.getName());
			addressField.setText(ba.getAddress());
		}
		/**
		 * Texts come from the plugin's dialect strings through getString(this, key). ok and cancel
		 * use the overload that takes only a key.
		 */
		protected void doDialect() {
			BSwingUtilities.setJLabelText(nameLabel, BDialect.getString(this, "name"));
			BSwingUtilities.setJLabelText(addressLabel, BDialect.getString(this, "address"));
			BSwingUtilities.setJLabelText(addressListLabel, BDialect.getString(this, "addressList"));
			BSwingUtilities.setJLabelText(toLabel, BDialect.getString(this, "to"));
			BSwingUtilities.setJButtonText(addButton, BDialect.getString(this, "new"));
			BSwingUtilities.setJButtonText(selectButton, BDialect.getString(this, "shiftRight"));
			BSwingUtilities.setJButtonText(rejectButton, BDialect.getString(this, "shiftLeft"));
			BSwingUtilities.setJButtonText(modifyButton,BDialect.getString(this,"modify"));
			BSwingUtilities.setJButtonText(removeButton,BDialect.getString(this,"remove"));
			BSwingUtilities.setJButtonText(okButton, BDialect.getString("ok"));
			BSwingUtilities.setJButtonText(cancelButton, BDialect.getString("cancel"));
			BSwingUtilities.setJButtonText(toClientButton, BDialect.getString(this,"toClientAB"));
			BSwingUtilities.setJButtonText(toServerButton, BDialect.getString(this, "toServerAB"));
			BSwingUtilities.setJButtonText(toServerButton, BDialect.getString(this, "toServerAB"));
			BSwingUtilities.setUserObject(rootNode, BDialect.getString(this, "addresses"));
			BSwingUtilities.setBorderTitle(addressListBorder, BDialect.getString(this, "addressList"));
			BSwingUtilities.setBorderTitle(receiversListBorder, BDialect.getString(this, "to"));
		}

		/**
		 * Sends request 1, which handleNormalCompletion treats as a list reply. With a completed
		 * login, the server book and the logged-in users are both requested from the server.
		 * Otherwise only the local book is requested. Each reply adds its own branch to the tree.
		 */
		public void doInitialiseAddressList(){

			Debug.doPrintln("AddressBookWindow: requesting addresses");
			if(gui.serverAvailable) {
			    //request the server's addresses
			    parent.dispatchEventServer(new BAddressBookCE(parent, 1, new BAddressBookCC()));
			    //request users logged on to the system
				Debug.doPrintln("AddressBookWindow: requesting logged users");
				BGetUsersCE re = new BGetUsersCE(parent, new BGetUsersCC());
				parent.dispatchEventServer(re);
			} else {
			    //request user's addresses
			    parent.dispatchEvent(new BAddressBookCE(parent, 1, new BAddressBookCC()));
			}
		}

		/**
		 * The first press on an address only sets editing and unlocks the fields, which
		 * valueChanged has already filled with that entry. A later press while editing reloads the
		 * fields from the node. Setting modifying makes the next submit send request 4, and modify
		 * and remove stay disabled until resetEditProperties.
		 */
		void modifyAddress() {
			DefaultMutableTreeNode adBookNode = (DefaultMutableTreeNode)addressBookTree.getLastSelectedPathComponent();
			if(adBookNode!=null) {
				if(adBookNode.getUserObject() instanceof BAddress) {
						if(editing){
							BAddress ba = (BAddress)adBookNode.getUserObject();
							nameField.setText(ba.getName());
							addressField.setText(ba.getAddress());
						} else{
							editing = true;
						}
					nameField.setEditable(true);
					addressField.setEditable(true);
					addButton.setText(BDialect.getString(this, "submit"));
					modifyButton.setEnabled(false);
					removeButton.setEnabled(false);
					modifying = true;
				}
			}
		}

		/**
		 * Joins the receivers with the dialect's addressSeparator: the first entry starts the
		 * string and each later one is prefixed by the separator, so A, B and C become A,
		 * separator, B, separator, C. The result is stored on the display request, which is then
		 * completed with status 4. The window closes in every case, so OK with an empty list only
		 * closes it.
		 */
		void okButton_ActionPerformed() {
			if (receiversListModel != null
					&& receiversListModel.getSize() > 0) {
				BListModel model = (BListModel)receiversList.getModel();
				String receivers = (((BAddress)model.getElementAt(0)).toString());
				for (int i = 1; i < model.getSize(); i++) {
                    BAddress address= (BAddress) model.getElementAt(i);
					receivers += BDialect.getString(this, "addressSeparator") + address.toString();
				}
				displayRequest.setReceivers(receivers);
				displayRequest
						.doComplete(4);
			}
			closeAddressWindow();
		}
		/**
		 * Works as a two-step button: the first press clears and unlocks the fields for a new
		 * entry, and the second validates and sends them. A name may not contain the address
		 * separator, which okButton_ActionPerformed also uses to join receivers.
		 */
		void processNameAndAddressFields() {
			if (!editing) {
				nameField.setEditable(true);
				addressField.setEditable(true);
				nameField.setText("");
				addressField.setText("");
				addButton.setText(BDialect.getString(this, "submit"));
				modifying = false;
				editing = true;
			} else {
				// If either field is blank after trimming, the submit is refused and editing stays
				// true, so the fields remain open for correction.
				if ((nameField.getText().trim().length() == 0 || addressField
						.getText().trim().length() == 0)) {
					gui.displayAddressMessage(BDialect.getString(this, "noNameAddress"));
				} else if (nameField.getText()
						.indexOf(BDialect.getString(this, "addressSeparator")) != -1) {
					gui.displayAddressMessage(BDialect.getString(this, "noSeparators"));
				} else {
					BAddress ba = new BAddress(nameField.getText(),
							addressField.getText());
					BAddressBookCE ae;
					// A new entry goes as request 2 carrying the address. A change goes as request
					// 4, carrying the new value as the modify address and the selected node's
					// current value as the address, which the reply uses to find the node.
					if (!modifying) {
						Debug.doPrintln("AddressBookWindow: adding new address");
						ae = new BAddressBookCE(this,
								2, new BAddressBookCC());
						ae.setAddress(ba);
					} else {
						Debug.doPrintln("AddressBookWindow: modifying current address");
						ae = new BAddressBookCE(this,
								4, new BAddressBookCC());
						ae.setModifyAddress(ba);
						DefaultMutableTreeNode adBookNode = (DefaultMutableTreeNode)addressBookTree.getLastSelectedPathComponent();
						if(adBookNode.getUserObject() instanceof BAddress) {
							ae.setAddress((BAddress)adBookNode.getUserObject());
						}
					}
					// The radio choice picks server or local dispatch. Either way, the reply
					// returns to the BAddressBookCC attached above.
					if (toServerButton.isSelected()) {
						gui.dispatchEventServer(ae);
					} else {
						gui.dispatchEvent(ae);
					}
					addButton.requestFocus();
					// The form is locked again right after sending, before any reply arrives.
					resetEditProperties();
				}
			}

		}
		/**
		 * Sends request 3 for the selected address to the server or local book, following the
		 * radio choice. The node leaves the tree only when the reply comes back.
		 */
		void removeAddress() {
			DefaultMutableTreeNode adBookNode = (DefaultMutableTreeNode)addressBookTree.getLastSelectedPathComponent();
			if(adBookNode != null && adBookNode.getUserObject() instanceof BAddress) {
				BAddressBookCE ae = new BAddressBookCE(this,
								3, new BAddressBookCC());
				ae.setAddress((BAddress)adBookNode.getUserObject());
				if (toServerButton.isSelected()) {
					parent.dispatchEventServer(ae);
				}
				else {
					parent.dispatchEvent(ae);
				}
			}
		}

		/**
		 * Removes every selected receiver. It loops over the returned array, so removing from the
		 * model does not disturb the loop.
		 */
		void removeFromReceiversList() {
			if(receiversList.getSelectedValues() != null) {
				Object[] objectArray = receiversList.getSelectedValues();
				for(int i=0;i<objectArray.length;i++) {
					receiversListModel.removeElement(objectArray[i]);
				}
			}
		}

		/**
		 * Returns the form to its idle state. It runs after sending, after successful add or
		 * modify replies and on every tree selection change, so selecting another node drops any
		 * edit in progress.
		 */
		void resetEditProperties() {
			nameField.setEditable(false);
			addressField.setEditable(false);
			modifying = false;
			editing = false;
			addButton.setText(BDialect.getString(this, "new"));
			modifyButton.setEnabled(true);
			removeButton.setEnabled(true);
		}

		/**
		 * Any node whose object is not a BAddress, such as the root or a branch label, blanks the
		 * fields through an empty BAddress.
		 */
		public void valueChanged(TreeSelectionEvent p1) {
			DefaultMutableTreeNode adBookNode = (DefaultMutableTreeNode)addressBookTree
					.getLastSelectedPathComponent();
			if (adBookNode != null && adBookNode.getUserObject() instanceof BAddress) {
				displayAddress((BAddress) adBookNode.getUserObject());
			} else {
				displayAddress(new BAddress("",""));
			}
			resetEditProperties();
		}
		/**
		 * Draws each receiver as its toString text, white on blue when selected and black on white
		 * otherwise. setOpaque(true) is needed for a JLabel to paint its background colour.
		 */
		static class BAddressListRenderer extends JLabel implements
				ListCellRenderer {

			private final BAddressBookWindow window;

			public BAddressListRenderer(BAddressBookWindow window) {
				this.window = window;
				setOpaque(true);
			}

			public Component getListCellRendererComponent(JList list,
					Object value, int index, boolean isSelected,
					boolean cellhasFocus) {

				setText(value.toString());

				setBackground(isSelected ? Color.blue : Color.white);
				setForeground(isSelected ? Color.white : Color.black);
				return this;
			}
		}
		/**
		 * Completion callback shared by every address-book request from this window. kNetError and
		 * kError become messages on standard output, and any other status updates the tree.
		 */
		class BAddressBookCC
				extends BCommandComplete {
			public void doComplete(BCommandEvent e, int status) {
				Debug.doPrintln("BAddressBookGui: BAddressBookCC: caught completed event=> "+ e.toString());
				if(e.getCompletionStatus() == BCommandComplete.kNetError) {
					gui.displayAddressMessage(BDialect.getString(this, "networkError"));
				} else if (e.getCompletionStatus() == BCommandComplete.kError) {
					gui.displayAddressMessage(BDialect.getString(this, "error"));
				} else {
					handleNormalCompletion((BAddressBookCE)e);
				}
			}
			/**
			 * Walks the root's children in order and returns the first one whose label equals
			 * branch. For example, with children labelled with the client book label and the
			 * logged-in users label, a search for the client label stops at the first child.
			 */
			private DefaultMutableTreeNode getTreeBranch(String branch){
				// getFirstChild throws on a childless node, so a root with no branch yields null.
				// The loop returns null when no branch label matches.
				DefaultMutableTreeNode rootKid = rootNode.getChildCount() == 0 ? null : (DefaultMutableTreeNode)rootNode.getFirstChild();
				while(rootKid != null) {
					if(((String)rootKid.getUserObject()).equals(branch)){
						break; //get the correct node
					} else{
						rootKid = rootKid.getNextSibling();
					}
				}
				return rootKid;
			}
			/**
			 * Network status 2 marks a reply from the server, so the server branch label is used
			 * instead of the client one. The label chooses which branch to change and fills the
			 * error messages through formatText.
			 */
			public void handleNormalCompletion(BAddressBookCE adbe) {
				String branch = new String(BDialect.getString(this, "clientAddressBook"));
				DefaultMutableTreeNode adBookNode = null;
				if(adbe.getNetworkStatus()==2) {
					branch = new String(BDialect.getString(this, "serverAddressBook"));
				}
				Object[] args = {branch };
				if(adbe.getRequest()==1) {
					if(adbe.getCompletionStatus()!=BCommandComplete.kError){
						// Every list reply appends a fresh branch node with this label instead of
						// reusing an existing one.
						DefaultMutableTreeNode branchNode = addTreeNode(branch,rootNode);
						Vector abookList = adbe.getAddressList();
						for(int i=0;i<abookList.size();i++){
							// Each address goes under the branch added just above, even when
							// another reply has added a branch since.
							addTreeNode(abookList.elementAt(i),branchNode);
						}
					} else {
						gui.displayAddressMessage(BDialect.formatText(BDialect.getString(this,"addressBookError"),args));
					}
				} else if (adbe.getRequest()==2) {
					if(adbe.getCompletionStatus() == BCommandComplete.kError) {
						gui.displayAddressMessage(BDialect.formatText(BDialect.getString(this,"addingAddressError"),args));
					} else {
						// If no branch with this label exists yet, the new address is not shown,
						// but the form is still reset.
						adBookNode = getTreeBranch(branch);
						if(adBookNode != null) {
							Debug.doPrintln("BAddressBookCC: adding new address to display:"+adbe.getAddress());
							addTreeNode(adbe.getAddress(),adBookNode);
						}
						resetEditProperties();
					}
				} else if (adbe.getRequest()==4) {
					if(adbe.getCompletionStatus()==BCommandComplete.kError) {
						gui.displayAddressMessage(BDialect.formatText(BDialect.getString(this,"updatingAddressError"),args));
					} else {
						// Searches the branch for the node matching the old address sent with the
						// request and replaces its user object with the new value. Going through
						// valueForPathChanged on the model lets the tree refresh.
						adBookNode = getTreeBranch(branch);
						if(adBookNode != null) {
							DefaultMutableTreeNode abnkid = (DefaultMutableTreeNode)adBookNode.getFirstChild();
							while(abnkid != null) {
								// The server's reply is a copy, so the entry is matched with equals.
								if(adbe.getAddress().equals(abnkid.getUserObject())) {
									TreePath tp = new TreePath(abnkid.getPath());
                        			treeModel.valueForPathChanged(tp,adbe.getModifyAddress());
                        			break;
								} else {
									abnkid = abnkid.getNextSibling();
								}
							}
		                }
                        resetEditProperties();
					}
				} else if (adbe.getRequest()==3) {
					if(adbe.getCompletionStatus()==BCommandComplete.kError) {
						gui.displayAddressMessage(BDialect.formatText(BDialect.getString(this,"removingAddressError"),args));
					} else {
						adBookNode = getTreeBranch(branch);
						if(adBookNode != null) {
							DefaultMutableTreeNode abnkid = (DefaultMutableTreeNode)adBookNode.getFirstChild();
							while(abnkid != null) {
								// Matched with equals, as for modify.
								if(adbe.getAddress().equals(abnkid.getUserObject())) {
									Debug.doPrintln("removing node from tree");
                        			// Removing through the model notifies the JTree. The break
                        			// means only the first matching entry is removed.
                        			treeModel.removeNodeFromParent(abnkid);
                        			break;
								} else {
									abnkid = abnkid.getNextSibling();
								}
							}
		                }						
					}
				}
			}
		}
		/**
		 * Adds a branch of logged-in users under the root. A null user list is replaced with an
		 * empty one, so the branch still appears, just with no children.
		 */
		class BGetUsersCC extends BCommandComplete {

			public void doComplete(BCommandEvent e, int status) {
			    Debug.doPrintln("got list of users");
				Vector users = ((BGetUsersCE) e).getUsers();
				if(users == null) {
					users = new Vector();
				}
				DefaultMutableTreeNode usersNode = addTreeNode(BDialect.getString(this,"loggedInUsers"), rootNode);
				for (int i = 0; i < users.size(); i++) {
					addTreeNode(users.elementAt(i),usersNode);
				}
			}
		}
	}
}
