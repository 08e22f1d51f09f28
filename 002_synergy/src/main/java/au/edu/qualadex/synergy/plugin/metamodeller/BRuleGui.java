/*
 * Loads a rule's properties into the form, and writes the form back to the rule when Apply is
 * pressed. setRule fills the node and arc boxes from the model before it selects the rule's values
 * in them, and the type chosen decides which fields are enabled and which properties doApply
 * writes. Property 0 is always the type as text, and the rest follow the layout given below for
 * that type.
 */
package au.edu.qualadex.synergy.plugin.metamodeller;

import au.edu.qualadex.synergy.lib.BGridBagConstraints;
import au.edu.qualadex.synergy.plugin.dialect.BDialect;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.tree.TreePath;

/**
 * Edits the rule selected in the meta-model builder: its name, and its properties in the layout
 * that BMetaModel.setupRules reads. Max in and max out: type, node, limit, arc. Connection: type,
 * arc, from node, true/false, to node. Circular reference: type, arc, true/false.
 */
public class BRuleGui extends JPanel
{
	private JTree tree;
	private BMetaElement rule = null;

	private JTextField nameField = new JTextField(15);
	private JComboBox typeBox = new JComboBox();
	private JComboBox arcBox = new JComboBox();
	private JComboBox nodeBox = new JComboBox();
	private JComboBox toBox = new JComboBox();
	private JTextField limitField = new JTextField(4);
	private JCheckBox flagBox = new JCheckBox();
	private JButton applyButton = new JButton();

	public BRuleGui(BMetaGui gui, JTree tree)
	{
		this.tree = tree;
		setLayout(new GridBagLayout());
		// Each label is a BDialect key. Row i holds labels[i] on the left and fields[i] on the
		// right.
		String[] labels = {"rulename", "ruletype", "rulearc", "rulenode", "ruletonode", "rulelimit", "ruleflag"};
		java.awt.Component[] fields = {nameField, typeBox, arcBox, nodeBox, toBox, limitField, flagBox};
		for (int i = 0; i < labels.length; i++)
		{
			add(new JLabel(BDialect.getString(this, labels[i])), new BGridBagConstraints(0, i, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 5, 2, 5), 0, 0));
			add(fields[i], new BGridBagConstraints(1, i, 1, 1, 1.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(2, 5, 2, 5), 0, 0));
		}
		applyButton.setText(BDialect.getString(this, "ruleapply"));
		// The button sits in the row under the last field. Its weighty of 1.0 takes the spare
		// height, which keeps the rows at the top.
		add(applyButton, new BGridBagConstraints(1, labels.length, 1, 1, 0.0, 1.0,
			GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		// Four types, whose indexes 0 to 3 match the number stored as property 0.
		for (int i = 0; i < 4; i++)
		{
			typeBox.addItem(BDialect.getString(this, "ruletype" + i));
		}
		typeBox.addActionListener(new OnType());
		applyButton.addActionListener(new OnApply());
	}

	/**
	 * Shows the rule, with the model's nodes and arcs to choose from.
	 */
	public void setRule(BMetaElement rule, BMetaModel model)
	{
		this.rule = rule;
		nameField.setText(rule.getName());
		fill(arcBox, model.getMetaArcs());
		fill(nodeBox, model.getMetaNodes());
		fill(toBox, model.getMetaNodes());
		Vector p = rule.getProperties();
		int type = 0;
		try
		{
			type = Integer.parseInt((String) p.elementAt(0));
		}
		catch (Exception e)
		{
			// a new rule has no properties yet
		}
		// The box shows a type clamped to 0..3, so a stored "7" shows type 3. The branches below
		// test the unclamped value.
		typeBox.setSelectedIndex(Math.max(0, Math.min(3, type)));
		// These defaults are set before the branches, so a rule with too few properties does not
		// keep the previous rule's limit or flag.
		limitField.setText("0");
		flagBox.setSelected(false);
		if ((type == 0 || type == 1) && p.size() >= 4)
		{
			nodeBox.setSelectedItem(p.elementAt(1));
			limitField.setText((String) p.elementAt(2));
			arcBox.setSelectedItem(p.elementAt(3));
		}
		else if (type == 2 && p.size() >= 5)
		{
			arcBox.setSelectedItem(p.elementAt(1));
			nodeBox.setSelectedItem(p.elementAt(2));
			// Boolean.valueOf gives true only for "true", ignoring case. Any other text gives
			// false.
			flagBox.setSelected(Boolean.valueOf((String) p.elementAt(3)).booleanValue());
			toBox.setSelectedItem(p.elementAt(4));
		}
		else if (type == 3 && p.size() >= 3)
		{
			arcBox.setSelectedItem(p.elementAt(1));
			flagBox.setSelected(Boolean.valueOf((String) p.elementAt(2)).booleanValue());
		}
		enableFields();
	}

	/**
	 * Fills a box with the names of the elements.
	 */
	private static void fill(JComboBox box, Vector elements)
	{
		// The boxes are refilled on every setRule, so they follow the current model's nodes and
		// arcs.
		box.removeAllItems();
		for (int i = 0; i < elements.size(); i++)
		{
			box.addItem(((BMetaElement) elements.elementAt(i)).getName());
		}
	}

	/**
	 * Enables the fields that the rule type uses.
	 */
	private void enableFields()
	{
		// The arc box stays enabled for every type. For example, type 2 also enables node, to-node
		// and flag, but not limit.
		int type = typeBox.getSelectedIndex();
		nodeBox.setEnabled(type != 3);
		limitField.setEnabled(type <= 1);
		toBox.setEnabled(type == 2);
		flagBox.setEnabled(type >= 2);
	}

	/**
	 * Writes the name and the properties back to the rule.
	 */
	public void doApply()
	{
		if (rule == null)
		{
			return;
		}
		// The form's type is used, not the rule's old one, so changing the type rewrites the whole
		// layout.
		int type = typeBox.getSelectedIndex();
		// String.valueOf turns an empty selection into "null" rather than throwing.
		String arc = String.valueOf(arcBox.getSelectedItem());
		String node = String.valueOf(nodeBox.getSelectedItem());
		String flag = String.valueOf(flagBox.isSelected());
		rule.setName(nameField.getText());
		// The properties are cleared first, so values from an earlier, longer layout do not
		// remain.
		rule.resetProperties();
		rule.addProperty(String.valueOf(type));
		if (type <= 1)
		{
			rule.addProperty(node);
			// Only trimmed. The limit is stored as typed, and any text is accepted.
			rule.addProperty(limitField.getText().trim());
			rule.addProperty(arc);
		}
		else if (type == 2)
		{
			rule.addProperty(arc);
			rule.addProperty(node);
			rule.addProperty(flag);
			rule.addProperty(String.valueOf(toBox.getSelectedItem()));
		}
		else
		{
			rule.addProperty(arc);
			rule.addProperty(flag);
		}
		TreePath path = tree.getSelectionPath();
		if (path != null)
		{
			// Hands the rule to the tree model as the new value of the selected node.
			tree.getModel().valueForPathChanged(path, rule);
		}
	}

	class OnType implements ActionListener
	{
		public void actionPerformed(ActionEvent e)
		{
			// A change of type re-enables the fields for that type at once, before Apply.
			enableFields();
		}
	}

	class OnApply implements ActionListener
	{
		public void actionPerformed(ActionEvent e)
		{
			doApply();
		}
	}
}
