/*
 * Lists the controller's project files and offers buttons that ask the controller to add a file or
 * start a new project. The frame registers itself as a project change listener in its constructor.
 * On each projectChanged event it clears the list and refills it from controller.getFiles(), so
 * the list mirrors the controller rather than tracking single additions. A working directory
 * change puts the event's file name into the title.
 */
package au.edu.qualadex.jmetric.ui;

import au.edu.qualadex.jmetric.controller.SUIController;
import au.edu.qualadex.jmetric.controller.events.ProjectChangeEvent;
import au.edu.qualadex.jmetric.controller.events.ProjectChangeListener;

import java.awt.BorderLayout;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JInternalFrame;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * The Java files of the project, and buttons to add files and start a new project.
 */
public class JSProjectIF extends JInternalFrame implements ProjectChangeListener {

    private SUIController controller;
    private DefaultListModel files = new DefaultListModel();

    public JSProjectIF(SUIController controller) {
        // Passing false for closable leaves this frame without a close control.
        super("Project", true, false, true, true);
        this.controller = controller;
        getContentPane().add(new JScrollPane(new JList(files)), BorderLayout.CENTER);
        JPanel buttons = new JPanel();
        JButton add = new JButton("Add File");
        // The lambdas capture the constructor argument, the same object stored in the field above.
        add.addActionListener(e -> controller.addFile());
        buttons.add(add);
        JButton clear = new JButton("New Project");
        clear.addActionListener(e -> controller.newProject());
        buttons.add(clear);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        controller.addProjectChangeListener(this);
        setBounds(10, 10, 320, 220);
        setVisible(true);
    }

    public void projectChanged(ProjectChangeEvent event) {
        // Clearing first means files no longer in the controller's list do not linger in the view.
        files.clear();
        for (int i = 0; i < controller.getFiles().size(); i++) {
            files.addElement(controller.getFiles().getStringAt(i));
        }
    }

    public void fileAdded(ProjectChangeEvent event) {
    }

    public void workingDirChanged(ProjectChangeEvent event) {
        setTitle("Project - " + event.getFileName());
    }
}
