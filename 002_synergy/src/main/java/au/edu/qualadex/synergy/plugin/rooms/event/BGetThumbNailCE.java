/*
 * Command event that carries a file name in and an image icon back. The constructor sets the
 * completion object and the file name, and getThumbNail returns null until setThumbNail stores an
 * icon.
 */
package au.edu.qualadex.synergy.plugin.rooms.event;

import au.edu.qualadex.synergy.kernel.BCommandComplete;
import au.edu.qualadex.synergy.kernel.BCommandEvent;

import javax.swing.ImageIcon;

	/**
	 *  this event is used to request a thumb nail 
	 */
	public class BGetThumbNailCE extends BCommandEvent  {

		String fileName = null;
		ImageIcon icon = null;

		public BGetThumbNailCE(
			Object ob,
			String name,
			BCommandComplete cme) {
				
			super(ob);
			setCompletionObject(cme);
			setFileName(name);

		}

		public String getFileName() {
			return fileName;
		}

		public ImageIcon getThumbNail() {
			return icon;
		}

		public void setFileName(String string) {
			fileName = string;
		}

		public void setThumbNail(ImageIcon icon) {
			this.icon = icon;
		}

	}
