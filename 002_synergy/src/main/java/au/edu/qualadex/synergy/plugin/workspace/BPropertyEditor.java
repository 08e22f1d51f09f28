package au.edu.qualadex.synergy.plugin.workspace;

import au.edu.qualadex.synergy.plugin.workspace.propertybag.BPropertyBag;
import au.edu.qualadex.synergy.plugin.workspace.propertybag.BPropertyBagItem;

import java.awt.GridLayout;
import java.util.Vector;

import javax.swing.JPanel;

/**
 * An instance of this panel will display all the attributes marked as
 * property data.
 */
public class BPropertyEditor extends JPanel implements BPropertyBagItem {

  BPropertyBag pb ;
	public BPropertyEditor() {
        setLayout(new GridLayout());
		pb = new BPropertyBag() ;
        add(pb) ;
        setVisible(true) ;
	}

	/**
	 * @param key defines the item whose property data we want.
	 */
	public Object getPropertyValue(String key) {
        // The key must not be null. Matching is exact and case-sensitive, so "width" falls through
        // to the default.
        if(key.equals("Width")) {
            return new Integer(getWidth());
        }
        else if(key.equals("Height")) {
            return new Integer(getHeight());
        }
        else if(key.equals("X")) {
            return new Integer(getX());
        }
        else if(key.equals("Y")) {
            return new Integer(getY());
        }
        // Any key other than Width, Height, X or Y gets the four-letter text "null", never a null
        // reference.
        return new String("null");
	}

	/**
	 * We need to decide if this property change is allowed
	 *
	 * @param key
	 * @param oldValue
	 * @param newValue
	 */
	public boolean isChangeAllowed(String key, Object oldValue, Object newValue) {
        // No change is ever refused. Width and Height are applied here by resizing, and other keys
        // pass untouched. A newValue whose text is not an integer throws NumberFormatException.
        boolean ok = true;
        if(key.equals("Width")) {
            int x = Integer.parseInt(newValue.toString());
            setSize(x,getHeight());
        }
        else if(key.equals("Height")) {
            int y = Integer.parseInt(newValue.toString());
            setSize(getWidth(),y);
        }
        return ok ;
	}

	/**
	 * @param propertyValues the vector of properties.
	 */
	public void setContents(Vector propertyValues) {
	}
}
