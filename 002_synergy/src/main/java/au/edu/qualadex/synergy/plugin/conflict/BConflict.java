/*
 * Compares saved models element by element, matching them on unique IDs, and records deletions and
 * changes as bit flags on the elements. doFindConflicts walks a chain of model files in pairs: it
 * loads each file with loadModel and passes each consecutive pair to mergeModels. It then compares
 * the last file with the target model and saves that target. The "conflict" command registered in
 * setup runs the same comparison on two files and reports to the command's output stream; it only
 * marks elements in memory and saves nothing. The plugin ignores incoming command events.
 */
package au.edu.qualadex.synergy.plugin.conflict;

import au.edu.qualadex.synergy.debug.Debug;
import au.edu.qualadex.synergy.kernel.BCommandEvent;
import au.edu.qualadex.synergy.kernel.BPlugin;
import au.edu.qualadex.synergy.lib.BStringList;
import au.edu.qualadex.synergy.lib.io.BDataFile;
import au.edu.qualadex.synergy.plugin.command.BOnCommand;
import au.edu.qualadex.synergy.plugin.command.event.BRegisterCmdCE;
import au.edu.qualadex.synergy.plugin.modeller.BModel;
import au.edu.qualadex.synergy.plugin.modeller.BModelElement;
import au.edu.qualadex.synergy.plugin.repository.BConflictDetect;
import au.edu.qualadex.synergy.plugin.repository.event.BRegisterTypeCE;

import java.io.File;
import java.io.InputStream;
import java.io.PrintStream;
import java.util.Vector;

public class BConflict extends BPlugin implements BConflictDetect {
	
	/**
	 * Each flag is a distinct bit, so results can be OR-ed together and tested with &; for
	 * example, a cosmetic change plus a deletion gives 1 | 4 = 5.
	 */
	public static final int kNoConflict = 0;
	public static final int kConflictCosmetic = 1;
	public static final int kConflict = 2;
	public static final int kConflictDeleted = 4;
	public static final int kChanged = 8; // real changes but no conflict
	
	/**
	 * Returns the OR of every pairwise mergeModels result. With the files [v1, v2] and the target
	 * m, it compares v1 with v2, then v2 with m, and then saves m. A list with one entry is
	 * compared only with the target.
	 */
	public int doFindConflicts(Vector mergeList, String mergedModel)
	{
		int ret = 0;
		Debug.doPrintln("merge sequence is");
		for(int i = 1; i < mergeList.size(); i++)
			Debug.doPrintln((String)mergeList.get(i-1) + " -> " + (String)mergeList.get(i)); 
		Debug.doPrintln("and save result to " + mergedModel);
		
		// An empty list returns 0 before anything is loaded or saved; the logging loop above
		// prints nothing for fewer than two entries.
		if(mergeList.size()==0)
			return ret;
		
		BModel prevModel = null;
		// The first file is loaded before the loop, and each loaded model becomes the older side
		// of the next comparison, so every file is loaded once.
		BModel currModel = loadModel((String)mergeList.get(0));
		
		for(int i = 1; i < mergeList.size(); i++)
		{
			prevModel = currModel;
			currModel = loadModel((String)mergeList.get(i));
			
			ret |= mergeModels( prevModel, currModel);
		}
		
		// The target is the newer side of the last comparison. Deleted elements carried along the
		// chain are added into it before it is saved.
		prevModel = currModel;
		currModel = loadModel(mergedModel);
		
		ret |= mergeModels( prevModel, currModel);
		
		// Save merged model
		saveModel(mergedModel, currModel);
			
		return ret;
	}
	
	/**
	 * Returns null if the file is missing or reading fails, logging the reason through Debug;
	 * otherwise it returns the loaded model.
	 */
	private BModel loadModel(String filename)
	{
		if (!(new File(filename)).exists()) {
			Debug.doPrintln("File " + filename + " does not exist");
			return null;
		}
		
		BModel model = null;
		BDataFile dataFile = null;
		
		try {
			Debug.doPrintln("loading model");
			dataFile = new BDataFile (filename);
			dataFile.openFileForRead();
			// If the file holds an object of another type, the cast throws ClassCastException,
			// which the catch below turns into a null return.
			model = (BModel)dataFile.autoLoad();
		} 
		catch (Exception e) {
			Debug.doPrintln("Error loading model " + filename);
			return null;
		}
		finally {
			// The finally block runs before any return, so the file is also closed on the catch's
			// early return.
			if (dataFile != null)
				dataFile.close();
		}
		
		return model;
	}
	
