package au.edu.qualadex.synergy.plugin.packager;

import au.edu.qualadex.synergy.debug.Debug;
import au.edu.qualadex.synergy.lib.BTreeModelInterface;
import au.edu.qualadex.synergy.lib.BTreeNode;
import au.edu.qualadex.synergy.lib.BTreeUtil;
import au.edu.qualadex.synergy.lib.io.BDataFile;
import au.edu.qualadex.synergy.lib.io.BSaveable;
import au.edu.qualadex.synergy.plugin.dialect.BDialect;
import au.edu.qualadex.synergy.plugin.metamodeller.BMetaElement;
import au.edu.qualadex.synergy.plugin.metamodeller.BMetaModel;

import java.io.Serializable;
import java.util.Vector;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreePath;

//The BPackageModel is actually a node with three child branches
//(nodes, arcs and terminators).  This is the package data model.


/**An instance hereof represents the tree model to be used with a BPackage.
*
*/

public class BPackageModel implements BTreeModelInterface, BTreeNode, Serializable, BSaveable
{
    /**
     * The model is both the TreeModel and its own root node. The root always has exactly three
     * branch children, whose positions are fixed by kNodeBranch, kArcBranch and kTerminatorBranch.
     */
    private BPackageModelBranch nodeBranch = null;
    private BPackageModelBranch arcBranch = null;
    private BPackageModelBranch terminatorBranch = null;
    protected static final String kKeyName = "name";
    protected static final String kDefaultName = "untitled";

    //Tree model required objects
    private transient Vector treeListeners = null;

    public static final int kNumBranches = 3;

    /**
     * These indexes must agree with getChildAt, getIndexOf, addBGroupsToVector and the cell
     * renderer's branch switch.
     */
    public static final int kNodeBranch = 0;
    public static final int kArcBranch = 1;
    public static final int kTerminatorBranch = 2;

    private BMetaModel metaModel = null;       //The meta model that underlies this package.
    private String name = null;         //The name of the package

    /**Default constructor, used in loading from file
    */
    public BPackageModel()
    {
        treeListeners = new Vector();
        this.nodeBranch = new BPackageModelBranch(this, BDialect.getString(this,"nodes"));
        this.arcBranch = new BPackageModelBranch(this, BDialect.getString(this,"arcs"));
        this.terminatorBranch = new BPackageModelBranch(this, BDialect.getString(this,"terminators"));
    }

    /**Construct a new package model with the same meta model as the underlying meta model given here.
    *
    *   @param theModel the Meta Model to be mirrored by this package.
    */
    public BPackageModel(BMetaModel theModel, String theName)
    {
        // The listener vector must exist before setMetaModel, because that call fires a
        // structure-changed event. No listeners are registered yet at that point, and the name is
        // still null.
        treeListeners = new Vector();
        this.nodeBranch = new BPackageModelBranch(this, BDialect.getString(this,"nodes"));
        this.arcBranch = new BPackageModelBranch(this, BDialect.getString(this,"arcs"));
        this.terminatorBranch = new BPackageModelBranch(this, BDialect.getString(this,"terminators"));
        setMetaModel(theModel);
        name = theName;
    }

    /**
     * theBranch takes the kXxxBranch values. Any other value adds nothing to theVector.
     */
    public void addBGroupsToVector(int theBranch, Vector theVector)
    {
        switch(theBranch)
        {
        case 0:
            nodeBranch.addBGroupsToVector(theVector);
            break;

        case 1:
            arcBranch.addBGroupsToVector(theVector);
            break;

        case 2:
            terminatorBranch.addBGroupsToVector(theVector);
            break;
        }
    }

    /**
    *Add a new package arc to the model. This method only adds the package, no events are fired anywhere.
    *
    *@param theNewArc the package arc to be added to this model
    */
    public void addPackageArc(BTreeNode theNewArc)
    {
        // If the arc is a BDrawable, the branch's addNode resets its parent to the branch, so the
        // model is the parent only for nodes the branch refuses.
        theNewArc.setParent(this);
        arcBranch.addNode(theNewArc);
    }

