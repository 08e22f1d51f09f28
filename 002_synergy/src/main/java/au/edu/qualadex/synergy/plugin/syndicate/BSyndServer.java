/*
 * Handles client command events for task tracking against a SQL database. At boot it requests a
 * connection asynchronously, and on refresh it reconnects synchronously when the connection is
 * missing or closed. Both paths then load the Resource table into userMap, which maps each user
 * name to that user's resource ID followed by the IDs of its ancestors. The get-tasks, add-task
 * and log-entry handlers use userMap to resolve user names and run their SQL on the shared
 * connection, so they only work after a connection has been set and the map loaded. Each of these
 * handlers finishes by calling doComplete with kSuccess or kError, and some also store a numeric
 * code on the event saying which check failed.
 */
package au.edu.qualadex.synergy.plugin.syndicate;

import au.edu.qualadex.synergy.debug.Debug;
import au.edu.qualadex.synergy.kernel.BCommandComplete;
import au.edu.qualadex.synergy.kernel.BCommandEvent;
import au.edu.qualadex.synergy.kernel.BPlugin;
import au.edu.qualadex.synergy.kernel.event.BBootCE;
import au.edu.qualadex.synergy.lib.BStringList;
import au.edu.qualadex.synergy.plugin.syndicate.event.BSQLGetConnectionCE;
import au.edu.qualadex.synergy.plugin.syndicate.event.BSyndAddLogCE;
import au.edu.qualadex.synergy.plugin.syndicate.event.BSyndAddTaskCE;
import au.edu.qualadex.synergy.plugin.syndicate.event.BSyndGetTasksCE;
import au.edu.qualadex.synergy.plugin.syndicate.event.BSyndRefreshCE;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Hashtable;
import java.util.Vector;

/**
 *	This is the server side class for the syndicate plugin.
 *
 *	It essentially handles all of the events for this part, database connection events
 *	and so on.
 */
public class BSyndServer extends BPlugin
{
	/**
	 * Static, so the value is shared by every instance. setup replaces it, and the boot and
	 * refresh paths read it when they dispatch their connection requests, so a later change only
	 * affects later reconnects.
	 */
	public static String kDBURL = "db.example:3306/test?user=dbuser";

	protected Connection connection;
	/**
	 * Maps a user name to a Vector of Integer resource IDs: element 0 is the user's own UniqueID,
	 * followed by parent, grandparent and so on. getUserInfo clears and rebuilds it.
	 */
	protected Hashtable userMap = new Hashtable();
	/**
	 * Produces the yyyy-MM-dd literals that doAddTask splices into its insert statement.
	 */
	protected SimpleDateFormat dateFormat;

	public BSyndServer() { dateFormat = new SimpleDateFormat ("yyyy-MM-dd"); }