	/**
	 * Compares the top-level children of parent1 (older) with those of parent2 (newer) by unique
	 * ID and returns the OR of the flags found. It changes both models: deleted elements are
	 * flagged and added into parent2, and common elements in parent2 get their conflict flags
	 * updated.
	 */
	private int mergeModels(BModel parent1, BModel parent2)
	{
		int changes = 0;
		
		// a holds parent1 elements missing from parent2, and b holds parent2 elements missing from
		// parent1. ac and bc hold the common elements from each side at the same index, so
		// ac.get(i) and bc.get(i) share an ID.
		Vector a = new Vector();
		Vector b = new Vector();
		Vector bc = new Vector();
		Vector ac = new Vector();
		
		for (int i=0; i<parent1.getChildCount(); i++) {
			BModelElement mElement = (BModelElement)parent1.getChildAt(i);
			BModelElement mChild = parent2.getElementByID(mElement.getUniqueID());
			if (mChild == null) {
				Debug.doPrintln("Element " + mElement.getUniqueID() + " has been deleted");
				a.add(mElement);
			}
			else {
				Debug.doPrintln("Element " + mElement.getUniqueID() + " is common");
				ac.add(mElement);
				bc.add(mChild);
			}
		}
		// This reverse scan only finds new elements: they are logged and collected in b, but they
		// get no flag and do not change the result.
		for(int i=0; i<parent2.getChildCount();i++){
			BModelElement mElement = (BModelElement)parent2.getChildAt(i);
			BModelElement mChild = parent1.getElementByID(mElement.getUniqueID());
			if (mChild == null) {
				Debug.doPrintln("Node " + mElement.getUniqueID() + " is a new node");
				b.add(mElement);
			}
		}
		
		// The debug table has as many rows as the longest list. For example, 2 deleted, 5 new and
		// 3 common elements give 5 rows, with empty cells padded by a tab.
		int max = a.size();
		if(b.size() > max) max = b.size();
		if(ac.size() > max) max = ac.size();
		
		Debug.doPrintln("A\tB\tC");
		
		for(int i = 0; i < max; i++)
		{
			String s = "";
			
			if(i < a.size())
				s += ((BModelElement)a.get(i)).getUniqueID() + "\t";
			else
				s += "\t";
			
			if(i < b.size())
				s += ((BModelElement)b.get(i)).getUniqueID() + "\t";
			else
				s += "\t";
			
			if(i < ac.size())
				s += ((BModelElement)ac.get(i)).getUniqueID() + "\t";
			else
				s += "\t";
			
			Debug.doPrintln(s);
		}
		
		// Any deletions can be obtained 
		//  by just merging lists
		for(int i = 0; i < a.size(); i++)
		{
			((BModelElement)a.get(i)).setConflict(BConflict.kConflictDeleted);
			// Any deletion adds kConflictDeleted to the result. The element, already marked, is
			// then added to parent2 so that it survives in the newer model.
			changes |= BConflict.kConflictDeleted;
			parent2.addElement((BModelElement)a.get(i));
		}
		
		// Find changes
		for(int i = 0; i < ac.size(); i++)
		{
			BModelElement bMod = (BModelElement)bc.get(i);
			BModelElement aMod = (BModelElement)ac.get(i);
			// findChanges is called on the newer element with the older one as argument. Its
			// result uses the same bits and is OR-ed into changes, whether or not it was logged.
			int ret = bMod.findChanges(aMod);
			if((ret & BConflict.kConflictCosmetic) != 0)
			{
				Debug.doPrintln("Cosmetic changes");
			}
			if((ret & BConflict.kConflict) != 0)
			{
				Debug.doPrintln("Real changes");
				
				// A real change on an element that already has kChanged raises it to kConflict;
				// otherwise the element is only marked kChanged. Both keep the earlier bits; for
				// example, 8 plus a new real change gives 8 | 2 = 10.
				if( (bMod.getConflict() & BConflict.kChanged) != 0 )
					bMod.setConflict(bMod.getConflict() | BConflict.kConflict);
				else
					bMod.setConflict(bMod.getConflict() | BConflict.kChanged);
			}
			changes |= ret;
		}
			
		return changes;
	}
	
	/**
	 * Events sent to this plugin are not handled; it acts only through its command and
	 * doFindConflicts.
	 */
	public void onBCommandEvent (Object sender, BCommandEvent ce) {
	}
	
	/**
	 * Writes the model with BDataFile. doFindConflicts passes the target's name, so the result
	 * goes to the same file the target was read from.
	 */
	private void saveModel(String filename, BModel model)
	{
		BDataFile out = new BDataFile (filename);
		out.openFileForWrite(false);
		out.save(model); 
		out.close();
	}
	/* (non-Javadoc)
	 * @see au.edu.qualadex.synergy.kernel.BPlugin#setup(au.edu.qualadex.synergy.lib.BStringList)
	 */
	public void setup(BStringList parameters) {
		// Register command
		dispatchEvent(new BRegisterCmdCE (this, "conflict", new OnConflict ()));
		// Also registers the "cmo" type, passing this plugin itself as the third argument.
		dispatchEvent(new BRegisterTypeCE(this, "cmo", this, null));
	}
	
	/**
	 * Handler for the "conflict" command. It repeats the comparison that mergeModels does on two
	 * files and writes its report to out. It does not add deleted elements to the second model and
	 * saves nothing.
	 */
	class OnConflict implements BOnCommand {
		public String getHelp (BStringList parameters) {
			return "Conflict test two models\n" + "Usage: conflict model1.cmo model2.cmo\n" +
					"The models must be changes of a common version ie. V2 & V1'";
		}
		