    /**
    *Adds a new Package Node to the model - this method doesn't affect any other data structures within
    *and since it's not actually sending anything about the tree structure - it doesn't need to be part
    *of the TreeModelInterface - more like a BTreNode
    *
    *@param theNewNode the new package node to be added.
    */
    public void addPackageNode(BTreeNode theNewNode)
    {
        theNewNode.setParent(this);
        nodeBranch.addNode(theNewNode);
    }

    /**Add the new termination node to the model - but this time fire a nodes inserted event
    *to update the tree. 
    */
    public void addPackageTerminator(BTreeNode theNewNode)
    {
        theNewNode.setParent(this);
        terminatorBranch.addNode(theNewNode);
        TreeModelEvent mEvent = null;
        Object[] path = null;
        int[] index = new int[1];
        // addNode appends, so the new node is last. For example, with 3 existing terminators the
        // count becomes 4 and the event reports index 3.
        index[0] = this.terminatorBranch.getChildCount() - 1;
        Object[] children = new Object[1];
        children[0] = theNewNode;
        // The event's path leads to the terminator branch, which is the parent of the inserted
        // child.
        path = BTreeUtil.getPathToRoot(terminatorBranch,0);

        Debug.doPrintln("Path to root-->");
        for(int i = 0;i < path.length;i++)
        {
            Debug.doPrintln("\t" + i + ": " + path[i]);
        }

        mEvent = new TreeModelEvent(terminatorBranch,path,index,children);
        BTreeUtil.fireNodesInserted(this, mEvent);
    }

    /**
    *Add a new treeModelListener - could be manager or otherwise.
    *
    *@param theListener the new listener to be added.
    */
    public void addTreeModelListener(TreeModelListener theListener)
    {
        treeListeners.add(theListener);
    }

    /**
    *This method does the required initialisation tasks for the package model once it's been supplied by the MetaModel.
    *
    *@param theModel the underlying meta model.
    */
    private void doInitialisation(BMetaModel theModel)
    {
        Vector bTemp = theModel.getMetaNodes();
        Vector bTemp1 = theModel.getMetaArcs();
        BTreeNode theNode = null;
        BMetaElement theMetaNode = null;
        Debug.doPrintln("Doing initialisation of new meta model in the package model",1);

        //clear the branches, then fill the node and arc branches from the meta model
        nodeBranch.removeAllChildren();
        arcBranch.removeAllChildren();
        terminatorBranch.removeAllChildren();
        // A null list from the meta model leaves that branch empty.
        if(bTemp!= null)
        {
            for(int i = 0;i < bTemp.size();i++)
            {
                theMetaNode = (BMetaElement)bTemp.elementAt(i);
                theNode = new BPackageNode(theMetaNode);
                theNode.setParent(this.nodeBranch);
                nodeBranch.addNode(theNode);
            } //end for all meta nodes
        }

        if(bTemp1 != null)
        {
            for(int i = 0;i < bTemp1.size();i++)
            {
                theMetaNode = (BMetaElement)bTemp1.elementAt(i);
                theNode = new BPackageArc(theMetaNode);
                theNode.setParent(this.arcBranch);
                arcBranch.addNode(theNode);
            } //end for all meta arcs
        }
        // A single structure-changed event covers the whole rebuild; no per-node insert events are
        // fired.
        fireStructureChanged();
    }

    /**
    *Fire an inserted message.
    *
    *@param e the event insofar as the tree is concerned
    */
    public void fireInserted(TreeModelEvent e)
    {
        TreeModelListener tListener = null;
        int iSize = treeListeners.size();
        for(int i = 0;i < iSize;i++)
        {
            tListener = (TreeModelListener)treeListeners.elementAt(i);
            tListener.treeNodesInserted(e);
        }
    }

    /**
    *Just fire the message on to all of the listeners who might be concerned with it.
    *
    *@param e the tree model event  that to be propagated.
    */
    public void fireRemoved(TreeModelEvent e)
    {
        TreeModelListener theListener = null;
        int iSize = treeListeners.size();
        for(int i = 0;i < iSize;i++)
        {
            theListener = (TreeModelListener)treeListeners.elementAt(i);
            theListener.treeNodesRemoved(e);
        }
    }

