package au.edu.qualadex.synergy.plugin.modeller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import au.edu.qualadex.synergy.BTestKit;
import au.edu.qualadex.synergy.BTestKit.BProbe;
import au.edu.qualadex.synergy.lib.BStringList;
import au.edu.qualadex.synergy.lib.io.BDataFile;
import au.edu.qualadex.synergy.lib.io.BSaveable;
import au.edu.qualadex.synergy.lib.io.BStrokeIO;
import au.edu.qualadex.synergy.math.BScalarPoint;
import au.edu.qualadex.synergy.plugin.command.event.BExecuteCommandCE;
import au.edu.qualadex.synergy.plugin.diagram.BDrawable;
import au.edu.qualadex.synergy.plugin.diagram.BViewport;
import au.edu.qualadex.synergy.plugin.editmanager.event.BRegisterUndoCE;
import au.edu.qualadex.synergy.plugin.metamodeller.BMetaArc;
import au.edu.qualadex.synergy.plugin.metamodeller.BMetaModel;
import au.edu.qualadex.synergy.plugin.metamodeller.BMetaNode;
import au.edu.qualadex.synergy.plugin.metamodeller.BPropListModel;
import au.edu.qualadex.synergy.plugin.metamodeller.BMetaRule;
import au.edu.qualadex.synergy.plugin.metamodeller.BRuleGui;
import au.edu.qualadex.synergy.plugin.packager.BColourStyleEditor;
import au.edu.qualadex.synergy.plugin.packager.BPackageArc;
import au.edu.qualadex.synergy.plugin.packager.BPackageModelElement;
import au.edu.qualadex.synergy.plugin.packager.BPackageModel;
import au.edu.qualadex.synergy.plugin.packager.BPackageNode;
import au.edu.qualadex.synergy.plugin.packager.BProperty;
import au.edu.qualadex.synergy.plugin.workspace.BProject;
import au.edu.qualadex.synergy.lib.BTreeNode;
import au.edu.qualadex.synergy.shapes.BRectangle;
import au.edu.qualadex.synergy.shapes.BTextArea;

import java.awt.BasicStroke;
import java.awt.Component;
import java.awt.Container;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JTextField;
import javax.swing.JTree;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * W6, W7, W3, W4, W8: a meta-model with a rule, a notation package from it, a model drawn with its
 * palette, saved and loaded, and two versions compared.
 */
public class BModellingTest
{
	static BProbe probe;

	/** A project that only takes the models' notices. */
	static class BQuietProject extends BProject
	{
		public void nodeWasInserted(BTreeNode root, int index, BTreeNode child)
		{
		}

		public void nodeWasRemoved(BTreeNode root, int index, BTreeNode child)
		{
		}
	}

	@BeforeClass
	public static void start() throws Exception
	{
		probe = BTestKit.probe(BTestKit.boot("modules.conf"));
	}

	private static void save(String file, BSaveable object)
	{
		BDataFile out = new BDataFile(file);
		out.openFileForWrite(false);
		out.save(object);
		out.close();
	}

	private static Object load(String file)
	{
		BDataFile in = new BDataFile(file);
		in.openFileForRead();
		Object object = in.autoLoad();
		in.close();
		return object;
	}

	private static void collect(Container c, Class type, Vector found)
	{
		for (Component child : c.getComponents())
		{
			if (type.isInstance(child))
			{
				found.add(child);
			}
			if (child instanceof Container)
			{
				collect((Container) child, type, found);
			}
		}
	}

	/** A meta-model of classes that may use classes, each using at most one other. */
	private static BMetaModel metaModel() throws Exception
	{
		BMetaModel meta = new BMetaModel();
		meta.setName("classes");
		BMetaNode node = new BMetaNode();
		node.setName("Class");
		node.addProperty("Name");
		meta.addMetaNode(node);
		BMetaArc arc = new BMetaArc();
		arc.setName("Uses");
		meta.addMetaArc(arc);
		BMetaRule connect = new BMetaRule();
		connect.setName("class uses class");
		for (String p : new String[] {"2", "Uses", "Class", "true", "Class"})
		{
			connect.addProperty(p);
		}
		meta.addMetaRule(connect);
		BMetaRule rule = new BMetaRule();
		meta.addMetaRule(rule);
		// the rule editor writes the rule: most arcs out, Class, 1, Uses
		BRuleGui gui = new BRuleGui(null, new JTree());
		gui.setRule(rule, meta);
		Vector boxes = new Vector();
		collect(gui, JComboBox.class, boxes);
		Vector fields = new Vector();
		collect(gui, JTextField.class, fields);
		((JTextField) fields.get(0)).setText("one use");
		((JComboBox) boxes.get(0)).setSelectedIndex(1);
		((JTextField) fields.get(1)).setText("1");
		Vector buttons = new Vector();
		collect(gui, JButton.class, buttons);
		for (Object button : buttons)
		{
			if ("Apply".equals(((JButton) button).getText()))
			{
				((JButton) button).doClick();
			}
		}
		assertEquals("one use", rule.getName());
		assertEquals("[1, Class, 1, Uses]", rule.getProperties().toString());
		save("classes.cmm", meta);
		return (BMetaModel) load("classes.cmm");
	}