		/**
		 * parameters must hold exactly three entries; indices 1 and 2 name the older and newer
		 * model files. Returns 1 if a file is missing, 2 if one cannot be loaded, and 0 otherwise,
		 * including when the argument count is wrong.
		 */
		public int onCommand(BStringList parameters, InputStream in, PrintStream out) {
			if (parameters.getCount () == 3) {
				Debug.doPrintln("Looking for conflicts");
				// Both paths are checked before either is loaded, so a missing second file is
				// reported without reading the first.
				if (!(new File(parameters.get(1))).exists()) {
					out.println("File " + parameters.get(1) + " does not exist");
					return 1;
				}
				
				if (!(new File(parameters.get(2))).exists()) {
					out.println("File " + parameters.get(2) + " does not exist");
					return 1;
				}
				
				BModel modelA = null;
				BModel modelB = null;
				BDataFile dataFile = null;
				
				try {
					Debug.doPrintln("loading model");
					dataFile = new BDataFile (parameters.get(1));
					dataFile.openFileForRead();
					modelA = (BModel)dataFile.autoLoad();
				} 
				catch (Exception e) {
					out.println("Error loading model " + parameters.get(1));
					return 2;
				}
				finally {
					if (dataFile != null)
						dataFile.close();
				}
				
				// Reset so that, if the second BDataFile constructor throws, the finally block
				// does not close the first file a second time.
				dataFile = null;
				try{
					Debug.doPrintln("loading model");
					dataFile = new BDataFile(parameters.get(2));
						dataFile.openFileForRead();
					modelB = (BModel)dataFile.autoLoad();
				}
				catch(Exception e){
					out.println("Error loading model " + parameters.get(2));
					return 2;
				}
				finally {
					if (dataFile != null)
						dataFile.close();
				}
				
				Vector a = new Vector();
				Vector b = new Vector();
				Vector bc = new Vector();
				Vector ac = new Vector();
				
				for(int i=0; i<modelA.getChildCount();i++){
					BModelElement mElement = (BModelElement)modelA.getChildAt(i);
					
					BModelElement mChild = modelB.getElementByID(mElement.getUniqueID());
					if(mChild == null) {
						out.println("Element " + mElement.getUniqueID() + " has been deleted");
						a.add(mElement);
					}
					else {
						out.println("Element " + mElement.getUniqueID() + " is common");
						ac.add(mElement);
						bc.add(mChild);
					}
				}
				for(int i=0; i<modelB.getChildCount();i++){
					BModelElement mElement = (BModelElement)modelB.getChildAt(i);
					
					BModelElement mChild = modelA.getElementByID(mElement.getUniqueID());
					if(mChild == null) {
						out.println("Node " + mElement.getUniqueID() + " is a new node");
						b.add(mElement);
					}
				}
				
				int max = a.size();
				if(b.size() > max) max = b.size();
				if(ac.size() > max) max = ac.size();
				
				// The A/B/C table goes to Debug, not to out, so the user sees only the per-element
				// lines.
				Debug.doPrintln("A\tB\tC");
				
				for(int i = 0; i < max; i++)
				{
					String s = "";
					
					if(i < a.size())
						s += ((BModelElement)a.get(i)).getUniqueID() + "\t";
					else
						s += "\t";
					
					if(i < b.size())
						s += ((BModelElement)b.get(i)).getUniqueID() + "\t";
					else
						s += "\t";
					
					if(i < ac.size())
						s += ((BModelElement)ac.get(i)).getUniqueID() + "\t";
					else
						s += "\t";
					
					Debug.doPrintln(s);
				}
				
				// Any deletions can be obtained 
				//  by just merging lists
				for(int i = 0; i < a.size(); i++)
				{
					((BModelElement)a.get(i)).setConflict(BConflict.kConflictDeleted);
				}
				
				// Find changes
				for(int i = 0; i < ac.size(); i++)
				{
					BModelElement bMod = (BModelElement)bc.get(i);
					BModelElement aMod = (BModelElement)ac.get(i);
					// As in mergeModels, cosmetic and real changes are reported separately and
					// raise kChanged to kConflict the same way. The result is not accumulated,
					// because this command reports only through out and its return code.
					int ret = bMod.findChanges(aMod);
					if((ret & BConflict.kConflictCosmetic) != 0)
					{
						out.println("Cosmetic changes");
					}
					if((ret & BConflict.kConflict) != 0)
					{
						out.println("Real changes");
						
						if( (bMod.getConflict() & BConflict.kChanged) != 0 )
							bMod.setConflict(bMod.getConflict() | BConflict.kConflict);
						else
							bMod.setConflict(bMod.getConflict() | BConflict.kChanged);
					}
				}
					
									
			}
			else
				out.println("Wrong number or arguements");
			return 0;
		}
			
	}

}