	/**
	 * Runs as a chain of stages, each guarded by status still being kSuccess, so the first failure
	 * skips every later stage. Task status codes set on the event: 1 = unknown resource name, 2 =
	 * a parent or dependency ID has no row, 4 = dates break the parent's bounds, 5 = a dependency
	 * finishes after this task starts. A database exception sets kError without a task status.
	 */
	public void doAddTask (BSyndAddTaskCE ce)
	{
		BTask task = ce.getTask();
		int status = BCommandComplete.kSuccess;
		Vector resIDs = new Vector();
		Vector depends = new Vector();
		BTask parent = new BTask();
		// Holds the parent's TaskNum. It stays empty when there is no parent, which makes the new
		// TaskNum just the new ID.
		String parentNum = "";

		// Firstly need to check that resource does exist and assemble their IDs into a Vector
		for (int i = 0; (status == BCommandComplete.kSuccess) && (i < task.getResources().getCount()); i++)
		{
			// The loop condition tests status, so it stops at the first unknown name. Only element
			// 0, the user's own ID, is linked to the task; ancestors are not.
			if (true == userMap.containsKey (task.getResources().get(i)))
			{
				// username is valid and therefore can be added
				Vector userAncestors = (Vector)userMap.get (task.getResources().get(i));
				resIDs.addElement (userAncestors.elementAt(0));
			}
			else
			{
				// Need to stop adding the task
				status = BCommandComplete.kError;
				ce.setTaskStatus (1);
			}
		}

		// Now need to make sure that the dates are valid
		// i.e. (parent.start < task.start, parent.end > task.end)
		// and (dependencies end < this.start)
		if (status == BCommandComplete.kSuccess)
		{
			// Fetch the parent and dependency tasks
			String parentQuery = "select UniqueID, TaskNum, DateStarted, DateDue, LatestDate from Task where ";
			// Counts the IDs requested; each returned row decrements it, so a non-zero result
			// means a row was missing. Example: parent 10 and dependencies [3, 4] give three terms
			// and num = 3; if only 10 and 3 exist, num ends at 1 and the task status becomes 2. A
			// repeated dependency ID also leaves num above zero, because the row comes back once.
			int num = 0;
			if (task.getParentTaskID() >= 0)
			{
				num++;
				parentQuery += "(UniqueID = " + task.getParentTaskID() + ")";
			}
			for (int i = 0; i < task.getDependencies().size(); i++)
			{
				// Only the dependencies use placeholders, and the parent is inlined as a literal,
				// so placeholders 1..n follow dependency order and match the setObject loop below.
				if (num > 0) parentQuery += " or ";
				num++;
				parentQuery += "(UniqueID = ?)";
			}

			// With no parent and no dependencies the query is skipped: parent keeps the default
			// BTask dates and depends stays empty.
			if (num > 0)
			{
				Debug.doPrintln ("Starting query... (" + parentQuery + ")");
				try
				{
					PreparedStatement pstmt = connection.prepareStatement (parentQuery);
					for (int i = 0; i < task.getDependencies().size(); i++)
						pstmt.setObject (i + 1, task.getDependencies().elementAt(i));
					ResultSet results = pstmt.executeQuery();

					while (results.next())
					{
						// Rows are told apart by ID alone. The row matching the parent ID fills
						// parent, and every other row becomes a dependency carrying only its ID
						// and dates.
						if (results.getInt (1) == task.getParentTaskID())
						{
							parentNum = results.getString (2);
							parent.setStartDate (results.getDate (3));
							parent.setFinishDate (results.getDate (4));
							parent.setLatestDate (results.getDate (5));
						}
						else
						{
							// must be a dependency...
							BTask temp = new BTask();
							temp.setTaskID (results.getInt (1));
							temp.setStartDate (results.getDate (3));
							temp.setFinishDate (results.getDate (4));
							temp.setLatestDate (results.getDate (5));
							depends.addElement (temp);
						}

						num--;
					}

					if (num != 0)
					{
						// some of the requested IDs don't exist
						ce.setTaskStatus (2);
						status = BCommandComplete.kError;
					}
				}
				catch (Exception e)
				{
					Debug.doPrintln ("SQLException", e);
					status = BCommandComplete.kError;
				}
			}



		}

		// Then make sure that parent start < task start && parent finish > task finish
		if (status == BCommandComplete.kSuccess)
		{
			boolean success = true;
			// Checked only when there is a parent. Start must be on or after the parent's start
			// and finish on or before the parent's finish; because of the equals tests, equal
			// dates pass.
			if (task.getParentTaskID() >= 0)
			{
				Debug.doPrintln (parent.getStartDate() + " <---------> " + task.getStartDate());
				success = success && ((parent.getStartDate().before (task.getStartDate())) || (parent.getStartDate().equals(task.getStartDate())));
				Debug.doPrintln (parent.getFinishDate() + " <---------> " + task.getFinishDate());
				success = success && ((parent.getFinishDate().after (task.getFinishDate()) || (parent.getFinishDate().equals(task.getFinishDate()))));
				Debug.doPrintln (parent.getLatestDate() + " <---------> " + task.getLatestDate());
				// A task or parent without a latest date has no latest date to keep to.
				success = success && ((null == task.getLatestDate()) || (null == parent.getLatestDate()) || (parent.getLatestDate().after (task.getLatestDate())) || (parent.getLatestDate().equals(task.getLatestDate())));

				if (false == success)
				{
					ce.setTaskStatus (4);
					status = BCommandComplete.kError;
				}
			}

			// The && accumulation means a single dependency finishing after this task's start
			// fails the whole check with status 5. A dependency finishing on the start date
			// passes.
			if (status == BCommandComplete.kSuccess)
			{
				// this task's start date should be after his depencencies.
				for (int i = 0; i < depends.size(); i++)
				{
					BTask tmp = (BTask)depends.elementAt(i);
					success = success && ((tmp.getFinishDate().before (task.getStartDate())) || (tmp.getFinishDate().equals(task.getStartDate())));
				}

				if (false == success)
				{
					ce.setTaskStatus (5);
					status = BCommandComplete.kError;
				}
			}
		}

		// Stays 0 if the insert stage is skipped or fails.
		int newTaskID = 0;
		// Once the above has been done, the task can be created
		if (status == BCommandComplete.kSuccess)
		{
			// Add task to database
			String insertQuery = "";
			String fields = "TaskName, Status, DateStarted, DateDue, ParentID";
			// The title is placeholder 1 and Status is inserted as literal 1. ParentID is written
			// as-is, so a task with no parent stores -1.
			String values = "?, 1, '" + dateFormat.format (task.getStartDate()) + "', '" + dateFormat.format (task.getFinishDate()) + "', " + task.getParentTaskID();

			if (null != task.getLatestDate())
			{
				fields += ", LatestDate";
				values += ", '" + dateFormat.format (task.getLatestDate()) + "'";
			}
			// The Comments placeholder is number 2. It exists only when the description is
			// non-empty, and the same test guards setString(2) below, so both must change
			// together.
			if (task.getDescription().length() > 0)
			{
				fields += ", Comments";
				values += ", ?";
			}
			// Stored as a fraction, so 25 becomes 0.25. It is only written for a task with a
			// parent; the BTask default of -1 leaves the column out.
			if ((task.getPercentOfParent() >= 0) && (task.getParentTaskID() >= 0))
			{
				fields += ", PercOfParent";
				values += ", " + (task.getPercentOfParent() / 100.0);
			}

			insertQuery = "insert into Task (" + fields + ") values (" + values + ")";

			Debug.doPrintln ("Starting query... (" + insertQuery + ")");
			try
			{
				PreparedStatement pstmt = connection.prepareStatement (insertQuery);
				pstmt.setString (1, task.getTitle());
				if (task.getDescription().length() > 0)
					pstmt.setString (2, task.getDescription());
				pstmt.executeUpdate();
				ResultSet results;
				Debug.doPrintln ("Task should be added... now get ID of new task");
				// Takes the largest UniqueID in Task as the new task's ID and stores it on the
				// task, so the later stages read it through getTaskID. An empty result throws into
				// the inner catch and gives kError.
				insertQuery = "select max(UniqueID) from Task";
				try
				{
					pstmt = connection.prepareStatement (insertQuery);
					results = pstmt.executeQuery();

					if (results.next())
					{
						newTaskID = results.getInt (1);
						task.setTaskID (newTaskID);
					}
					else throw new Exception();
				}
				catch (Exception e)
				{
					Debug.doPrintln ("SQLException", e);
					status = BCommandComplete.kError;
				}
			}
			catch (Exception e)
			{
				Debug.doPrintln ("SQLException", e);
				status = BCommandComplete.kError;
			}

		}

		/* now final steps need to be completed, which involve adding
		 * the task number etc.
		 */
		if (status == BCommandComplete.kSuccess)
		{
			// set task number and add to database
			String query = "update Task set TaskNum = '";
			// Example: parent TaskNum "3.12" and new ID 40 give "3.12.40"; a top-level task with
			// ID 40 gets "40".
			if (parentNum.length() > 0) query = query + parentNum + ".";
			query = query + newTaskID + "' where UniqueID = " + newTaskID;

			try
			{
				PreparedStatement pstmt = connection.prepareStatement (query);
				pstmt.executeUpdate();
			}
			catch (Exception e)
			{
				Debug.doPrintln ("SQLException", e);
				status = BCommandComplete.kError;
			}

		}

		if (status == BCommandComplete.kSuccess)
		{
			// One TaskRes row per resolved resource. A failed insert sets kError, but the loop
			// still attempts the remaining rows.
			for (int i = 0; i < resIDs.size(); i++)
			{
				// include resource ID and task ID
				String query = "insert into TaskRes (ResourceID, TaskID) values (" + resIDs.elementAt (i) + ", " + task.getTaskID() + ")";
				try
				{
					PreparedStatement pstmt = connection.prepareStatement (query);
					pstmt.executeUpdate();
				}
				catch (Exception e)
				{
					Debug.doPrintln ("SQLException", e);
					status = BCommandComplete.kError;
				}
			}
		}

		if (status == BCommandComplete.kSuccess)
		{
			// Add the dependencies as well to the database
			for (int i = 0; i < task.getDependencies().size(); i++)
			{
				// include dependent task ID and original task ID
				String query = "insert into Dependencies (OriginalTaskID, DependentTaskID) values (" + task.getTaskID() + ", ?)";
				try
				{
					PreparedStatement pstmt = connection.prepareStatement (query);
					pstmt.setObject (1, task.getDependencies().elementAt (i));
					pstmt.executeUpdate();
				}
				catch (Exception e)
				{
					Debug.doPrintln ("SQLException", e);
					status = BCommandComplete.kError;
				}
			}
		}

		ce.doComplete (status);
	}

