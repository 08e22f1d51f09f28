package au.edu.qualadex.synergy.plugin.metamodeller;

import au.edu.qualadex.synergy.kernel.BPlugin;
import au.edu.qualadex.synergy.plugin.dialect.BDialect;
import au.edu.qualadex.synergy.plugin.mod13.event.BCloseWindowCE;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

/**
 * Create a metamodel element. A user may enter the name and the list of
 * properties for a specified element.
 * 
 * @see au.edu.qualadex.synergy.plugin.metamodeller.BMetaElement
 */
public class BCreateElement extends JPanel {
    /**
     * Create a node, to be later added to the metamodeller diagram
     */
    public static final int kNode = 1;
    /**
     * Create an arc, to be later added to the metamodeller diagram
     */
    public static final int kArc = 2;
    /**
     * Create a rule, to be later added to the metamodeller diagram
     */
    public static final int kRule = 3;

    /**
     * Create a new element
     * 
     * @param type
     *            The type of model element to be created
     * @param plugin
     *            The plugin which handles the diagram
     */
    public BCreateElement(int type, BPlugin plugin) {
	this.plugin = plugin;
	// The buttons are field initialisers and already exist here, so init can label them and attach
	// listeners.
	doInit(type);
    }

    /**
     * Add the specified component to the layout manager, with the specified
     * coordinates.
     * 
     * @param panel
     *            The panel to be sytled
     * @param component
     *            The component to be added
     * @param constraints
     *            The constraints to layout the component
     * @param gridx
     *            The horizontal location to place the component
     * @param gridy
     *            The vertical location to place the component
     * @param gridwidth
     *            The width in horizontal grid positions to place the component
     * @param gridheight
     *            The height in vertical grid position to place the component
     */
    private void add(JPanel panel, Component component, GridBagConstraints constraints,
	    int gridx, int gridy, int gridwidth, int gridheight) {

	constraints.gridx = gridx;
	constraints.gridy = gridy;
	constraints.gridwidth = gridwidth;
	constraints.gridheight = gridheight;

	panel.add(component, constraints);
    }

    /**
     * Register the specified ActionListener in order to handle the "cancel"
     * button.
     * 
     * @param listener
     *            The action listener
     */
    public void addCancelListener(ActionListener listener) {
	cancelButton.addActionListener(listener);
    }

    /**
     * Register the specified ActionListener in order to handle the accept
     * button.
     * 
     * @param listener
     *            The ActionListener
     */
    public void addOKListener(ActionListener listener) {
	okButton.addActionListener(listener);
    }

    /**
     * Initialise the user interface components
     * 
     * @param type
     *            The type of the element.
     */
    protected void doInit(int type) {
	// Any unknown type value falls back to building a node.
	switch (type) {
	case kNode:
	    doInitNode();
	    break;

	case kArc:
	    doInitArc();
	    break;

	case kRule:
	    doInitRule();
	    break;

	default:
	    doInitNode();
	    break;
	}
    }

    /**
     * Initialise the edit dialog for handling an arc.
     */
    private void doInitArc() {
	metaElement = new BMetaArc();
	init(BDialect.getString(this, "arcname"));
    }

    /**
     * Initialise the edit dialog for handling a node.
     */
    private void doInitNode() {
	metaElement = new BMetaNode();
	init(BDialect.getString(this, "nodename"));
    }

    /**
     * Initialise the edit dialog for handling a rule.
     */
    private void doInitRule() {
	metaElement = new BMetaRule();
	init(BDialect.getString(this, "rulename"));
    }

    /**
     * Return the meta-model element.
     * 
     * @return The meta-model element
     */
    public BMetaElement getMetaElement() {
	// populate the meta-model element
	metaElement.resetProperties();
	// The properties are cleared and rebuilt from the list on every call, so calling this twice
	// does not duplicate them.
	metaElement.setName(nameField.getText());

	// Properties are added in the order they appear in the list.
	for (int ii = 0; ii < listModel.getSize(); ii++) {
	    metaElement.addProperty((String) listModel.getElementAt(ii));
	}

	return metaElement;
    }

    /**
     * Retrieve the canceled status associated with this elment.
     * 
     * @return The canceled status.
     */
    public boolean getStatus() {
	// False until Cancel is pressed. It is also false if neither button has been pressed.
	return canceled;
    }

