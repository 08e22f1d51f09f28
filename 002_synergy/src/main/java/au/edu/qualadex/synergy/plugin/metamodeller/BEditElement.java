package au.edu.qualadex.synergy.plugin.metamodeller;

import au.edu.qualadex.synergy.kernel.BPlugin;
import au.edu.qualadex.synergy.plugin.dialect.BDialect;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
 * Edit a metamodel element. A user may alter the list of properties associated
 * with a specified element.
 * 
 * @see au.edu.qualadex.synergy.plugin.metamodeller.BMetaElement
 */
public class BEditElement extends JPanel {
    /**
     * Initialise the edit dialog with the specified <i>plugin</i> and
     * <i>tree</i> information.
     * 
     * @param plugin
     *            The plugin used to handle the dialog
     * @param tree
     *            The tree which contains the metamodeller elements
     */
    public BEditElement(BPlugin plugin, JTree tree) {
	super();
	this.plugin = plugin;
	this.tree = tree;
	// The layout must be set before doInit adds components with grid constraints.
	this.setLayout(new GridBagLayout());
	doInit();

    }

    /**
     * Initialise the dialog before it is displayed.
     */
    public void doInit() {
	// Grid plan: row 0 holds the name, row 1 the new property and its button, row 2 the list
	// labels, and rows 3 and 4 the two lists with the ">" and "<" buttons between them in column
	// 2. Every constraint field is set again for each component because the object is shared.
	GridBagConstraints c = new GridBagConstraints();
	propNameLabel = new JLabel(BDialect.getString(this, "elementname"));
	c.gridx = 0;
	c.gridy = 0;
	c.gridwidth = 1;
	c.gridheight = 1;
	c.weightx = 0D;
	c.weighty = 0D;
	c.fill = GridBagConstraints.HORIZONTAL;
	c.anchor = GridBagConstraints.EAST;
	c.insets = new Insets(5, 5, 5, 5);
	c.ipadx = 2;
	c.ipady = 2;
	this.add(propNameLabel, c);

	propNameField = new JTextField();
	// The name is applied only when the field loses focus, not as each key is typed.
	propNameField.addFocusListener(new BNameFocus());
	c.gridx = 1;
	c.gridy = 0;
	c.gridwidth = 4;
	c.gridheight = 1;
	c.weightx = 1D;
	c.weighty = 0D;
	c.fill = GridBagConstraints.HORIZONTAL;
	c.anchor = GridBagConstraints.CENTER;
	c.insets = new Insets(5, 5, 5, 5);
	c.ipadx = 2;
	c.ipady = 2;
	this.add(propNameField, c);

	newPropLabel = new JLabel(BDialect.getString(this, "newprop"));
	c.gridx = 0;
	c.gridy = 1;
	c.gridwidth = 1;
	c.gridheight = 1;
	c.weightx = 0D;
	c.weighty = 0D;
	c.fill = GridBagConstraints.HORIZONTAL;
	c.anchor = GridBagConstraints.EAST;
	c.insets = new Insets(5, 5, 5, 5);
	c.ipadx = 2;
	c.ipady = 2;
	this.add(newPropLabel, c);

	newPropField = new JTextField();
	c.gridx = 1;
	c.gridy = 1;
	c.gridwidth = 3;
	c.gridheight = 1;
	c.weightx = 1D;
	c.weighty = 0D;
	c.fill = GridBagConstraints.HORIZONTAL;
	c.anchor = GridBagConstraints.CENTER;
	c.insets = new Insets(5, 5, 5, 5);
	c.ipadx = 2;
	c.ipady = 2;
	this.add(newPropField, c);

	addPropButton = new JButton(BDialect.getString(this, "addpropbutton"));
	addPropButton.addActionListener(new BOnAddProp());
	c.gridx = 4;
	c.gridy = 1;
	c.gridwidth = 1;
	c.gridheight = 1;
	c.weightx = 0D;
	c.weighty = 0D;
	c.fill = GridBagConstraints.HORIZONTAL;
	c.anchor = GridBagConstraints.CENTER;
	c.insets = new Insets(5, 5, 5, 5);
	c.ipadx = 2;
	c.ipady = 2;
	this.add(addPropButton, c);

	removePropListLabel = new JLabel(BDialect.getString(this, "removedprops"));
	c.gridx = 3;
	c.gridy = 2;
	c.gridwidth = 2;
	c.gridheight = 1;
	c.weightx = 0D;
	c.weighty = 0D;
	c.fill = GridBagConstraints.HORIZONTAL;
	c.anchor = GridBagConstraints.CENTER;
	c.insets = new Insets(5, 5, 5, 5);
	c.ipadx = 2;
	c.ipady = 2;
	this.add(removePropListLabel, c);

	propListLabel = new JLabel(BDialect.getString(this, "proplist"));
	c.gridx = 0;
	c.gridy = 2;
	c.gridwidth = 2;
	c.gridheight = 1;
	c.weightx = 0D;
	c.weighty = 0D;
	c.fill = GridBagConstraints.HORIZONTAL;
	c.anchor = GridBagConstraints.CENTER;
	c.insets = new Insets(5, 5, 5, 5);
	c.ipadx = 2;
	c.ipady = 2;
	this.add(propListLabel, c);

	removeListModel = new BPropListModel();
	removeList = new JList<>(removeListModel);
	c.gridx = 3;
	c.gridy = 3;
	c.gridwidth = 2;
	c.gridheight = 2;
	c.weightx = 1D;
	c.weighty = 1D;
	c.fill = GridBagConstraints.BOTH;
	c.anchor = GridBagConstraints.CENTER;
	c.insets = new Insets(5, 5, 5, 5);
	c.ipadx = 2;
	c.ipady = 2;
	this.add(new JScrollPane(removeList), c);

	removePropButton = new JButton(">");
	removePropButton.addActionListener(new BOnRemove());
	c.gridx = 2;
	c.gridy = 3;
	c.gridwidth = 1;
	c.gridheight = 1;
	c.weightx = 0D;
	c.weighty = 0D;
	c.fill = GridBagConstraints.HORIZONTAL;
	c.anchor = GridBagConstraints.CENTER;
	c.insets = new Insets(5, 5, 5, 5);
	c.ipadx = 2;
	c.ipady = 2;
	this.add(removePropButton, c);

	reAddPropButton = new JButton("<");
	reAddPropButton.addActionListener(new BOnReAdd());
	c.gridx = 2;
	c.gridy = 4;
	c.gridwidth = 1;
	c.gridheight = 1;
	c.weightx = 0D;
	c.weighty = 0D;
	c.fill = GridBagConstraints.HORIZONTAL;
	c.anchor = GridBagConstraints.CENTER;
	c.insets = new Insets(5, 5, 5, 5);
	c.ipadx = 2;
	c.ipady = 2;
	this.add(reAddPropButton, c);

	listModel = new BPropListModel();
	propList = new JList<>(listModel);
	c.gridx = 0;
	c.gridy = 3;
	c.gridwidth = 2;
	c.gridheight = 2;
	c.weightx = 1D;
	c.weighty = 1D;
	c.fill = GridBagConstraints.BOTH;
	c.anchor = GridBagConstraints.CENTER;
	c.insets = new Insets(5, 5, 5, 5);
	c.ipadx = 2;
	c.ipady = 2;
	this.add(new JScrollPane(propList), c);
    }

