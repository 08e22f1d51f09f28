package au.edu.qualadex.synergy.plugin.command.event;

import au.edu.qualadex.synergy.kernel.BCommandComplete;
import au.edu.qualadex.synergy.kernel.BCommandEvent;

public class BStandardOutCE extends BCommandEvent {
	
	// Plugins which need user interaction can use this event to notify it
	// that user interaction is necessary.
	//
	// message: the message to display 
	//
	// requiresResponse: If true the kernel(or whoever creates this event)	
	//		must fill in the response of the user
	
	private String message = null;
	private boolean requiresResponse = false;
	
	public static final int kError = 1;
	public static final int kInfo = 2;
	public static final int kQuestion = 3;
	public static final int kWarning = 4;
		
	private int messageType = kInfo;
	
	/**
	 * Starts at kDefaultOption; no constructor sets it, only setUserResponseOption.
	 */
	private int userResponseOption = 0;
	
	public static final int kDefaultOption = 0;
	public static final int kYesNoOption = 1;
	public static final int kYesNoCancelOption = 2;
	public static final int kOkCancelOption = 3;
	
	// Flags for users response if required
	
	public static final int kYes = 0;
	/**
	 * kYes and kOK are both 0, so a response value means something only together with
	 * userResponseOption.
	 */
	public static final int kNo = 1;
	public static final int kOK = 0;
	public static final int kCancel = 2;
	
	/**
	 * A response that was never set reads as kNo.
	 */
	private int usersResponse = kNo;
	
	public BStandardOutCE (Object sender, String message) {
		// Goes through the four-argument constructor, so messageType stays kInfo and no response
		// is required.
		this (sender, message, false, null);
	}
	
	public BStandardOutCE (Object sender, String message, boolean requiresResponse, int messageType, BCommandComplete completionObj) {
		super (sender);
		this.message = message;
		this.requiresResponse = requiresResponse;
		this.messageType = messageType;
		setCompletionObject (completionObj);
	}
	
	/**
	 * Leaves messageType at its kInfo default.
	 */
	public BStandardOutCE (Object sender, String message, boolean requiresResponse, BCommandComplete completionObj) {
		super (sender);
		this.message = message;
		this.requiresResponse = requiresResponse;
		setCompletionObject (completionObj);
	}


	public String getMessage () { return message; }
	public int getMessageType () { return messageType; }
	public int getUserResponse () { return usersResponse; }
	public int getUserResponseOption () { return userResponseOption; }
	public boolean isResponseRequired () { return requiresResponse; }
	
	public void setMessageType (int messageType) {
		this.messageType = messageType;
	}
	
	public void setUserResponse (int usersResponse) {
		this.usersResponse = usersResponse;
	}
	
	public void setUserResponseOption (int userResponseOption) {
		this.userResponseOption = userResponseOption;
	}
	

}
