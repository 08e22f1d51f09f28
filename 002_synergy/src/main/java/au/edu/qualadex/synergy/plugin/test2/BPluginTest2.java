/*
 * A sample plugin that builds twelve windows at setup, each holding a checkbox that can be cut and
 * pasted through the system clipboard. It also registers a status command that adds or removes
 * status-bar panels. createMainWindow wires Ctrl+X on the checkbox to an onButton that cuts and
 * Ctrl+V on the panel to one that pastes. It also adds a mouse listener that gives the panel focus
 * so Ctrl+V can fire. The status command's panels share the status field with removeStatusBar. The
 * plugin's own onCommand dispatches a BTestCE.
 */
package au.edu.qualadex.synergy.plugin.test2;

import au.edu.qualadex.synergy.debug.Debug;
import au.edu.qualadex.synergy.kernel.BCommandEvent;
import au.edu.qualadex.synergy.kernel.BPlugin;
import au.edu.qualadex.synergy.lib.BStringList;
import au.edu.qualadex.synergy.plugin.command.BOnCommand;
import au.edu.qualadex.synergy.plugin.command.event.BRegisterCmdCE;
import au.edu.qualadex.synergy.plugin.dialect.BString;
import au.edu.qualadex.synergy.plugin.editmanager.BTransferable;
import au.edu.qualadex.synergy.plugin.editmanager.event.BRegisterUndoCE;
import au.edu.qualadex.synergy.plugin.mod13.event.BAddMenuItemCE;
import au.edu.qualadex.synergy.plugin.mod13.event.BAddPanelCE;
import au.edu.qualadex.synergy.plugin.mod13.event.BAddStatusCE;
import au.edu.qualadex.synergy.plugin.mod13.event.BAddWindowCE;
import au.edu.qualadex.synergy.plugin.mod13.event.BRemoveMenuItemCE;
import au.edu.qualadex.synergy.plugin.mod13.event.BRemoveStatusCE;
import au.edu.qualadex.synergy.plugin.test2.event.BTestCE;

import java.awt.Component;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.InputStream;
import java.io.PrintStream;
import java.util.Vector;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

/**
 * BPluginTest2 is a simple example of a plugin that does
 * relatively little.
 */
public class BPluginTest2 extends BPlugin implements BOnCommand {
	Vector menuItems = new Vector();
	/**
	 * Holds only the latest dynamic status panel; removeStatusBar sends whatever it holds, which
	 * is null before any add.
	 */
	JPanel status = null;

	class BAddMenuItems implements BOnCommand {
		public String getHelp(BStringList args) {
			String s = "menu add File     - Adds the menu items to the File menu\n";
			s += "menu remove File        - Removes the items that were added to the file menu (must be the same menu that was added to";

			return s;
		}

		/**
		 * Only echoes the second entry of args; it does not touch any menu.
		 */
		public int onCommand(BStringList args, InputStream in, PrintStream out) {
			String s;

			s = args.get(1);

			out.println("The paramater was: " + s);

			return 0;
		}

	};

	class BStatusBars implements BOnCommand {
		public String getHelp(BStringList args) {
			String s = "status add     - Adds the panel to the status bar\n";
			s += "status remove        - Removes the panel from the status bar";

			return s;
		}

		/**
		 * 'add' in any case adds a dynamic panel, then a static one. 'remove' removes only the
		 * panel in status, so the static panels stay. Any other word is echoed and ignored, and 0
		 * is returned.
		 */
		public int onCommand(BStringList args, InputStream in, PrintStream out) {
			String s;

			s = args.get(1);

			out.println("The paramater was: " + s);
			if (s.equalsIgnoreCase("add")) {
				addStatusBar(true);
				addStatusBar(false);
			} else if (s.equalsIgnoreCase("remove")) {
				removeStatusBar();
			}

			return 0;
		}

	};

