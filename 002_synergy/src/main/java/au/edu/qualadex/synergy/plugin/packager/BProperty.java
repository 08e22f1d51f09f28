package au.edu.qualadex.synergy.plugin.packager;

import au.edu.qualadex.synergy.debug.Debug;
import au.edu.qualadex.synergy.lib.BTreeNode;
import au.edu.qualadex.synergy.lib.io.BDataFile;
import au.edu.qualadex.synergy.lib.io.BSaveable;
import au.edu.qualadex.synergy.math.BScalarPoint;
import au.edu.qualadex.synergy.math.BScalarRect;
import au.edu.qualadex.synergy.plugin.diagram.BDrawable;
import au.edu.qualadex.synergy.plugin.diagram.BView;
import au.edu.qualadex.synergy.plugin.workspace.propertybag.BPropertyBagItem;
import au.edu.qualadex.synergy.shapes.BTextArea;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.util.Vector;

/**
 * A generic Property class
 * For packages - i.e. a package can have many properties
 * <br>
 * has a textarea as a data member to display
 * the label of the property
 */
public class BProperty extends BDrawable implements BTreeNode, BSaveable, BPropertyBagItem
{
	private Object parent = null;
	
	private Vector items = new Vector(); 
	private String tempValue;
	private BTextArea textArea = null;
	private BScalarPoint tmpPoint = null;
	
	/**
	 * Private and never changed in this class, so the default item is always the name followed by
	 * 1. For example "Size" gives "Size1", and a null name gives "null1".
	 */
	private static int propertyNum = 1;
	
	protected static final String kKeyItem = "item";

	/**
	 * constructor
	 */
	public BProperty()
	{
		this((String)null);
	}

    /**
     * Constructor - most likely used one
     * @param pName the name of this property
     */
    public BProperty(String pName)
    {
    	super();
		name = pName;
		// Starts items with one entry, so index 0 exists for getPropertyValue and isChangeAllowed
		// until it is removed or replaced.
		items.addElement( new String(name + propertyNum) );
		tmpPoint = new BScalarPoint();
    }


    /**
     * copy constructor - done using the copy method
     */
    protected BProperty(BProperty src)
    {
		// this() adds the copy's own default item, which is dropped before copy appends the
		// source's items, so the copy has the same items as the source.
		this(src.name);
		items.removeAllElements();
		copy(src);
    }

	public void copy(BProperty src) 
	{
		super.copy(src);
		this.parent = src.parent;
		
		for (int idx = 0; idx < src.items.size(); ++idx)
		{
			items.add(new String((String)src.items.elementAt(idx)));
		}
		
		if (src.textArea != null)
		{
			// The text area is copied, not shared. The copied items are not tied to the new text
			// area's strings.
			this.textArea = new BTextArea(src.textArea);
		
			if (this.textArea == null)
			{
				Debug.doPrintln("after copy AREA is null");
			}
			else
			{
				Debug.doPrintln("Everything seemed to go to plan during COPY");
			}
		}
		else
		{
			Debug.doPrintln("SRC.TEXTAREA is NULL!");
		}
	 }

	/* (non-Javadoc)
	 * @see au.edu.qualadex.synergy.lib.BTreeNode#removeAllChildren()
	 * leaf so does nothing
	 */
	public void removeAllChildren() 
	{
	}
	
	/* (non-Javadoc)
	 * @see au.edu.qualadex.synergy.lib.BTreeNode#getChildAt(int)
	 * leaf so does nothing
	 */
	public Object getChildAt(int index) 
	{
		return null;
	}
	
	/* (non-Javadoc)
	 * @see au.edu.qualadex.synergy.lib.BTreeNode#getChildCount()
	 * leaf so does nothing
	 */
	public int getChildCount()
	{
		return 0;
	}
	
	/* (non-Javadoc)
	 * @see au.edu.qualadex.synergy.lib.BTreeNode#getIndexOf(int)
	 * leaf so does nothing
	 */
	public int getIndexOf(Object child)
	{
		return -1;
	}

	/* (non-Javadoc)
	 * @see au.edu.qualadex.synergy.lib.BTreeNode#isLeaf(au.edu.qualadex.synergy.lib.BTreeNode)
	 */
	public boolean isLeaf()
	{
		return true;
	}

	/* (non-Javadoc)
	 * @see au.edu.qualadex.synergy.lib.BTreeNode#setParent(au.edu.qualadex.synergy.lib.BTreeNode)
	 */
	public void setParent(Object nodeParent) 
	{
		Debug.doPrintln("Setting the parent of the property to " + nodeParent);
		parent = nodeParent;
	}

