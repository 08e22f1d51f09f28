package au.edu.qualadex.synergy.plugin.packager;

import au.edu.qualadex.synergy.debug.Debug;
import au.edu.qualadex.synergy.lib.BTreeNode;
import au.edu.qualadex.synergy.lib.io.BDataFile;
import au.edu.qualadex.synergy.lib.io.BSaveable;
import au.edu.qualadex.synergy.plugin.diagram.BDrawable;

import java.io.Serializable;
import java.util.Vector;

/** A branch of the package model, which can be saved and loaded.
*
*/
public class BPackageModelBranch implements BTreeNode, Serializable, BSaveable
{

    /**
     * Created when the class initialises, this maps the class name to "packageBranch" in
     * BDataFile.
     */
    private static BDataFile.ClassMap hack = new BDataFile.ClassMap("au.edu.qualadex.synergy.plugin.packager.BPackageModelBranch", "packageBranch");
    private Vector list = null;
    private BPackageModel parent = null;            //The model to which this belongs
    private String name = null;
    protected static final String kKeyName = "name";
    protected static final String kDefaultName = "untitled";

    /**
     * Used when loading. The name and parent stay null until load and setParent run.
     */
    public BPackageModelBranch()
    {
        list = new Vector();
    }

    /** Create a new package model branch given a  new parent and a new name to be used
    * for indexing.
    *
    *@param theParent the new parent of this package model branch.
    *@param theName - the name to be associated with this new package model branch.
    */
    public BPackageModelBranch(BPackageModel theParent, String theName)
    {
        list = new Vector();
        this.parent = theParent;
        this.name = theName;
    }

    /**
    *This method adds all of the BTreeNode nodes of this branch to the vector
    *@param theVector the vector to be added to
    */
    public void addBGroupsToVector(Vector theVector)
    {
        BTreeNode aNode = null;
        int iSize = this.list.size();
        for(int i  = 0;i < iSize;i++)
        {
            aNode = (BTreeNode)this.list.elementAt(i);
            theVector.add(aNode);
            Debug.doPrintln("Adding to the list - " + aNode.getClass().getName(), 1);
        }
    }

    /**
    *Add a node to the list
    *
    *@param theNewNode the node to be added to this branch
    */
    public void addNode(BTreeNode theNewNode)
    {
        // Only BDrawable nodes are stored, and their parent becomes this branch. Any other node is
        // dropped, with only a debug line.
        if(theNewNode instanceof BDrawable)
        {
            theNewNode.setParent(this);
            list.add(theNewNode);
            Debug.doPrintln("Adding a new BDrawable!",1);
        }
        else
            Debug.doPrintln("Trying to add a package item, that isn't a BDrawable!",1);
    }

    /**
    *Get the child at that particular index
    *@param index - the index to look at
    *@ return the object at that particular index of the packge branch
    */
    public Object getChildAt(int index)
    {
        // Out-of-range indexes throw ArrayIndexOutOfBoundsException from the Vector.
        return list.elementAt(index);
    }

    /**
    *Get the child count
    *@return the child count
    */
    public int getChildCount()
    {
        return list.size();
    }

    /**
    *return the index of the object
    */
    public int getIndexOf(Object theObject)
    {
        // Uses equals, and returns -1 if the object is absent.
        return list.indexOf(theObject);
    }

    /**getName
    *@return the getName of the package model
    */
    public String getName()
    {
        return this.name;
    }

    /**
    *Lookup the node by name
    *@param the name to be searched for
    *@return the node by name if it was found or null.
    */
    public Object getNodeByName(String theName)
    {
        BTreeNode lookUp = null;
        BTreeNode aNode = null;
        int iSize = list.size();
        // Stops at the first match. Each child's getName must be non-null, and a null theName
        // never matches.
        for(int i = 0; i < iSize && lookUp == null;i++)
        {
            aNode = (BTreeNode)list.elementAt(i);
            if(aNode.getName().equals(theName))
            {
                lookUp = aNode;
            }
        }
        return lookUp;
    }

    /**The getParent
    *@return the parent of this package model branch
    */
    public Object getParent()
    {
        return this.parent;
    }

    /**
    * This branch is a leaf when 
    * it has no children.
    */
    public boolean isLeaf()
    {
        // A branch with no children is shown as a leaf.
        return list.size() <= 0;
    }

    /**
    *Load the branch from the data file given in
    *
    *@param theFile the data file to be loaded from
    *@return true if the load was successful, false otherwise
    */
    public boolean load(BDataFile theFile)
    {
        BSaveable theSaveable = null;
        Debug.doPrintln("BPackageModelBranch load");
        // The name is read before the children, mirroring save.
        this.name = theFile.getData(kKeyName,kDefaultName);

        // Children are read until autoLoad returns null. Objects that are not BDrawable are
        // skipped, and a parent is set only on BTreeNode objects.
        while(true)
        {
            theSaveable = (BSaveable)theFile.autoLoad();
            if(theSaveable == null)
            {
                break;
            }
            else if(theSaveable instanceof BDrawable)
            {
                this.list.add(theSaveable);
                if(theSaveable instanceof BTreeNode)
                {
                    ((BTreeNode)theSaveable).setParent(this);
                }
            }
        }
        return true;
    }

    /**
    *remove all the children of the package model branch - packages are only ever going to remove
    *the whole of the belongings here though. 
    */
    public void removeAllChildren()
    {
        Debug.doPrintln("about to clear the children of " + name);
        // No event is fired here; the caller must notify listeners.
        this.list.clear();
    }

    /** Save the package model branch out to theFile
    *
    *@param theFile the file to be saved out to
    */
    public boolean save(BDataFile theFile)
    {
        Debug.doPrintln("BPackageModelBranch save");
        theFile.addData(kKeyName,this.name,kDefaultName);

        // Every child must be a BSaveable, or the cast throws.
        for(int i = 0;i < list.size();i++)
        {
            theFile.save((BSaveable)(list.get(i)));
        }
        return true;
    }

    /**setName
    *Set the getName of the package model branch
    *@param theName the new getName package model branch
    */
    public void setName(String theName)
    {
        this.name = theName;
    }

    /**setParent
    *@param theParent - the model to be set as the parent of this branch
    */
    public void setParent(Object theParent)
    {
        // The parent must be a BPackageModel or null, or the cast throws.
        this.parent = (BPackageModel)theParent;
    }

    /**
    *A useful toString
    */
    public String toString()
    {
        return name;
    }

}