    /**
     * Handle user-interface events signifying the addition of a property to the
     * metamodeller.
     */
    public void onAddProp() {
	String propName = newPropField.getText();

	// Empty text is ignored. Otherwise the list and the element are updated together so they stay
	// in step.
	if (!propName.equals("")) {
	    listModel.addItem(propName);
	    newPropField.setText("");
	    metaElement.addProperty(propName);
	}
    }

    /**
     * Handle user-interface events signifying the re-addition of a property to
     * the metamodeller.
     */
    public void onReAdd() {
	// Needs an element from setMetaElement, because each moved name is also added back to it.
	if (!removeList.isSelectionEmpty()) {
	    Object removeNames[] = removeList.getSelectedValues();

	    // Each selected name moves from the removed list to the property list and is added back to
	    // the element.
	    for (int ii = 0; ii < removeNames.length; ii++) {
		removeListModel.remove(removeNames[ii]);
		listModel.addItem(removeNames[ii]);
		metaElement.addProperty((String) removeNames[ii]);
	    }

	    // The selection is cleared because the selected entries have left this list.
	    removeList.clearSelection();
	}
    }

    /**
     * Handle user-interface events signifying the removal of a property from
     * the metamodeller.
     */
    public void onRemove() {
	// Needs an element from setMetaElement, because each moved name is also removed from it.
	if (!propList.isSelectionEmpty()) {
	    Object removeNames[] = propList.getSelectedValues();

	    // Each selected name moves to the removed list and is removed from the element, so it can
	    // be re-added later.
	    for (int ii = 0; ii < removeNames.length; ii++) {
		listModel.remove(removeNames[ii]);
		removeListModel.addItem(removeNames[ii]);
		metaElement.removeProperty((String) removeNames[ii]);
	    }

	    // The selection is cleared because the selected entries have left this list.
	    propList.clearSelection();
	}
    }