	/**
	 * An empty user name lists all tasks. A known user name lists that user's tasks: with userStat
	 * 3 the tasks of the user and all ancestors, otherwise only the user's own. taskStat 6 filters
	 * to Status 2, which doLogEntry sets at 100% complete, and 7 filters to Status 1, which
	 * doAddTask inserts. Any other taskStat value gives no filter. An unknown name gives kError
	 * and no query.
	 */
	protected void doGetTasks(BSyndGetTasksCE ce)
	{
		String query = "";
		int status = BCommandComplete.kSuccess;

		if (ce.getUsername().equals(""))
		{
			query = "select TaskName, UniqueID from Task ";
			if (ce.taskStat == 6)
				query += "where (Task.Status = 2) ";
			else if (ce.taskStat == 7)
				query += "where (Task.Status = 1) ";

			status = BCommandComplete.kSuccess;
		}
		else if (true == userMap.containsKey(ce.getUsername()))
		{
			// Example: v = [7, 3, 1] with userStat 3 gives "(TaskRes.ResourceID = 7 or
			// TaskRes.ResourceID = 3 or TaskRes.ResourceID = 1 )".
			Vector v = (Vector)userMap.get (ce.getUsername());

			query = "select Task.TaskName, TaskRes.TaskID from Task, TaskRes where Task.UniqueID = TaskRes.TaskID and (";
			if (ce.userStat == 3)
			{
				for (int i = 0; i < v.size(); i++)
				{
					query += "TaskRes.ResourceID = " + v.elementAt (i) + " ";
					if (i < (v.size() - 1))
						query += "or ";
				}
			}
			else
			{
				query += "TaskRes.ResourceID = " + v.elementAt(0) + " ";
			}

			query += ") ";

			if (ce.taskStat == 6)
				query += "and (Task.Status = 2) ";
			else if (ce.taskStat == 7)
				query += "and (Task.Status = 1) ";

			// A task linked to several of the matched resources would produce one row per link;
			// grouping by TaskID collapses these to one.
			query += " group by TaskRes.TaskID";
		}
		else
		{
			Debug.doPrintln ("Bad username: " + ce.getUsername());
			status = BCommandComplete.kError;
		}

		if (status == BCommandComplete.kSuccess)
		{
			Debug.doPrintln ("Starting query... (" + query + ")");
			PreparedStatement pstmt = null;
			ResultSet rset = null;

			try
			{
				pstmt = connection.prepareStatement (query);
				rset = pstmt.executeQuery();

				while (rset.next())
				{
					// Names and IDs are appended in step, so index i in each Vector refers to the
					// same task. Existing contents of the Vectors are kept.
					ce.getTasks().addElement (rset.getString (1));
					ce.getTaskIDs().addElement (new Integer (rset.getInt(2)));
				}

				Debug.doPrintln ("Tasks query complete (" + ce.getTasks().size() + " rows)");
				status = BCommandComplete.kSuccess;
			}
			catch (Exception e)
			{
				Debug.doPrintln ("SQLException", e);
				status = BCommandComplete.kError;
			}
		}

		ce.doComplete (status);
	}

