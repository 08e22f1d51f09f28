/*
 * Carries one BTask to add and brings back a status from the k-codes.
 */
package au.edu.qualadex.synergy.plugin.syndicate.event;

import au.edu.qualadex.synergy.kernel.BCommandEvent;
import au.edu.qualadex.synergy.plugin.syndicate.BTask;

public class BSyndAddTaskCE extends BCommandEvent {
	// Status codes
	public static final int kNoSuchUser = 1;
	public static final int kNoSuchTask = 2;
	public static final int kInvalidTask = 3;
	public static final int kBadDateParent = 4;
	public static final int kBadDateDependency = 5;
	
	/**
	 * -1 matches no status code, marking that none was set.
	 */
	protected int taskStatus = -1;
	protected BTask theTask = new BTask();
	
	
	public BSyndAddTaskCE(Object source) {
		super(source);
	}

	public BTask getTask() {
		return theTask;
	}
	
	public int getTaskStatus() {
		return taskStatus;
	}
	
	public void setTaskStatus(int status) {
		taskStatus = status;
	}

	/**
	 * Although this overload shares the name setTaskStatus, it replaces the carried task and
	 * leaves the status as it is.
	 */
	public void setTaskStatus(BTask theTask) {
		this.theTask = theTask;
	}
}