	/**
	 * Replaces menuItems with five fresh items, then dispatches a BAddMenuItemCE built with name.
	 */
	private void addMenuItems(BString name) {
		BAddMenuItemCE accE = new BAddMenuItemCE(this, name);

		menuItems = new Vector();

		menuItems.addElement(new JMenuItem("test2 1"));
		menuItems.addElement(new JMenuItem("test2 2"));
		menuItems.addElement(new JMenuItem("test2 3"));
		menuItems.addElement(new JMenuItem("test2 4"));
		menuItems.addElement(new JMenuItem("test2 5"));
		
		dispatchEvent(accE);
	}

	private void addPanel(BString chartKey, int position) {
		TestPanel panel = new TestPanel(this, chartKey.toString());
		BAddPanelCE event = new BAddPanelCE(this, panel, chartKey, position);
		
		Debug.doPrintln("Adding panel");
		dispatchEvent(event);
	}

	/**
	 * dynamic=true stores the new panel in status so it can be removed later; a static panel is
	 * not kept anywhere here. Each panel shows its kind as a centred label in a one-column grid.
	 */
	private void addStatusBar(boolean dynamic) {
		JPanel panel;
		String s;

		if (dynamic) {
			status = new JPanel();
			panel = status;
			s = "dynamic";
		} else {
			panel = new JPanel();
			s = "static";
		}

		BAddStatusCE addStatus = new BAddStatusCE(this, panel);

		panel.setLayout(new GridLayout(0, 1));
		panel.add(new JLabel(s, JLabel.CENTER));
		dispatchEvent(addStatus);
	}

	/**
	 * Waits for the undo registration before building the window. Cut and paste both act on this
	 * panel, so pasted checkboxes land in the window they were pasted into. Calling this twice
	 * with the same key, as setup does, dispatches two separate windows.
	 */
	private void createMainWindow(BString chartKey) {
		JPanel panel = new JPanel();
		panel.setLayout(new FlowLayout());
		panel.addMouseListener(new BMouseListener(this,panel));
		dispatchEventAndWait(new BRegisterUndoCE(this));
		JCheckBox button;
		button = new JCheckBox(chartKey.toString());
		button.setSize(100, 24);
		ActionListener menuAction = new onButton(true, (Container) panel);
		// WHEN_FOCUSED means Ctrl+X fires only while this checkbox has focus.
		button.registerKeyboardAction(menuAction,KeyStroke.getKeyStroke(KeyEvent.VK_X,InputEvent.CTRL_MASK),JComponent.WHEN_FOCUSED);
		// Ctrl+V needs the panel itself to hold focus, which BMouseListener gives it on a click.
		panel.registerKeyboardAction(new onButton(false, (Container) panel),KeyStroke.getKeyStroke(KeyEvent.VK_V,InputEvent.CTRL_MASK),JComponent.WHEN_FOCUSED);
		panel.add(button);
		dispatchEvent(new BAddWindowCE(this, panel, chartKey));
	}

	public String getHelp(BStringList args) {
		return "Send BTestCE event";
	}

	public void onBCommandEvent(Object source, BCommandEvent event) {
	}

	public int onCommand(BStringList args, InputStream in, PrintStream out) {
		dispatchEvent(new BTestCE(this, "This is a test"));
		return 0;
	}

	private void removeMenuItems(BString name) {
		BRemoveMenuItemCE accE = new BRemoveMenuItemCE(this, name);
		
		dispatchEvent(accE);
	}

	private void removeStatusBar() {
		BRemoveStatusCE removeStatus = new BRemoveStatusCE(this, status);

		dispatchEvent(removeStatus);
	}

