package au.edu.qualadex.synergy.plugin.modeller;

import au.edu.qualadex.synergy.debug.Debug;
import au.edu.qualadex.synergy.lib.BTreeNode;
import au.edu.qualadex.synergy.lib.io.BDataFile;
import au.edu.qualadex.synergy.lib.io.BSaveable;
import au.edu.qualadex.synergy.plugin.conflict.BConflict;
import au.edu.qualadex.synergy.plugin.diagram.BDrawable;
import au.edu.qualadex.synergy.plugin.metamodeller.BMetaElement;
import au.edu.qualadex.synergy.plugin.workspace.propertybag.BPropertyBag;
import au.edu.qualadex.synergy.shapes.BTextArea;

import java.util.Vector;

/**
 * An element of a model: a node or an arc drawn on the model's diagram, built from an element of
 * the meta-model. It has an ID unique within its model, so versions of a model can be compared
 * element by element, and it keeps the text typed into its text properties.
 */
public abstract class BModelElement extends BDrawable implements BTreeNode
{
	protected static final String kKeyID = "ID";
	protected static final String kDefaultID = "0";
	protected static final String kKeyTextCount = "texts";

	private BMetaElement metaElement = null;
	/**
	 * 0 while unset; checkID gives it a new one from the model when the model is saved.
	 */
	private long uniqueID = 0;
	/**
	 * 0 for no rule broken; 1 max in, 2 max out, 3 connection, 4 circular reference.
	 */
	private int ruleStatus = 0;
	/**
	 * BConflict flags found when versions of the model were merged.
	 */
	private int conflict = BConflict.kNoConflict;
	private BModel parent = null;
	/**
	 * The text of the text properties as BSaveTextArea objects, kept while the element is saved,
	 * loaded or moved to another package.
	 */
	private Vector savedText = new Vector();

	public BModelElement(BMetaElement metaElement)
	{
		setMetaElement(metaElement);
	}

	/**
	 * The element's own properties in the property editor; the text properties follow them.
	 */
	public void addProperties(BPropertyBag propertyEditor)
	{
	}

	/**
	 * Gives the element an ID from the model if it has none.
	 */
	public void checkID(BModel model)
	{
		if (uniqueID == 0)
		{
			uniqueID = model.getNewUniqueID();
		}
	}

	public void copy(BModelElement source)
	{
		super.copy(source);
		metaElement = source.metaElement;
	}

	/**
	 * Keeps the text of each text property, to be given back by resolveText.
	 */
	public void doSaveText()
	{
		savedText.clear();
		Vector properties = getProperties();
		for (int i = 0; (properties != null) && (i < properties.size()); i++)
		{
			if (properties.elementAt(i) instanceof BTextArea)
			{
				BTextArea text = (BTextArea) properties.elementAt(i);
				BSaveTextArea save = new BSaveTextArea();
				save.setName(text.getName());
				save.setStrings(text.getStrings());
				savedText.add(save);
			}
		}
	}

	/**
	 * Compares this element with the same element in another version of the model.
	 *
	 * @return BConflict flags: kConflict when the text of a property differs
	 */
	public int findChanges(BModelElement source)
	{
		doSaveText();
		source.doSaveText();
		int result = BConflict.kNoConflict;
		for (int i = 0; i < savedText.size(); i++)
		{
			BSaveTextArea mine = (BSaveTextArea) savedText.elementAt(i);
			BSaveTextArea theirs = source.getSavedText(mine.getName());
			if ((theirs == null) || !mine.getStrings().equals(theirs.getStrings()))
			{
				result |= BConflict.kConflict;
			}
		}
		return result;
	}

	public Object getChildAt(int index)
	{
		return null;
	}

	public int getChildCount()
	{
		return 0;
	}

	public int getConflict()
	{
		return conflict;
	}

	public long getID()
	{
		return uniqueID;
	}

	public int getIndexOf(Object child)
	{
		return -1;
	}

	public BMetaElement getMetaElement()
	{
		return metaElement;
	}

	public Object getParent()
	{
		return parent;
	}

	/**
	 * The element's text properties, BTextArea objects.
	 */
	public abstract Vector getProperties();

	public int getRuleStatus()
	{
		return ruleStatus;
	}

	private BSaveTextArea getSavedText(String name)
	{
		for (int i = 0; i < savedText.size(); i++)
		{
			BSaveTextArea text = (BSaveTextArea) savedText.elementAt(i);
			if (String.valueOf(text.getName()).equals(name))
			{
				return text;
			}
		}
		return null;
	}

	public long getUniqueID()
	{
		return uniqueID;
	}

	public boolean isLeaf()
	{
		return true;
	}

	/**
	 * Loads what save wrote; resolveLoadedObject then joins the element to its model.
	 */
	public boolean load(BDataFile file)
	{
		super.load(file);
		uniqueID = Long.parseLong(file.getData(kKeyID, kDefaultID));
		savedText.clear();
		int count = Integer.parseInt(file.getData(kKeyTextCount, "0"));
		for (int i = 0; i < count; i++)
		{
			savedText.add(file.autoLoad());
		}
		return true;
	}

	public void removeAllChildren()
	{
	}

	/**
	 * Joins a loaded element to its model: the model's IDs stay above this one.
	 */
	public void resolveLoadedObject(BModel model)
	{
		Debug.doPrintln("Resolving element " + uniqueID);
		setParent(model);
		model.loadedID(uniqueID);
	}

	/**
	 * Gives the kept text back to the text properties of the same name.
	 */
	public void resolveText()
	{
		Vector properties = getProperties();
		for (int i = 0; (properties != null) && (i < properties.size()); i++)
		{
			if (properties.elementAt(i) instanceof BTextArea)
			{
				BTextArea text = (BTextArea) properties.elementAt(i);
				BSaveTextArea save = getSavedText(text.getName());
				if (save != null)
				{
					text.setMultipleStrings(new Vector(save.getStrings()));
				}
			}
		}
	}

	public boolean save(BDataFile file)
	{
		super.save(file);
		file.addData(kKeyID, String.valueOf(uniqueID));
		doSaveText();
		file.addData(kKeyTextCount, String.valueOf(savedText.size()));
		for (int i = 0; i < savedText.size(); i++)
		{
			file.save((BSaveable) savedText.elementAt(i));
		}
		return true;
	}

	public void setConflict(int conflict)
	{
		this.conflict = conflict;
	}

	public void setMetaElement(BMetaElement metaElement)
	{
		this.metaElement = metaElement;
		if (metaElement != null)
		{
			name = metaElement.getName();
		}
	}

	public void setParent(Object parent)
	{
		this.parent = (BModel) parent;
	}

	public void setRuleStatus(int ruleStatus)
	{
		this.ruleStatus = ruleStatus;
	}
}
