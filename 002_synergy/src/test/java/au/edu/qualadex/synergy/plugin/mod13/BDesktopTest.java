/*
 * Drives the whole desktop client through its Swing UI, one scenario per test, with JUnit running
 * the tests in name order. s01 through s13 therefore share one booted client and its open windows.
 * A later test can rely on what an earlier one left behind, such as the Command Prompt window or
 * the language being reset to English at the end of s06. The helper command() runs typed commands
 * through that prompt. The probe from start() lets s13 send kernel events directly.
 */
package au.edu.qualadex.synergy.plugin.mod13;

import static au.edu.qualadex.synergy.BTestKit.click;
import static au.edu.qualadex.synergy.BTestKit.clickMenu;
import static au.edu.qualadex.synergy.BTestKit.find;
import static au.edu.qualadex.synergy.BTestKit.findAll;
import static au.edu.qualadex.synergy.BTestKit.onEdt;
import static au.edu.qualadex.synergy.BTestKit.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import au.edu.qualadex.synergy.BTestKit;
import au.edu.qualadex.synergy.kernel.BPlugin;
import au.edu.qualadex.synergy.plugin.mod13.event.BAddPanelCE;

import java.awt.Rectangle;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The desktop client from modules.conf, with the test plugins of tests.conf (S1 to S12).
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class BDesktopTest
{
	static BPlugin probe;

	@BeforeClass
	public static void start() throws Exception
	{
		// Removed before boot so the client starts from its default language, and so s06 only
		// passes if the file is written again during the test.
		new File("dialect.cfg").delete();
		// The probe is kept in a static field because s13 dispatches kernel events through it and
		// needs it after boot.
		probe = BTestKit.probe(BTestKit.boot("modules.conf", "tests.conf"));
		assertNotNull(find(JFrame.class, f -> "Synergy".equals(f.getTitle())));
	}

	/** Types a line into the Command Prompt window and waits for the text in its output. */
	private static boolean command(String line, String expect) throws Exception
	{
		// The prompt is opened from the menu only when no frame with that title exists, so
		// repeated calls reuse one window instead of opening more.
		if (findAll(JInternalFrame.class, f -> "Command Prompt".equals(f.getTitle())).isEmpty())
		{
			clickMenu("File", "Command Prompt");
		}
		JInternalFrame prompt = find(JInternalFrame.class, f -> "Command Prompt".equals(f.getTitle()));
		// Both fields are looked up only among the prompt's descendants, so text components in
		// other internal frames are never matched.
		JTextField input = find(JTextField.class, t -> SwingUtilities.isDescendingFrom(t, prompt));
		JTextArea output = find(JTextArea.class, t -> SwingUtilities.isDescendingFrom(t, prompt));
		// Swing components are changed on the event thread; postActionEvent fires the field's
		// action as if Enter had been pressed.
		onEdt(() ->
		{
			input.setText(line);
			input.postActionEvent();
			return null;
		});
		// The check runs over the whole output area, so text printed by any earlier command in the
		// same prompt also satisfies it.
		return waitFor(() -> output.getText().contains(expect));
	}

	@Test
	public void s01MainWindowMenusToolbarStatusClock() throws Exception
	{
		JMenuBar bar = find(JMenuBar.class, b -> true);
		// Menu names are read on the event thread. containsAll accepts extra menus, so only these
		// four are required.
		List<String> menus = onEdt(() ->
		{
			String[] names = new String[bar.getMenuCount()];
			for (int i = 0; i < names.length; i++)
			{
				names[i] = bar.getMenu(i).getText();
			}
			return Arrays.asList(names);
		});
		assertTrue(menus.toString(), menus.containsAll(Arrays.asList("File", "Edit", "Window", "Help")));
		// At least five toolbar-style buttons carrying an icon must exist anywhere in the UI.
		assertTrue(findAll(JButton.class, b -> b.getIcon() != null).size() >= 5);
		// the clock in the status bar
		assertNotNull(find(JLabel.class, l -> l.getText() != null && l.getText().matches("\\d\\d:\\d\\d")));
	}

	@Test
	public void s02ExitAsksFirst() throws Exception
	{
		clickMenu("File", "Exit");
		assertNotNull(find(JLabel.class, l -> "Do you really want to quit?".equals(l.getText())));
		click("No");
		assertTrue(waitFor(() -> findAll(JLabel.class, l -> "Do you really want to quit?".equals(l.getText())).isEmpty()));
	}

	@Test
	public void s03WindowMenuSwitchesAndTiles() throws Exception
	{
		// Monkey #2 is opened first and Blah second, so Blah ends up selected. That gives the next
		// Monkey #2 click a window behind another to bring forward.
		clickMenu("Window", "Monkey #2");
		JInternalFrame monkey = find(JInternalFrame.class, f -> "Monkey #2".equals(f.getTitle()));
		clickMenu("Window", "Blah");
		JInternalFrame blah = find(JInternalFrame.class, f -> "Blah".equals(f.getTitle()));
		// a window that is open but behind another comes to the front
		clickMenu("Window", "Monkey #2");
		assertTrue(waitFor(() -> monkey.isSelected() && !blah.isSelected()));
		clickMenu("Window", "Tile");
		// After tiling, the two frames' bounds must not overlap at all.
		assertTrue(waitFor(() -> !monkey.getBounds().intersects(blah.getBounds())));
	}

	@Test
	public void s04TypedCommands() throws Exception
	{
		// The two leading spaces match the indented form in which help lists a command.
		assertTrue(command("help", "  panel"));
		assertTrue(command("help window", "window usage:"));
		assertTrue(command("nonsense", "Unknown command: nonsense"));
	}

	@Test
	public void s05PreferencesDialog() throws Exception
	{
		clickMenu("Edit", "Preferences...");
		// The preferences dialog is recognised by its tabbed pane having a Dialect tab.
		JTabbedPane tabs = find(JTabbedPane.class, t -> t.indexOfTab("Dialect") >= 0);
		assertNotNull(tabs);
		click("Cancel");
		assertTrue(waitFor(() -> !tabs.isShowing()));
	}

	@Test
	public void s06DialectIsSaved() throws Exception
	{
		clickMenu("Edit", "Preferences...");
		JTabbedPane tabs = find(JTabbedPane.class, t -> t.indexOfTab("Dialect") >= 0);
		onEdt(() ->
		{
			tabs.setSelectedIndex(tabs.indexOfTab("Dialect"));
			return null;
		});
		// The dialect list is told apart from other lists by its first element being a BLocale.
		javax.swing.JList list = find(javax.swing.JList.class, l -> l.getModel().getSize() > 0
			&& l.getModel().getElementAt(0) instanceof au.edu.qualadex.synergy.plugin.dialect.BLocale);
		onEdt(() ->
		{
			// Index 1 is the entry that the following checks expect to switch the UI to German,
			// with "Datei" and "Bearbeiten" as the first two menus.
			list.setSelectedIndex(1);
			return null;
		});
		click("Apply");
		assertNotNull(find(javax.swing.JTextPane.class, t -> "So sieht Text in dieser Sprache aus.".equals(t.getText())));
		JMenuBar bar = find(JMenuBar.class, b -> true);
		assertTrue(waitFor(() -> "Datei".equals(bar.getMenu(0).getText()) && "Bearbeiten".equals(bar.getMenu(1).getText())));
		onEdt(() ->
		{
			// Switching back to index 0 restores English, which later tests need for their menu
			// paths such as "Window" and "Help".
			list.setSelectedIndex(0);
			return null;
		});
		// While German is active the Apply button carries the German label, so it is clicked by
		// that text.
		click("Anwenden");
		click("OK");
		File cfg = new File("dialect.cfg");
		assertTrue(waitFor(() -> cfg.exists()));
		// The saved configuration must record the English locale that was applied last.
		assertTrue(new String(Files.readAllBytes(cfg.toPath())).contains("locale=en"));
	}

	@Test
	public void s07EditADialectFileAndS08Keyboard() throws Exception
	{
		File props = new File("sample.properties").getAbsoluteFile();
		Files.write(props.toPath(), "greeting=Hello\n".getBytes());
		// command() blocks while it waits for the echo, but the edit command first shows a file
		// chooser. Running it on another thread leaves this thread free to find and approve that
		// chooser.
		new Thread(() ->
		{
			try
			{
				command("edit", "> edit");
			}
			catch (Exception e)
			{
				throw new RuntimeException(e);
			}
		}).start();
		JFileChooser chooser = find(JFileChooser.class, c -> true);
		onEdt(() ->
		{
			chooser.setSelectedFile(props);
			chooser.approveSelection();
			return null;
		});
		// The editor's value field is found by the text it loaded from the file.
		JTextField value = find(JTextField.class, t -> "Hello".equals(t.getText()));
		assertNotNull(value);
		onEdt(() ->
		{
			((JInternalFrame) SwingUtilities.getAncestorOfClass(JInternalFrame.class, value)).setSelected(true);
			SwingUtilities.getWindowAncestor(value).toFront();
			value.requestFocus();
			value.setCaretPosition(5);
			return null;
		});
		// S8: the keyboard types into the field that had the focus
		clickMenu("Window", "Unicode Keyboard");
		assertTrue(waitFor(() -> value.hasFocus()));
		javax.swing.JComboBox blocks = find(javax.swing.JComboBox.class, c -> c.getItemCount() > 1);
		onEdt(() ->
		{
			// Index 1 of the keyboard's block list is the one whose buttons include é.
			blocks.setSelectedIndex(1);
			return null;
		});
		click("\u00e9");
		assertTrue(waitFor(() -> "Hello\u00e9".equals(value.getText())));
		click("save");
		assertTrue(waitFor(() -> new String(Files.readAllBytes(props.toPath())).contains("greeting=Hello\\u00E9")));
		assertNotNull(find(JInternalFrame.class, f -> ("Edit " + props).equals(f.getTitle())));
		// a file that can no longer be written is reported
		props.delete();
		props.mkdir();
		click("save");
		assertNotNull(find(JLabel.class, l -> "The file could not be saved.".equals(l.getText())));
		click("OK");
		// The directory is removed again; it is empty, so delete succeeds.
		props.delete();
	}

	@Test
	public void s09HelpContents() throws Exception
	{
		// help opens in front of a focused prompt, whose input gets the focus back after the menu
		command("help", "help");
		JInternalFrame prompt = find(JInternalFrame.class, f -> "Command Prompt".equals(f.getTitle()));
		JTextField input = find(JTextField.class, t -> SwingUtilities.isDescendingFrom(t, prompt));
		// The input gets focus before and after the menu action, so the check covers help staying
		// selected even though the prompt's field took focus back.
		onEdt(() -> input.requestFocusInWindow());
		clickMenu("Help", "Help Contents");
		JInternalFrame help = find(JInternalFrame.class, f -> "Help".equals(f.getTitle()));
		onEdt(() -> input.requestFocusInWindow());
		// The pause lets the second focus request take effect before help's selection is checked.
		Thread.sleep(500);
		assertTrue(waitFor(() -> help.isSelected()));
		// a second open brings the open window to the front
		onEdt(() ->
		{
			prompt.setSelected(true);
			return null;
		});
		clickMenu("Help", "Help Contents");
		assertTrue(waitFor(() -> help.isSelected()));
		// Only one frame whose title starts with "Help" may exist after opening help twice.
		assertEquals(1, findAll(JInternalFrame.class, f -> f.getTitle().startsWith("Help")).size());
		JTree tree = find(JTree.class, t -> t.getModel().getChildCount(t.getModel().getRoot()) >= 2);
		String children = onEdt(() ->
		{
			Object root = tree.getModel().getRoot();
			String s = "";
			for (int i = 0; i < tree.getModel().getChildCount(root); i++)
			{
				// Each child name is followed by ";", so "Testing;" only matches a child whose
				// name ends in Testing.
				s += tree.getModel().getChild(root, i) + ";";
			}
			return s;
		});
		assertTrue(children, children.contains("Testing;") && children.contains("Preferences;"));
		clickMenu("Help", "About");
		assertNotNull(find(javax.swing.JDialog.class, d -> "About".equals(d.getTitle())));
	}

	@Test
	public void s11CutAndPaste() throws Exception
	{
		command("help", "help");
		JInternalFrame prompt = find(JInternalFrame.class, f -> "Command Prompt".equals(f.getTitle()));
		JTextField input = find(JTextField.class, t -> SwingUtilities.isDescendingFrom(t, prompt));
		onEdt(() ->
		{
			prompt.setSelected(true);
			SwingUtilities.getWindowAncestor(input).toFront();
			input.requestFocus();
			input.setText("clipboard text");
			input.selectAll();
			return null;
		});
		// a frame that is being selected takes the focus back, so the field asks again until it holds it
		assertTrue(waitFor(() ->
		{
			input.requestFocus();
			return input.hasFocus();
		}));
		clickMenu("Edit", "Cut");
		assertTrue(waitFor(() -> input.getText().isEmpty()));
		clickMenu("Edit", "Paste");
		assertTrue(waitFor(() -> "clipboard text".equals(input.getText())));
	}

	@Test
	public void s12TestPluginStatusCommand() throws Exception
	{
		// The expected text must match the test plugin's output exactly as printed.
		assertTrue(command("status add", "The paramater was: add"));
		assertNotNull(find(JLabel.class, l -> "dynamic".equals(l.getText())));
		assertTrue(command("status remove", "The paramater was: remove"));
		assertTrue(waitFor(() -> findAll(JLabel.class, l -> "dynamic".equals(l.getText())).isEmpty()));
	}

	@Test
	public void s13TopPanelBelowTheToolbar() throws Exception
	{
		JPanel top = new JPanel();
		probe.dispatchEventAndWait(new BAddPanelCE(probe, top, "Top", 3));
		JToolBar bar = find(JToolBar.class, b -> true);
		JFrame frame = find(JFrame.class, f -> "Synergy".equals(f.getTitle()));
		assertTrue(waitFor(() ->
		{
			frame.validate();
			// Both rectangles are converted into frame coordinates so their y values compare.
			// validate inside the poll keeps the layout current on each try.
			Rectangle panel = SwingUtilities.convertRectangle(top, new Rectangle(top.getSize()), frame);
			Rectangle tools = SwingUtilities.convertRectangle(bar, new Rectangle(bar.getSize()), frame);
			// The toolbar must have a height and end at or above the panel's top edge; equal
			// values mean the panel sits directly under it.
			return top.isShowing() && tools.height > 0 && tools.y + tools.height <= panel.y;
		}));
	}
}
