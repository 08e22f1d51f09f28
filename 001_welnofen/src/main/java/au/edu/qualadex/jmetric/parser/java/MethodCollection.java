package au.edu.qualadex.jmetric.parser.java;

import java.util.Vector;

/**
 * MethodCollection is a collection of Method objects.
 */
public class MethodCollection extends Vector {

    public void add(Method m) {
        this.addElement(m);
    }

    public Method getLastElement() {
        return (Method) this.lastElement();
    }

    /**
     * True if a method of that name is in the collection.
     */
    public boolean isInCollection(String methodName) {
        for (int i = 0; i < size(); i++) {
            if (methodName.equals(((Method) elementAt(i)).getMethodName())) {
                return true;
            }
        }
        return false;
    }
}
