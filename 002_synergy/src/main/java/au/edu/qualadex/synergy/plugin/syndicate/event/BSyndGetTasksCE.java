/*
 * Requests a list of tasks: the caller picks users through userStat and tasks through taskStat,
 * and the handler returns task IDs and task details in Vectors, plus a status.
 */
package au.edu.qualadex.synergy.plugin.syndicate.event;

import au.edu.qualadex.synergy.kernel.BCommandEvent;

import java.util.Vector;

public class BSyndGetTasksCE extends BCommandEvent {
	// Status codes
	public static final int kOK = 1;
	public static final int kNoSuchUser = 2;

	// User request
	public static final int kAllUsers = 3;
	public static final int kUserSpecific = 4;
	// Task request
	public static final int kAllTasks = 5;
	public static final int kCompleteTasks = 6;
	public static final int kIncompleteTasks = 7;
	
	/**
	 * Starts at kNoSuchUser, so an unanswered request reads as an unknown user.
	 */
	protected int taskStatus = kNoSuchUser;
	public int userStat = kAllUsers;
	public int taskStat = kAllTasks;
	
	protected Vector taskIDs;
	protected Vector taskInfo = new Vector();
	
	protected String username = "";
	
	
	public BSyndGetTasksCE(Object source) {
		super(source);
		taskIDs = new Vector();
	}

	/**
	 * The getters hand back the live Vectors, so a handler may fill them in place or replace them
	 * through the setters.
	 */
	public Vector getTaskIDs() {
		return taskIDs;
	}
	
	public int getTaskStatus() {
		return taskStatus;
	}
	
	public Vector getTasks() {
		return taskInfo;
	}
	
	public String getUsername() {
		return username;
	}
	
	public void setTaskIDs(Vector taskIDs) {
		this.taskIDs = taskIDs;
	}
	
	public void setTaskStatus(int status) {
		taskStatus = status;
	}
	
	public void setTasks(Vector taskInfo) {
		this.taskInfo = taskInfo;
	}
	
	public void setUsername(String username) {
		this.username = username;
	}
}