	/* (non-Javadoc)
	 * @see au.edu.qualadex.synergy.lib.BTreeNode#getParent(au.edu.qualadex.synergy.lib.BTreeNode)
	 */
	public Object getParent() 
	{
		return parent;
	}

	/* (non-Javadoc)
	 * @see au.edu.qualadex.synergy.lib.BTreeNode#getName()
	 */
	public String getName()
	{
		return name;
	}

	/* (non-Javadoc)
	 * @see au.edu.qualadex.synergy.plugin.io.BIOLoader#load()
	 * loads the enclosed text area and the items
	 */
	public boolean load(BDataFile datafile) 
	{
		Debug.doPrintln("BProperty load");
		super.load(datafile);
		// The text area is the single object saved after the base fields. The cast needs autoLoad
		// to return a BTextArea or null.
		textArea = (BTextArea)datafile.autoLoad();
		// The items saved after the text area replace the default item.
		items.removeAllElements();
		for (String item = datafile.getData(kKeyItem, null); item != null; item = datafile.getData(kKeyItem, null))
		{
			items.add(item);
		}
		
		if (textArea == null)
		{
			Debug.doPrintln("TEXT AREA IS NULL");
		}
		else
		{
			Debug.doPrintln("NOT NULL, NOT NULL...WE HAVE SUCCEEDED for " + name);
		}

		return true;
	}

	/* (non-Javadoc)
	 * @see au.edu.qualadex.synergy.plugin.diagram.BDrawable#newInstance()
	 */
	public BDrawable newInstance() 
	{
		return new BProperty(this);
	}
	
	/**
	 * render out the enclosed text area, if there is one
	 * <br>
	 * @param g
	 */
	public void render(Graphics2D g) 
	{
		if (textArea != null)
		{
			Debug.doPrintln("Rendering text area");
			textArea.render(g);
		}
	}

	/* (non-Javadoc)
	 * @see au.edu.qualadex.synergy.plugin.diagram.BDrawable#setColour(java.awt.Color)
	 */
	public void setColour(Color colour) 
	{
		
	}

	/* (non-Javadoc)
	 * @see au.edu.qualadex.synergy.lib.io.BSaveable#save(au.edu.qualadex.synergy.lib.io.BDataFile)
	 */
	public boolean save(BDataFile dfile) 
	{
		super.save(dfile);
		Debug.doPrintln("BProperty save");
		
		// Written after the base fields and before the items, matching what load reads first.
		dfile.save(textArea);
		
		for (int i = 0; i < items.size(); i++)
		{
			dfile.addData(kKeyItem, (String)items.get(i));
		}
		
		return true;
	}
	
	/* (non-Javadoc)
	 * @see au.edu.qualadex.synergy.plugin.diagram.BDrawable#checkXFormBounds(java.awt.Point)
	 * @gui
	 */
	public int checkXFormBounds(Point pos) 
	{
		int mea = 0;
		
		if (textArea != null)
		{
			mea = textArea.checkXFormBounds(pos);
		}
		
		return mea;
	}

	/* (non-Javadoc)
	 * @see au.edu.qualadex.synergy.plugin.diagram.BDrawable#checkSizerHit(java.awt.Point)
	 */
	public int checkSizerHit(Point pos) 
	{
		// No null check here. This, the resize, move, flag, bounds and isSelected/isHighlighted
		// calls all need a text area set by load, copy or setTextArea.
		int mea =  textArea.checkSizerHit(pos);
		
		return mea;
	}

	/*
	 * here follows the BPROPERTYBAG stuff for a tableview
	 */
	
	  /**
     * @param key Name of the item to be edited
     * @param oldValue The original value of the item before editing
     * @param newValue The new value of the item after editing
     * @return true if the value is acceptable
     * A non-empty new value replaces the first item and the text area's string.
     */
    public boolean isChangeAllowed(String key, Object oldValue, Object newValue) {
    	// newValue must be a String. An empty string is rejected and changes nothing.
    	String val = (String) newValue;
    	
    	if (val.length() > 0) {

    		// Overwrites item 0, so items must not be empty. After setTextArea this writes into
    		// the list returned by getRefToStrings.
    		items.setElementAt(val, 0);			  // update underlying value.
    		Debug.doPrintln("changed value");
    		
    		if (textArea != null) {
    			textArea.setString(val);
    			Debug.doPrintln("updated correctly");
    		} else {
    			Debug.doPrintln("WHY ARE WE STILL NULL");
    		}

    		return true;
    	}

    	Debug.doPrintln("change not allowed");
    	return false; 
    	
    }

  
    /**
     * @param key the title of the property to be found
     * @return the first item of this property, whatever the key
     */
    public Object getPropertyValue(String key) {

    	// The key is ignored; the first item is always returned.
    	return items.elementAt(0);
    }
    
