package au.edu.qualadex.synergy.plugin.modeller;

import au.edu.qualadex.synergy.debug.Debug;
import au.edu.qualadex.synergy.lib.io.BDataFile;
import au.edu.qualadex.synergy.lib.io.BSaveable;

import java.util.Vector;

/**
 * Saved as one name entry followed by one entry per string, all under the same text key.
 */
public class BSaveTextArea implements BSaveable {

	public static final String kName = "Text Area";

	private Vector strings = null;
	private String name = null;

	//constants for the text area
	protected static final String kKeyText = "AreaString";
	protected static final String kKeyVisible = "Visible";
	protected static final String kKeyName = "name";
	protected static final String kDefaultName = "unnamed";

	/**
	 * 	return the name of the string area.
	 * 	@return name of the string area.
	 */
	public String getName() {
		return name;
	}

	/**
	 * Returns the held vector itself, as getStrings does. Changes made through it alter what save
	 * writes.
	 */
	public Vector getRefToStrings() {
		return strings;
	}

	/**
	 *  accessor for the strings.
	 *  @return vector of strings.
	 */
	public Vector getStrings() {
		return strings;
	}


	/**
	 * Load the name and the strings of the text area from file.
	 */
	public boolean load(BDataFile file) {
		boolean result = true;
		Debug.doPrintln("BSaveTextArea load...");

		// Falls back to "unnamed" when the file has no name entry.
		name = file.getData(kKeyName, kDefaultName);
		strings = new Vector();

		String data = null;
		// Reads text entries until getData returns null. An area saved with no strings loads as an
		// empty vector.
		do {
			data = file.getData(kKeyText, null);
			if (data != null) {
				strings.add(data);
			}
		} while (data != null);
		return result;
	}

	/**
	 * Save the contents of the save text area to file.
	 */
	public boolean save(BDataFile file) {
		boolean result = true;
		Debug.doPrintln("BSaveTextArea save...");
		file.addData(kKeyName, name);
		//for each string add it to the file
		for (int i = 0; i < strings.size(); i++){
			file.addData(kKeyText, (String)strings.elementAt(i));
		}
		return result;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 *  Set the strings to the text area
	 */
	public void setStrings(Vector strings) {
		this.strings = strings;
	}
}
