package au.edu.qualadex.synergy.plugin.rooms.event;

import au.edu.qualadex.synergy.kernel.BCommandEvent;

	/**
	 * This private message event is fired  when a 
	 * plugin wishes to send a private message to another user
	 */
	public class BChatPrivCE extends BCommandEvent  {
	/*
	message the message to send
	name  the name of the user to send it to 
	*/	
		String message;
		int sourceID;
		int targetID;
		
		String name;


		public BChatPrivCE(
			Object ob,
			String message,
			String name) {
				
			super(ob);
			
			this.message = message;
			this.name = name;
			
		}

		public String getMessage() {
			return message;
		}

		public String getName() {
			return name;
		}

		public int getSourceID() {
			return sourceID;
		}

		public int getTargetID() {
			return targetID;
		}

		/**
		 * sourceID stays 0 until this is called; the constructor takes only the message and the
		 * recipient's name.
		 */
		public void setSourceID(int i) {
			sourceID = i;
		}

	}
