package au.edu.qualadex.synergy.plugin.packager;

import java.awt.BorderLayout;

import javax.swing.JTree;
import javax.swing.tree.TreeSelectionModel;

/**
 * A JTree based on the package tree
 */
public class BPackageTree extends JTree
{
	/**
	 * base constructor to handle the JTree stuff
	 * @param source the source for the tree
	 */
	public BPackageTree(BPackageModel source)
	{
	    // The JTree constructor runs before this class's field initialisers. The code in this
	    // constructor runs after them, so cellRenderer is already set when it is installed.
	    super(source);
	    
	   	// Only one package node can be selected at a time.
	   	getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
	    setCellRenderer(cellRenderer);
	    
	    try
	    {
			jbInit();
	    }
	    catch (Exception e)
	    {
			e.printStackTrace();
	    }
	}

	/**
	 * Built during construction, before the constructor body runs, so jbInit and setCellRenderer
	 * can use these fields.
	 */
	BorderLayout borderLayout1 = new BorderLayout();
	BPackageCellRenderer cellRenderer = new BPackageCellRenderer(this);

	void jbInit() throws Exception {
		this.setLayout(borderLayout1);
	}
	
}
