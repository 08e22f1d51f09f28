package au.edu.qualadex.jmetric.parser.java;

import au.edu.qualadex.jmetric.util.StringCollection;

import java.util.Enumeration;
import java.util.Vector;

/**
 * JClassCollection is a collection of JClass objects.
 */

public class JClassCollection extends Vector {

    public JClassCollection() {
        super();
    }

    /**
     * Add the specified JClass to the collection.
     *
     * @param jc The class to add.
     */
    public void add(JClass jc) {
        // Unlike Vector.add(Object), this returns nothing and always appends, so duplicates are
        // allowed.
        this.addElement(jc);
    }

    /**
     * Add the specified JClass to the collection, but only if the JClass does
     * not already exist in the list.
     *
     * @param jc The class to add.
     */
    public void addUnique(JClass jc) {
        // JClass does not override equals, so indexOf matches the same object, not a class with
        // the same name.
        if (this.indexOf(jc) < 0) {
            this.add(jc);
        }
    }

    /**
     * Find a JClass with the specified name within this collection.
     * If the class isn't found in this collection null is returned.
     *
     * @param className The name of the class to search for.
     *
     * @return The JClass found.
     */
    public JClass getJClass(String className) {
        JClass jc = null;

        for (int i = 0; i < size(); i++) {
            jc = (JClass) elementAt(i);

            // className must not be null. The first class with an equal name wins, and classes
            // emptied by destroy have a null name and never match.
            if (className.equals(jc.getName())) {
                return jc;
            }
        }

        return null;
    }

    /**
     * Retrieve a collection of the names of the JClasses in this collection.
     *
     * @return The collection of names found.
     */
    public StringCollection getNames() {
        StringCollection sc = new StringCollection();

        Enumeration classEnum = this.elements();

        while (classEnum.hasMoreElements()) {
            JClass jc = (JClass) classEnum.nextElement();
            // Classes with the same name give one entry.
            sc.addUnique(jc.getName());
        }

        return sc;
    }

    /**
     * Return true if the specified JClass exists in the collection.
     *
     * @param jc The JClass to search for.
     *
     * @return True if it is in the collection, false otherwise.
     */
    public boolean isInCollection(JClass jc) {
        JClass c = null;
        Enumeration classEnum = this.elements();

        while (classEnum.hasMoreElements()) {
            c = (JClass) classEnum.nextElement();

            // This compares references, not names.
            if (c == jc) {
                return true;
            }
        }

        return false;
    }

    /**
     * Return true if the specified class name exists in the collection.
     *
     * @param className The name of the class to search for.
     *
     * @return True if it is in the collection, false otherwise.
     */
    public boolean isInCollection(String className) {
        JClass jc = null;
        Enumeration classEnum = this.elements();

        while (classEnum.hasMoreElements()) {
            jc = (JClass) classEnum.nextElement();

            if (className.equals(jc.getName())) {
                return true;
            }
        }

        return false;
    }
}
