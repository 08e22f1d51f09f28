/*
 * Checks that clicking a column sorts the directory table ascending and a second click on the same
 * column reverses it, for name, size and date. It then checks that the Look In model ends with the
 * selected nested folder one level below its parent.
 */
package filebrowser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.nio.file.Files;
import java.util.function.Predicate;

import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * F1: the table of a directory sorted by each column, and the Look In chain.
 */
public class FileBrowserTest
{
	/**
	 * Depth-first search that returns the first component passing the test, or null.
	 */
	private static Component find(Container c, Predicate<Component> test)
	{
		for (Component child : c.getComponents())
		{
			if (test.test(child))
			{
				return child;
			}
			if (child instanceof Container)
			{
				Component found = find((Container) child, test);
				if (found != null)
				{
					return found;
				}
			}
		}
		return null;
	}

	private static String names(JTable table)
	{
		String s = "";
		for (int row = 0; row < table.getModel().getRowCount(); row++)
		{
			// table.getModel() is the sorter, so rows come back in sorted order and column 0 holds
			// the File.
			s += ((File) table.getModel().getValueAt(row, 0)).getName() + " ";
		}
		return s.trim();
	}

	private static File write(File dir, String name, int bytes, long time) throws Exception
	{
		File f = new File(dir, name);
		Files.write(f.toPath(), new byte[bytes]);
		f.setLastModified(time);
		return f;
	}

	@Test
	public void sortsByEachColumnAndShowsTheChain() throws Exception
	{
		File dir = Files.createTempDirectory("browse").toFile();
		File nested = new File(dir, "inner");
		nested.mkdir();
		long now = System.currentTimeMillis();
		write(dir, "b.txt", 300, now - 3000000);
		write(dir, "a.txt", 200, now - 1000000);
		write(dir, "c.txt", 100, now - 2000000);
		nested.setLastModified(now);

		FileBrowserPanel browser = new FileBrowserPanel();
		browser.setCurrentDirectory(dir);
		JTable table = (JTable) find(browser, c -> c instanceof JTable);
		TableSorter sorter = (TableSorter) table.getModel();
		// Polls up to 50 times, 100 ms apart, until the three files and the folder are listed.
		for (int i = 0; i < 50 && sorter.getRowCount() < 4; i++)
		{
			Thread.sleep(100);
		}
		assertEquals(4, sorter.getRowCount());
		// An empty task run with invokeAndWait lets events already queued on the event thread
		// finish first.
		SwingUtilities.invokeAndWait(() -> { });

		sorter.sortByColumn(DirectoryTableModel.FILENAME);
		assertEquals("a.txt b.txt c.txt inner", names(table));
		sorter.sortByColumn(DirectoryTableModel.FILENAME);
		// The second click on the same column reverses the order; "inner" follows "c.txt" by name,
		// ignoring case.
		assertEquals("inner c.txt b.txt a.txt", names(table));
		sorter.sortByColumn(DirectoryTableModel.SIZE);
		// Only the three files' order is checked, because a directory's length depends on the
		// platform.
		assertTrue(names(table).contains("c.txt a.txt b.txt"));
		sorter.sortByColumn(DirectoryTableModel.DATE);
		// Ascending by time: b (now-3000000), c (now-2000000), a (now-1000000), then inner (now).
		assertEquals("b.txt c.txt a.txt inner", names(table));

		// Look In: the chain of folders down to a nested one, which is selected
		browser.setCurrentDirectory(nested);
		JComboBox lookIn = (JComboBox) find(browser,
			c -> c instanceof JComboBox && ((JComboBox) c).getModel() instanceof DirectoryComboBoxModel);
		DirectoryComboBoxModel model = (DirectoryComboBoxModel) lookIn.getModel();
		assertEquals(nested.getAbsoluteFile(), model.getSelectedItem());
		int last = model.getSize() - 1;
		assertEquals(nested.getAbsoluteFile(), model.getElementAt(last));
		assertEquals(dir.getAbsoluteFile(), model.getElementAt(last - 1));
		// Each folder's depth is one more than its parent's.
		assertEquals(model.getDepth(last - 1) + 1, model.getDepth(last));
	}
}