    /**
     * Allows clients to remove strings from the property
     */
    public void removeString(String value)
    {
    	Debug.doPrintln("removing string from property.");
    	// Removes only the first equal entry; a missing value changes nothing.
    	items.removeElement(value);
    }
    
    /**
     * Allows clients to add strings to the property
     */
    public void addString(String value)
    {
    	Debug.doPrintln("adding string to property.");
    	items.addElement(value);
    }
    
	/* (non-Javadoc)
	 * @see au.edu.qualadex.synergy.plugin.diagram.BDrawable#startResize(int)
	 */
	public void startResize(int index) 
	{
		textArea.startResize(index);
	}

	/* (non-Javadoc)
	 * @see au.edu.qualadex.synergy.plugin.diagram.BDrawable#dragResize(au.edu.qualadex.synergy.math.BScalarPoint)
	 */
	public void dragResize(BScalarPoint dPos) 
	{
		textArea.dragResize(dPos);
	}

	/* (non-Javadoc)
	 * @see au.edu.qualadex.synergy.plugin.diagram.BDrawable#stopResize()
	 */
	public void stopResize() 
	{
		textArea.stopResize();
	}


	
	/* (non-Javadoc)
	 * @see au.edu.qualadex.synergy.plugin.diagram.BDrawable#transform(au.edu.qualadex.synergy.plugin.diagram.BView, au.edu.qualadex.synergy.math.BScalarPoint, int)
	 */
	public void transform(BView view, BScalarPoint zPos, int frameNumber)
	{
		if (this.lastFrame != frameNumber) 
		{
			// The text area is placed at this property's position plus the parent offset, once per
			// frame number.
			tmpPoint.setLocation(pos);
			tmpPoint.incXY(zPos);
			
			if (textArea != null)
				textArea.transform(view, tmpPoint, frameNumber);
			lastFrame = frameNumber;
		}
	}

	/* (non-Javadoc)
	 * @see au.edu.qualadex.synergy.plugin.diagram.BDrawable#startMove()
	 */
	public void startMove() 
	{
		textArea.startMove();
	}

	/* (non-Javadoc)
	 * @see au.edu.qualadex.synergy.plugin.diagram.BDrawable#stopMove()
	 */
	public void stopMove() 
	{
		// Only the text area's bounds are refreshed; the property's own position is not touched.
		textArea.updateBounds();
	}


	/**
	 * @param state State to be checked against
	 * @return true if the state passed in is currently set
	 * The state value will be one of the STATE flags in BDrawable.
	 */
	public boolean isStatusFlag(int state){
		
		return textArea.isStatusFlag(state);
		
	}
	
	/**
	 * Delegates to the enclosed <code>BTextArea</code>.
	 *
	 * @param state the state flag to set.
	 * @param boolStatus the status the state flag is to be set to.
	 */

	public void setFlag(int state, boolean boolStatus) {
	
		textArea.setFlag(state, boolStatus);
	
	}
	
	public void setHighlighted(boolean boolHighlight) 
	{
	    if (textArea != null)
			textArea.setHighlighted(boolHighlight) ;		
	}
	
	public boolean isHighlighted() 
	{
		return textArea.isHighlighted() ;
	}

	public void setSelected(boolean boolSelected) 
	{
	    if (textArea != null)
			textArea.setSelected(boolSelected) ;
	}
	
	public boolean isSelected() 
	{
		return this.textArea.isSelected();
	}
	
	/**
	 * intersects the enclosed text area with the given bounds
	 * @param bounds
	 * @return false if there is no text area
	 */
	public boolean intersects(BScalarRect bounds) 
	{
		boolean intersect = false;
		
		// Without a text area, nothing can intersect, so the result is false.
		if (textArea != null)
			intersect = textArea.intersects(bounds);
		return intersect;
	}


	/* (non-Javadoc)
	 * @see au.edu.qualadex.synergy.plugin.diagram.BDrawable#toString()
	 */
	public String toString() 
	{
		return name;
	}

	/**
	 * sets the text area and shares its strings as the items
	 */
	public void setTextArea(BTextArea text)
	{
		Debug.doPrintln("setting the value of text to " + text);
		textArea = text;
		// items becomes what getRefToStrings returns, dropping the earlier items, including the
		// default one.
		items = textArea.getRefToStrings();
		
	}

	/* (non-Javadoc)
	 * @see au.edu.qualadex.synergy.plugin.diagram.BDrawable#updateBounds()
	 */
	public void updateBounds()
	{
		textArea.updateBounds();
	}

	/* (non-Javadoc)
	 * @see au.edu.qualadex.synergy.plugin.diagram.BDrawable#getBounds()
	 */
	public BScalarRect getBounds()
	{
		return textArea.getBounds();
	}
	
}
