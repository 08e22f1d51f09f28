package au.edu.qualadex.jmetric.ui;

import java.awt.BorderLayout;
import java.text.DateFormat;
import java.util.Date;

import javax.swing.JInternalFrame;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * The system status: the progress of the last update of the project, and a log of updates.
 */
public class JSStatusIF extends JInternalFrame {

    private JProgressBar progress = new JProgressBar(0, 100);
    private JTextArea log = new JTextArea(5, 30);

    public JSStatusIF() {
        super("Status", true, false, true, true);
        log.setEditable(false);
        progress.setStringPainted(true);
        getContentPane().add(progress, BorderLayout.NORTH);
        getContentPane().add(new JScrollPane(log), BorderLayout.CENTER);
        setBounds(340, 10, 300, 160);
        setVisible(true);
    }

    /**
     * The project has been read again; status tells what came of it, such as files not parsed.
     */
    public void progressComplete(String status) {
        progress.setValue(100);
        log.append(DateFormat.getTimeInstance().format(new Date()) + " project updated: " + status + "\n");
    }

    public String getLog() {
        return log.getText();
    }
}
