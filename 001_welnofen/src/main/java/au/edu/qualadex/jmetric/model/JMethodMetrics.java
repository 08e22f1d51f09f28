package au.edu.qualadex.jmetric.model;

import au.edu.qualadex.jmetric.parser.java.Method;

import javax.swing.Icon;
import javax.swing.UIManager;

/**
 * The metrics of one method, as the tree and the tables show them. A method whose lines of code
 * (its statements) pass the LOC warning level is shown with a warning.
 */
public class JMethodMetrics implements DisplaysMetrics {

    public static final int LOC_WARNING = 0;
    /** The warning levels, by kind. */
    private static int[] warnings = {30};

    /** The names of the metrics, in the order getValues gives them. */
    public static final String[] NAMES = {"LOC", "Parameters", "Local variables", "Literals",
        "Method calls", "Self calls", "Super calls", "Block depth", "Instance variables used"};

    private Method method;

    public JMethodMetrics(Method method) {
        this.method = method;
    }

    public static int getWarning(int kind) {
        return warnings[kind];
    }

    public static void setWarning(int kind, int level) {
        warnings[kind] = level;
    }

    public Icon getIcon() {
        return UIManager.getIcon(isWarning() ? "OptionPane.warningIcon" : "Tree.leafIcon");
    }

    public int getLOC() {
        return method.getStatementCount();
    }

    public Method getMethod() {
        return method;
    }

    public double[] getValues() {
        return new double[] {getLOC(), method.getParameterCount(), method.getLocalVariableCount(),
            method.getLiteralCount(), method.getMethodCallCount(), method.getSelfCallCount(),
            method.getSuperClassCallCount(), method.getBlockDepth(), method.getInstVarUsageCount()};
    }

    public boolean isWarning() {
        return getLOC() > warnings[LOC_WARNING];
    }

    public String toString() {
        return method.getMethodName() + "()";
    }
}