	/**
	 * Any exception from building windows or registering the command is printed, and the later
	 * steps are skipped.
	 */
	public void setup(BStringList args) {
		try {
			createMainWindow(new BString(this,"test"));
			createMainWindow(new BString(this,"test"));

			createMainWindow(new BString(this,"test"));

			createMainWindow(new BString(this,"test"));
			
			createMainWindow(new BString(this,"test"));

			
			createMainWindow(new BString(this,"test"));
			
			createMainWindow(new BString(this,"test"));

			createMainWindow(new BString(this,"test"));
			
			createMainWindow(new BString(this,"test"));

			createMainWindow(new BString(this,"monkey"));
			createMainWindow(new BString(this,"blah"));
			createMainWindow(new BString(this,"monkey"));
			dispatchEvent(new BRegisterCmdCE(this, "status",
					new BStatusBars()));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
		
	public class BClipboardOwner implements ClipboardOwner {
		public void lostOwnership(Clipboard clip, Transferable t) {
			System.out.println("Lost ownership of clipboard");
		}

	}

	/**
	 * Panel showing its name centred in a single-row grid, with a bold 36-point font built from
	 * the current font's name.
	 */
	public static class TestPanel extends JPanel {
		private final BPluginTest2 plugin;
		public TestPanel(BPluginTest2 test, String name) {
			plugin = test;
			GridLayout gl = new GridLayout(1, 0);
			JLabel l = new JLabel(name);
			l.setHorizontalAlignment(JLabel.CENTER);

			this.setLayout(gl);
			this.add(l);

			this.setToolTipText("The current time");

			this.setName(name);
			this.setFont(new Font(getFont().getName(), Font.BOLD, 36));
		}

		public void doClose() {
			Debug.doPrintln("Closing clock window");
		}

		public void doOpen() {
			Debug.doPrintln("Opening clock window");
		}

	}

	class onButton implements ActionListener {
		Container c;

		boolean cut = true;

		public onButton(boolean cut, Container c) {
			this.c = c;
			this.cut = cut;
		}

		/**
		 * With cut=true this puts a BTransferable wrapping the source on the system clipboard,
		 * then removes the source from c. Otherwise it pastes, using only BTransferable contents
		 * and ignoring anything else.
		 */
		public void actionPerformed(ActionEvent e) {
			Debug.doPrintln("test button");
			Toolkit toolkit = Toolkit.getDefaultToolkit();
			Clipboard clipboard = toolkit.getSystemClipboard();
			if (cut) {
				System.out.println("test2: Cutting button");

				clipboard.setContents(new BTransferable(e.getSource()),new BClipboardOwner());
				c.remove((Component) e.getSource());
			} else {
				Transferable t = clipboard.getContents(this);
				if (t instanceof BTransferable) {
					JCheckBox button,button2;
					try {
						Class cl = Class.forName("javax.swing.JCheckBox");
						// Asks for data under a flavour whose representation class is JCheckBox;
						// any failure here prints the stack trace and adds nothing.
						button2 = (JCheckBox) t.getTransferData(new DataFlavor(cl,"Button"));
						
						System.out.println("test2: Pasting button.");
						// A new checkbox is built from the transferred one's text and bounds and
						// given its own Ctrl+X handler, so a pasted copy can be cut again.
						button = new JCheckBox(button2.getText());
						button.setBounds(button2.getBounds());
						button.registerKeyboardAction(new onButton(true, c),KeyStroke.getKeyStroke(KeyEvent.VK_X,InputEvent.CTRL_MASK),JComponent.WHEN_FOCUSED);
						c.add(button);
					} catch (Exception e1) {
						e1.printStackTrace();
					}
				}
			}
			// Relays out and revalidates c so the removed or added checkbox shows at once.
			c.doLayout();
			c.repaint();
			c.invalidate();
			c.validate();
		}
	}

	public static class BMouseListener extends MouseAdapter {
		JPanel panel;
		private final BPluginTest2 plugin;
		public BMouseListener(BPluginTest2 test, JPanel panel){
			plugin=test;
			this.panel=panel;
		}
		/**
		 * Only presses whose source is this panel request focus, which lets its Ctrl+V binding
		 * fire.
		 */
		public void mousePressed(MouseEvent e) {
			
			
			Component c= (Component) e.getSource();
			if (c==panel){
				c.requestFocus();
			}
		}
	}
}
