package au.edu.qualadex.synergy.plugin.smtpsvr;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;

public class BSmtp {


	String server;

	Socket socket;

	InputStream socketIn;

	OutputStream socketOut;


	public BSmtp(String server) {
		this.server = server;
	}

	public void changeMailServer(String aServer) {
		server=aServer;
	}

	/**
	 * HELO is sent only if the greeting code is 220. Exceptions are printed here; an I/O failure,
	 * such as a refused connection, is also thrown on to the caller.
	 */
	public void connect() throws IOException {
		try {
			socket = new Socket(server, 25);
			socketIn = socket.getInputStream();
			socketOut = socket.getOutputStream();
			if (getCode(readString()) == 220)
				sayHelo();
		} catch (Exception e) {
			e.printStackTrace();
			if (e instanceof IOException)
				throw (IOException) e;
		}
	}
	public void doFinish() throws IOException {
		sayBye();
		socket.close();
	}

	/**
	 * Returns 0 on success. Returns 1 as soon as a reply is not the expected 250 or 354.
	 */
	public int doSendMessage(String from, String to, String subject,
			String body) throws IOException {

		// RFC 5321 paths go in angle brackets, which strict servers require
		writeString(new StringBuffer("MAIL FROM:<").append(stripAddress(from))
				.append('>').toString());
		if (getCode(readString()) != 250)
			return 1;

		writeString(new StringBuffer("RCPT TO:<").append(stripAddress(to))
				.append('>').toString());
		if (getCode(readString()) != 250)
			return 1;

		writeString("DATA");
		if (getCode(readString()) != 354)
			return 1;

		writeString(new StringBuffer("To: ").append(singleLine(to)).toString());
		writeString(new StringBuffer("From: ").append(singleLine(from)).toString());
		writeString(new StringBuffer("Subject: ").append(singleLine(subject)).toString());
		// An empty line ends the headers; the body follows
		writeString("");

		String line = new String();
		// CR characters are dropped and the body is split at LF. The last line is sent even when
		// it is empty.
		for (int i = 0; i < body.length(); i++) {
			char ch = body.charAt(i);
			if (ch == '\r')
				continue;

			if (ch == '\n') {
				sendLine(line);
				line = new String();
			} else
				line = new StringBuffer(String.valueOf(line)).append(ch)
						.toString();
		}

		sendLine(line);
		writeString(".");
		if (getCode(readString()) != 250)
			return 1;

		return 0;
	}

	/**
	 * Reads leading digits only, so "250 OK" gives 250. A reply with no leading digit makes
	 * Integer.parseInt throw NumberFormatException.
	 */
	int getCode(String line) {
		String resStr = new String();

		for (int i = 0; i < line.length(); i++) {
			char ch = line.charAt(i);
			if (ch < '0' || ch > '9')
				break;
			resStr = new StringBuffer(String.valueOf(resStr)).append(ch)
					.toString();
		}

		return Integer.parseInt(resStr);

	}

	/**
	 * Reads up to LF and drops CR. At end of stream it returns whatever was read.
	 */
	String readString() throws IOException {
		String str = new String();

		int ch;
		while ((ch = socketIn.read()) != -1) {
			if (ch == '\n')
				break;
			if (ch != '\r')
				str = new StringBuffer(String.valueOf(str)).append((char) ch)
						.toString();
		}

		return str;
	}

	int sayBye() throws IOException {
		writeString("QUIT");
		if (getCode(readString()) != 221) {
			return 1;
		} else {
			return 0;
		}

	}

	/**
	 * <p> Sends a hello message to the host.</p>
	 */
	int sayHelo() throws IOException {

		writeString(new StringBuffer("HELO ").append(
				InetAddress.getLocalHost().getHostName()).toString());
		if (getCode(readString()) != 250) {
			return 1;
		} else {
			return 0;
		}
	}

	/**
	 * A line that starts with a dot gets one more dot in front, so "." is sent as ".." and ".x"
	 * as "..x".
	 */
	void sendLine(String line) throws IOException {
		int i = 0;
		for (; i < line.length() && line.charAt(i) == '.'; i++)
			;
		if (i > 0)
			line = new StringBuffer(".").append(String.valueOf(line))
					.toString();
		writeString(line);
	}

	/**
	 * "Name <a@b>" gives "a@b". If '>' is missing or comes before '<', the text runs to the end.
	 */
	private String stripAddress(String from) {
		int start = from.indexOf('<');
		if (start >= 0) {
			int end = from.indexOf('>');
			if (end < start)
				end = from.length();
			return singleLine(from.substring(start + 1, end));
		} else {
			return singleLine(from);
		}
	}

	/**
	 * Turning CR and LF into spaces keeps a value on one header or command line. Null passes
	 * through unchanged.
	 */
	private String singleLine(String value) {
		if (value == null)
			return value;
		return value.replace('\r', ' ').replace('\n', ' ');
	}

	void writeString(String str) throws IOException {
		// getBytes uses the platform default charset.
		socketOut.write(str.getBytes());
		socketOut.write("\r\n".getBytes());
	}
}
