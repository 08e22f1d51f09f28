/*
 * Holds the project as a list of absolute source paths plus the classes parsed from them, and the
 * main window drives it. Adding files records each new path, fires fileAdded, then re-parses every
 * listed file from scratch and fires projectChanged with the new class collection. Snapshots
 * serialize the path list and class collection with object streams, while file lists use data
 * streams and go back through addFiles, so loading one re-parses. Dialog-driven actions get their
 * file from choose, which also moves the working directory and fires workingDirChanged when it
 * differs.
 */
package au.edu.qualadex.jmetric.controller;

import au.edu.qualadex.jmetric.controller.events.ProjectChangeEvent;
import au.edu.qualadex.jmetric.controller.events.ProjectChangeListener;
import au.edu.qualadex.jmetric.model.JMethodMetrics;
import au.edu.qualadex.jmetric.parser.java.JClass;
import au.edu.qualadex.jmetric.parser.java.JClassBuilder;
import au.edu.qualadex.jmetric.parser.java.JClassCollection;
import au.edu.qualadex.jmetric.parser.java.JSourceParser;
import au.edu.qualadex.jmetric.parser.java.Method;
import au.edu.qualadex.jmetric.ui.JSMainFrame;
import au.edu.qualadex.jmetric.util.StringCollection;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.PrintWriter;
import java.util.Vector;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * Holds the project: the Java files added to it and the classes parsed from them. The main
 * window's menus and buttons act through it, and it tells its listeners of each change.
 */
public class SUIController {

    /** The names of the class metrics, in the order getClassMetrics gives them. */
    public static final String[] CLASS_METRICS = {"Methods", "Instance variables", "LCOM1", "LCOM2",
        "LCOM3", "Inheritance depth", "Children", "Collaborators"};

    /**
     * Listeners are told of changes in the order they were added; fire walks this Vector by index
     * each time.
     */
    private Vector listeners = new Vector();
    /**
     * addFiles only adds a path not already present, so a file appears once however often it is
     * chosen; loadProject replaces the whole collection.
     */
    private StringCollection files = new StringCollection();
    private JClassCollection classes = new JClassCollection();
    /**
     * Starts at the process's current directory; only setWorkingDir changes it, and only after an
     * approved dialog.
     */
    private File workingDir = new File(".");
    private String status = "";

    /**
     * Starts the metrics tool.
     */
    public static void main(String[] args) {
        SUIController controller = new SUIController();
        new JSMainFrame(controller).setVisible(true);
    }

    /**
     * The values are in the same index order as CLASS_METRICS, and both exports pair the two
     * arrays by position, so adding a metric means changing both together or metrics() will index
     * past the end of one of them.
     */
    public static double[] getClassMetrics(JClass jc) {
        return new double[] {jc.getMethodCount(), jc.getVariables().size(), jc.getLCOM1(), jc.getLCOM2(),
            jc.getLCOM3(), jc.getInheritanceDepth(), jc.getChildCount(), jc.getCollaborators().size()};
    }

    public void addProjectChangeListener(ProjectChangeListener l) {
        listeners.addElement(l);
    }

    /**
     * kind 0 means projectChanged, 1 means fileAdded, and any other value means workingDirChanged;
     * fileName is null for projectChanged.
     */
    private void fire(int kind, String fileName) {
        ProjectChangeEvent event = new ProjectChangeEvent(this, fileName);
        for (int i = 0; i < listeners.size(); i++) {
            ProjectChangeListener l = (ProjectChangeListener) listeners.elementAt(i);
            if (kind == 0) {
                l.projectChanged(event);
            } else if (kind == 1) {
                l.fileAdded(event);
            } else {
                l.workingDirChanged(event);
            }
        }
    }

    public JClassCollection getClasses() {
        return classes;
    }

    public StringCollection getFiles() {
        return files;
    }

    /** What the last action did, for the status window. */
    public String getStatus() {
        return status;
    }

    /**
     * Asks for a file in the working directory; null when the user cancels.
     */
    private File choose(String title, boolean save, String extension) {
        JFileChooser chooser = new JFileChooser(workingDir);
        chooser.setDialogTitle(title);
        if (extension != null) {
            // The filter's description is the pattern itself, e.g. "*.jms" for snapshots.
            chooser.setFileFilter(new FileNameExtensionFilter("*." + extension, extension));
        }
        // Both dialogs use no parent, so they center on the screen rather than the main window.
        int result = save ? chooser.showSaveDialog(null) : chooser.showOpenDialog(null);
        // Cancel and dialog errors both return null, and the working directory stays as it was.
        if (result != JFileChooser.APPROVE_OPTION) {
            return null;
        }
        setWorkingDir(chooser.getCurrentDirectory());
        return chooser.getSelectedFile();
    }

