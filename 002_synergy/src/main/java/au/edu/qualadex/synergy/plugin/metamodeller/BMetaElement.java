package au.edu.qualadex.synergy.plugin.metamodeller;

import au.edu.qualadex.synergy.debug.Debug;
import au.edu.qualadex.synergy.lib.io.BDataFile;
import au.edu.qualadex.synergy.lib.io.BSaveable;

import java.io.Serializable;
import java.util.Objects;
import java.util.Vector;

/**
 * Each metamodel pane, node and arc are all stored in the metamodel data
 * structure.
 */
public class BMetaElement implements Serializable, BSaveable {
    /**
     * Construct a meta-element data structure, using defaults.
     */
    public BMetaElement() {
	// Starts with an empty list so properties can be added right after construction.
	properties = new Vector<>();
    }

    /**
     * Add a property to the list.
     * 
     * @param pp
     *            The property name.
     */
    public void addProperty(String pp) {
	properties.addElement(pp);
    }

    /**
     * Determine if the meta-element is the same as a specified object.
     */
    public boolean equals(Object obj) {
	// Anything that is not a BMetaElement is never equal. Names are compared so that an unset
	// name does not throw.
	if (!(obj instanceof BMetaElement)) {
	    return false;
	}
	BMetaElement me1 = (BMetaElement) obj;
	int flag = 0;

	// Both parts are always evaluated because of the single &. Property order matters, since
	// Vector equality compares element by element.
	return Objects.equals(name, me1.name) & properties.equals(me1.properties);
    }

    /**
     * Retrieve the name given to this meta-element.
     * 
     * @return The name.
     */
    public String getName() {
	return name;
    }

    /**
     * Retrieve the properties belonging to this meta-element.
     * 
     * @return The properties.
     */
    public Vector getProperties() {
	return properties;
    }

    /**
     * Insert a property to the list at a specified location.
     * 
     * @param ss
     *            The property name.
     * @param index
     *            The location to place the property.
     */
    public void insertPropertyAt(String ss, int index) {
	properties.insertElementAt(ss, index);
    }

    /**
     * Read a meta-element from the specified file.
     * 
     * @param df
     *            The data file.
     * @return True if the data successfully read from the file; false
     *         otherwise.
     */
    public boolean load(BDataFile df) {
	String datum;
	Debug.doPrintln("BMetaElement.load");
	// Uses "untitled" when the file has no name entry.
	name = df.getData(kKeyName, kDefaultName);
	Debug.doPrintln("name = " + name);

	// Reads property entries until getData returns null. They are added to the existing list,
	// which is not cleared first.
	do {
	    datum = df.getData(kKeyProperty, null);

	    if (datum != null) {
		Debug.doPrintln("Property " + datum);
		properties.add(datum);
	    }
	} while (datum != null);

	// Always returns true, whatever was read.
	return true;
    }

    /**
     * Remove a property from the list.
     * 
     * @param pp
     *            The property name.
     */
    public void removeProperty(String pp) {
	// Only the first matching entry is removed. A name that is not present leaves the list
	// unchanged.
	if (properties.indexOf(pp) >= 0) {
	    properties.remove(pp);
	}
    }

    /**
     * Remove a property from the list at a specified location.
     * 
     * @param index
     *            The location of the property.
     */
    public void removePropertyAt(int index) {
	// An index outside the list throws ArrayIndexOutOfBoundsException.
	properties.removeElementAt(index);
    }

    /**
     * Remove all of the properties from the list.
     */
    public void resetProperties() {
	properties.clear();
    }

    /**
     * Write a meta-element to the specified file.
     * 
     * @param df
     *            The data file.
     * @return True if the data successfully written to the file; false
     *         otherwise.
     */
    public boolean save(BDataFile df) {
	Debug.doPrintln("BMetaElement.save");
	df.addData(kKeyName, name, kDefaultName);

	// Writes one entry per property under the same key, in list order, which is the order load
	// reads them back.
	for (int i = 0; i < properties.size(); i++) {
	    // Every property must be a String, otherwise this cast throws.
	    String s1 = (String) properties.get(i);
	    df.addData(kKeyProperty, s1);
	}

	return true;
    }

    /**
     * Set the principal name of the metamodel element.
     * 
     * @param name
     *            The name used for the metamodel element
     */
    public void setName(String name) {
	this.name = name;
    }

    /**
     * Return the name of the meta-element.
     */
    public String toString() {
	// Returns null until a name is set or loaded.
	return name;
    }

    /**
     * The name of the metamodel element.
     */
    protected String name = null;

    /**
     * The list of properties associated with this meta-model element.
     */
    protected Vector properties = null;

    /**
     * Constant to designate the name of a meta-element.
     */
    protected static final String kKeyName = "name";

    /**
     * Constant to designate the default name of a meta-element.
     */
    protected static final String kDefaultName = "untitled";

    /**
     * Constant to designate the list of properties of a meta-element.
     */
    protected static final String kKeyProperty = "property";
}
