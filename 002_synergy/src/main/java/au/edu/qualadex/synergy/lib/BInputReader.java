/*
 * Line reader over a byte stream that turns each byte directly into a char.
 */
package au.edu.qualadex.synergy.lib;

import java.io.IOException;
import java.io.InputStream;

public class BInputReader
{
	private InputStream in;

	public BInputReader(InputStream in)
	{
		this.in = in;
	}

	public int read() throws IOException
	{
		return in.read();
	}

	/**
	 * Carriage returns are dropped anywhere in the line, and end of stream returns null, so
	 * trailing text without a final newline is discarded.
	 */
	public String readLine() throws IOException
	{
		StringBuffer str = new StringBuffer();
		int i = 0;
		while (true)
		{
			i = read();
			if (i == '\n')
				return str.toString();
			else if (i == '\r')
				continue;
			else if (i == -1)
				return null;
			else
				str.append((char) i);
		}
	}
}