    private void setWorkingDir(File dir) {
        // The equality check keeps a second choice from the same directory from firing
        // workingDirChanged again.
        if (!dir.equals(workingDir)) {
            workingDir = dir;
            fire(2, dir.getPath());
        }
    }

    private void failed(String what, Exception e) {
        // The message is what the last action did plus the exception text, e.g. "Saving the
        // snapshot failed: <message>"; getStatus returns it afterwards.
        status = what + " failed: " + e.getMessage();
        JOptionPane.showMessageDialog(null, status, "JMetric", JOptionPane.WARNING_MESSAGE);
    }

    /**
     * Chooses Java files and adds them to the project.
     */
    public void addFile() {
        JFileChooser chooser = new JFileChooser(workingDir);
        // Several files can be picked at once, which is why getSelectedFiles is used below instead
        // of getSelectedFile.
        chooser.setMultiSelectionEnabled(true);
        chooser.setFileFilter(new FileNameExtensionFilter("Java source (*.java)", "java"));
        if (chooser.showOpenDialog(null) == JFileChooser.APPROVE_OPTION) {
            setWorkingDir(chooser.getCurrentDirectory());
            addFiles(chooser.getSelectedFiles());
        }
    }

    /**
     * Adds the files to the project and parses the project again.
     */
    public void addFiles(File[] added) {
        // Each path is made absolute first so the duplicate check compares like with like.
        // Example: adding A and B when A is already listed fires fileAdded for B only, then
        // re-parses A and B.
        for (int i = 0; i < added.length; i++) {
            String path = added[i].getAbsolutePath();
            if (!files.isInCollection(path)) {
                files.add(path);
                fire(1, path);
            }
        }
        // Runs even when nothing new was added, including for an empty array, so every call
        // re-reads all listed files.
        parse();
    }

    /**
     * A fresh builder and parser are made each run, so classes from the previous parse never mix
     * into the new collection.
     */
    private void parse() {
        JClassBuilder builder = new JClassBuilder();
        JSourceParser parser = new JSourceParser(builder);
        int errors = 0;
        for (int i = 0; i < files.size(); i++) {
            try {
                // Clears the previous file's package and imports so they are not copied onto the
                // next file's classes.
                builder.startFile();
                parser.parse(new File(files.getStringAt(i)));
            } catch (Exception e) {
                // A file that fails is counted and logged to stderr, and the loop goes on with the
                // remaining files.
                errors++;
                System.err.println("Could not parse " + files.getStringAt(i) + ": " + e.getMessage());
            }
        }
        // getClasses resolves calls and links superclasses, so it must come after every file is
        // read or a superclass in a later file would not be found.
        classes = builder.getClasses();
        // Example: three files, five classes and one parse failure give "3 files, 5 classes, 1 not
        // parsed"; the last part is left off when every file parsed.
        status = files.size() + " files, " + classes.size() + " classes" + (errors > 0 ? ", " + errors + " not parsed" : "");
        fire(0, null);
    }

    public void newProject() {
        // The working directory and listeners are kept, and nothing is parsed.
        files = new StringCollection();
        classes = new JClassCollection();
        status = "New project";
        fire(0, null);
    }

    public void saveProject() {
        File file = choose("Save SnapShot", true, "jms");
        if (file != null) {
            saveProject(file);
        }
    }

