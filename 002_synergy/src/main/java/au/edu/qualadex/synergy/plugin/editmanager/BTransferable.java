package au.edu.qualadex.synergy.plugin.editmanager;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.util.Vector;

public class BTransferable implements Transferable {

	Object data;
	Vector dataFlavors = new Vector();

	/**
	 * d must be non-null. The single flavor is built from d's runtime class.
	 */
	public BTransferable (Object d) {
		Class c = d.getClass();
		DataFlavor df = getFlavor(c);
		data = d;
		dataFlavors.addElement(df);
	}

	/**
	 * The flavor of a transferable holding an object of class c. It is a flavor of objects within
	 * this program, so the clipboard hands them back as they are rather than as serialized copies.
	 */
	public static DataFlavor getFlavor(Class c) {
		return new DataFlavor(DataFlavor.javaJVMLocalObjectMimeType + ";class=" + c.getName(), "Data");
	}

	/**
	 * Returns null for any other flavor instead of throwing.
	 */
	public Object getTransferData(DataFlavor flavor) {
		if (flavor.equals(dataFlavors.elementAt(0)))
			return data;
		else
			return null;
	}

	public DataFlavor[] getTransferDataFlavors() {
		return (DataFlavor[]) dataFlavors.toArray(new DataFlavor[0]);
	}

	public boolean isDataFlavorSupported(DataFlavor flavor) {
		return dataFlavors.contains(flavor);
	}
	

}