	@Test
	public void metaModelPackageAndModel() throws Exception
	{
		// W6: the meta-model comes back from its file with its rule
		BMetaModel meta = metaModel();
		assertEquals(1, meta.getMetaNodes().size());
		assertEquals(2, meta.getMetaRules().size());

		// W7: a package from it, with a box for a class, saved and opened again
		BPackageModel made = new BPackageModel(meta, "classes");
		((BPackageNode) made.getPackageItemByName("Class")).addDrawable(new BRectangle(0, 0, 60, 40));
		assertTrue(made.saveToFile("classes.cpk"));
		assertFalse(made.saveToFile("no such folder/classes.cpk"));
		BPackageModel pack = BPackageModel.loadFromFile("classes.cpk");
		assertNotNull(pack.getPackageItemByName("Class"));

		// W3, W4: a model drawn with the package's palette
		BModel model = new BModel(new BQuietProject(), "m", "m.cmo", pack);
		Vector palette = model.getPlaceableDrawables();
		BPackageNode classNode = (BPackageNode) palette.get(0);
		BPackageArc usesArc = (BPackageArc) palette.get(1);
		BModelNode a = (BModelNode) model.startAdd(classNode, new BScalarPoint(10, 10), null);
		model.stopAdd(new BScalarPoint(10, 10), null, 0);
		BModelNode b = (BModelNode) model.startAdd(classNode, new BScalarPoint(200, 10), null);
		model.stopAdd(new BScalarPoint(200, 10), null, 0);
		BModelNode c = (BModelNode) model.startAdd(classNode, new BScalarPoint(10, 200), null);
		model.stopAdd(new BScalarPoint(10, 200), null, 0);
		((BTextArea) a.getProperties().get(0)).setMultipleStrings(new Vector(java.util.Arrays.asList("Shop")));

		BModelArc ab = (BModelArc) model.startAdd(usesArc, new BScalarPoint(10, 10), a);
		model.dragAdd(new BScalarPoint(190, 0), null);
		model.stopAdd(new BScalarPoint(200, 10), b, 0);
		assertSame(a, ab.getStartNode());
		assertSame(b, ab.getEndNode());
		assertEquals(0, ab.getRuleStatus());
		// a second use from the same class breaks the rule, and shows it
		BModelArc ac = (BModelArc) model.startAdd(usesArc, new BScalarPoint(10, 10), a);
		assertEquals(BMetaModel.kMaxOutRuleViolation, ac.getRuleStatus());
		model.stopAdd(new BScalarPoint(10, 200), c, 0);

		// removing a node takes its arcs off, and an arc that comes back joins them again
		assertNotNull(b.isDeletable());
		model.delete(ac);
		assertEquals(1, a.getNumOutArcs());
		model.delete(ab);
		assertNull(b.isDeletable());
		model.addDrawable(ab);
		assertEquals(1, a.getNumOutArcs());
		assertNotNull(b.isDeletable());
		// copied and pasted in a viewport, a node comes back as a new one
		BViewport viewport = new BViewport(probe);
		viewport.setDiagram(model);
		viewport.doCopySelection(new Vector(java.util.Arrays.asList(c)));
		viewport.doPasteDrawables();
		assertEquals(5, model.getChildCount());
		model.delete((BDrawable) model.getChildAt(4));
		// redo deletes what was deleted, not what is selected now
		BRegisterUndoCE undo = (BRegisterUndoCE) probe.dispatchEventAndWait(new BRegisterUndoCE(viewport)).getEvent();
		viewport.setEditSupport(probe, undo.getUndoSupport(), undo.getUndoListener());
		viewport.select(ab, BViewport.kExclusiveSelect);
		viewport.doDeleteSelection(true);
		viewport.select(b, BViewport.kExclusiveSelect);
		viewport.doDeleteSelection(true);
		undo.getUndoListener().undo();
		undo.getUndoListener().undo();
		viewport.select(c, BViewport.kExclusiveSelect);
		undo.getUndoListener().redo();
		assertTrue(model.getIndexOf(ab) < 0 && model.getIndexOf(c) >= 0);
		undo.getUndoListener().redo();
		assertTrue(model.getIndexOf(b) < 0);
		undo.getUndoListener().undo();
		undo.getUndoListener().undo();
		assertSame(b, ab.getEndNode());
		// a node moved right and down goes back on undo
		BScalarPoint before = new BScalarPoint(c.getPos());
		viewport.enableSnap(false);
		viewport.select(c, BViewport.kExclusiveSelect);
		viewport.startMove(new BScalarPoint(10, 200));
		viewport.dragMove(new BScalarPoint(20, 20));
		viewport.stopMove(new BScalarPoint(30, 220), true);
		assertTrue(!before.equals(c.getPos()));
		undo.getUndoListener().undo();
		assertTrue(before.equals(c.getPos()));
		// a node resized by its SE handle keeps its size in the file
		a.startResize(5);
		a.dragResize(new BScalarPoint(40, 20));
		a.stopResize();

		// saved and loaded, the model is the same
		save("m.cmo", model);
		BModel loaded = (BModel) load("m.cmo");
		assertEquals(4, loaded.getChildCount());
		BModelNode la = (BModelNode) loaded.getElementByID(a.getID());
		BModelArc lab = (BModelArc) loaded.getElementByID(ab.getID());
		assertEquals(b.getID(), lab.getEndNode().getID());
		assertSame(la, lab.getStartNode());
		assertTrue(a.getPos().equals(la.getPos()));
		assertEquals(a.getBounds().getWidth(), la.getBounds().getWidth());
		assertEquals(a.getBounds().getHeight(), la.getBounds().getHeight());
		assertEquals("[Shop]", ((BTextArea) la.getProperties().get(0)).getStrings().toString());

		// a pasted copy moves on its own
		BModelNode copy = (BModelNode) a.newInstance();
		copy.dragMove(new BScalarPoint(5, 5));
		assertTrue(a.getPos().equals(new BScalarPoint(10, 10)));

		// W8: a moved node and a changed name, in a second version
		la.dragMove(new BScalarPoint(30, 0));
		save("m2.cmo", loaded);
		BStringList command = new BStringList("conflict m.cmo m2.cmo");
		BExecuteCommandCE conflict = (BExecuteCommandCE) probe.dispatchEventAndWait(
			new BExecuteCommandCE(probe, command, null)).getEvent();
		String report = conflict.getResult().toString();
		assertTrue(report, report.contains("Element " + a.getID() + " is common"));
		assertTrue(report, report.contains("Cosmetic changes"));
	}

