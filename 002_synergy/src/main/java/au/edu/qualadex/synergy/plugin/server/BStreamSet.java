package au.edu.qualadex.synergy.plugin.server;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * The input and output stream pair that a BSessionSetup filter hands back to BSocketObjectPipe.
 */
public class BStreamSet
{
	private InputStream inputStream = null;
	private OutputStream outputStream = null;

	public BStreamSet()
	{
	}

	public InputStream getInputStream()
	{
		return inputStream;
	}

	public OutputStream getOutputStream()
	{
		return outputStream;
	}

	public void setInputStream(InputStream inputStream)
	{
		this.inputStream = inputStream;
	}

	public void setOutputStream(OutputStream outputStream)
	{
		this.outputStream = outputStream;
	}
}