    /**
     * Saves a snapshot of the project: its files and the classes with their metrics as they are.
     */
    public void saveProject(File file) {
        // The paths are written before the classes, and loadProject reads them in that same order,
        // so the two methods must change together.
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
            out.writeObject(files);
            out.writeObject(classes);
            status = "Snapshot saved to " + file.getName();
        } catch (Exception e) {
            failed("Saving the snapshot", e);
        }
    }

    public void loadProject() {
        File file = choose("Load SnapShot", false, "jms");
        if (file != null) {
            loadProject(file);
        }
    }

    public void loadProject(File file) {
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            // A file written by anything else fails here with a cast or stream exception, which
            // the catch reports.
            files = (StringCollection) in.readObject();
            classes = (JClassCollection) in.readObject();
            status = "Snapshot loaded from " + file.getName();
            // Listeners hear of the load only when both reads succeed.
            fire(0, null);
        } catch (Exception e) {
            failed("Loading the snapshot", e);
        }
    }

    public void saveFileList() {
        File file = choose("Save File List", true, "lst");
        if (file != null) {
            saveFileList(file);
        }
    }

    public void saveFileList(File file) {
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(file))) {
            // The list's layout is whatever StringCollection.writeTo writes; loadFileList reads it
            // back with readFrom.
            files.writeTo(out);
        } catch (Exception e) {
            failed("Saving the file list", e);
        }
    }

    public void loadFileList() {
        File file = choose("Load File List", false, "lst");
        if (file != null) {
            loadFileList(file);
        }
    }

    /**
     * Adds the files of a saved list to the project.
     */
    public void loadFileList(File file) {
        StringCollection list = new StringCollection();
        try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
            list.readFrom(in);
        } catch (Exception e) {
            failed("Loading the file list", e);
            // Returning here means a list that cannot be read adds no files and triggers no parse.
            return;
        }
        File[] listed = new File[list.size()];
        for (int i = 0; i < listed.length; i++) {
            // A relative path in the list resolves against the process's current directory when
            // addFiles makes it absolute.
            listed[i] = new File(list.getStringAt(i));
        }
        addFiles(listed);
    }

    public void exportMetrics() {
        File file = choose("Export to Text", true, "txt");
        if (file != null) {
            exportMetrics(file);
        }
    }

    /**
     * Writes each class's metrics, then each of its methods', a line each.
     */
    public void exportMetrics(File file) {
        try (PrintWriter out = new PrintWriter(file)) {
            out.println("Class\t" + String.join("\t", CLASS_METRICS));
            for (int c = 0; c < classes.size(); c++) {
                JClass jc = (JClass) classes.elementAt(c);
                // join puts a tab before every value, so the class name needs no separator of its
                // own.
                out.println(jc.getName() + join(getClassMetrics(jc)));
                for (int m = 0; m < jc.getMethods().size(); m++) {
                    // The method wrapper's toString gives "name()", and the two-space indent marks
                    // method lines under their class.
                    JMethodMetrics mm = new JMethodMetrics((Method) jc.getMethods().elementAt(m));
                    out.println("  " + mm + join(mm.getValues()));
                }
            }
        } catch (Exception e) {
            failed("Exporting", e);
        }
    }

    private static String join(double[] values) {
        String s = "";
        for (int i = 0; i < values.length; i++) {
            // Whole numbers are written without a fraction, e.g. {3.0, 0.5} becomes "\t3\t0.5";
            // NaN fails the equality and is written as "NaN".
            s += "\t" + (values[i] == Math.rint(values[i]) ? String.valueOf((long) values[i]) : String.valueOf(values[i]));
        }
        return s;
    }

    public void exportXML() {
        File file = choose("Export XML", true, "xml");
        if (file != null) {
            exportXML(file);
        }
    }

    /**
     * Writes the project's classes and methods with their metrics as XML.
     */
    public void exportXML(File file) {
        // The writer's encoding matches the one declared in the XML header.
        try (PrintWriter out = new PrintWriter(file, "UTF-8")) {
            out.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
            out.println("<project>");
            for (int c = 0; c < classes.size(); c++) {
                JClass jc = (JClass) classes.elementAt(c);
                out.println("  <class name=\"" + xml(jc.getName()) + "\" package=\"" + xml(String.valueOf(jc.getPackage())) + "\">");
                metrics(out, "    ", CLASS_METRICS, getClassMetrics(jc));
                for (int m = 0; m < jc.getMethods().size(); m++) {
                    JMethodMetrics mm = new JMethodMetrics((Method) jc.getMethods().elementAt(m));
                    out.println("    <method name=\"" + xml(mm.getMethod().getMethodName()) + "\">");
                    // Method metric names and values are paired by index, like the class metrics
                    // above.
                    metrics(out, "      ", JMethodMetrics.NAMES, mm.getValues());
                    out.println("    </method>");
                }
                out.println("  </class>");
            }
            out.println("</project>");
        } catch (Exception e) {
            failed("Exporting XML", e);
        }
    }

    private static void metrics(PrintWriter out, String indent, String[] names, double[] values) {
        for (int i = 0; i < names.length; i++) {
            // Values use Double's own text, so a count of 3 appears as "3.0" here but "3" in the
            // text export.
            out.println(indent + "<metric name=\"" + names[i] + "\" value=\"" + values[i] + "\"/>");
        }
    }

    private static String xml(String s) {
        // The ampersand is replaced first so entities made by the later replacements are not
        // escaped again: "a<b" becomes "a&lt;b", not "a&amp;lt;b".
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    public void systemExit() {
        // Ends the process with status 0 without saving anything.
        System.exit(0);
    }
}
