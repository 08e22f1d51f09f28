/*
 * Rebuilds the syndicate tables on a local database from the bundled syndicate.sql, seeds two
 * resources and boots syndicate.conf. The test then drives the syndicate command line through
 * BExecuteCommandCE and checks both the command's text and the rows it writes, read directly over
 * JDBC. The hours chart is loaded from charts.txt, and two error paths follow: an unreadable date,
 * and a second server booted against an address with no database.
 */
package au.edu.qualadex.synergy.plugin.syndicate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import au.edu.qualadex.synergy.BTestKit;
import au.edu.qualadex.synergy.BTestKit.BProbe;
import au.edu.qualadex.synergy.lib.BStringList;
import au.edu.qualadex.synergy.plugin.command.event.BExecuteCommandCE;
import au.edu.qualadex.synergy.plugin.syndicate.charts.BTotalHoursChart;
import au.edu.qualadex.synergy.plugin.syndicate.charts.event.BChartsAvailCE;
import au.edu.qualadex.synergy.plugin.syndicate.charts.event.BGetChartCE;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Scanner;

import org.junit.Test;

/**
 * Y1: tasks and hours through the syndicate command, on the MariaDB database that syndicate.conf
 * names (.ci/run creates it).
 */
public class BSyndicateTest
{
	/**
	 * Wraps the command line in a BStringList, dispatches it, waits, and returns the result as
	 * text.
	 */
	private static String run(BProbe probe, String line)
	{
		BExecuteCommandCE ce = (BExecuteCommandCE) probe.dispatchEventAndWait(
			new BExecuteCommandCE(probe, new BStringList(line), null)).getEvent();
		return ce.getResult().toString();
	}

	@Test(timeout = 120000)
	public void tasksAndHours() throws Exception
	{
		Connection db = DriverManager.getConnection("jdbc:mysql://localhost:3306/syndicate?user=synergy&useSSL=false");
		Statement sql = db.createStatement();
		// Dropping all five tables makes the IDs start afresh, which the later checks on task IDs
		// 1 and 2 rely on.
		for (String table : new String[] {"Resource", "Task", "TaskRes", "Dependencies", "LogEntries"})
		{
			sql.executeUpdate("drop table if exists " + table);
		}
		InputStream schema = getClass().getResourceAsStream("/au/edu/qualadex/synergy/plugin/syndicate/syndicate.sql");
		// The \A delimiter makes the Scanner return the whole stream as one token; "--" comments
		// are stripped to the end of the line and the rest is split on semicolons.
		for (String statement : new Scanner(schema).useDelimiter("\\A").next().replaceAll("--[^\n]*", "").split(";"))
		{
			// Skips the blank pieces the split leaves, for example after the final semicolon.
			if (statement.trim().length() > 0)
			{
				sql.executeUpdate(statement);
			}
		}
		sql.executeUpdate("insert into Resource (ParentID, UserName) values (0, 'team'), (1, 'alex')");

		BProbe probe = BTestKit.probe(BTestKit.boot("syndicate.conf"));
		// the server connects to the database as it boots
		Thread.sleep(3000);
		assertTrue(run(probe, "syndicate refresh").contains("Server data refreshed."));
		String added = run(probe, "syndicate addtask -t \"Write report\" -r alex -f 31/12/2030");
		assertTrue(added, added.contains("Task added (ID is 1)"));
		assertTrue(run(probe, "syndicate gettask alex").contains("Write report"));
		assertTrue(run(probe, "syndicate addlog -u alex -t 1 -h 3").contains("Worklog accepted"));
		ResultSet log = sql.executeQuery("select HoursWorked, Comments from LogEntries where TaskID = 1");
		// The -h 3 option is stored as 3.0, and Comments stays null because no comment was given.
		assertTrue(log.next() && log.getDouble(1) == 3.0 && log.getString(2) == null);
		// Y2: the hours chart sums the log for each resource
		Files.write(new File("charts.txt").toPath(), (BTotalHoursChart.class.getName() + "\n").getBytes());
		probe.dispatchEventAndWait(new BChartsAvailCE(probe));
		BGetChartCE chart = new BGetChartCE(probe);
		chart.setChartType(0);
		chart = (BGetChartCE) probe.dispatchEventAndWait(chart).getEvent();
		// Only alex has logged hours, so a single label with a single value of 3.0 is expected.
		assertEquals("[alex] [3.0]", chart.getLabels() + " " + chart.getValues());
		// a date the command can't read
		assertTrue(run(probe, "syndicate addtask -t Later -r alex -f someday").contains("Invalid finish date!"));
		// a part of a task that has no latest date
		sql.executeUpdate("update Task set LatestDate = null where UniqueID = 1");
		// The task with the unreadable date was never added, so this part of task 1 gets ID 2.
		String part = run(probe, "syndicate addtask -t Draft -r alex -p 1 -f 30/12/2030");
		assertTrue(part, part.contains("Task added (ID is 2)"));
		// a server that found no database at boot reports it on refresh
		Files.write(new File("nodb.conf").toPath(), ("au.edu.qualadex.synergy.plugin.command.BCommandLine\n"
			+ "au.edu.qualadex.synergy.plugin.syndicate.BMySQLPlugin\n"
			+ "au.edu.qualadex.synergy.plugin.syndicate.BSyndServer localhost:1/syndicate\n"
			+ "au.edu.qualadex.synergy.plugin.syndicate.BSyndCmdLine\n").getBytes());
		// Port 1 on localhost is where the test expects no database to answer.
		BProbe alone = BTestKit.probe(BTestKit.boot("nodb.conf"));
		assertTrue(run(alone, "syndicate refresh").contains("Server database uncontactable."));
		db.close();
	}
}
