/*
 * Serializable description of a task passed to the server. Defaults mark absent values: taskID -1
 * until the server assigns one, parentTaskID -1 for no parent, percentOfParent -1 when not given,
 * null finish and latest dates, and an empty description.
 */
package au.edu.qualadex.synergy.plugin.syndicate;

import au.edu.qualadex.synergy.lib.BStringList;

import java.io.Serializable;
import java.util.Date;
import java.util.Vector;

public class BTask implements Serializable
{
	protected String title = "";
	protected String description = "";				// Note: not sure here if
													// this is the best way to
													// handle description
	protected BStringList resources;
	/**
	 * Holds dependency task IDs, each bound with setObject into the server's queries.
	 */
	protected Vector dependencies;
	protected int taskID;
	protected int parentTaskID = -1;
	protected Date startDate;
	protected Date finishDate;
	protected Date latestDate;
	protected double percentOfParent;

	public BTask()
	{
		taskID = -1;
		parentTaskID = -1;
		dependencies = new Vector();
		resources = new BStringList();
		// Defaults to the time of construction.
		startDate = new Date();
		finishDate = null;
		latestDate = null;
		percentOfParent = -1;
	}

	/**
	 * The getters return the stored references, so changes made through them alter this task.
	 */
	public Vector getDependencies() { return dependencies; }
	public String getDescription() { return description; }
	public Date getFinishDate() { return finishDate; }
	public Date getLatestDate() { return latestDate; }
	public int getParentTaskID() { return parentTaskID; }
	public double getPercentOfParent() { return percentOfParent; }
	public BStringList getResources() { return resources; }
	public Date getStartDate() { return startDate; }
	public int getTaskID() { return taskID; }
	public String getTitle() { return title; }

	public void setDependencies (Vector d) { dependencies = d; }
	public void setDescription (String d) { description = d; }
	public void setFinishDate (Date d) { finishDate = d; }
	public void setLatestDate (Date d) { latestDate = d; }
	public void setParentTaskID (int p) { parentTaskID = p; }
	public void setPercentOfParent (double p) { percentOfParent = p; }
	public void setResources (BStringList r) { resources = r; }
	public void setStartDate (Date d) { startDate = d; }
	public void setTaskID (int i) { taskID = i; }
	public void setTitle (String t) { title = t; }
}
