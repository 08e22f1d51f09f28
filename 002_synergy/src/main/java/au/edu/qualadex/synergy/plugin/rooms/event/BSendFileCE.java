package au.edu.qualadex.synergy.plugin.rooms.event;

import au.edu.qualadex.synergy.kernel.BCommandComplete;
import au.edu.qualadex.synergy.kernel.BCommandEvent;
import au.edu.qualadex.synergy.lib.BFile;

	/**
	 * this event is use to get and send files
	 * the file shold be atached on perfoming the event
	 */
	public class BSendFileCE extends BCommandEvent  {
	
		BFile sentFile = null;
		String sentFileName = null;

		public BSendFileCE(
			Object ob,
			BFile file,
			BCommandComplete cme) {
				
			super(ob);
			setCompletionObject(cme);
			setFile(file);
			
			// file must not be null, since its name is read here. The name is cached, so a later
			// setFile does not change getFileName.
			sentFileName=file.getFileName();
		}

		public BFile getFile() {
			return sentFile;
		}

		public String getFileName() {
			return sentFileName;
		}


		public void setFile(BFile file) {
			sentFile = file;
		}


	}