    /**
     * Initialise the edit dialog for handling a meta-model element.
     */
    private void init(String elementName) {
	nameLabel = new JLabel(elementName);
	setLayout(new BorderLayout());

	mainPanel = new JPanel();
	mainPanel.setSize(488, 309);
	mainPanel.setLayout(new GridBagLayout());

	GridBagConstraints c = new GridBagConstraints();

	// The one constraints object is reused for every cell, so these insets and weights apply to
	// all components.
	c.insets = new Insets(0, 5, 0, 5);
	c.fill = GridBagConstraints.NONE;
	c.weightx = 1.0D;
	c.weighty = 1.0D;
	nameLabel.setHorizontalAlignment(SwingConstants.CENTER);
	// Calls the private helper, which overwrites only the grid position and size. Fill and anchor
	// carry over from earlier settings.
	this.add(mainPanel, nameLabel, c, 0, 0, 1, 1);

	// GridBagLayout sets the bounds again whenever the panel is laid out, so these calls do not
	// decide the final position.
	nameLabel.setBounds(60, 36, 118, 32);
	nameField = new JTextField();
	c.fill = GridBagConstraints.HORIZONTAL;
	this.add(mainPanel, nameField, c, 4, 0, 2, 2);

	nameField.setBounds(264, 36, 156, 36);
	newPropLabel = new JLabel(BDialect.getString(this, "newprop"));
	newPropLabel.setHorizontalAlignment(SwingConstants.CENTER);
	c.fill = GridBagConstraints.NONE;
	this.add(mainPanel, newPropLabel, c, 0, 2, 3, 1);

	newPropLabel.setBounds(60, 96, 128, 38);
	propListLabel = new JLabel(BDialect.getString(this, "proplist"));
	propListLabel.setHorizontalAlignment(SwingConstants.CENTER);
	c.fill = GridBagConstraints.NONE;
	this.add(mainPanel, propListLabel, c, 4, 2, 1, 1);

	propListLabel.setBounds(264, 96, 155, 38);
	listModel = new BPropListModel();

	propList = new JList<>(listModel);

	Component jsp = new JScrollPane(propList);
	c.fill = GridBagConstraints.BOTH;

	this.add(mainPanel, jsp, c, 4, 3, 2, 4);

	jsp.setBounds(60, 144, 126, 36);
	newPropField = new JTextField();
	c.fill = GridBagConstraints.HORIZONTAL;
	// This anchor stays on the shared constraints, so it also applies to the add button below.
	c.anchor = GridBagConstraints.NORTH;
	this.add(mainPanel, newPropField, c, 0, 3, 2, 1);

	newPropField.setBounds(60, 144, 126, 36);
	addButton.setText(">");
	// The add button takes whatever text is in the field, including an empty string.
	addButton.addActionListener(new BOnAdd());
	c.fill = GridBagConstraints.NONE;
	this.add(mainPanel, addButton, c, 3, 3, 1, 1);
	addButton.setBounds(192, 144, 66, 36);

	Container cont1 = new JPanel();
	FlowLayout fl = new FlowLayout();
	fl.setAlignment(FlowLayout.RIGHT);
	cont1.setLayout(fl);
	okButton.setText(BDialect.getString("ok"));
	okButton.addActionListener(new BOnOK());
	cancelButton.setText(BDialect.getString("cancel"));
	cancelButton.addActionListener(new BOnCancel());
	cont1.add(okButton);
	cont1.add(cancelButton);
	// These calls are Container.add with BorderLayout constraints, not the private grid helper.
	this.add(mainPanel, BorderLayout.CENTER);
	this.add(cont1, BorderLayout.SOUTH);
    }

    /**
     * Set the name of the meta-model element using the <i>nameField</i>
     * textfield. Populate the list of property elements using the
     * <i>listModel</i> JList.
     */
    class BOnOK implements ActionListener {
	/**
	 * Rebuilds the element exactly as getMetaElement does, then closes the window.
	 */
	public void actionPerformed(ActionEvent ie) {
	    // populate the meta-model element
	    metaElement.resetProperties();
	    // The status is cleared before the close event is dispatched, so a handler for that event
	    // sees the final state.
	    metaElement.setName(nameField.getText());

	    for (int ii = 0; ii < listModel.getSize(); ii++) {
		metaElement.addProperty((String) listModel.getElementAt(ii));
	    }

	    // the PROCEED operation was not canceled
	    canceled = false;

	    // create the CloseWindow CE
	    BCloseWindowCE closeMessage = new BCloseWindowCE(this, BCreateElement.this);

	    // dispatch the CloseWindow CE to the plugin
	    plugin.dispatchEvent(closeMessage);
	}
    }

    /**
     * Discard any entries made using this dialog.
     */
    class BOnCancel implements ActionListener {
	/**
	 * Sets the status before the close event is dispatched, so getStatus is already true when the
	 * window closes. The element is left unchanged.
	 */
	public void actionPerformed(ActionEvent ie) {
	    // the PROCEED operation was canceled
	    canceled = true;
	    // create the CloseWindow CE
	    BCloseWindowCE closeMessage = new BCloseWindowCE(this, BCreateElement.this);

	    // dispatch the CloseWindow CE to the plugin
	    plugin.dispatchEvent(closeMessage);
	}
    }

    /**
     * Add the new property to the list of current property entries.
     */
    class BOnAdd implements ActionListener {
	public void actionPerformed(ActionEvent ie) {
	    // Clears the field after each add so the next property can be typed in.
	    listModel.addItem(newPropField.getText());
	    newPropField.setText("");
	}
    }

    /**
     * The status associated with this element. TRUE denotes that the operation
     * was canceled.
     */
    private boolean canceled = false;

    /**
     * The model element being created.
     */
    protected BMetaElement metaElement;

    /**
     * The button used to select the OK option.
     */
    JButton okButton = new JButton();

    /**
     * The button used to add a new property.
     */
    JButton addButton = new JButton();

    /**
     * The label for the metamodel element name.
     */
    JLabel nameLabel;

    /**
     * The field containing the element name.
     */
    JTextField nameField;

    /**
     * The label for the new property element name.
     */
    JLabel newPropLabel;

    /**
     * The label for the list of properties.
     */
    JLabel propListLabel;

    /**
     * The list of properties associated with this meta model element.
     */
    JList propList;

    /**
     * The field containing the new property element name.
     */
    JTextField newPropField;

    /**
     * The panel containing the dialog information.
     */
    JPanel mainPanel;

    /**
     * The button used to select the CANCEL option.
     */
    JButton cancelButton = new JButton();

    /**
     * The underlying data structure storing on creation property elements.
     */
    BPropListModel listModel;

    /**
     * The plug-in associated with the dialog instance.
     */
    BPlugin plugin;

}
