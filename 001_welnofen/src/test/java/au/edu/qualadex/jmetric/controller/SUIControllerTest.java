package au.edu.qualadex.jmetric.controller;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import au.edu.qualadex.jmetric.parser.java.JClass;
import au.edu.qualadex.jmetric.ui.JSMainFrame;
import au.edu.qualadex.jmetric.ui.TreePanel;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.nio.file.Files;

import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreeNode;

import org.junit.Test;

/**
 * J2: the metrics tool's controller as its start joins it to the main window.
 */
public class SUIControllerTest
{
	private static TreePanel tree(Container c)
	{
		for (Component child : c.getComponents())
		{
			if (child instanceof TreePanel)
			{
				return (TreePanel) child;
			}
			if (child instanceof Container && tree((Container) child) != null)
			{
				return tree((Container) child);
			}
		}
		return null;
	}

	@Test
	public void filesTreeSnapshotAndExports() throws Exception
	{
		File dir = Files.createTempDirectory("metrics").toFile();
		File source = new File(dir, "Cart.java");
		Files.write(source.toPath(), ("public class Cart { private int count; private int total;\n"
			+ "  void add(int n) { count++; total += n; }\n  int size() { return count; } }\n").getBytes());

		SUIController controller = new SUIController();
		JSMainFrame frame = new JSMainFrame(controller);
		controller.addFiles(new File[] {source});
		SwingUtilities.invokeAndWait(() -> { });

		// the tree shows the class and its methods
		TreeNode root = (TreeNode) tree(frame.getContentPane()).getModel().getRoot();
		assertEquals("Cart", root.getChildAt(0).toString());
		assertEquals(2, root.getChildAt(0).getChildCount());

		// a snapshot saved and loaded gives the same metrics
		JClass cart = (JClass) controller.getClasses().get(0);
		double[] before = SUIController.getClassMetrics(cart);
		File snapshot = new File(dir, "cart.jms");
		controller.saveProject(snapshot);
		controller.newProject();
		assertEquals(0, controller.getClasses().size());
		controller.loadProject(snapshot);
		assertArrayEquals(before, SUIController.getClassMetrics((JClass) controller.getClasses().get(0)), 0.0001);

		// the exports hold the class's values
		File text = new File(dir, "cart.txt");
		controller.exportMetrics(text);
		assertTrue(new String(Files.readAllBytes(text.toPath())).contains("Cart\t2\t2\t"));
		File xml = new File(dir, "cart.xml");
		controller.exportXML(xml);
		String x = new String(Files.readAllBytes(xml.toPath()));
		assertTrue(x, x.contains("<class name=\"Cart\"") && x.contains("<metric name=\"LCOM3\" value=\"" + cart.getLCOM3() + "\"/>"));

		// a saved file list brings the file back into a new project
		File list = new File(dir, "files.lst");
		controller.saveFileList(list);
		controller.newProject();
		controller.loadFileList(list);
		assertEquals(1, controller.getClasses().size());

		// a file that does not parse is told in the status window
		File broken = new File(dir, "Broken.java");
		Files.write(broken.toPath(), "public class {".getBytes());
		controller.addFiles(new File[] {broken});
		SwingUtilities.invokeAndWait(() -> { });
		assertTrue(frame.getProgressWindow().getLog(), frame.getProgressWindow().getLog().contains("1 not parsed"));

		// the XY charts window opens on the project's classes
		SwingUtilities.invokeAndWait(() ->
		{
			frame.setVisible(true);
			for (int m = 0; m < frame.getJMenuBar().getMenuCount(); m++)
			{
				for (Component c : frame.getJMenuBar().getMenu(m).getMenuComponents())
				{
					if (c instanceof JMenuItem && "XY Scatter Charts".equals(((JMenuItem) c).getText()))
					{
						((JMenuItem) c).doClick();
					}
				}
			}
		});
		frame.dispose();
	}
}
