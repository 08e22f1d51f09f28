/*
 * Lets the user type the lines-of-code limit for method warnings. OK parses it and hands it to
 * JMethodMetrics.setWarning under LOC_WARNING, and Cancel closes without change.
 */
package au.edu.qualadex.jmetric.ui;

import au.edu.qualadex.jmetric.model.JMethodMetrics;

import java.awt.FlowLayout;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * Sets the lines of code above which a method is shown with a warning.
 */
public class JSWarningFrame extends JFrame {

    private JTextField locField = new JTextField(5);

    public JSWarningFrame() {
        super("Configure Warnings");
        getContentPane().setLayout(new FlowLayout());
        getContentPane().add(new JLabel("Warn above lines of code:"));
        getContentPane().add(locField);
        JButton ok = new JButton("OK");
        ok.addActionListener(e -> {
            try {
                // trim allows surrounding spaces, and parseInt accepts any int including negative
                // ones; the frame closes only after the value is set.
                JMethodMetrics.setWarning(JMethodMetrics.LOC_WARNING, Integer.parseInt(locField.getText().trim()));
                dispose();
            } catch (NumberFormatException ex) {
                // On text that is not an int, the frame stays open with the text selected for
                // retyping.
                locField.selectAll();
            }
        });
        getContentPane().add(ok);
        JButton cancel = new JButton("Cancel");
        cancel.addActionListener(e -> dispose());
        getContentPane().add(cancel);
        pack();
        setLocationRelativeTo(null);
    }

    /**
     * Only fills the field; nothing changes until OK is pressed.
     */
    public void setWarning(int level) {
        locField.setText(String.valueOf(level));
    }
}