    /**
     * Set the selected tree element to the name specified in the
     * <i>propNameField</i> textfield.
     */
    public void onSetName() {
	// Becomes 1 if the selected node is a direct child of the root. Those top-level nodes are
	// never renamed.
	int updateTree = 0;
	TreeModel treeModel = tree.getModel();
	TreePath treePath;
	DefaultMutableTreeNode treeNode;
	int childCount = treeModel.getChildCount(treeModel.getRoot());
	// Null when nothing is selected, and then nothing is renamed.
	treePath = tree.getSelectionPath();

	if (treePath != null) {
	    treeNode = (DefaultMutableTreeNode) treePath.getLastPathComponent();

	    // don't change the top level of the tree
	    for (int ii = 0; ii < childCount; ii++) {
		updateTree |= (treeNode == treeModel.getChild(treeModel.getRoot(), ii)) ? 1 : 0;
	    }

	    if (updateTree == 0 && metaElement != null) {
		metaElement.setName(propNameField.getText());
		// The tree model is told about the change so the selected node shows the new name.
		tree.getModel().valueForPathChanged(treePath, metaElement);
	    }
	}
    }

    /**
     * Set the metamodel element to be edited by this dialog.
     */
    public void setMetaElement(BMetaElement metaElement) {
	this.metaElement = metaElement;
	// Needs a non-null element, because its name is read immediately.
	propNameField.setText(metaElement.getName());
	// Both lists are cleared so nothing is carried over from the element shown before. The removed
	// list always starts empty.
	listModel.clear();
	removeListModel.clear();
	listModel.addVector(metaElement.getProperties());
    }

    /**
     * Set the visibility of this dialog.
     * 
     * @param visibility
     *            The flag to set whether this dialog is visible
     * @param metaElement
     *            The metamodel meta element
     */
    public void setVisible(BMetaElement metaElement, boolean visibility) {
	// Showing the dialog loads the element. Hiding it drops the reference to the element.
	if (visibility) {
	    setMetaElement(metaElement);
	} else {
	    this.metaElement = null;
	}

	// Called after the element is loaded, so the dialog already has its contents when it becomes
	// visible.
	super.setVisible(visibility);
    }

    /**
     * Handles the "<" button, re-adding the selected removed properties.
     */
    class BOnReAdd implements ActionListener {
	public void actionPerformed(ActionEvent ie) {
	    onReAdd();
	}
    }

    /**
     * Handles the ">" button, removing the selected properties.
     */
    class BOnRemove implements ActionListener {
	public void actionPerformed(ActionEvent ie) {
	    onRemove();
	}
    }

    /**
     * Handles the "Add Prop" button, adding a new property.
     */
    class BOnAddProp implements ActionListener {
	public void actionPerformed(ActionEvent ie) {
	    onAddProp();
	}
    }

    /**
     * Handles when the Node Name is set.
     */
    class BNameFocus implements FocusListener {
	public void focusGained(FocusEvent e) {
	}

	/**
	 * Losing focus is the only point at which the name is applied.
	 */
	public void focusLost(FocusEvent e) {
	    onSetName();
	}
    }

    /**
     * The plug-in associated with this dialog.
     */
    BPlugin plugin;
    /**
     * The meta-model element being edited.
     */
    BMetaElement metaElement = null;

    /**
     * The element name
     */
    JLabel propNameLabel = null;

    /**
     * The layout label for creating a new property.
     */
    JLabel newPropLabel = null;

    /**
     * The layout label for existing properties .
     */
    JLabel propListLabel = null;

    /**
     * The layout label for removed properties.
     */
    JLabel removePropListLabel = null;

    /**
     * The layout input field for the element name.
     */
    JTextField propNameField = null;

    /**
     * The layout input field for the name of the property to be added.
     */
    JTextField newPropField = null;

    /**
     * The list of properties currently associated with this meta element.
     */
    JList propList = null;

    /**
     * The list of properties that have been removed for this meta element.
     */
    JList removeList = null;

    /**
     * The backing data store for all existing properties associated with this
     * meta element.
     */
    BPropListModel listModel = null;

    /**
     * The backing data store for all rempoved properties associated with this
     * meta element.
     */
    BPropListModel removeListModel = null;

    /**
     * The button used to add a property to the meta element.
     */
    JButton addPropButton = null;

    /**
     * The button used to remove a property from the meta element.
     */
    JButton removePropButton = null;

    /**
     * The button used to re-add a property to the meta element.
     */
    JButton reAddPropButton = null;

    /**
     * The meta-model diagram the dialog is associated with.
     */
    JTree tree;

}
