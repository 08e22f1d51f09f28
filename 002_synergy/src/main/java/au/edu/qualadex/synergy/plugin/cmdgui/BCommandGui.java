/*
 * Provides a command console window whose text field feeds typed lines into a blocking
 * InputStream, and whose scrolling text area shows whatever is written to a paired OutputStream.
 * setup registers both streams through BSetCmdStreamCE, adds a toolbar button and a menu item, and
 * binds the console keys. Lines entered are kept in a history that Up, Down and F3 walk through.
 * Output bytes collect until a newline or flush and are then appended on the Swing event thread,
 * which trims old lines. At boot an undo listener is registered for the input, and it is switched
 * on and off as the window gains or loses activation.
 */
package au.edu.qualadex.synergy.plugin.cmdgui;

import au.edu.qualadex.synergy.debug.Debug;
import au.edu.qualadex.synergy.kernel.BCommandComplete;
import au.edu.qualadex.synergy.kernel.BCommandEvent;
import au.edu.qualadex.synergy.kernel.BPlugin;
import au.edu.qualadex.synergy.kernel.event.BBootCE;
import au.edu.qualadex.synergy.lib.BStringList;
import au.edu.qualadex.synergy.plugin.command.event.BSetCmdStreamCE;
import au.edu.qualadex.synergy.plugin.dialect.BDialect;
import au.edu.qualadex.synergy.plugin.dialect.BString;
import au.edu.qualadex.synergy.plugin.dialect.event.BDialectChangeCE;
import au.edu.qualadex.synergy.plugin.editmanager.BUndoManager;
import au.edu.qualadex.synergy.plugin.editmanager.event.BRegisterUndoCE;
import au.edu.qualadex.synergy.plugin.mod13.bwt.BSwingUtilities;
import au.edu.qualadex.synergy.plugin.mod13.bwt.BWindowAdapter;
import au.edu.qualadex.synergy.plugin.mod13.bwt.BWindowEvent;
import au.edu.qualadex.synergy.plugin.mod13.event.BAddMenuItemCE;
import au.edu.qualadex.synergy.plugin.mod13.event.BAddToolBarCE;
import au.edu.qualadex.synergy.plugin.mod13.event.BAddWindowCE;
import au.edu.qualadex.synergy.plugin.mod13.event.BSelectWindowCE;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

public class BCommandGui extends BPlugin {

    /**
     * Once the text area passes 1500 lines it is cut back to about 1000. Trimming in batches
     * avoids cutting text on every new line.
     */
    private static final int kHighWaterLimit = 1500, kLowWaterLimit = 1000;
    private JPanel panel = new JPanel();
    private BUndoManager undoManager;
    private JTextArea output = new JTextArea();
    private JTextField input = new JTextField();
    private JScrollPane scrollPane = new JScrollPane(output);
    private CommandInput inputStream = new CommandInput(this);
    private CommandOutput outputStream = new CommandOutput(this);
    private Font font = new Font("monospaced", Font.PLAIN, 12);
    private JButton showButton;
    private BStringList history = new BStringList();
    /**
     * Counts how many steps back from the newest history entry the input shows. 0 means the user's
     * own text, which is held in tempBuffer. For example, with three entries, index 1 shows entry
     * 2 and index 3 shows entry 0.
     */
    private int historyIndex = 0;
    private String tempBuffer = null;
    /**
     * Set by showWindow and cleared by windowClosed. It decides whether the button or menu item
     * creates a window or selects the existing one.
     */
    private boolean isShowing = false;
    JMenuItem showMenuItem = new JMenuItem();

    protected void doDialect() {
        BSwingUtilities.setToolTip(showButton, BDialect.getString(this, "showToolTip"));
    }

    public BStringList getDependancies() {
        BStringList dependancies = new BStringList();

        dependancies.add("au.edu.qualadex.synergy.plugin.command.BCommandLine");
        dependancies.add("au.edu.qualadex.synergy.plugin.mod13.BWindowManager");

        return dependancies;
    }

    public void onBCommandEvent(Object source, BCommandEvent event) {
        if (event instanceof BBootCE) {
            // Register an undoable editor with the input
            BRegisterUndoCE registerCE = new BRegisterUndoCE(input);

            // The undo listener is attached only when registration reports kSuccess. Otherwise
            // undoManager stays null, and the window listener's null checks skip undo handling.
            if (dispatchEventAndWait(registerCE).getStatus() == BCommandComplete.kSuccess) {
                undoManager = registerCE.getUndoListener();
                input.getDocument().addUndoableEditListener(undoManager);
            }
        } else if (event instanceof BDialectChangeCE) {
            doDialect();
        }
    }

    protected void selectCommandLine() {
        dispatchEvent(new BSelectWindowCE(this, panel));
    }

