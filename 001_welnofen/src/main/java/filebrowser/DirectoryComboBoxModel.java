package filebrowser;

import java.io.File;
import java.util.Vector;

import javax.swing.AbstractListModel;
import javax.swing.ComboBoxModel;

/**
 * The "Look In" list: the roots of the file system with, under the root of the current directory,
 * the chain of folders down to it.
 */
public class DirectoryComboBoxModel extends AbstractListModel implements ComboBoxModel {
	private FileBrowserPanel browser;
	private Vector directories = new Vector();
	/** How deep each entry is: 0 for a root. */
	private Vector depths = new Vector();
	private File selectedDirectory = null;

	public DirectoryComboBoxModel(FileBrowserPanel browser) {
		this.browser = browser;
	}

	/**
	 * Shows the roots and the folders from the root down to dir, and selects dir.
	 */
	public void addItem(File dir) {
		if (dir == null) {
			return;
		}
		File canonical = dir.getAbsoluteFile();
		Vector chain = new Vector();
		for (File f = canonical; f != null; f = f.getParentFile()) {
			chain.insertElementAt(f, 0);
		}
		int size = directories.size();
		directories.clear();
		depths.clear();
		File[] roots = browser.getFileSystemView().getRoots();
		File top = (File) chain.firstElement();
		boolean added = false;
		for (int i = 0; i < roots.length; i++) {
			if (roots[i].equals(top)) {
				for (int d = 0; d < chain.size(); d++) {
					directories.add(chain.elementAt(d));
					depths.add(Integer.valueOf(d));
				}
				added = true;
			} else {
				directories.add(roots[i]);
				depths.add(Integer.valueOf(0));
			}
		}
		if (!added) {
			for (int d = 0; d < chain.size(); d++) {
				directories.add(chain.elementAt(d));
				depths.add(Integer.valueOf(d));
			}
		}
		selectedDirectory = canonical;
		fireContentsChanged(this, 0, Math.max(size, directories.size()) - 1);
	}

	/**
	 * How deep the entry is under its root.
	 */
	public int getDepth(int index) {
		return (index >= 0 && index < depths.size()) ? ((Integer) depths.elementAt(index)).intValue() : 0;
	}

	public Object getElementAt(int index) {
		return directories.elementAt(index);
	}

	public Object getSelectedItem() {
		return selectedDirectory;
	}

	public int getSize() {
		return directories.size();
	}

	public void setSelectedItem(Object selected) {
		selectedDirectory = (File) selected;
		fireContentsChanged(this, -1, -1);
	}
}