	@Test
	public void packagePartsKeepTheirData() throws Exception
	{
		// a solid line saved against a dashed default comes back solid
		BasicStroke dashed = new BasicStroke(1, 2, 0, 1, new float[] {4, 2}, 0);
		BDataFile out = new BDataFile("stroke.dat");
		out.openFileForWrite(false);
		BStrokeIO.save(out, new BasicStroke(), dashed);
		out.close();
		BDataFile in = new BDataFile("stroke.dat");
		in.openFileForRead();
		assertNull(BStrokeIO.loadDefault(in).getStroke(dashed).getDashArray());
		in.close();

		// a property's edited item is kept in the file
		BProperty property = new BProperty("Size");
		property.isChangeAllowed("Size", null, "Large");
		save("property.dat", property);
		assertEquals("Large", ((BProperty) load("property.dat")).getPropertyValue("Size"));

		// an element put under another becomes one of its properties
		BMetaNode owner = new BMetaNode();
		owner.setName("Class");
		BMetaNode part = new BMetaNode();
		part.setName("Field");
		BPackageModelElement element = new BPackageModelElement(owner, BPackageModelElement.kPackageArc);
		element.insert(new BPackageModelElement(part, BPackageModelElement.kPackageArc), 0);
		assertEquals("[Field]", owner.getProperties().toString());

		// the colour and style editor of a shape has its fill and line parts
		assertEquals(2, new BColourStyleEditor(new BRectangle(0, 0, 60, 40)).getComponentCount());

		// a property list emptied and filled again has nothing selected
		BPropListModel names = new BPropListModel();
		names.addItem("Name");
		JList list = new JList(names);
		list.setSelectedIndex(0);
		names.clear();
		names.addItem("Size");
		assertTrue(list.isSelectionEmpty());
	}
}