    /** Fire the tree structure changed event for this particular package tree.
    *
    */
    protected void fireStructureChanged()
    {
        // The path holds only the root, so listeners reload the entire tree.
        TreePath path = new TreePath(this);
        TreeModelEvent event = null;
        TreeModelListener listener = null;
        event = new TreeModelEvent(this,path.getPath());

        int iSize = treeListeners.size();
        for(int i = 0;i < iSize;i++)
        {
            listener = (TreeModelListener)treeListeners.elementAt(i);
            listener.treeStructureChanged(event);
        }
    }

    /**
    * Gets the child of the given parent node at the given index.
    */
    public Object getChild(Object parent, int index)
    {
        // These TreeModel calls delegate to the node itself, so every node passed in must be a
        // BTreeNode.
        return ((BTreeNode)parent).getChildAt(index);
    }

    public Object getChildAt(int index)
    {
        BPackageModelBranch returnVal = null;

        // An index outside 0 to 2 returns null.
        switch(index)
        {
        case kNodeBranch:
            returnVal = this.nodeBranch;
            break;

        case kArcBranch:
            returnVal = this.arcBranch;
            break;

        case kTerminatorBranch:
            returnVal = this.terminatorBranch;
            break;
        }

        return returnVal;
    }

    /**
    * Returns the number of children
    */
    public int getChildCount()
    {
        return kNumBranches;
    }

    public int getChildCount(Object parent)
    {
        return ((BTreeNode)parent).getChildCount();
    }

    public int getIndexOf(Object child)
    {
        // Returns -1 for any object that is not one of the three branches.
        int returnVal = -1;
        if(child == this.nodeBranch)
        {
            returnVal = kNodeBranch;
        }
        else if(child == this.arcBranch)
        {
            returnVal = kArcBranch;
        }

        else if(child == this.terminatorBranch)
        {
            returnVal = kTerminatorBranch;
        }

        return returnVal;
    }

    public int getIndexOfChild(Object parent, Object child)
    {
        return ((BTreeNode)parent).getIndexOf(child);
    }

    /**
    * Gets the parent of this node - always null.
    */
    public Object getParent()
    {
        return null;
    }

    /**
    * Returns the root of the node hierarchy.
    */
    public Object getRoot()
    {
        return this;
    }

    /**
    *Gets the meta model that underlies this package.
    */
    public BMetaModel getMetaModel()
    {
        return metaModel;
    }

    public String getName()
    {
        return name;
    }

    /**
    *Get the package arc by name.
    *
    *@param theName the name that we're looking for
    *@return the package arc, or null if it was not found.
    */
    public Object getPackageArcByName(String theName)
    {
        return arcBranch.getNodeByName(theName);
    }

    /**
    *Tries to get the package item (node, arc or terminator), by theName/
    *@param theName the name to be looked for
    *return the item with the particular name - or null if it can't be found
    */
    public Object getPackageItemByName(String theName)
    {
        Object theValue = null;
        // Branches are searched in the order nodes, arcs, then terminators. If a name appears in
        // more than one branch, the node is returned.
        theValue = nodeBranch.getNodeByName(theName);
        if(theValue == null)
        {
            theValue = arcBranch.getNodeByName(theName);
            if(theValue == null)
            {
                theValue = terminatorBranch.getNodeByName(theName);
            }
        }
        return theValue;
    }

    /**try to get the package node by theName from this package model.
    *@param theName the name to be looked for
    *
    *return the look up node item, or null
    */
    public Object getPackageNodeByName(String theName)
    {
        return nodeBranch.getNodeByName(theName);
    }

    /**
    *Get the package terminator
    */
    public Object getPackageTerminatorByName(String theName)
    {
        return terminatorBranch.getNodeByName(theName);
    }

    /**
    * This is never a tree leaf.
    */
    public boolean isLeaf()
    {
        return false;
    }

    public boolean isLeaf(Object node)
    {
        return ((BTreeNode)node).isLeaf();
    }