    public void setup(BStringList arguments) {
        panel.setLayout(new BorderLayout());
        panel.add(input, BorderLayout.SOUTH);
        panel.add(scrollPane, BorderLayout.CENTER);
        output.setEditable(false);
        output.setFont(font);
        input.addActionListener(new OnEnter(input));
        input.setFont(font);
        // With WHEN_FOCUSED, these bindings work only while the input field has keyboard focus.
        input.registerKeyboardAction(new OnUpArrow(this), KeyStroke.getKeyStroke(KeyEvent.VK_UP, 0), JComponent.WHEN_FOCUSED);
        input.registerKeyboardAction(new OnDownArrow(this), KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, 0), JComponent.WHEN_FOCUSED);
        input.registerKeyboardAction(new OnHelpKey(this), KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0), JComponent.WHEN_FOCUSED);
        input.registerKeyboardAction(new OnF3(this), KeyStroke.getKeyStroke(KeyEvent.VK_F3, 0), JComponent.WHEN_FOCUSED);
        input.registerKeyboardAction(new OnEscape(this), KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_FOCUSED);
        input.registerKeyboardAction(new OnTab(this), KeyStroke.getKeyStroke(KeyEvent.VK_TAB, 0), JComponent.WHEN_FOCUSED);
        // Add the button
        showButton = new JButton(BSwingUtilities.getImage(this, "/au/edu/qualadex/synergy/plugin/cmdgui/images/cmd.gif"));
        BAddToolBarCE toolCE = new BAddToolBarCE(this);

        toolCE.addButton(showButton);
        showButton.addActionListener(new OnShowButton());
        dispatchEvent(toolCE);
        // Wrapping in PrintStream turns every print into single-byte write calls on CommandOutput.
        dispatchEvent(new BSetCmdStreamCE(this, inputStream, new PrintStream(outputStream), true));
        BAddMenuItemCE menuCE = new BAddMenuItemCE(this, showMenuItem, new BString(this, "CommandPrompt"), new BString(this, "fileMenu"));

        showMenuItem.addActionListener(new OnShowButton());
        dispatchEvent(menuCE);
        // Runs after showButton is created, because doDialect sets that button's tooltip.
        doDialect();
    }

    public void showWindow() {
        BAddWindowCE CE = new BAddWindowCE(this, panel, new BString(this, "CommandPrompt"));

        // The listener ties undo handling and focus to this window's activation.
        CE.addWindowListener(new BCmdWindowListener());
        panel.setSize(400, 400);
        input.requestDefaultFocus();
        isShowing = true;
        dispatchEvent(CE);
    }

    class OnShowButton implements ActionListener {

        public void actionPerformed(ActionEvent ae) {
            if (isShowing) {
                selectCommandLine();
            } else {
                showWindow();
            }
        }
    }

    class BCmdWindowListener extends BWindowAdapter {

        /**
         * Paired with windowActivated: the undo manager is set when the window becomes active and
         * relinquished when it is deactivated or closed.
         */
        public void windowDeactivated(BWindowEvent e) {
            if (undoManager != null) {
                undoManager.relinquishUndoManager();
            }
        }

        public void windowClosed(BWindowEvent e) {
            isShowing = false;
            // Closing also relinquishes the undo manager by reusing the deactivation path.
            windowDeactivated(e);
        }

        public void windowActivated(BWindowEvent e) {
            if (undoManager != null) {
                undoManager.setUndoManager();
            }
            selectCommandLine();
            input.requestFocus();
        }
    }

    static class OnTab extends AbstractAction {

        OnTab(BCommandGui owner) {
            outer = owner;
        }

        public void actionPerformed(ActionEvent e) {
            Debug.doPrintln("TAB pressed");
        }
        private final BCommandGui outer;
    }

    static class OnEscape extends AbstractAction {

        OnEscape(BCommandGui owner) {
            outer = owner;
        }

        public void actionPerformed(ActionEvent e) {
            Debug.doPrintln("ESC pressed");
            // Resetting the index makes the next Up start again from the newest entry and save the
            // now-empty text as tempBuffer.
            outer.input.setText("");
            outer.historyIndex = 0;
        }
        private final BCommandGui outer;
    }

    static class OnHelpKey extends AbstractAction {

        OnHelpKey(BCommandGui owner) {
            outer = owner;
        }

        public void actionPerformed(ActionEvent e) {
            Debug.doPrintln("F1 pressed");
            // Sends "help " plus the current text as a command, without clearing the field or
            // adding to history.
            outer.inputStream.addCommand("help " + outer.input.getText());
        }
        private final BCommandGui outer;
    }

    static class OnF3 extends AbstractAction {

        OnF3(BCommandGui owner) {
            outer = owner;
        }

        public void actionPerformed(ActionEvent e) {
            Debug.doPrintln("F3 pressed");
            // Recalls the newest entry whatever the current position, and leaves historyIndex
            // unchanged. With an empty history nothing happens.
            int lookup = outer.history.getCount() - 1;

            if (lookup >= 0) {
                outer.input.setText(outer.history.get(lookup));
            }
        }
        private final BCommandGui outer;
    }

    static class OnUpArrow extends AbstractAction {

        OnUpArrow(BCommandGui owner) {
            outer = owner;
        }

        public void actionPerformed(ActionEvent e) {
            Debug.doPrintln("Up pressed");
            int lookup;

            // The typed text is saved only on the first step back, so Down can restore it after
            // several steps.
            if (outer.historyIndex == 0) {
                outer.tempBuffer = outer.input.getText();
            }
            outer.historyIndex++;
            Debug.doPrintln(outer.historyIndex + " " + outer.history.getCount());
            // Trace with two entries, starting from index 0. The first Up gives index 1 and lookup
            // 1, showing the newest entry. The next gives index 2 and lookup 0. A third gives
            // lookup -1, so the index drops back to 2 and the text stays as it is.
            lookup = outer.history.getCount() - outer.historyIndex;
            if (lookup >= 0) {
                outer.input.setText(outer.history.get(lookup));
            } else {
                outer.historyIndex--;
            }
        }
        private final BCommandGui outer;
    }

    static class OnDownArrow extends AbstractAction {

        OnDownArrow(BCommandGui owner) {
            outer = owner;
        }

        public void actionPerformed(ActionEvent e) {
            Debug.doPrintln("Down pressed");
            int lookup;

            if (outer.historyIndex > 0) {
                outer.historyIndex--;
                Debug.doPrintln(outer.historyIndex + " " + outer.history.getCount());
                // Stepping back to index 0 restores the text saved by the first Up.
                if (outer.historyIndex <= 0) {
                    outer.input.setText(outer.tempBuffer);
                } else {
                    lookup = outer.history.getCount() - outer.historyIndex;
                    if (lookup >= 0) {
                        outer.input.setText(outer.history.get(lookup));
                    }
                }
            }
        }
        private final BCommandGui outer;
    }

    class OnEnter implements ActionListener {

        OnEnter(JTextField textArea) {
            input = textArea;
        }

        public void actionPerformed(ActionEvent e) {
            // For a JTextField with no action command set, this is the field's current text.
            String str = e.getActionCommand();
            Debug.doPrintln("Action " + str);
            // Every line, even an empty one, is sent as a command, but only non-empty lines enter
            // the history. Repeated lines are stored again.
            inputStream.addCommand(str);
            if (str.length() > 0) {
                history.add(str);
            }
            historyIndex = 0;
            input.setText("");
        }
        JTextField input;
    }

    static class CommandInput extends InputStream {

        CommandInput(BCommandGui owner) {
            outer = owner;
            commands = new StringBuffer();
        }

        void addCommand(String command) {
            // Locking on the buffer keeps appends from the Swing thread and reads from the reader
            // thread from interleaving. notify wakes a reader blocked in read.
            synchronized (commands) {
                // Bytes come from the platform default charset, and each one is stored as a char
                // from 0 to 255, so read returns InputStream byte values. For example, byte -61
                // becomes 195.
                byte[] bytes = command.getBytes();
                for (int i = 0; i < bytes.length; i++) {
                    commands.append((char) (bytes[i] & 0xFF));
                }
                commands.append('\n');
                commands.notify();
            }
        }

        /**
         * Blocks until a command arrives. It returns -1 only if the waiting thread is interrupted,
         * so readers otherwise never see end of stream.
         */
        public int read() {
            synchronized (commands) {
                // The loop re-checks the length after each wake-up, so a reader never takes a char
                // from an empty buffer.
                while (commands.length() == 0)
                    try {
                        commands.wait();
                    } catch (InterruptedException e) {
                        // Restores the interrupt flag that wait cleared, so callers can still see
                        // the interruption.
                        Thread.currentThread().interrupt();
                        return -1;
                    }
                // Chars are consumed one at a time from the front, in the order addCommand
                // appended them, newline separators included.
                char ch = commands.charAt(0);
                commands.delete(0, 1);
                return ch;
            }
        }

        StringBuffer commands;

        private final BCommandGui outer;
    }

    static class CommandOutput extends OutputStream {

        CommandOutput(BCommandGui owner) {
            outer = owner;
            line = new String();
        }

        public void flush() {
            // The DoAddLine keeps the current string, so clearing line afterwards does not affect
            // the queued append. Creating it needs outer because DoAddLine is an inner class.
            SwingUtilities.invokeLater(outer.new DoAddLine(line));
            line = "";
        }

        public void write(int b) {
            // Each byte is taken as one char from 0 to 255. Text without a newline waits in line
            // until flush is called.
            line = line + (char) b;
            if ((char) b == '\n')
                flush();
        }
        String line;

        private final BCommandGui outer;
    }

    class DoAddLine implements Runnable {

        DoAddLine(String line) {
            this.line = line;
        }

        public void run() {
            output.append(line);
            if (output.getLineCount() > kHighWaterLimit) {
                int eraseUpToLine = output.getLineCount() - kLowWaterLimit;

                Debug.doPrintln("Deleting " + eraseUpToLine + " lines");
                try {
                    int charCount = output.getLineEndOffset(eraseUpToLine);

                    output.replaceRange("", 0, charCount);
                } catch (Exception e) {
                    Debug.doPrintln("deleting lines", e);
                }
            }
            JScrollBar bar = scrollPane.getVerticalScrollBar();

            // Scrolls to the bottom after every append, so the latest output stays visible.
            bar.setValue(bar.getMaximum());
        }
        String line;
    }
}