	/**
	 * Checks that the user is known, that the task exists and that the user or an ancestor is
	 * assigned to it, then inserts the log entry and, when a percentage is given, updates the
	 * task's Status. Log status codes: 1 = unknown user, 2 = no such task, 3 = not assigned.
	 */
	protected void doLogEntry (BSyndAddLogCE ce)
	{
		PreparedStatement pstmt = null;
		ResultSet rset = null;
		String query = "";
		int status = BCommandComplete.kSuccess;

		int taskStatus = 1;

		// First need to check user permissions
		if (false == userMap.containsKey (ce.getUsername())) {
			ce.setLogStatus (1);
			status = BCommandComplete.kError;
		}

		if (status == BCommandComplete.kSuccess) {
			Vector userAncestors = (Vector)userMap.get (ce.getUsername());

			query = "select Task.UniqueID from Task where Task.UniqueID = " + ce.getTaskID();
			Debug.doPrintln ("Starting query... (" + query + ")");
			try {
				pstmt = connection.prepareStatement (query);
				rset = pstmt.executeQuery();

				if (!rset.next ()) {
					status = BCommandComplete.kError;
					ce.setLogStatus (2);
					Debug.doPrintln ("Task doesn't exist");
				} else {
					Debug.doPrintln ("Task exists");
				}
			} catch (Exception e) {
				Debug.doPrintln ("SQLException", e);
				status = BCommandComplete.kError;
			}
		}

		if (status == BCommandComplete.kSuccess) {
			Vector userAncestors = (Vector)userMap.get (ce.getUsername());

			// Matches against every ancestor ID as well, so a task assigned to a parent resource
			// lets the user log against it.
			query = "select Task.UniqueID from Task, TaskRes where Task.UniqueID = TaskRes.TaskID and ( ";
			for (int i = 0; i < userAncestors.size(); i++) {
				query += "TaskRes.ResourceID = " + userAncestors.elementAt(i) + " ";
				if (i < userAncestors.size() - 1)
					query += "or ";
			}
			query += ") and TaskRes.TaskID = " + ce.getTaskID() + " ";
			query += "group by Task.UniqueID";

			Debug.doPrintln ("Starting query... (" + query + ")");
			try {
				pstmt = connection.prepareStatement (query);
				rset = pstmt.executeQuery();

				if (!rset.next ()) {
					status = BCommandComplete.kError;
					ce.setLogStatus (3);
					Debug.doPrintln ("User is not assigned to that task.");
				} else {
					Debug.doPrintln ("User is assigned to that task, all go for adding worklog!");
				}
			} catch (Exception e) {
				Debug.doPrintln ("SQLException", e);
				status = BCommandComplete.kError;
			}
		}

		if (status == BCommandComplete.kSuccess) {
			Vector userAncestors = (Vector)userMap.get (ce.getUsername());

			query = "insert into LogEntries (ResourceID, TaskID, LogDate, HoursWorked, Comments";
			if (ce.getHoursLeft() >= 0)
				query += ", HoursLeft";
			if (ce.getPercComplete() >= 0)
				query += ", PercComplete";
			query += ") values ";

			// The entry is recorded under the user's own ID (element 0), even when access came
			// through an ancestor.
			query += "(" + userAncestors.elementAt (0) + ", ";
			query += ce.getTaskID() + ", ";
			query += "now(), ";
			query += ce.getHoursWorked() + ", ";
			query += "? ";

			if (ce.getHoursLeft() >= 0)
				query += ", " + ce.getHoursLeft();
			if (ce.getPercComplete() >= 0) {
				// Stored as a fraction, so 50 becomes 0.5. A value of 100 or more marks the task
				// done (Status 2); otherwise the task's Status is set back to 1.
				query += ", " + (ce.getPercComplete() / 100.0f);
				if (ce.getPercComplete() >= 100.0) {
					taskStatus = 2;
				}	
			}
			query += ")";

			Debug.doPrintln ("Starting query... (" + query + ")");
			try {
				pstmt = connection.prepareStatement (query);
				// No comment is stored as SQL NULL.
				pstmt.setString (1, ce.getComments());
				pstmt.executeUpdate();
				Debug.doPrintln ("Log entry should be entered...");
			} catch (Exception e) {
				Debug.doPrintln ("SQLException", e);
				status = BCommandComplete.kError;
			}
		}

		// Runs only when a percentage was supplied. A failure here is logged but leaves status
		// unchanged, since the log entry is already stored.
		if (status == BCommandComplete.kSuccess && ce.getPercComplete() >= 0) {
			query = "update Task set Status = " + taskStatus+ " where UniqueID = " + ce.getTaskID();
			
			Debug.doPrintln ("Starting query... (" + query + ")");
			try {
				pstmt = connection.prepareStatement (query);
				pstmt.executeUpdate();
			} catch (Exception e) {
				Debug.doPrintln ("SQLException", e);
			}
		}

		ce.doComplete (status);
	}

