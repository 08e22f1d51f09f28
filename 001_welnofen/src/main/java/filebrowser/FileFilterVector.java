/*
 * Vector of FileFilter objects, with a typed add and a getter that casts on read.
 */
package filebrowser;

import java.util.Vector;

import javax.swing.filechooser.FileFilter;

public class FileFilterVector extends Vector {

	public void add(FileFilter ff) {
		addElement(ff);
	}

	public FileFilter getFilter(int index) {
		return (FileFilter) elementAt(index);
	}
}
