/*
 * Command event that starts with a requested file name and a completion object. The BFile field
 * stays null until setFile is called, so getFile returns null before a file has been attached.
 */
package au.edu.qualadex.synergy.plugin.rooms.event;

import au.edu.qualadex.synergy.kernel.BCommandComplete;
import au.edu.qualadex.synergy.kernel.BCommandEvent;
import au.edu.qualadex.synergy.lib.BFile;

public class BGetFileCE extends BCommandEvent  {

	String fileName = null;
	BFile file = null;

	public BGetFileCE(
		Object ob,
		String name,
		BCommandComplete completeObject) {
			
		super(ob);
		setCompletionObject(completeObject);
		
		setFileName(name);

			
	}

	public BFile getFile() {
		return file;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFile(BFile file) {
		this.file = file;
	}

	public void setFileName(String string) {
		fileName = string;
	}

}