    /*
     *Load the object from the data file
     *
     *@param theFile the  file from which all of the objects are to be loaded.
     *
     *@return true if successful, false otherwise
     */
    public boolean load(BDataFile theFile)
    {
        Debug.doPrintln("BPackageModel - load");       
        // Reads must follow the same order that save writes: name, node branch, arc branch,
        // terminator branch, then meta model.
        name = theFile.getData(kKeyName, kDefaultName);

        //load the nodeBranch
        nodeBranch = (BPackageModelBranch)theFile.autoLoad();      
        // Branch loading does not set the branch's parent, so it is linked back to this model
        // here.
        nodeBranch.setParent(this);

        //load up the arcBranch
        arcBranch = (BPackageModelBranch)theFile.autoLoad();
        arcBranch.setParent(this);

        terminatorBranch = (BPackageModelBranch)theFile.autoLoad();
        terminatorBranch.setParent(this);
        // The meta model is assigned directly, not through setMetaModel, so the branches just
        // loaded are not rebuilt.
        metaModel = (BMetaModel)theFile.autoLoad();
        return true;
    }

    /**
    *Independent load for opening package models. 
    *@param theFileName the name of the file in item
    *@return the package model loaded from that particular file.
    *@see load
    */
    public static BPackageModel loadFromFile(String theFileName)
    {
        // Returns null on any failure, including a file whose first object is not a BPackageModel.
        // The listener vector is replaced after loading, and a full structure-changed event is
        // fired.
        BPackageModel returnValue = null;
        try
        {
            BDataFile theFile = new BDataFile(theFileName);
            theFile.openFileForRead();
            try
            {
               returnValue = (BPackageModel)theFile.autoLoad();
            }
            finally
            {
                theFile.close();
            }
            //Reset the tree listeners
            returnValue.treeListeners = new Vector();
            
            //Finally - fire a structure changed message to reset all of the trees.
            returnValue.fireStructureChanged(); 

        }
        catch(Exception e)
        {
            Debug.doPrintln("Error loading BPackageModel ",e);
        }

        return returnValue;
    }

    /**
    *Required for the BTreeNode interface - it's a method that would occur for every
    *model within the tree.
    */
    public void removeAllChildren()
    {
        //Doesn't do anything.
    }

    /**
    *Remove the tree model listener from the set.
    *
    *@param theListener the new tree model listener to be removed
    */
    public void removeTreeModelListener(TreeModelListener theListener)
    {
        treeListeners.remove(theListener);
    }

    /**
    *Save this object out to the data file
    *
    *@param the file to be saved out to
    */
    public boolean save(BDataFile theFile)
    {
        Debug.doPrintln("BPackageModel - save");       
        theFile.addData(kKeyName,name,kDefaultName);

        //save the nodeBranch
        theFile.save(nodeBranch);

        //save the arcBranch
        theFile.save(arcBranch);

        //save the terminator branch
        theFile.save(terminatorBranch);

        //save the meta model
        theFile.save(metaModel);
        return true;
    }


    /**
    *Save the package file out to a new file. - occurs as a separate step to proper
    *save and load.
    *
    *@return false if the file could not be opened or the save failed
    */
    public boolean saveToFile(String theFileName)
    {
        // Errors are logged, and the caller is told through the result.
        try
        {
            BDataFile theFile = new BDataFile(theFileName);
            try
            {
                return theFile.openFileForWrite(false) && theFile.save(this);
            }

            finally
            {
                theFile.close();
            }

        }

        catch(Exception e)
        {
            Debug.doPrintln("Error saving BPackageModel ", e);
        }
        return false;
    }

    /**
    *This method sets the meta model for the whole package - this method may also be used from a constructor.
    *The node and arc branches are rebuilt from the new meta model.
    */
    public void setMetaModel(BMetaModel theNewModel)
    {
        // The field is set before doInitialisation, which rebuilds all three branches and fires a
        // structure-changed event.
        metaModel = theNewModel;
        doInitialisation(metaModel);
    }

    /** Set the name of the BPackageModel
    *
    *@param theName the new name of the package.
    */
    public void setName(String theName)
    {
        // There is no finer event for a rename, so the whole tree is reported as changed.
        name = theName;
        Debug.doPrintln("Setting name of package tree - provide a better event firer",1);
        this.fireStructureChanged();
    }

    /**
    * Shouldn't get called, no actual parent
    */
    public void setParent(Object parent)
    {
        // The root has no parent, so this call is ignored.
        return;
    }

    public String toString()
    {
        return name;
    }

    /**
     * Edits made through the tree are only logged; the model does not change.
     */
    public void valueForPathChanged(TreePath theTreePath, Object newValue)
    {
        Debug.doPrintln("Value for Path Changed",1);
    }
}
