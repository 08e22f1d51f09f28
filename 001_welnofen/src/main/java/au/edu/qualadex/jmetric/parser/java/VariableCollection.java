package au.edu.qualadex.jmetric.parser.java;

import au.edu.qualadex.jmetric.util.StringCollection;

import java.util.Enumeration;
import java.util.Vector;

/**
 * VariableCollection is a collection of Variable objects.
 */
public class VariableCollection extends Vector {

    /** Primitive types, which are no collaborating classes. */
    private static final String kPrimitives = " boolean byte char short int long float double void ";

    /**
     * The types of the variables that are classes, each once.
     */
    public StringCollection getTypes() {
        StringCollection types = new StringCollection();
        Enumeration varEnum = this.elements();
        while (varEnum.hasMoreElements()) {
            String type = ((Variable) varEnum.nextElement()).getReturnType();
            if (type != null && kPrimitives.indexOf(" " + type + " ") < 0) {
                types.addUnique(type);
            }
        }
        return types;
    }

    /**
     * The variable of that name, or null.
     */
    public Variable getVariable(String name) {
        Enumeration varEnum = this.elements();
        while (varEnum.hasMoreElements()) {
            Variable v = (Variable) varEnum.nextElement();
            if (name.equals(v.getName())) {
                return v;
            }
        }
        return null;
    }

    public boolean isInCollection(String name) {
        return getVariable(name) != null;
    }
}
