/*
 * Holds running counters that BRooms increments after successful operations and prints them as a
 * report when run as a server command. Serializable, so a snapshot of the counters can be stored
 * or sent.
 */
package au.edu.qualadex.synergy.plugin.rooms;

import au.edu.qualadex.synergy.lib.BStringList;
import au.edu.qualadex.synergy.plugin.command.BOnCommand;

import java.io.InputStream;
import java.io.PrintStream;
import java.io.Serializable;

public class BStats implements Serializable, BOnCommand {
	int logins = 0;
	int logouts = 0;
	int messagesSent = 0;
	int filesSent = 0;
	int filesGot = 0;
	int createdRooms = 0;
	int thumbnails = 0;
	/**
	 * Byte totals are long because summed file lengths can go past the int range.
	 */
	long bytesSent = 0;
	long bytesGot = 0;

	public String getHelp(BStringList args) {
		return "Show server statistics";
	}


	public String getStats(){
		String x = "Server statistics\n";
		x += "Logins = " + logins + "\n";
		x += "Messages = " + messagesSent + "\n";
		x += "Rooms created = " + createdRooms + "\n";
		x += "Thumbnails downloaded = " + thumbnails + "\n";
		x += "Files uploaded = " + filesSent + "\n";
		x += "Files downloaded = " + filesGot + "\n";
		x += "Total bytes uploaded = " + bytesSent + "\n";
		x += "Total bytes downloaded = " + bytesGot + "\n";
		return x;
	}

	/**
	 * Ignores its arguments and input, prints the report, and returns 0.
	 */
	public int onCommand(BStringList args, InputStream in, PrintStream out) {
		out.println(getStats());
		return 0;
	}


}
