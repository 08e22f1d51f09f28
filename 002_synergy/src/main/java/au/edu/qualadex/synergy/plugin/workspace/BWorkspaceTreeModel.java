/*
 * Root of the workspace tree, whose inherited branches vector holds the projects. The named
 * constructor registers the model as a listener on itself, so any tree-model event marks the
 * workspace as changed. save writes the workspace name and one project_path per project, and also
 * writes each project to its own file. load only reads the name and the list of paths into
 * loadList, leaving it to the caller to open them.
 */
package au.edu.qualadex.synergy.plugin.workspace;

import au.edu.qualadex.synergy.debug.Debug;
import au.edu.qualadex.synergy.lib.BStringList;
import au.edu.qualadex.synergy.lib.BTreeModel;
import au.edu.qualadex.synergy.lib.BTreeNode;
import au.edu.qualadex.synergy.lib.io.BDataFile;
import au.edu.qualadex.synergy.lib.io.BSaveable;

import java.util.Vector;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;

/**
 * Specific tree implementation. This is the main node of the Workspace tree.
 */
public class BWorkspaceTreeModel extends BTreeModel implements  BTreeNode, BSaveable, TreeModelListener {
	/**
	 * Project paths read by the last load; null until load runs.
	 */
	BStringList loadList = null;
    /**
     * Dirty flag, set by the four listener methods and setModified and cleared by save.
     */
    boolean hasChanged = false ;
    String name = null ;

    public BWorkspaceTreeModel() { // NO_UCD
        super("unnamed");
    }

	/**
	 * Only this constructor registers the model as its own listener; a model built with the
	 * no-argument one does not set hasChanged on edits.
	 */
	public BWorkspaceTreeModel(String name) {
		super(name);
        addTreeModelListener( this ) ;
	}
	public Object getChildAt(int index) {
		return (Object) this.branches.elementAt(index);
	}
	public int getChildCount() {
		return this.branches.size();
	}
	public int getIndexOf(Object child) {
		for (int i = 0; i < this.branches.size(); i++) {
			// Matches by identity, not equals, and returns -1 when the child is absent.
			if (this.branches.elementAt(i) == child) {
				return i;
			}
		}
		return -1;
	}
	public BStringList getLoadList() { // NO_UCD
	return this.loadList;
}
public String getName() {
    return super.getName();
}
	public Object getParent() {
		return null;
	}
	public Vector getProjectBranches() {
		return this.branches;
	}
public boolean hasBeenModified() { // NO_UCD
    return hasChanged ;
}
	public boolean isLeaf() {     // NO_UCD
		return false;
	}
	public boolean load(BDataFile file) {
		setName(file.getData("name", "untitled"));
		String aString;
		loadList = new BStringList();
		// Reads project_path entries in turn until getData returns null, appending each one in
		// file order.
		for (;;) {
			aString = file.getData("project_path", null);
			if (aString == null) {
				break;
			}
			loadList.add(aString);
		}
		return true;
	}
	/**
	 * Save the project and workspace data.
	 *
	 * @param file the save file.
	 */
	public boolean save(BDataFile file) {
	    file.addData("name", getName());
	    Vector v = getProjectBranches();
				BProject project;
                for (int i = 0; i < v.size(); i++) {
			// Every branch must be a BProject, or this cast throws ClassCastException.
			project = (BProject)v.get(i);
			file.addData("project_path", project.getPath() );
            Debug.doPrintln( "Saving the project" ) ;
            // Besides recording its path, each project is written to its own file at that path.
            BDataFile projectFile = new BDataFile( project.getPath() ) ;
            projectFile.openFileForWrite(false) ;
            projectFile.save( project ) ;
            projectFile.close() ;
		}
		// Cleared only after all projects are written; load and save both always return true.
		hasChanged = false ;
        return true;
    }

    public void setModified( boolean hasChanged ) {
        this.hasChanged = hasChanged ;
    }
public void setName(String name) {
    super.setName( name );
}
	public void setParent(Object parent) {
	}
    /**
     * Event listener.
     */
    public void treeNodesChanged(TreeModelEvent e) {
        hasChanged = true ;
    }
    /**
     * Event listener.
     */
    public void treeNodesInserted(TreeModelEvent e) {
        hasChanged = true ;
    }
    /**
     * Event listener.
     */
    public void treeNodesRemoved(TreeModelEvent e) {
        hasChanged = true ;
    }
    /**
     * Event listener.
     */
    public void treeStructureChanged(TreeModelEvent e) {
        hasChanged = true ;
    }
}