	/**
	 * Appends IDs[index], then finds the row whose ID equals that row's parent ID and recurses on
	 * it, so results come out as self, parent, grandparent. Example: IDs [1, 2, 3] with parents
	 * [0, 1, 2], starting at index 2, give [3, 2, 1]. The walk stops at a parent ID that no row
	 * has.
	 */
	protected void findParents (int index, Vector IDs, Vector parentIDs, Vector results)
	{
		int tmp = ((Integer)IDs.elementAt (index)).intValue();
		results.add (new Integer (tmp));		

		tmp = ((Integer)parentIDs.elementAt(index)).intValue();

		int currID = -1;
		for (int i = 0; (i < IDs.size()) && (currID != tmp); i++)
		{
			currID = ((Integer)IDs.elementAt (i)).intValue();
			if (currID == tmp)
			{
				// need to find the parents of this person as well
				findParents (i, IDs, parentIDs, results);
				break;
			}
		}
	}

	/**
	 * The map is cleared first. If the query fails part-way, the rows already read are still
	 * mapped. If a name appears twice, the later row's entry replaces the earlier one. A NULL
	 * ParentID reads as 0 through getInt.
	 */
	protected void getUserInfo()
	{
		Vector userID = new Vector();
		Vector parentID = new Vector();
		Vector userNames = new Vector();

		PreparedStatement pstmt = null;
		ResultSet rset = null;

		userMap.clear();

		String query = "select UniqueID, ParentID, UserName from Resource";
		int num = 0;

		try
		{
			pstmt = connection.prepareStatement (query);
			rset = pstmt.executeQuery();

			while (rset.next())
			{
				userID.addElement (new Integer (rset.getInt (1)));
				parentID.addElement (new Integer (rset.getInt (2)));
				userNames.addElement (rset.getString (3));
				num++;
			}
		}
		catch (SQLException e)
		{
			Debug.doPrintln ("SQLException", e);
		}

		for (int i = 0; i < num; i++)
		{
			Vector levels = new Vector();

			findParents (i, userID, parentID, levels);

			// now that the parents have been found, can add the user to userMap
			// with the appropriate structure to go with it.
			String spaces = "";
			for (int j = 0; j < levels.size(); j++)
			{
				spaces += "_";
			}

			userMap.put (userNames.elementAt (i), levels);
		}
	}

