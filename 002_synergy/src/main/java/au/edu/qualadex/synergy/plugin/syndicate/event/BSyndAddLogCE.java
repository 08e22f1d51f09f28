/*
 * Carries one work-log entry for a task (user, hours worked and left, percent complete and
 * comments) and brings back a log status from the handler.
 */
package au.edu.qualadex.synergy.plugin.syndicate.event;

import au.edu.qualadex.synergy.kernel.BCommandEvent;

public class BSyndAddLogCE extends BCommandEvent {
	// Status codes
	public static final int kNoSuchUser = 1;
	public static final int kNoSuchTask = 2;
	public static final int kInvalidTask = 3;
	
	/**
	 * -1 matches none of the status codes above, so it marks that no status was set.
	 */
	protected int logStatus = -1;
	
	protected String username = "";
	protected int taskID;
	/**
	 * -1 marks each of these numbers as not yet given.
	 */
	protected float hoursWorked = -1.0f;
	protected float hoursLeft = -1.0f;
	protected float percComplete = -1.0f;
	/**
	 * Unlike username, this starts null rather than empty.
	 */
	protected String comments;
	
	
	public BSyndAddLogCE(Object source) {
		super(source);
		// taskID is -1 until setTaskID is called, the same not-given marker the floats use.
		taskID = -1;
	}

	public String getComments() {
		return comments;
	}
	
	public float getHoursLeft() {
		return hoursLeft;
	}
	
	public float getHoursWorked() {
		return hoursWorked;
	}
	
	public int getLogStatus() {
		return logStatus;
	}
	
	public float getPercComplete() {
		return percComplete;
	}
	
	public int getTaskID() {
		return taskID;
	}
	
	public String getUsername() {
		return username;
	}
	
	public void setComments(String comments) {
		this.comments = comments;
	}
	
	public void setHoursLeft(float hoursLeft) {
		this.hoursLeft = hoursLeft;
	}
	
	public void setHoursWorked(float hoursWorked) {
		this.hoursWorked = hoursWorked;
	}
	
	public void setLogStatus(int status) {
		logStatus = status;
	}

	public void setPercComplete(float percComplete) {
		this.percComplete = percComplete;
	}
	
	public void setTaskID(int taskID) {
		this.taskID = taskID;
	}
	
	public void setUsername(String username) {
		this.username = username;
	}
}
