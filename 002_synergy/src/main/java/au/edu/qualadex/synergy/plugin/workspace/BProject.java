package au.edu.qualadex.synergy.plugin.workspace;

import au.edu.qualadex.synergy.debug.Debug;
import au.edu.qualadex.synergy.kernel.BCommandComplete;
import au.edu.qualadex.synergy.kernel.BCommandEvent;
import au.edu.qualadex.synergy.lib.BTreeNode;
import au.edu.qualadex.synergy.lib.io.BDataFile;
import au.edu.qualadex.synergy.lib.io.BSaveable;
import au.edu.qualadex.synergy.plugin.command.event.BStandardOutCE;
import au.edu.qualadex.synergy.plugin.dialect.BDialect;
import au.edu.qualadex.synergy.plugin.modeller.BModel;
import au.edu.qualadex.synergy.plugin.packager.BPackageModel;

import java.io.File;
import java.util.Vector;

/**
 * A workspace tree node holding a project's models. It saves its name plus one model_path entry
 * per model.
 */
public class BProject
	implements BTreeNode, BSaveable
{
	protected static final String kKeyName = "name";
	protected static final String kDefaultName = "untitled";
	protected static final String kKeyModel = "model_path";
	private String name = null;
	private String path = null;
	private BWorkspaceTreeModel parent = null;
	private Vector models = null;

	 public BProject()
	{
		this( null, null, null );
	}

	public BProject( BWorkspaceTreeModel pro, String name, String path )
	{
		this.parent = pro;
		this.name = name;
		this.path = path;
		models = new Vector();
	}

	/**
	 * Add a model to the project, either created from the given package
	 * or loaded from an existing model file. Returns null if a model of
	 * that name is already in the project or nothing could be added.
	 */
	public BModel addModel( File modelFile, String fromPackage )
	{
		// make sure the filename ends with .cmo
		if( !modelFile.getPath().endsWith( ".cmo" ) ) {
			// The suffix check is case-sensitive: "shop" becomes "shop.cmo", and "shop.CMO"
			// becomes "shop.CMO.cmo".
			String modelFileName = modelFile.getPath();
			modelFile = new File( modelFileName + "." + "cmo" );
		}

		BModel mod;

		// Check if model already exists in the project
		boolean modelExists = false;
		String modelName = modelFile.getName();
		// Drops the four characters of ".cmo", so "shop.cmo" gives the model name "shop".
		modelName = modelName.substring(0, modelName.length()-4);
		// Names are compared exactly. If a model with the same name is already present, nothing is
		// added and null is returned.
		for(int i= 0; i < models.size(); i++ )
		{
			mod = (BModel)models.elementAt(i);
			if( mod.getName().equals( modelName ) ) {
				modelExists = true;
			}
		}
		if( modelExists == true ) {
			return null; // don't wanna add model
		}
		else {
                mod = null;
                // A package takes precedence over an existing model file of the same name.
                if( fromPackage != null )
                {
    				BDataFile packageFile = new BDataFile( fromPackage );
                    BPackageModel pkgModel = BPackageModel.loadFromFile( fromPackage );
                    if (pkgModel == null) {
                        // can't create model from null package
                        return null;
                    }
                    mod = new BModel( this, modelName, modelFile.getPath(), pkgModel );
                }
                else if( modelFile.exists() )
    			{
    			     Debug.doPrintln("model exists...loading1");
    				BDataFile file = new BDataFile( modelFile.getPath() );
    				file.openFileForRead();
    				mod = (BModel)file.autoLoad();
    				file.close();
                    if( mod == null ) {
                        return null;
                    }
    				// A model loaded from disk is reattached to this project.
    				mod.setParent( this );
    			}
                if( mod != null )
    			{
    				models.addElement(mod);
    				Debug.doPrintln("parent = "+parent);
    				Debug.doPrintln("models = "+models);
    				if( parent != null ) {
                        // The tree is told the new model's index, which is always the last
                        // position.
                        parent.nodeWasInserted( this, models.size( )-1, mod);
                    }
    			}
		}
		return mod;
	}

	/**
	 * Return the child component at the given index.
	 */
	public Object getChildAt( int index )
	{
		// An index outside 0 to getChildCount()-1 throws from elementAt.
		return models.elementAt( index );
	}


	/**
	 * Return the number of children this leaf contains.
	 */
	public int getChildCount()
	{
		return models.size();
	}


	/**
	 * Return the index of a particular child item.
	 */
	public int getIndexOf( Object obj )
	{
		return models.indexOf( obj );
	}


	/**
	 * Return the set of model folders.
	 */
	public Vector getModels()
	{
		// Returns the live vector; changes made through it send no tree notifications.
		return models;
	}


	public String getName()
	{
		return name;
	}


	/**
	 * Return the parent of this node
	 */
	public Object getParent()
	{
		return parent;
	}


	public String getPath()
	{
		return path;
	}


	/**
	 * Return true if this node has no children
	 */
	public boolean isLeaf()
	{
		return models.size() <= 0;
	}


	/**
	 * Load the project from the datafile
	 */
	public boolean load(BDataFile file)
	{
		Debug.doPrintln( "BProject.load" );
		// The name falls back to "untitled" when the key is absent, and the path becomes the data
		// file's own name.
		name = file.getData( kKeyName, kDefaultName );
                  path = file.getFileName();
		Debug.doPrintln( "Name is : "+name );

		// load up the models from the file
		while( true ) {
			// The loop ends only when getData returns null for this key. Missing model files are
			// skipped, and addModel drops duplicate names.
			String modelPath = file.getData( kKeyModel, null );
			if( modelPath == null )
				break;
			// get path
			Debug.doPrintln( "Getting project: "+modelPath );
			File m = new File( modelPath );
			if( m.exists() )
				// also add the model
				addModel( m, null );
			else {
				Debug.doPrintln("model does not exist");
			}

		}
		Debug.doPrintln( "Load Finished", 1 );
		// Always returns true, even when some models were skipped.
		return true;
	}

	/**
	* When a node has been inserted at the given index,
	* notify the parent workspace tree
	*/
	public void nodeWasInserted( BTreeNode root, int index, BTreeNode child )
	{
		// notify the parent's parent that a new child has been loaded
		parent.nodeWasInserted( root, index, child );
	}


	/**
	 * When a node has been removed, alert the tree
	 */
	public void nodeWasRemoved( BTreeNode root, int index, BTreeNode child )
	{
		// Needs a parent; it only forwards to the workspace tree.
		parent.nodeWasRemoved( root, index, child );
	}


	/**
	*	Delete all the subnodes (ie. models) that belong to this node (ie. project)
	*/
	public void removeAllChildren()
	{
		Debug.doPrintln("about to clear the children of "+ name);
		// Clears the models without notifying the tree.
		models.clear();
	}


	// removes a model
	public BModel removeModel( BModel model )
	{
		BModel mod;

		// just in case the user removed something other than
		// a model, check against each of the models in the
		// models vector
		for( int i = 0; i < models.size(); i++ ) {
			mod = (BModel)models.elementAt(i);
			// Matches by identity, not equals, and reports the removed position to the tree.
			if( mod == model ) {
				// remove the model
				int index = models.indexOf( model );
				models.removeElementAt( i );
				parent.nodeWasRemoved( this, i, mod);
				return model;
			}
		}
		return null;
	}

	public boolean save(BDataFile file)
	{
		Debug.doPrintln( "BProject.save" );
		file.addData( kKeyName, name, kDefaultName );

		// save the models
		for( int i = 0; i < models.size(); i++ ) {
			BModel mod = (BModel)models.elementAt(i);
			String modelFileName = mod.getPath();
			file.addData( kKeyModel, modelFileName );

			// save the model to disk
			Debug.doPrintln("Saving the model");
			BDataFile modelFile = new BDataFile( modelFileName );
			modelFile.openFileForWrite( false );
			modelFile.save( mod );
			modelFile.close();
		}
		// Always returns true.
		return true;
	}


	/**
	 * Ask the user whether to save each model that has been modified
	 */
	public void saveModifiedModels(BWorkspace workspace)
	{
		// One prompt is sent per modified model, each carrying that model's current index.
		for( int i = 0; i < models.size(); i++ ) {
			BModel mod = (BModel)models.elementAt(i);
			if( mod.hasBeenModified() ) {
				// send a message to ask user to save
				BStandardOutCE ev = new BStandardOutCE( this, mod.getName() + "\n" + BDialect.getString(this, "saveFileRequest")
                                                        , true, new BSaveChangesCC( i ) );
				ev.setUserResponseOption(1);
				ev.setMessageType( 3 );
				workspace.dispatchEvent( ev );
			}
		}
	}


	public void setName(String name)
	{
		this.name = name;
	}


	public void setParent( BWorkspaceTreeModel parent )
	{
		this.parent = parent;
	}


	/**
	 * Set the parent of this node
	 */
	public void setParent( Object parent )
	{
		this.parent = (BWorkspaceTreeModel)parent;
	}

	/**
	 *	Returns the name of this item
	 */
	public String toString()
	{
		return name;
	}

	/**
	 * Saves the model at the remembered index when the user answers with response 0.
	 */
	class BSaveChangesCC extends BCommandComplete
	{
		/**
		 * An index into models taken when the prompt was sent; it must still point at the same
		 * model when the reply arrives.
		 */
		int modelNumber;

		public BSaveChangesCC( int modelNumber )
		{
			this.modelNumber = modelNumber;
		}

		public void doComplete( BCommandEvent ev, int status )
		{
			Debug.doPrintln("got list of users");
			// check user response
			int ret = ((BStandardOutCE)ev).getUserResponse();
			// Any response other than 0 leaves the model unsaved and still marked modified.
			if( ret == 0 )
			{
				BModel mod = (BModel)models.elementAt( modelNumber );
				String modelFileName = mod.getPath();

				// save the model to disk
				Debug.doPrintln("Saving the model");
				BDataFile modelFile = new BDataFile( modelFileName );
				modelFile.openFileForWrite( false );
				modelFile.save( mod );
				modelFile.close();
				// The flag is cleared only after the file has been written and closed.
				mod.setModified( false );
			}
		}
	}
}