	public void onBCommandEvent(Object source, BCommandEvent ce)
	{
		// The boot connection is requested asynchronously; BConnectionComplete stores the result
		// and loads the users.
		if (ce instanceof BBootCE)
		{
			BSQLGetConnectionCE conCE = new BSQLGetConnectionCE (this);
			conCE.setURL (kDBURL);
			conCE.setCompletionObject (new BConnectionComplete());
			dispatchEvent (conCE);
		}
		// Below are essentially the events that are triggered by the client, that accordingly
		// need to be dealt with in some way.
		else if (ce instanceof BSyndGetTasksCE)
		{
			doGetTasks ((BSyndGetTasksCE)ce);
		}
		else if (ce instanceof BSyndAddTaskCE)
		{
			doAddTask ((BSyndAddTaskCE)ce);
		}
		else if (ce instanceof BSyndAddLogCE)
		{
			doLogEntry ((BSyndAddLogCE)ce);
		}
		else if (ce instanceof BSyndRefreshCE)
		{
			BSyndRefreshCE serverCE  = (BSyndRefreshCE)ce;

			// Only reconnect if there is no connection to the database or it has been closed
			BSQLGetConnectionCE conCE = new BSQLGetConnectionCE (this);

			try
			{
				if (null == connection || true == connection.isClosed())
				{
					conCE.setURL (kDBURL);
					dispatchEventAndWait (conCE);

					// Bit 0 of the database status means the connection succeeded. Server status
					// codes: 1 = newly connected, 2 = already open, 3 = connection failed.
					if ((conCE.getDBStatus() & 1) != 0)
					{
						connection = conCE.getConnection();
						serverCE.setServerStatus(1);
						// Now need to actually get the user information
						getUserInfo();
					}
					else
					{
						Debug.doPrintln ("Failed to connect to " + conCE.getURL());
						serverCE.setServerStatus(3);
					}
				}
				else
				{
					// the connection is already open, just refresh the user list
					serverCE.setServerStatus(2);
					getUserInfo();
				}
			}
			catch (SQLException e)
			{
				Debug.doPrintln ("Failed to connect to " + conCE.getURL(), e);
				serverCE.setServerStatus(3);
			}

			// Always completes with kSuccess; the outcome is carried by the server status.
			serverCE.doComplete (BCommandComplete.kSuccess);
		}
	}

	/* SetUp Methods Follow */
	public void setup(BStringList sl)
	{
		// Only an argument list with exactly two entries is used, and its second entry becomes the
		// database URL.
		if (sl.getCount()== 2)
			kDBURL = sl.get(1);
	}

	/**
	 * Completion callback for the boot connection request. It ignores stat and tests bit 0 of the
	 * database status instead. On failure connection stays unset until a refresh reconnects.
	 */
	public class BConnectionComplete extends BCommandComplete
	{
		public void doComplete (BCommandEvent ce, int stat)
		{
			BSQLGetConnectionCE sce = (BSQLGetConnectionCE)ce;
			Debug.doPrintln ("SQL connection status is: " + sce.getDBStatus());

			if ((sce.getDBStatus() & 1) != 0)
			{
				connection = sce.getConnection();

				// load the user hierarchy now that the connection is up
				getUserInfo();
			}
			else
			{
				Debug.doPrintln ("Failed to connect to " + sce.getURL());
			}
		}
	}
}
